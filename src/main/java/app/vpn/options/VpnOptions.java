/*
 * Options type with no members; VpnFactoryRegistry holds a reference to one in a static field.
 */
package app.vpn.options;

public class VpnOptions {
}
