/*
 * Passes a click on to the owning dialog's listener, fetched when clicked; with no listener set,
 * nothing happens.
 */
package app.rating.ui;

import android.view.View;

/**
 * 点击时回调 Listener.onCancel
 */
public final class ConfirmClickListener implements View.OnClickListener {

    public final CommonDialog owner;

    public ConfirmClickListener(CommonDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        CommonDialog.Listener listener = owner.listener;
        if (listener != null) {
            listener.onCancel();
        }
    }

}
