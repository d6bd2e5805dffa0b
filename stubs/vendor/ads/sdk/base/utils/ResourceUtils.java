// Stand-in for the ad SDK's string lookup, which cannot be had here: finds a string resource of the
// app by its name (the SDK's texts are in res/values/strings_orphans.xml) and throws when it is missing.
package vendor.ads.sdk.base.utils;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException("string " + name);
        }
        return res.getString(id);
    }
}
