/*
 * Opens a mail app addressed to the app's configured email, then closes the dialog.
 */
package app.rating.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.normetro.free.R;

/**
 * 评分不高于 3 星时打开邮件客户端发送反馈，然后关闭对话框
 */
public final class SendFeedbackEmailTask implements Runnable {

    public final ScoreDialog dialog;

    public SendFeedbackEmailTask(ScoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        Context context = dialog.getContext();
        String uriText =
                "mailto:" + context.getString(R.string.app_email);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(uriText));
        // Without this check, startActivity would throw ActivityNotFoundException when no app
        // handles mailto; the dialog is dismissed either way.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
        dialog.dismiss();
    }

}
