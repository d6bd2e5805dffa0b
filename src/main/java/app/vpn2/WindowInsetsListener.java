package app.vpn2;

import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.widget.Toolbar;

import com.normetro.free.R;
import com.normetro.free.vpn.MainActivity;

/**
 * Pushes the toolbar below the status bar by setting its top padding to the system window inset
 * while keeping its other padding.
 */
public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final MainActivity activity;

    public WindowInsetsListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        MainActivity mainActivity = this.activity;
        Toolbar toolbar = (Toolbar) mainActivity.findCachedView(R.id.toolbar);
        int systemWindowInsetTop = windowInsets.getSystemWindowInsetTop();
        // The padding is set rather than added, so repeated inset passes do not stack. For
        // example, a top inset of 72 pixels always gives 72.
        toolbar.setPadding(toolbar.getPaddingLeft(), systemWindowInsetTop, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets;
    }
}
