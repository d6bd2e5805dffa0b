/*
 * On a tap, moves input focus to the et_input EditText inside the view given at construction; the
 * tapped view passed to onClick is ignored.
 */
package app.repair;

import android.view.View;
import android.widget.EditText;

import com.normetro.free.R;

public final class EditTextFocusListener implements View.OnClickListener {
    public final View view;

    @Override
    public final void onClick(View view) {
        View it = this.view;
        ((EditText) it.findViewById(R.id.et_input)).requestFocus();
    }

    public EditTextFocusListener(View view) {
        this.view = view;
    }

}
