/*
 * Runnable that opens this app's details page in the store app, building a market URI from the
 * running package name.
 */
package app.ui.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.normetro.free.activity.ConnectedActivity;

public final class RateAppRunnable implements Runnable {
    public final ConnectedActivity activity;

    @Override
    public final void run() {
        Context context = this.activity;
        String packageName = context.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // Setting the package limits the intent to that store app; if it is absent, startActivity
        // throws and the catch only prints the trace, so nothing opens.
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    public RateAppRunnable(ConnectedActivity activity) {
        super();
        this.activity = activity;
    }
}
