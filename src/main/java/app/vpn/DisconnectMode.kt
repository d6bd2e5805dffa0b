/*
 * Names the three kinds of disconnect the VPN code distinguishes.
 */
package app.vpn

enum class DisconnectMode {

    DISCONNECT,

    DISCONNECT_TO_REPORT,

    DISCONNECT_RECONNECT
}
