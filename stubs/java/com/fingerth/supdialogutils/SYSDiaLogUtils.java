// Stand-in for SYSDiaLogUtils (com.fingerth.supdialogutils): one progress dialog at a time, a spinner
// (DefaultTpye) or a 0-100 bar (RoundWidthNumberProgressBar). A null or finishing Activity shows nothing.
package com.fingerth.supdialogutils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class SYSDiaLogUtils {

    public enum SYSDiaLogType {
        DefaultTpye, RoundWidthNumberProgressBar
    }

    private static ProgressDialog sDialog;

    /**
     * The app always passes cancelable false and no cancel listener.
     */
    public static void showProgressDialog(Activity activity, SYSDiaLogType type, String msg, boolean cancelable,
                                          DialogInterface.OnCancelListener cancelListener) {
        dismissProgress();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        if (type == SYSDiaLogType.RoundWidthNumberProgressBar) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(100);
        }
        dialog.setOwnerActivity(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
        sDialog = dialog;
    }

    public static void showProgressBar(Activity activity, SYSDiaLogType type, String msg) {
        showProgressDialog(activity, type, msg, false, null);
    }

    public static void setProgressBar(int percent) {
        if (sDialog != null) {
            sDialog.setProgress(percent);
        }
    }

    /**
     * A dialog whose Activity is already destroyed is only forgotten.
     */
    public static void dismissProgress() {
        if (sDialog != null) {
            Activity owner = sDialog.getOwnerActivity();
            if (sDialog.isShowing() && (owner == null || !owner.isDestroyed())) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
