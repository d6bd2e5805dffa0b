/*
 * Shows a non-cancelable confirmation dialog in one of two layouts: a titled single-button form or
 * an untitled cancel/confirm pair. Callers must set the public fields before the dialog is first
 * shown. onCreate reads them once to choose the layout, fill the texts and attach the click
 * handlers, so later changes do not reach the views.
 */
package app.rating.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.normetro.free.R

class CommonDialog(context: Context) : Dialog(context, R.style.CommonDialogStyle) {

    /**
     * Picks the titled single-button layout; onCreate also sets it when cancelable is true.
     */
    var singleButton = false
    // Java callers' name for the single-button form (the one that shows the title).
    @JvmField
    var cancelable = false
    @JvmField
    var listener: Listener? = null

    @JvmField
    var title = ""
    @JvmField
    var message = ""
    var cancelText = ""
    var okText = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common)
        val tv_title = findViewById<TextView>(R.id.tv_title)
        val tv_message = findViewById<TextView>(R.id.tv_message)
        val tv_cancel = findViewById<TextView>(R.id.tv_cancel)
        val tv_ok = findViewById<TextView>(R.id.tv_ok)
        val rl_option = findViewById<RelativeLayout>(R.id.rl_option)
        val btn_ok = findViewById<Button>(R.id.btn_ok)
        // Either flag selects the single-button form. cancelable never enables back-key or
        // outside-touch cancellation, which the next two lines always turn off.
        singleButton = singleButton || cancelable
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        if (singleButton) {
            tv_title.visibility = View.VISIBLE
            btn_ok.visibility = View.VISIBLE
            rl_option.visibility = View.GONE
        } else {
            tv_title.visibility = View.GONE
            btn_ok.visibility = View.GONE
            rl_option.visibility = View.VISIBLE
        }
        tv_title.text = title
        tv_message.text = message
        tv_cancel.text = cancelText
        tv_ok.text = okText
        // Each click handler receives this dialog; btn_ok, visible only in the single-button form,
        // gets its own handler.
        tv_cancel.setOnClickListener(CancelClickListener(this))
        tv_ok.setOnClickListener(ConfirmClickListener(this))
        btn_ok.setOnClickListener(DismissClickListener(this))
    }

    /**
     * Callbacks a caller can supply through listener for the cancel and confirm choices.
     */
    interface Listener {

        fun onCancel()

        fun onConfirm()
    }
}
