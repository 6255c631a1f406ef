/*
 * Lets the user pick photos of both sides of an ID card, reads each one with the OCR SDK, uploads
 * it through the presenter and returns the collected IdCard to the caller. For each side, onClick
 * opens the picker and onActivityResult records the side's ImageView in mTempView before starting
 * ocrIdCard. A good read fills mNewIdCard and calls uploadFile. onUploadFile then stores the
 * uploaded path and enables confirm when checkOcrResult passes. Recognition needs the token
 * requested in bindView.
 */
package com.fensaria.fensaria.ui.main.home.idcard;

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
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.fingerth.supdialogutils.SYSDiaLogUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.fensaria.fensaria.GlideApp;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.main.ImagePath;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.ToastUtils;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * <pre>
 *     @desc：身份证上传页
 * </pre>
 */
public class IdCardActivity extends BaseActivity<IdCardContract.Presenter> implements IdCardContract.View, View.OnClickListener {

    /**
     * Card passed in under "idcard". Only its images, name and number are displayed, and its
     * licenceId is copied.
     */
    private IdCard mIdCard; //旧的身份证
    /**
     * Card built during this visit. Its images are set only by successful uploads here, so both
     * sides must be picked and uploaded again before it can pass checkOcrResult.
     */
    private IdCard mNewIdCard;

    /**
     * These request codes tell onActivityResult which side a picked image belongs to.
     */
    private static final int IMAGE_IDCARD_FRONT_PICKER = 201;
    private static final int IMAGE_IDCARD_BACK_PICKER = 202;

    private TextView tv_title_des;
    private TextView tv_result;
    private TextView tv_name;
    private TextView tv_idcard;
    private TextView tv_error_msg;
    private ImageView iv_idcard_front;
    private ImageView iv_idcard_back;
    private TextView tv_sure;

    //baidu的ocr token
    private String mAccessToken;
    /**
     * The side ImageView whose image is being recognised and uploaded, which onUploadFile reads to
     * know which side a result is for. Only one side is tracked at a time, and it is reassigned on
     * each pick, before recognition starts.
     */
    private View mTempView;


