/*
 * Marker interface with no members; VpnFactoryRegistry holds one in a static field.
 */
package app.vpn.core.factory;

public interface VpnFactoryTag {
}
