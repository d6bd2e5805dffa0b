/*
 * Forwards a click to the owning dialog's listener, read at click time; if no listener is set, the
 * click is ignored.
 */
package app.rating.ui;

import android.view.View;

/**
 * 点击时回调 Listener.onConfirm
 */
public final class CancelClickListener implements View.OnClickListener {

    public final CommonDialog owner;

    public CancelClickListener(CommonDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        CommonDialog.Listener listener = owner.listener;
        if (listener != null) {
            listener.onConfirm();
        }
    }

}
