/*
 * Holds the one dialog it serves, so each dialog needs a listener of its own.
 */
package app.vpn2

import app.rating.ui.CommonDialog

/** The China attention dialog (ChinaLimitObserver): either button only closes it. */
class ChinaLimitDialogListener(private val dialog: CommonDialog) : CommonDialog.Listener {
    override fun onCancel() = dialog.dismiss()

    override fun onConfirm() = dialog.dismiss()
}
