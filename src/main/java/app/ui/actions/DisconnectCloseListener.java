/*
 * Click handler that closes the disconnect screen with finish and posts no event, so EventBus
 * subscribers get no mode from this path.
 */
package app.ui.actions;

import android.app.Activity;
import android.view.View;

import com.normetro.free.activity.DisconnectActivity;

public final class DisconnectCloseListener implements View.OnClickListener {
    public final DisconnectActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        activity.finish();
    }

    public DisconnectCloseListener(DisconnectActivity activity) {
        super();
        this.activity = activity;
    }
}
