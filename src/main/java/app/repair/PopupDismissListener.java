/*
 * Closes the PopupWindow given at construction on a tap; the clicked view is ignored, so the
 * listener works on any close control.
 */
package app.repair;

import android.view.View;
import android.widget.PopupWindow;

import kotlin.jvm.internal.Intrinsics;

public final class PopupDismissListener implements View.OnClickListener {
    public final PopupWindow popupWindow;

    @Override
    public final void onClick(View view) {
        PopupWindow it = popupWindow;
        Intrinsics.checkNotNullParameter(it, "$popupWindow");
        it.dismiss();
    }

    public PopupDismissListener(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

}
