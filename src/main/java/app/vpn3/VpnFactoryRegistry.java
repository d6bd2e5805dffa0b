/*
 * Static registry of named VPN provider factories, plus the activity class used to build a launch
 * PendingIntent.
 */
package app.vpn3;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.vpn.core.VpnProvider;
import app.vpn.core.factory.VpnFactoryTag;
import app.vpn.core.factory.VpnProviderFactory;
import app.vpn.options.VpnOptions;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class VpnFactoryRegistry {
    public static VpnFactoryTag vpnFactory;
    public static Map<String, VpnProviderFactory<?>> factories = new LinkedHashMap<>();

    public static VpnOptions options;
    public static Class<?> activityClass;

    public static PendingIntent buildPendingIntent(Context context) {
        if (activityClass == null) return null;
        Intent intent = new Intent(context, activityClass);
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls return the same
        // PendingIntent for this activity rather than new ones.
        return PendingIntent.getActivity(context, 0, intent, flag);
    }

    public static VpnProvider getVpnFactory(String name) {
        // The lookup lowercases the name, so factories must be registered under lowercase keys; a
        // null name throws NullPointerException here.
        VpnProviderFactory<?> providerFactory = factories.get(name.toLowerCase());
        if (providerFactory != null) {
            return providerFactory.create();
        }
        // Unknown names throw rather than return null, and a found factory yields a fresh provider
        // on every call.
        throw new NoSuchElementException("can`t find VpnFactory, name=" + name);
    }
}
