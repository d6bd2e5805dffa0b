/*
 * Runnable bound to one ScoreDialog that sends a market view intent for this package and then
 * dismisses that dialog.
 */
package app.rating.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's store page in the Play Store app (when present), then closes the dialog.
 */
public final class RateOnStoreTask implements Runnable {

    public final ScoreDialog dialog;

    public RateOnStoreTask(ScoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        Context context = dialog.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Restricting the intent to the Play Store package makes startActivity throw when that app
        // is absent, and the catch below logs it.
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached whether or not the store opened, so the dialog always closes.
        dialog.dismiss();
    }

}
