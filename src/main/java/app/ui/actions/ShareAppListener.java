/*
 * Click handler that opens the system share sheet with a plain-text message ending in the app's
 * store link, built from the running package name.
 */
package app.ui.actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.normetro.free.activity.SettingActivity;

public final class ShareAppListener implements View.OnClickListener {
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        Context context = this.activity;
        String s = "Best Free Vpn app download now.\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", s);
        intent.setType("text/plain");
        // Wrapping the intent in a chooser makes the picker appear on every click, with an empty
        // title, instead of using a remembered default app.
        context.startActivity(Intent.createChooser(intent, ""));
    }

    public ShareAppListener(SettingActivity activity) {
        super();
        this.activity = activity;
    }
}
