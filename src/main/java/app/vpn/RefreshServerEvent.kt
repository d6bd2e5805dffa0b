/*
 * An empty marker class; an instance carries no data, only its type.
 */
package app.vpn

class RefreshServerEvent
