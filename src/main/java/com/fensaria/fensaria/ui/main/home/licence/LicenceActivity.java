/*
 * Lets the user pick a photo of a driving licence, recognises it with the OCR SDK's
 * driving-licence call, checks the recognised fields, uploads the image through the presenter and
 * hands the collected Licence back to the caller. getIntentValue seeds mNewLicence with the
 * caller's idNum and returnTime, and bindView shows any earlier licence and starts the token
 * request. onActivityResult passes the picked path to ocrLicense once a token is held. ocrLicense
 * fills mNewLicence and, if its checks pass, calls mPresenter.uploadFile, whose outcome comes back
 * in onUploadFile. This code enables the confirm button only in onUploadFile, after a successful
 * upload whose licence passes checkOcrResult.
 */
package com.fensaria.fensaria.ui.main.home.licence;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.fingerth.supdialogutils.SYSDiaLogUtils;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.fensaria.fensaria.GlideApp;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.main.ImagePath;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.DateUtils;
import com.fensaria.fensaria.util.ToastUtils;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;

public class LicenceActivity extends BaseActivity<LicenceContract.Presenter>
implements LicenceContract.View, View.OnClickListener{

    /**
     * Licence passed in under the "licence" extra; it may be null and is only read to prefill the
     * screen and mNewLicence.
     */
    private Licence mLicence;
    /**
     * Licence built on this screen and returned on confirm; its OCR fields are set in ocrLicense
     * and its image in onUploadFile.
     */
    private Licence mNewLicence;

    private TextView tv_licence_num;
    private TextView tv_validity_day;
    private TextView tv_result;
    private TextView tv_error_msg;
    private ImageView iv_licence;
    private TextView tv_sure;
    private TextView tv_title_des;

    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    private static final int IMAGE_LICENCE_PICKER = 201;

    @Override
    public LicenceContract.Presenter getPresenter() {
        return new LicencePresenter();
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        mLicence = (Licence) getIntent().getSerializableExtra("licence");
        mNewLicence = new Licence();
        // Only idNum and returnTime are carried over, so the old image and OCR fields are not
        // returned unless a new image is recognised and uploaded here.
        if(mLicence != null){
            mNewLicence.idNum = mLicence.idNum;
            mNewLicence.returnTime = mLicence.returnTime;

        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("上传驾驶证");
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));
        tv_title_des = (TextView)findViewById(R.id.tv_title_des);
        tv_title_des.setText(Html.fromHtml("请上传<font color='#6BAAFB'>驾驶员</font>本人的驾驶证"));
        tv_result = (TextView)findViewById(R.id.tv_result);
        tv_error_msg = (TextView)findViewById(R.id.tv_error_msg);
        tv_licence_num = (TextView)findViewById(R.id.tv_licence_num);
        tv_validity_day = (TextView)findViewById(R.id.tv_validity_day);
        // The refresh layout stays in the layout, but both pulling directions are turned off.
        SmartRefreshLayout mSmartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.mSmartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(false);

        iv_licence = (ImageView)findViewById(R.id.iv_licence);
        iv_licence.setOnClickListener(this);
        // The earlier image is shown and tagged but is not copied into mNewLicence, so confirming
        // without a new upload returns no image.
        if(mLicence != null && mLicence.mLicenceImg != null){
            ImagePath mImage = mLicence.mLicenceImg;
            iv_licence.setTag(R.id.iv_licence,mImage);
            GlideApp.with(this)
                    .load(mImage.imageUrl)
                    .placeholder(R.mipmap.ic_licence)
                    .into(iv_licence);
            if(!TextUtils.isEmpty(mLicence.licenceId)){
                tv_licence_num.setText(mLicence.licenceId);
            }
            // The validity line needs both dates: each string is parsed to millis with
            // DateUtils.parseLicence, reformatted with formatSchedules and joined with a dash.
            if(!TextUtils.isEmpty(mLicence.signDate) && !TextUtils.isEmpty(mLicence.expiryDate)){
                long signTime = DateUtils.parseLicence(mLicence.signDate);
                long expiryTime = DateUtils.parseLicence(mLicence.expiryDate);
                tv_validity_day.setText("有效期 :  "+ DateUtils.formatSchedules(signTime)+"—"+DateUtils.formatSchedules(expiryTime));
            }

        }
        tv_sure = (TextView)findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);

        // The token arrives asynchronously; until it does, a picked image is displayed, not
        // recognised, and the token is asked for again.
        initAccessToken();
    }

    /**
     * Returns false until the OCR token callback has succeeded; after a failed token request, the
     * next picked image asks for the token again.
     */
    public boolean checkTokenStatus() {
        if (TextUtils.isEmpty(mAccessToken)) {
            return false;
        }
        return true;
    }

    private String mAccessToken;
    /**
     * Requests a token with the application context; on success the token string is stored for
     * checkTokenStatus, and on error mAccessToken keeps its previous value.
     */
    public void initAccessToken() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                mAccessToken = result.getAccessToken();
            }
            @Override
            public void onError(OCRError error) {
            }
        }, getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放内存资源
        OCR.getInstance(this).release();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_car_orderplace_licence;
    }

    /**
     * Called by the presenter when the upload ends, on either outcome.
     */
    @Override
    public void onUploadFile(ImagePath mImagePath, LoadingResult mLoadingResult) {
        // Closes the progress dialog that ocrLicense opened and left up through the upload.
        SYSDiaLogUtils.dismissProgress();
        if(mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS){
            // On success the server's ImagePath becomes both the view tag and the licence image,
            // so checkOcrResult now sees a complete licence.
            iv_licence.setTag(R.id.iv_licence,mImagePath);
            mNewLicence.mLicenceImg = mImagePath;

            boolean checkOcrResult = mNewLicence.checkOcrResult();
            if(checkOcrResult){
                tv_sure.setEnabled(true);
            }else{
                tv_sure.setEnabled(false);
            }

        }else{
            // The OCR fields are already this image's, so the earlier image must not be returned
            // with them.
            mNewLicence.mLicenceImg = null;
            tv_sure.setEnabled(false);
            ToastUtils.showSingle(mLoadingResult.getMessage());
        }
    }

    /**
     * Recognises the picked file with direction detection turned on; the progress dialog opened
     * here is closed in onUploadFile after an upload, or in this method when a check fails or
     * recognition errors.
     */
    private void ocrLicense(final String mFilePath){
        SYSDiaLogUtils.showProgressDialog(this, SYSDiaLogUtils.SYSDiaLogType.DefaultTpye, "识别中...", false,null);
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(mFilePath));
        param.putParam("detect_direction", true);
        OCR.getInstance(this).recognizeDrivingLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                Log.i("result",result.toString());
                // The SDK's raw JSON is parsed into OcrLicenceResult so fields can be read by
                // their labels.
                OcrLicenceResult mResult = new Gson().fromJson(result.getJsonRes(),OcrLicenceResult.class);
                // A result counts only with a name of at least two characters, a licence number
                // and both dates; anything less takes the same path as an SDK error.
                if(!TextUtils.isEmpty(mResult.getName()) && mResult.getName().length() >= 2
                        && !TextUtils.isEmpty(mResult.getLicenceNum())
                        && !TextUtils.isEmpty(mResult.getSignDate())
                        && !TextUtils.isEmpty(mResult.getExpiryDate())){
                    mNewLicence.licenceId = mResult.getLicenceNum();
                    mNewLicence.address = mResult.getAddress();
                    mNewLicence.carType = mResult.getCarType();
                    mNewLicence.birthday = mResult.getBirthday();
                    mNewLicence.country = mResult.getCountry();
                    mNewLicence.expiryDate = mResult.getExpiryDate();
                    mNewLicence.firstTime = mResult.getFirstTime();
                    mNewLicence.gender = mResult.getGender();
                    mNewLicence.name = mResult.getName();
                    mNewLicence.signDate = mResult.getSignDate();
                    tv_licence_num.setText( mNewLicence.licenceId);
                    long signTime = DateUtils.parseLicence(mNewLicence.signDate);
                    long expiryTime = DateUtils.parseLicence(mNewLicence.expiryDate);
                    tv_validity_day.setText("有效期 :  "+ DateUtils.formatSchedules(signTime)+"—"+DateUtils.formatSchedules(expiryTime));
                    // Both checks below always run, so each can show its own message before the
                    // upload is skipped.
                    boolean isUpload = true;
                    // The licence number is compared only when the caller passed an idNum; for
                    // example idNum "A1" against licence number "A2" blocks the upload, while an
                    // empty idNum skips the check.
                    if(!TextUtils.isEmpty(mNewLicence.idNum)
                            && !mNewLicence.licenceId.equals(mNewLicence.idNum)) {
                        tv_result.setText("身份证信息与驾驶证信息不匹配");
                        tv_result.setVisibility(View.VISIBLE);
                        tv_sure.setEnabled(false);
                        isUpload = false;
                    }else{
                        tv_result.setVisibility(View.GONE);
                    }

                    // Both values are millis, so a return time later than the expiry instant that
                    // parseLicence yields blocks the upload.
                    if(mNewLicence.returnTime > expiryTime){
                        tv_error_msg.setText("您选择的还车时间超过驾驶证有效期");
                        tv_error_msg.setVisibility(View.VISIBLE);
                        tv_sure.setEnabled(false);
                        isUpload = false;
                    }else{
                        tv_error_msg.setVisibility(View.GONE);
                    }
                    if(isUpload){
                        // Sends the picked file with path type "6"; the result arrives in
                        // onUploadFile.
                        mPresenter.uploadFile(mFilePath,"6");
                    }else{
                        SYSDiaLogUtils.dismissProgress();
                    }
                }else{
                    onError(null);
                }
            }
            @Override
            public void onError(OCRError error) {
                // Only the image and the two shown fields are cleared; OCR fields already copied
                // into mNewLicence stay as they were.
                SYSDiaLogUtils.dismissProgress();
                tv_sure.setEnabled(false);
                tv_result.setText("识别失败");
                tv_result.setVisibility(View.VISIBLE);
                mNewLicence.mLicenceImg = null;
                tv_licence_num.setText("");
                tv_validity_day.setText("");
            }
        });
    }

    /**
     * The picked image is shown at once; recognition starts only when a token is held, otherwise
     * the user is asked to pick again and a new token is requested.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first selected image is used.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == IMAGE_LICENCE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && !images.isEmpty()) {
                    GlideApp.with(this)
                            .load(images.get(0).path)
                            .into(iv_licence);
                    if (checkTokenStatus()){
                        ocrLicense(images.get(0).path);
                    }else{
                        ToastUtils.showSingle("识别服务未就绪,请稍后重新选择");
                        initAccessToken();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The licence image opens the picker; confirm returns mNewLicence under "licence" with
        // result code 1000.
        switch (v.getId()){
            case R.id.iv_licence:
                Intent mFrontIntent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(mFrontIntent,IMAGE_LICENCE_PICKER);
                break;
            case R.id.tv_sure:
                Intent mIntent = new Intent();
                mIntent.putExtra("licence",mNewLicence);
                // The result is set before onBackPressed so it is in place when the activity
                // closes.
                setResult(1000,mIntent);
                onBackPressed();
                break;
        }
    }
}
