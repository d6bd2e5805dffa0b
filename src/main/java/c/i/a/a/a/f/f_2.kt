/*
 * Declares an empty class with no state or behavior, which i_2.a returns.
 */
package c.i.a.a.a.f

class f_2 {

}
