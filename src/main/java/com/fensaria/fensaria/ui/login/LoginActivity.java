package com.fensaria.fensaria.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.base.Constant;
import com.fensaria.fensaria.util.ToastUtils;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

/**
 * Sign-in by mobile number and SMS code; on success the user is stored and the screen closes,
 * returning to the one that opened it.
 */
public class LoginActivity extends BaseActivity<LoginContract.Presenter> implements LoginContract.View, View.OnClickListener {

    private EditText et_mobile;
    private EditText et_code;
    private TextView tv_send_code;
    /**
     * The send-code button stays disabled for 60 seconds after a send.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_send_code.setText(millisUntilFinished / 1000 + "s后重发");
        }

        @Override
        public void onFinish() {
            resetSendCode();
        }
    };

    @Override
    public LoginContract.Presenter getPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void bindView(@Nullable Bundle savedInstanceState) {
        View iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        tv_send_code.setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View view) {
        String mobile = et_mobile.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_send_code:
                if (!mobile.matches(Constant.REGEX_MOBILE)) {
                    ToastUtils.showSingle("请输入正确的手机号");
                    return;
                }
                tv_send_code.setEnabled(false);
                mTimer.start();
                mPresenter.sendCode(mobile);
                break;
            case R.id.tv_login:
                String code = et_code.getText().toString().trim();
                if (!mobile.matches(Constant.REGEX_MOBILE)) {
                    ToastUtils.showSingle("请输入正确的手机号");
                } else if (!code.matches(Constant.REGEX_CODE)) {
                    ToastUtils.showSingle("请输入6位验证码");
                } else {
                    mPresenter.login(mobile, code);
                }
                break;
            default:
                break;
        }
    }

    private void resetSendCode() {
        tv_send_code.setEnabled(true);
        tv_send_code.setText("获取验证码");
    }

    @Override
    public void onSendCode(LoadingResult mLoadingResult) {
        // A failed send may be retried at once.
        if (mLoadingResult.mLoadingState != LoadingState.STATE_SUCCESS) {
            ToastUtils.showSingle(mLoadingResult.getMessage());
            mTimer.cancel();
            resetSendCode();
        }
    }

    @Override
    public void onLogin(LoadingResult mLoadingResult) {
        if (mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS) {
            finish();
        } else {
            ToastUtils.showSingle(mLoadingResult.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        mTimer.cancel();
        super.onDestroy();
    }
}
