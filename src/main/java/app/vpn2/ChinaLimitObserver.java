/*
 * Observes a Boolean limit flag and, when it becomes true, shows a cancelable dialog with an
 * attention title and a limit message. A false value changes nothing, so the dialog appears only
 * on true updates.
 */
package app.vpn2;

import com.normetro.free.R;
import com.normetro.free.vpn.MainActivity;

import app.rating.ui.CommonDialog;
import androidx.lifecycle.Observer;

public final class ChinaLimitObserver implements Observer<Object> {
    public final MainActivity activity;

    public ChinaLimitObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // Observer
    public final void onChanged(Object o) {
        MainActivity mainActivity = this.activity;
        Boolean limited = (Boolean) o;
        if (limited) {
            CommonDialog commonDialog = new CommonDialog(mainActivity);
            commonDialog.cancelable = true;
            String string = mainActivity.getString(R.string.attention);
            commonDialog.title = string;
            String string2 = mainActivity.getString(R.string.limit_china);
            commonDialog.message = string2;
            // The listener receives the dialog itself, so it can act on the same instance that is
            // shown next.
            commonDialog.listener = new ChinaLimitDialogListener(commonDialog);
            commonDialog.show();
        }
    }
}
