/*
 * Read-only settings contract. Some slot methods take an int slot and others a String, so callers
 * must use the matching form.
 */
package app.settings;

/** The settings the ad SDK asks for: request interval and per-slot values. */
public interface AppSettings {
    long getSettingsRequestInterval();

    int getSlotCacheLimit(String slotId, boolean allGloballyEnabled);

    boolean isSlotEnabled(int slot);

    int getSlotAdType(int slot);

    int getSlotPreloadCount(int slot);

    int getSlotPriority(String slot);

    int getSlotHeight(String slot);

    int getSlotZone(String slot);
}
