/*
 * Shows the settings screen: a back arrow, a fixed version label, rows that open the user-info,
 * contact and web pages, and a logout button guarded by a confirmation dialog. Confirming the
 * dialog calls the presenter's logout. The presenter calls logoutSuccess only when the server
 * answers with code 200, and that closes this screen the same way the back arrow does. The three
 * rows share the single onClick below, which dispatches on view id.
 */
package com.fensaria.fensaria.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.main.my.contact.ContactActivity;
import com.fensaria.fensaria.ui.main.my.userinfo.UserInfoActivity;
import com.fensaria.fensaria.ui.web.WebActivity;
import com.fensaria.fensaria.util.ContextUtils;

public class SettingActivity extends BaseActivity<SettingContract.Presenter> implements SettingContract.View,View.OnClickListener{

    private View iv_back;
    private TextView tv_title;
    private View tv_logout;
    private View rl_userinfo;
    private View rl_contact;
    private View rl_contact_me;
    private TextView tv_version;

    @Override
    public SettingContract.Presenter getPresenter() {
        // Returns a new presenter on every call rather than caching one.
        return new SettingPresenter();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        tv_version = (TextView) findViewById(R.id.tv_version);
        // The version text is a fixed string in code, not read from the package info.
        tv_version.setText("版本号V1.0.1");
        iv_back.setVisibility(View.VISIBLE);
        tv_logout = findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
                mBuilder.setTitle("提示");
                mBuilder.setMessage("确定要退出登录嘛?");

                // Because the dialog is cancelable, tapping outside it or pressing back dismisses
                // it without logging out.
                mBuilder.setCancelable(true);
                mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button triggers logout. The negative button has a null
                        // listener and only dismisses the dialog.
                        mPresenter.logout();
                    }
                });
                mBuilder.setNegativeButton("取消",null);

                AlertDialog show = mBuilder.show();
                // The colors are set after show() because AlertDialog.getButton returns null until
                // the dialog has been created. Cancel is drawn in blue and confirm in gray.
                show.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.common_blue));
                show.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.gray_a3));
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));
        tv_title.setText("设置");

        rl_userinfo = findViewById(R.id.rl_userinfo);
        // These three rows use the activity itself as their listener, while logout and back have
        // their own anonymous listeners.
        rl_userinfo.setOnClickListener(this);

        rl_contact = findViewById(R.id.rl_contact);
        rl_contact.setOnClickListener(this);

        rl_contact_me = findViewById(R.id.rl_contact_me);
        rl_contact_me.setOnClickListener(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View v) {
        // Unknown ids fall to default and do nothing, so a new row needs a case here as well as a
        // listener in bindView.
        switch (v.getId()){
            case R.id.rl_userinfo:
                Intent mUserInfoIntent = new Intent(this, UserInfoActivity.class);
                startActivity(mUserInfoIntent);
                break;
            case R.id.rl_contact:
                Intent mContactIntent = new Intent(this, ContactActivity.class);
                startActivity(mContactIntent);
                break;
            case R.id.rl_contact_me:
                Intent mWebIntent = new Intent(this, WebActivity.class);
                // Appending the current time as a query parameter gives each opening a distinct
                // URL, so caches keyed on the full URL cannot reuse an earlier copy.
                mWebIntent.putExtra("url","https://h5.app.example/m/our.html?v="+System.currentTimeMillis());
                startActivity(mWebIntent);
                break;
                default:
                    break;
        }
    }

    @Override
    public void logoutSuccess() {
        // Logging out ends by going back, the same path the back arrow takes.
        onBackPressed();
    }
}
