/*
 * Mutable server record with an address, display name and country; both shorter constructors
 * default to enabled with priority 15.
 */
package app.vpn.model;

public class ServerConfig {
    public String ip;
    public String name;
    public String country;

    public boolean enabled;

    public int priority;

    public ServerConfig() {
        enabled = true;
        priority = 15;
    }

    public ServerConfig(String ip, String name, String country) {
        this.ip = ip;
        this.name = name;
        this.country = country;
        this.enabled = true;
        this.priority = 15;
    }

    /**
     * Only this constructor lets a caller set enabled and priority; the other two always give true
     * and 15.
     */
    public ServerConfig(String ip, String name, String country, boolean enabled, int priority) {
        this.ip = ip;
        this.name = name;
        this.country = country;
        this.enabled = enabled;
        this.priority = priority;
    }
}
