/*
 * Sets per-app routing on a VpnService.Builder from the allow_apps set: a non-empty set limits the
 * tunnel to those apps plus this one, and otherwise every app except those in BlockedApps.packages
 * uses it.
 */
package app.vpn3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.VpnService;

import app.vpn.traffic.BlockedApps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class VpnAppFilter {
    public String filterName;

    public VpnAppFilter(String filterName) {
        this.filterName = filterName;
    }

    public void configureAppFilter(Context context, VpnService.Builder builder) {
        SharedPreferences prefs = context.getSharedPreferences("app_filter", Context.MODE_PRIVATE);
        // получаем список разрешённых пакетов
        Set<String> allowApps = prefs.getStringSet("allow_apps", new HashSet<>());

        // The branches never mix allowed and disallowed calls, because a VpnService.Builder
        // rejects both kinds on one builder.
        if (allowApps != null && allowApps.size() > 0) {
            // если список не пустой - только пакеты из него идут через прокси
            ArrayList<String> allow = new ArrayList<>();
            // сначала добавляем свой пакет
            allow.add(context.getPackageName());

            // удаляем пакеты указанные в BlockedApps.packages
            for (String pkg : allowApps) {
                // A blocked package listed in allow_apps is dropped here, so the blocked list
                // takes precedence over the allow list.
                if (!BlockedApps.packages.contains(pkg)) {
                    allow.add(pkg);
                }
            }

            for (String pack : allow) {
                try {
                    // A package that isn't installed raises NameNotFoundException and is skipped,
                    // and the rest of the list is still applied.
                    builder.addAllowedApplication(pack);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        } else {
            // разрешаем все пакеты кроме тех что в BlockedApps.packages
            for (String pack : BlockedApps.packages) {
                try {
                    builder.addDisallowedApplication(pack);
                } catch (PackageManager.NameNotFoundException e) {
                    e.getMessage();
                }
            }
        }
    }
}
