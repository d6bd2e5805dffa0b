// Stand-in for XXPermissions (com.github.getActivity:XXPermissions), which no registry here serves: a small
// working replacement with only the members the app calls. request() checks each permission, asks the system
// for the missing ones and reports the real outcome: onGranted(all, true), or onDenied(denied, never) followed
// by onGranted(granted, false) when some were granted.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    /** The context must be a ComponentActivity (any AppCompatActivity) when a permission is missing. */
    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        ComponentActivity activity = (ComponentActivity) context;
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("XXPermissions#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher[0].unregister();
                    deliver(activity, missing, result, callback);
                });
        // Every missing permission goes through the runtime dialog, whereas XXPermissions sends
        // special ones such as SYSTEM_ALERT_WINDOW to their settings screens.
        launcher[0].launch(missing.toArray(new String[0]));
    }

    private void deliver(ComponentActivity activity, List<String> asked, Map<String, Boolean> result,
                         OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String p : permissions) {
            if (!asked.contains(p) || Boolean.TRUE.equals(result.get(p))) {
                granted.add(p);
            } else {
                denied.add(p);
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        callback.onDenied(denied, never);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
    }
}
