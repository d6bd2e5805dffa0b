/*
 * Holds one installed app's label, package, Base64 PNG icon and selection flag.
 */
package app.proxy

class AppInfo {
    @JvmField
    var name: String? = null            // 应用程序名称
    var packageName: String? = null     // 应用包名(唯一标识符)
    var icon: String? = null      // 应用图标
    @JvmField
    var selected: Boolean = true
}
