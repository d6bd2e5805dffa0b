/*
 * Orders AppInfo entries by name, ignoring case, through one shared stateless instance.
 */
package app.proxy;

import java.util.Comparator;

public final class ProxyNameComparator implements Comparator<AppInfo> {
    public static final ProxyNameComparator INSTANCE = new ProxyNameComparator();

    @Override // java.util.Comparator
    public final int compare(AppInfo first, AppInfo second) {
        // A null name in either entry throws NullPointerException; names differing only in case
        // compare as 0.
        String name = first.name;
        String otherName = second.name;
        return name.compareToIgnoreCase(otherName);
    }
}
