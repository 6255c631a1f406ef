/*
 * Runs the splash screen's startup checks in a fixed order: network, then notifications, then
 * runtime permissions, then a server-time comparison, and last the startup ad. Each stage either
 * sends the user to a settings screen and finishes, or hands on to the next stage. The chain runs
 * requestPermisson → onRequestPermissionsResult → presenter getSystemTime → onTime → presenter
 * startUp → onStartUp. mPermissionList is shared by the permission methods. The last stage queues
 * a delayed message whose handler opens MainActivity, unless a tap on the ad opens WebActivity
 * first.
 */
package com.fensaria.fensaria.ui.welcome;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fensaria.fensaria.GlideApp;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.statistics.EventManager;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.main.MainActivity;
import com.fensaria.fensaria.ui.main.home.HotCar;
import com.fensaria.fensaria.ui.web.WebActivity;
import com.fensaria.fensaria.util.LocationManager;
import com.fensaria.fensaria.util.NetWorkUtil;
import com.fensaria.fensaria.util.NotifyUtils;
import com.fensaria.fensaria.util.SPUtils;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity<WelcomeContract.Presenter> implements WelcomeContract.View {

    private static final int MY_PERMISSIONS_REQUEST_CODE = 1000;
    /**
     * Ten permissions are checked on each pass of requestPermisson, and any not yet granted are
     * requested together under MY_PERMISSIONS_REQUEST_CODE.
     */
    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
            .ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS};
    /**
     * Holds the names still awaiting a grant in the current round; it is appended to, so it must
     * be cleared before each round or names would repeat.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Every message, whatever its what value, opens MainActivity and finishes this screen;
     * onStartUp posts it with what 200 so the ad click can cancel just that message.
     */
    Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent mIntent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(mIntent);
            finish();
        }
    };
    private ImageView iv_ad;
    private long initTime;

    @Override
    public WelcomeContract.Presenter getPresenter() {
        return new WelcomePresenter();
    }

    @Override
    public void bindView(@Nullable Bundle savedInstanceState) {
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        initTime = System.currentTimeMillis();//初始化开屏时间
        mPermissionList.clear();

        // When offline, the only way on is the wireless settings screen, and this activity
        // finishes there, so the later stages don't run until the app is opened again.
        if (!NetWorkUtil.isNetWorkConnected()) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setTitle("网络状态提示");
            mBuilder.setMessage("当前没有可以使用的网络，请设置网络！");
            // Not cancelable, so back or an outside tap can't dismiss the dialog and leave the
            // splash stuck with no stage running.
            mBuilder.setCancelable(false);
            mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                    finish();
                }
            });
            AlertDialog show = mBuilder.show();
            show.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.common_blue));
        } else if (!NotifyUtils.isNotificationEnabled()) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setTitle("通知提醒");
            mBuilder.setMessage("通知提醒尚未打开，请先打开通知提醒！");
            mBuilder.setCancelable(false);
            mBuilder.setPositiveButton("打开通知", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    NotifyUtils.gotoSet();
                    finish();
                }
            });
            mBuilder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    requestPermisson();
                }
            });
            AlertDialog show = mBuilder.show();
            show.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.common_blue));
            show.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray_a3));
        } else {
            requestPermisson();
        }
    }

    /**
     * Collects each ungranted permission into mPermissionList; with none missing it goes straight
     * to the server-time check, otherwise the system dialog is shown and the flow resumes in
     * onRequestPermissionsResult.
     */
    private void requestPermisson() {
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.isEmpty()) {
            mPresenter.getSystemTime();
        } else {
            String[] mPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            ActivityCompat.requestPermissions(this, mPermissions, MY_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    public int getToolBarId() {
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Cleared first because this round's list is rebuilt from the denied results only.
        mPermissionList.clear();
        if (requestCode == MY_PERMISSIONS_REQUEST_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //判断是否勾选禁止后不再询问
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);

                    // A denial with no rationale to show is treated as permanent: one dialog sends
                    // the user to this app's details page and the method returns at once, so later
                    // denied entries in the same result are not examined and no re-request is
                    // made.
                    if (!showRequestPermission) {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                        mBuilder.setTitle("权限申请");
                        mBuilder.setMessage("没有请求的权限,程序可能无法正常工作");
                        mBuilder.setCancelable(false);
                        mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Gingerbread and later use the app-details settings action for
                                // the package; older releases use the explicit InstalledAppDetails
                                // component with the package name as an extra.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", "com.fensaria.fensaria", null));
                                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                    intent.putExtra("com.android.settings.ApplicationPkgName",
                                            "com.fensaria.fensaria");
                                }
                                startActivity(intent);
                                finish();
                            }
                        });
                        AlertDialog show = mBuilder.show();
                        Button button = show.getButton(AlertDialog.BUTTON_POSITIVE);
                        button.setTextColor(getResources().getColor(R.color.common_blue));
                        return;
                    } else {
                        //没有勾选拒绝后不再询问，再次申请该权限
                        mPermissionList.add(permissions[i]);
                    }

                }
            }

        }
        // Denied-but-askable permissions are requested again, so the dialog repeats until each is
        // granted or permanently denied; for example, denying only CAMERA once re-requests just
        // CAMERA, while granting everything moves on to getSystemTime.
        if (mPermissionList.isEmpty()) {
            mPresenter.getSystemTime();
        } else {
            String[] mPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            ActivityCompat.requestPermissions(this, mPermissions, MY_PERMISSIONS_REQUEST_CODE);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTime(Long time) {
        // The city code is read once from SPUtils under "current_city", with the location
        // manager's selected city as the second argument, so the cancel button and the direct path
        // send the same value.
        final String cityCode = SPUtils.getString("current_city", LocationManager.getInstance().getSelectCityCode());
        // A time of 0 comes from the presenter's error path and skips the check; otherwise a drift
        // over 120000 ms in either direction shows the warning, e.g. a device 150000 ms behind the
        // server gets the dialog, while one 90000 ms ahead goes straight to startUp.
        if (time != 0 && Math.abs(System.currentTimeMillis() - time) > 2 * 60 * 1000) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setTitle("手机时间提示");
            mBuilder.setMessage("当前手机时间与实际时间不一致,请前往设置进行校正!");
            mBuilder.setCancelable(false);
            mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                    startActivity(intent);
                    finish();
                }
            });
            // Cancel ignores the drift and continues to the ad request with the same arguments as
            // the normal path.
            mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mPresenter.startUp("10000", cityCode);
                }
            });
            AlertDialog show = mBuilder.show();
            Button button = show.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setTextColor(getResources().getColor(R.color.common_blue));
            show.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray_a3));
        } else {
            mPresenter.startUp("10000", cityCode);
        }
    }

    @Override
    public void onStartUp(final List<HotCar> mHotCars, LoadingResult mLoadingResult) {
        // Only on success is the first HotCar used; the presenter reports success only for a
        // non-empty list, so index 0 exists here. Its image fills iv_ad, and a show event is sent
        // with its pm value.
        if (mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS) {
            GlideApp.with(this).load(mHotCars.get(0).img).into(iv_ad);
            EventManager.getInstance().sendShowEvent(mHotCars.get(0).pm);
            iv_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String lp = mHotCars.get(0).lp;
                    EventManager.getInstance().sendClickEvent(mHotCars.get(0).cm);
                    // A tap with an empty lp does nothing and leaves the delayed jump in place;
                    // otherwise the pending message 200 is removed before finishing, so
                    // MainActivity doesn't open over the web page.
                    if (!TextUtils.isEmpty(lp)) {
                        Intent mIntent = new Intent(getContext(), WebActivity.class);
                        mIntent.putExtra("url", lp);
                        startActivity(mIntent);
                        mHanlder.removeMessages(200);
                        finish();
                    }
                }
            });

            initTime = System.currentTimeMillis();
        }
        // Queued for error results too, so a failed ad request still reaches MainActivity after
        // the same delay.
        mHanlder.sendEmptyMessageDelayed(200, 3000);//3秒后进入主页
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving by back during the delay must not open MainActivity afterwards.
        mHanlder.removeCallbacksAndMessages(null);
    }
}