    @Override
    public IdCardContract.Presenter getPresenter() {
        return new IdCardPresenter();
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();

        // This is null when the caller passes no card; both this method and bindView check for
        // that.
        mIdCard = (IdCard) getIntent().getSerializableExtra("idcard");

        mNewIdCard = new IdCard();

        if (mIdCard != null) {
            // With licenceId copied, the front-side check and checkOcrResult both compare the new
            // ID number against it. When no card is passed in, licenceId stays null and any number
            // is accepted.
            mNewIdCard.licenceId = mIdCard.licenceId; //保存证件号用来比较，
        }

    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("\u4e0a\u4f20\u8eab\u4efd\u8bc1");
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));

        tv_title_des = findViewById(R.id.tv_title_des);
        tv_title_des.setText(Html.fromHtml("\u8bf7\u4e0a\u4f20<font color='#6BAAFB'>\u9a7e\u9a76\u5458</font>\u672c\u4eba\u8eab\u4efd\u8bc1"));

        tv_result = findViewById(R.id.tv_result);
        tv_name = findViewById(R.id.tv_name);
        tv_idcard = findViewById(R.id.tv_idcard);
        tv_error_msg = findViewById(R.id.tv_error_msg);

        SmartRefreshLayout mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadMore(false);
        // Refresh and load-more are both disabled, so the layout holds the page without any pull
        // actions.
        mSmartRefreshLayout.setEnableRefresh(false);

        iv_idcard_front = (ImageView) findViewById(R.id.iv_idcard_front);
        iv_idcard_front.setOnClickListener(this);

        iv_idcard_back = (ImageView) findViewById(R.id.iv_idcard_back);
        iv_idcard_back.setOnClickListener(this);

        if (mIdCard != null) {  //正反面都要有

            if (mIdCard.front != null && mIdCard.back != null) {

                ImagePath mFront = mIdCard.front;
                // The ImagePath is stored as a tag keyed by the view's own id, the same key
                // onUploadFile uses when a new image is uploaded.
                iv_idcard_front.setTag(R.id.iv_idcard_front, mFront);
                // Old images load from their URLs with the blank card image as placeholder.
                // mNewIdCard is left untouched, so showing them does not make the card
                // confirmable.
                GlideApp.with(this).load(mFront.imageUrl).placeholder(R.mipmap.ic_idcard_front).into(iv_idcard_front);

                ImagePath mBack = mIdCard.back;
                iv_idcard_back.setTag(R.id.iv_idcard_back, mBack);
                GlideApp.with(this).load(mBack.imageUrl).placeholder(R.mipmap.ic_idcard_back).into(iv_idcard_back);

                if (!TextUtils.isEmpty(mIdCard.name)) {
                    tv_name.setText(mIdCard.name);
                }

                if (!TextUtils.isEmpty(mIdCard.idNum)) {
                    tv_idcard.setText(mIdCard.idNum);
                }
            }
        }

        tv_sure = findViewById(R.id.tv_sure);

        tv_sure.setOnClickListener(this);

        // OCR needs the token before a picked image can be recognised; until it arrives, a picked
        // image is shown, not recognised, and the token is asked for again.
        initAccessToken();

    }

    //token是否有效
    public boolean checkTokenStatus() {
        // A non-empty token is the only test; its expiry is not checked.
        if (!TextUtils.isEmpty(mAccessToken)) {

            return true;
        } else {
            return false;
        }
    }


    //初始化ocrtoken
    public void initAccessToken() {

        // The token arrives asynchronously, and checkTokenStatus returns false until onResult sets
        // mAccessToken. An error leaves the field unchanged, so the next pick asks again.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                mAccessToken = result.getAccessToken();
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败，不做处理
            }
        }, getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放内存资源
        OCR.getInstance(this).release();
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_car_orderplace_idcard;
    }

    //图片上传
    @Override
    public void onUploadFile(ImagePath mImagePath, LoadingResult mLoadingResult) {

        // The progress dialog opened in ocrIdCard is closed here for both outcomes, because the
        // upload is the last step after recognition.
        SYSDiaLogUtils.dismissProgress();
        if (mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS) {

            if (mTempView != null) {
                // The uploaded path replaces the view's tag under its id, overwriting any path
                // shown from the old card.
                mTempView.setTag(mTempView.getId(), mImagePath);

                if (mTempView.getId() == R.id.iv_idcard_front) {
                    mNewIdCard.front = mImagePath;
                } else if (mTempView.getId() == R.id.iv_idcard_back) {
                    mNewIdCard.back = mImagePath;
                }

                // Confirm is recomputed after each successful upload. For example, after the front
                // is uploaded with no back yet, back is null, so checkOcrResult fails and the
                // button stays disabled.
                boolean checkOcrResult = mNewIdCard.checkOcrResult();
                if (checkOcrResult) {
                    tv_sure.setEnabled(true);
                } else {
                    tv_sure.setEnabled(false);
                }

            }
        } else {
            // On failure the side's earlier image is dropped, as its text is already the new
            // image's, and confirmation waits for a new upload.
            if (mTempView == iv_idcard_front) {
                mNewIdCard.claerFront();
            } else if (mTempView == iv_idcard_back) {
                mNewIdCard.clearBack();
            }
            tv_sure.setEnabled(false);
            // The message is the server or network text that the presenter passed along.
            ToastUtils.showSingle(mLoadingResult.getMessage());
        }
    }

    //ocr识别图片获得结果
    private void ocrIdCard(final String mFilePath, final String mIdCardSide) {

        // The dialog cannot be cancelled. Each path below closes it: directly on a licence
        // mismatch, in onError, or in onUploadFile once the upload answers.
        SYSDiaLogUtils.showProgressDialog(this, SYSDiaLogUtils.SYSDiaLogType.DefaultTpye, "\u8bc6\u522b\u4e2d...", false, null);


        // 身份证识别
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(mFilePath));
        // 开启方向检测
        param.setDetectDirection(true);

        // 设置身份证正反面
        param.setIdCardSide(mIdCardSide);

        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                Log.i("result", result.toString());

                if (mIdCardSide.equals(IDCardParams.ID_CARD_SIDE_FRONT)) {

                    // A front result with no ID number, or with a name shorter than two characters
                    // (a one-character name, say), goes through this listener's onError. That
                    // clears the front and shows the failure text.
                    if (TextUtils.isEmpty(IdCard.getWord(result.getIdNumber())) || TextUtils.isEmpty(IdCard.getWord(result.getName())) || IdCard.getWord(result.getName()).length() < 2) {
                        onError(null);
                        return;
                    } else {


                        mNewIdCard.gender = IdCard.getWord(result.getGender());
                        mNewIdCard.idNum = IdCard.getWord(result.getIdNumber());
                        mNewIdCard.name = IdCard.getWord(result.getName());
                        mNewIdCard.address = IdCard.getWord(result.getAddress());
                        mNewIdCard.birthday = IdCard.getWord(result.getBirthday());
                        mNewIdCard.nation = IdCard.getWord(result.getEthnic());

                        tv_name.setText(mNewIdCard.name);
                        tv_idcard.setText(mNewIdCard.idNum);

                        // The upload runs only when no licence number was passed in or it equals
                        // the recognised number. Otherwise the mismatch text is shown, confirm is
                        // disabled and nothing is uploaded, so mNewIdCard.front keeps its earlier
                        // value.
                        if (TextUtils.isEmpty(mNewIdCard.licenceId) || mNewIdCard.licenceId.equals(mNewIdCard.idNum)) {

                            tv_result.setVisibility(View.GONE);
                            // The same "5" is sent unchanged as the path type for both sides.
                            mPresenter.uploadFile(mFilePath, "5");
                        } else {
                            tv_result.setText("\u8eab\u4efd\u8bc1\u4fe1\u606f\u4e0e\u9a7e\u9a76\u8bc1\u4fe1\u606f\u4e0d\u5339\u914d");
                            tv_result.setVisibility(View.VISIBLE);
                            tv_sure.setEnabled(false);
                            SYSDiaLogUtils.dismissProgress();
                        }

                    }

                } else if (mIdCardSide.equals(IDCardParams.ID_CARD_SIDE_BACK)) {

                    // The back must yield both the sign and expiry dates; the issuing authority
                    // may be empty.
                    if (TextUtils.isEmpty(IdCard.getWord(result.getSignDate())) || TextUtils.isEmpty(IdCard.getWord(result.getExpiryDate()))) {
                        onError(null);
                        return;
                    } else {
                        mNewIdCard.signOrganization = IdCard.getWord(result.getIssueAuthority());
                        mNewIdCard.startDay = IdCard.getWord(result.getSignDate());
                        mNewIdCard.endDay = IdCard.getWord(result.getExpiryDate());

                        // The back reports problems in tv_error_msg and the front in tv_result, so
                        // each side clears only its own message.
                        tv_error_msg.setVisibility(View.GONE);
                        mPresenter.uploadFile(mFilePath, "5");
                    }
                }
            }

            @Override
            public void onError(OCRError error) {

                SYSDiaLogUtils.dismissProgress();
                // Any recognition failure disables confirm and drops that side's image from
                // mNewIdCard. The side then needs a fresh pick and upload.
                tv_sure.setEnabled(false);

                if (mIdCardSide.equals(IDCardParams.ID_CARD_SIDE_FRONT)) {

                    mNewIdCard.claerFront();
                    tv_result.setText("\u4eba\u50cf\u9875\u8bc6\u522b\u5931\u8d25");
                    tv_result.setVisibility(View.VISIBLE);

                } else if (mIdCardSide.equals(IDCardParams.ID_CARD_SIDE_BACK)) {

                    mNewIdCard.clearBack();
                    tv_error_msg.setText("\u56fd\u5fbd\u9875\u8bc6\u522b\u5931\u8d25");
                    tv_error_msg.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other result code are ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {  //add image result
            //添加图片返回
            if (data != null && requestCode == IMAGE_IDCARD_FRONT_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (images != null && !images.isEmpty()) {
                    //记录当前上传图片对应的控件
                    mTempView = iv_idcard_front;

                    // The picked image is shown at once, before recognition or upload succeed. The
                    // view's tag keeps the previous path until onUploadFile replaces it.
                    GlideApp.with(this).load(images.get(0).path).into(iv_idcard_front);
                    //ocr的token在第一次进入时加载
                    if (checkTokenStatus()) {
                        // Only the first returned item is used, even if the picker returns
                        // several.
                        ocrIdCard(images.get(0).path, IDCardParams.ID_CARD_SIDE_FRONT);
                    } else {
                        ToastUtils.showSingle("\u8bc6\u522b\u670d\u52a1\u672a\u5c31\u7eea,\u8bf7\u7a0d\u540e\u91cd\u65b0\u9009\u62e9");
                        initAccessToken();
                    }
                }

            } else if (data != null && requestCode == IMAGE_IDCARD_BACK_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (images != null && !images.isEmpty()) {
                    //记录当前上传图片对应的控件
                    mTempView = iv_idcard_back;
                    GlideApp.with(this).load(images.get(0).path).into(iv_idcard_back);

                    if (checkTokenStatus()) {
                        ocrIdCard(images.get(0).path, IDCardParams.ID_CARD_SIDE_BACK);
                    } else {
                        ToastUtils.showSingle("\u8bc6\u522b\u670d\u52a1\u672a\u5c31\u7eea,\u8bf7\u7a0d\u540e\u91cd\u65b0\u9009\u62e9");
                        initAccessToken();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        Intent mIntent;

        // Both image views open the same picker and are told apart only by request code.
        switch (view.getId()) {
            case R.id.iv_idcard_front:

                mIntent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(mIntent, IMAGE_IDCARD_FRONT_PICKER);

                break;
            case R.id.iv_idcard_back:
                mIntent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(mIntent, IMAGE_IDCARD_BACK_PICKER);

                break;
            case R.id.tv_sure:

                mIntent = new Intent();
                mIntent.putExtra("idcard", mNewIdCard);
                // mNewIdCard goes back under "idcard", the key getIntentValue reads. setResult
                // comes before onBackPressed so the result is in place when the activity finishes.
                setResult(1000, mIntent);
                onBackPressed();

                break;
        }
    }
}
