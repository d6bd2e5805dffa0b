/*
 * Lists the four states that a.a can be given for a holder.
 */
package c.i.a.a.a.e

/**
 * 加载更多状态
 */
enum class b {
    Complete, Loading, Fail, End
}
