/*
 * Runnable that opens a mail app addressed to the support address held in the app_email string
 * resource.
 */
package app.ui.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.normetro.free.R;
import com.normetro.free.activity.ConnectedActivity;

public final class ContactSupportRunnable implements Runnable {
    public final ConnectedActivity activity;

    @Override
    public final void run() {
        Context context = this.activity;
        // A mailto URI with ACTION_SENDTO matches only apps that handle that scheme; when none
        // exists the runnable does nothing and shows nothing to the user.
        String s = "mailto:" + context.getString(R.string.app_email);
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse(s));
        // Only open a mail app if one is installed.
        if(intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public ContactSupportRunnable(ConnectedActivity activity) {
        super();
        this.activity = activity;
    }
}
