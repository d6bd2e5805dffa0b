/*
 * Handles the two buttons of an update dialog built from ConfigModel.UpdateCfgs. Cancel sends the
 * user to a Play Store listing, and closes the dialog only when the update is optional. Confirm
 * closes the dialog and, for a forced update, ends the app process.
 */
package app.vpn2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.rating.ui.CommonDialog
import com.normetro.free.net.model.ConfigModel
import com.normetro.free.vpn.MainActivity
import kotlin.system.exitProcess

class UpdatePromptHandler(val dialog: CommonDialog, val config: ConfigModel.UpdateCfgs, val activity: MainActivity) : CommonDialog.Listener {
    override fun onCancel() {
        config.run {
            // A forced update leaves the dialog showing.
            if (!isforce) {
                dialog.dismiss()
            }
        }

        // Open the Play Store page of this app, or of the configured package if one is set.
        if (TextUtils.isEmpty(config.packageName)) {
            activity.run {
                // Inside activity.run, packageName is the activity's own package.
                val uri = Uri.parse("market://details?id=$packageName")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // The intent is pinned to the Play Store app; if that app is missing,
                // startActivity throws and the error is only printed.
                intent.setPackage("com.android.vending")
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            activity.run {
                val uri = Uri.parse("market://details?id=${config.packageName}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage("com.android.vending")
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onConfirm() {
        dialog.dismiss()
        // With isforce set, confirming exits with status 0.
        if (config.isforce) {
            exitProcess(0)
        }
    }
}
