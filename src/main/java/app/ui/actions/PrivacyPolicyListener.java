/*
 * Click handler that opens the privacy policy web page. It first tries the stock browser by
 * explicit component, then falls back to any app that handles a plain view intent. Every exception
 * is caught and printed, so a failure never reaches the settings screen.
 */
package app.ui.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.normetro.free.activity.SettingActivity;

import java.util.List;

public final class PrivacyPolicyListener implements View.OnClickListener {
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        Context context = this.activity;
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("http://www.app-vendor.example/privacy.html");
            intent.setData(uri);
            PackageManager packageManager = context.getPackageManager();
            // Only activities that match with the default category are listed; the loop stops at
            // the first one whose package name starts with the stock browser package.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Prefer the stock browser when it can handle the link.
            boolean hasBrowser = false;
            for(ResolveInfo resolve : list) {
                String packageName = resolve.activityInfo.packageName;
                if(packageName.startsWith("com.android.browser")) {
                    hasBrowser = true;
                    break;
                }
            }
            if(hasBrowser) {
                // If this activity class is missing, the throw is caught and the generic fallback
                // below is tried.
                intent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
                try {
                    context.startActivity(intent);
                    return;
                } catch(Exception exception) {
                    exception.printStackTrace();
                }
            }
            // The fallback is a fresh intent without the BROWSABLE category or the NEW_TASK flag,
            // so any viewer for the URI may take it; if there is no viewer, the throw lands in the
            // outer catch.
            context.startActivity(new Intent("android.intent.action.VIEW", uri));
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    public PrivacyPolicyListener(SettingActivity activity) {
        super();
        this.activity = activity;
    }
}
