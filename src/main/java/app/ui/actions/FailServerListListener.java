/*
 * Click handler on the failure screen that logs two analytics events, opens the server list screen
 * and closes the failure screen.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normetro.free.activity.FailActivity;
import com.normetro.free.server.ServerActivity;

public final class FailServerListListener implements View.OnClickListener {
    public final FailActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        FirebaseAnalytics.getInstance(activity).logEvent("H_reportfailcon_list", null);
        FirebaseAnalytics.getInstance(activity).logEvent("C_list_failreportclick", null);
        // finish comes after startActivity, so back from the server list does not return to the
        // failure screen.
        activity.startActivity(new Intent(activity, ServerActivity.class));
        activity.finish();
    }

    public FailServerListListener(FailActivity activity) {
        super();
        this.activity = activity;
    }
}
