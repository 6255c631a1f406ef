/*
 * Shows the app's shared dialogs: a call-to-cancel prompt, an app update prompt that downloads and
 * opens a new APK, a bottom date-time picker, and a service-term popup. Every method is static and
 * builds its dialog from the Activity or Context the caller passes in. The update flow runs in a
 * fixed order: the update prompt starts the download, which shows a progress dialog, then hands
 * the file to FileUtils.openApk. The only state shared between calls is the service-term popup,
 * held in a static field until it is dismissed.
 */
package com.fensaria.fensaria.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.fingerth.supdialogutils.SYSDiaLogUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.main.VersionInfo;
import com.fensaria.fensaria.ui.main.home.OnTimeListener;
import com.fensaria.fensaria.ui.main.order.bean.ServiceItem;
import com.fensaria.fensaria.widget.CustomDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class DialogUtils {
    /**
     * Holds the service-term popup while it is on screen, so the close icon's listener can reach
     * it; it is reset to null when the popup is dismissed, so each call to showServiceItemDialog
     * replaces it with a new one.
     */
    private static CustomDialog mCustomDialog;

    /**
     * Tells the user that this order can only be cancelled through the customer service phone
     * line, and offers to open the dialer with tel; the dialog can't be cancelled, so the user
     * must press one of the two buttons.
     */
    public static void showCall(final Activity mActivity, final String tel) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        mBuilder.setTitle("温馨提示");
        mBuilder.setMessage("此订单只能通过拨打官方客服电话进行取消");
        mBuilder.setCancelable(false);
        // A null listener means this button only closes the dialog.
        mBuilder.setPositiveButton("稍后再说", null);
        mBuilder.setNegativeButton("拨打电话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                mActivity.startActivity(intent);
            }
        });
        AlertDialog mDialog = mBuilder.show();
        // Button colours are set after show() because AlertDialog creates its buttons only when it
        // is shown.
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mActivity.getResources().getColor(R.color.common_blue));
        mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mActivity.getResources().getColor(R.color.gray_a3));
    }

    /**
     * Asks the user to update using the text in VersionInfo; pressing upgrade starts
     * showDownLoadDialog with the same Activity and VersionInfo.
     */
    public static void showUpdateDilaog(final Activity mContext, final VersionInfo mVersionInfo) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle("发现新版本");
        // The update content is parsed as HTML, so markup in it is rendered rather than shown as
        // text.
        mBuilder.setMessage(Html.fromHtml(mVersionInfo.updateContet));
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showDownLoadDialog(mContext, mVersionInfo);
            }
        });

        // When forceUpdate is set, no dismiss button is added and the dialog can't be cancelled,
        // so upgrading is the only choice.
        if (!mVersionInfo.forceUpdate) {
            mBuilder.setNegativeButton("稍后再说", null);
        }
        AlertDialog mDialog = mBuilder.show();
        mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.gray_a3));
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.common_blue));
    }

    /**
     * Downloads the APK at apkUrl with FileDownloader and shows its progress in an SYSDiaLogUtils
     * progress dialog; once the download completes, it opens the file and, for a forced update,
     * finishes the Activity.
     */
    private static void showDownLoadDialog(final Activity mContext, final VersionInfo mVersionInfo) {

        // The file goes in the app's external files directory, named from Coder.md5 of the APK URL
        // plus ".apk".
        final File mFile = new File(mContext.getExternalFilesDir(null), Coder.md5(mVersionInfo.apkUrl) + ".apk");

        FileDownloader.getImpl().create(mVersionInfo.apkUrl).setPath(mFile.getAbsolutePath()).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.i("FileDownloader-pending", "soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes);

                // The progress dialog is opened when the task is pending and starts at 0 before
                // any bytes arrive.
                SYSDiaLogUtils.showProgressBar(mContext, SYSDiaLogUtils.SYSDiaLogType.RoundWidthNumberProgressBar, "下载中...");
                SYSDiaLogUtils.setProgressBar(0);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.i("FileDownloader-progress", "soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes);
                // The float math keeps 100 * soFarBytes from overflowing int and avoids integer
                // division; for example, 512 of 2048 bytes gives 100f*512/2048 = 25.
                SYSDiaLogUtils.setProgressBar((int) (100f * soFarBytes / totalBytes));
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Log.i("FileDownloader-complete", "completed");
                SYSDiaLogUtils.dismissProgress();
                // The progress dialog is closed before the APK is handed to FileUtils.openApk; a
                // forced update then finishes the Activity.
                FileUtils.openApk(mContext, mFile);
                if (mVersionInfo.forceUpdate) {
                    mContext.finish();
                }
            }

            // Pause and warn only log, so the progress dialog stays open in those cases.
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Log.i("FileDownloader-paused", "paused");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.i("FileDownloader-error", String.valueOf(e.getMessage()));
                // On error the progress dialog is closed and nothing else is done, so the user is
                // back on the current screen.
                SYSDiaLogUtils.dismissProgress();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Log.i("FileDownloader-warn", "warn");
            }
        }).start();
    }

    /**
     * 显示选择时间对话框
     */
    public static void showChooseTime(final Context mContext, final String mTitle, Long currentTime, Long startTime, Long endTime, final OnTimeListener mOnTimeSelectListener) {

        // Builds a picker over year, month, day, hour and minute, opened at currentTime and
        // limited to startTime to endTime; all three are epoch milliseconds turned into Calendars.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date(currentTime));

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(new Date(startTime));

        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date(endTime));

        // The listener gets the range before the picker is built, so it holds the bounds by the
        // time a choice is submitted.
        if (mOnTimeSelectListener != null) {
            mOnTimeSelectListener.setStartTime(startTime).setEndTime(endTime);
        }
        // The type array turns on year, month, day, hour and minute and hides seconds, which
        // matches the six labels below, the last of them empty.
        final TimePickerView pvTime = new TimePickerBuilder(mContext, mOnTimeSelectListener)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(15)
                .setTitleSize(15)
                .setTitleText(mTitle)
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.GRAY)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(true)
                .isDialog(true)
                .setLineSpacingMultiplier(2.5f)
                .build();
        // Because isDialog(true) is set, the picker lives in a Dialog, which is given to the
        // listener so it can close it.
        Dialog mDialog = pvTime.getDialog();
        if (mOnTimeSelectListener != null) {
            mOnTimeSelectListener.setDialog(mDialog);
        }
        // 分钟只提供 0 和 30 两个选项
        final WheelView mWheelView = (WheelView) pvTime.getDialogContainerLayout().findViewById(R.id.min);
        // The minute wheel gets a two-entry adapter whose values are multiplied by 30: index 0
        // gives 0 and index 1 gives 30.
        mWheelView.setAdapter(new NumericWheelAdapter(0, 1) {
            @Override
            public Object getItem(int index) {
                return ((Integer) super.getItem(index)) * 30;
            }
        });


        // Stretches the picker to full width with no side margins, pinned to the bottom of the
        // dialog.
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                // Window gravity and the slide animation make the dialog rise from the bottom of
                // the screen instead of appearing centred.
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        pvTime.show();
    }

    /**
     * Shows a service item's termContent as the title and termDescription as the body in a centred
     * popup that only its close icon dismisses.
     */
    public static void showServiceItemDialog(Context mContext, ServiceItem mServiceItem) {

        View mView = ContextUtils.inflate(mContext, R.layout.activity_car_orderplace_dialog);
        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_title.setText(mServiceItem.termContent);
        TextView tv_content = (TextView) mView.findViewById(R.id.tv_content);
        tv_content.setText(mServiceItem.termDescription);
        ImageView iv_closed = (ImageView) mView.findViewById(R.id.iv_closed);
        iv_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks that the stored popup exists and is showing before dismissing it.
                if (mCustomDialog != null && mCustomDialog.isShowing()) {
                    mCustomDialog.dismiss();
                }
            }
        });

        // The width is the screen width minus 32dp; for example, if getSreenWidth returns 1080 and
        // dip2px gives 96, the popup is 984 pixels wide.
        mCustomDialog = new CustomDialog(mContext, mView, Gravity.CENTER, ContextUtils.getSreenWidth() - ContextUtils.dip2px(mContext, 32), ViewGroup.LayoutParams.WRAP_CONTENT, R.style.dialog);
        mCustomDialog.setCancelable(false);
        mCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field here lets the popup be garbage-collected and keeps the close
                // icon from acting on a closed dialog.
                mCustomDialog = null;
            }
        });
        mCustomDialog.show();
    }
}
