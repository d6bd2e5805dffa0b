/*
 * Shows the rating dialog: inflates a RatingBarView and hands its rating changes to a
 * RatingChangeListener built on this dialog. Outside touches are ignored, but the back key still
 * cancels it.
 */
package app.rating.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.normetro.free.R
import com.normetro.free.view.RatingBarView

class ScoreDialog(context: Context) : Dialog(context, R.style.CommonDialogStyle) {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_score)
        val ratingBar = findViewById<RatingBarView>(R.id.ratingBar)
        setCanceledOnTouchOutside(false)
        ratingBar.ratingChangeListener = RatingChangeListener(this)
    }
}
