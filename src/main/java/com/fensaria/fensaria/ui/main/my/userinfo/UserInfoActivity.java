/*
 * Shows and edits the signed-in user's profile: the avatar, an editable nickname and a masked
 * mobile number, all read from UserManager when the view is bound. Tapping the header row opens
 * the image picker. The first picked image is uploaded through the presenter, and only after that
 * upload succeeds is the returned path sent as the new profile image; its URL is then stored on
 * the user and loaded into the avatar. Nickname edits are saved when the soft keyboard closes,
 * which a global layout listener detects, or when the back arrow is pressed. The nickname field's
 * tag holds the last saved name, so only a changed, non-empty name is sent.
 */
package com.fensaria.fensaria.ui.main.my.userinfo;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.fensaria.fensaria.GlideApp;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.UserManager;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.login.User;
import com.fensaria.fensaria.ui.main.ImagePath;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.ToastUtils;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

import java.util.ArrayList;

/**
 * <p>ClassName:UserInfoActivity</p>
 * <p>Description:个人信息</p>
 */

public class UserInfoActivity extends BaseActivity<UserInfoContract.Presenter> implements UserInfoContract.View, View
        .OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    private RelativeLayout rl_header;
    private ImageView iv_header;
    private EditText et_nickname;
    private TextView tv_mobile;
    /**
     * Row that takes focus when the keyboard hides, pulling focus off the nickname field.
     */
    private RelativeLayout rl_nickname;
    /**
     * Clear button for the nickname, shown only while the keyboard counts as open.
     */
    private ImageView iv_del;
    /**
     * Request code given to startActivityForResult for the picker and checked again in
     * onActivityResult.
     */
    private final int IMAGE_PICKER = 200;

    @Override
    public UserInfoContract.Presenter getPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow saves a changed nickname first; the activity then closes from
                // onUpdateInfo, or at once if nothing needs saving.
                updateInfo(true);
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));
        tv_title.setText("个人信息");

        rl_header = (RelativeLayout) findViewById(R.id.rl_header);
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rl_header.setOnClickListener(this);
        iv_header = (ImageView) findViewById(R.id.iv_header);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        iv_del.setOnClickListener(this);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        et_nickname.setText(UserManager.getInstance().getUserName());
        // The tag keeps the last saved nickname: updateInfo compares the field against it, and
        // onUpdateInfo moves it forward after a successful save.
        et_nickname.setTag(UserManager.getInstance().getUserName());
        // The masked form keeps the first three characters and everything from index 7 on, putting
        // four asterisks in place of indices 3 to 6, so an 11-character number shows 3 characters,
        // the stars, then 4 characters.
        String mobile = UserManager.getInstance().getUser().mobile;
        // 隐藏手机号第4到7位
        tv_mobile.setText(mobile.substring(0, 3) + "****" + mobile.substring(7));
        // The placeholder shows while the stored profile image loads, and the image is cropped to
        // a circle.
        GlideApp.with(this).load(UserManager.getInstance().getUser().profile).placeholder(R.mipmap.ic_default_header)
                .circleCrop().into(iv_header);

        //打开/关闭软键盘
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_userinfo;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_header:
                // The picker's result returns through onActivityResult under IMAGE_PICKER.
                Intent mImageIntent = new Intent(UserInfoActivity.this, ImageGridActivity.class);
                startActivityForResult(mImageIntent, IMAGE_PICKER);
                break;
            case R.id.iv_del:
                et_nickname.setText("");
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than picked images, including a cancel, is ignored
        // without a message.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Only the first item of the picked list is uploaded, and "7" is passed unchanged
                // as the path type in the model's multipart form.
                mPresenter.uploadFile(images.get(0).path, "7");
            } else {
                // Reached when the picker reports items but the intent is missing or the request
                // code is not IMAGE_PICKER.
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //获取当前界面可视部分
        mRootView.getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        int screenHeight = mRootView.getRootView().getHeight();
        //计算键盘高度
        int keyboardHeight = screenHeight - r.bottom;
        // Keyboard height is the gap between the root view's height and the bottom of the visible
        // frame. With a 1920-pixel root and a visible frame ending at 1100, the gap is 820, which
        // is above 200, so the keyboard counts as open. A gap of 0, or a small bar under 200,
        // counts as closed.
        if (keyboardHeight > 200) {
            et_nickname.requestFocus();
            // Puts the cursor at the end of the current text.
            et_nickname.setSelection(et_nickname.getText().toString().length());
            iv_del.setVisibility(View.VISIBLE);
        } else {
            // This branch runs on every layout pass while the keyboard is closed; updateInfo sends
            // nothing as long as the text still matches the tag.
            rl_nickname.requestFocus();
            iv_del.setVisibility(View.GONE);
            //关闭键盘
            updateInfo(false);
        }
    }

    /**
     * isClosed is true from the back arrow and false when the keyboard hides. An empty or
     * unchanged name sends no request; in that case the screen closes at once if isClosed is true,
     * and otherwise nothing happens.
     */
    private void updateInfo(boolean isClosed) {
        String mCurrentText = et_nickname.getText().toString();
        String mOriginalText = (String) et_nickname.getTag();
        if (!mCurrentText.equals(mOriginalText) && !TextUtils.isEmpty(mCurrentText)) {
            mPresenter.updateInfo(mCurrentText, isClosed);
        } else {
            if (isClosed) {
                onBackPressed();
            }
        }
    }

    @Override
    public void onUploadFile(ImagePath mImagePath, LoadingResult mLoadingResult) {
        // Upload and profile update run in sequence: only a successful upload calls updateProfile
        // with the returned ImagePath, and a failure just shows the message.
        if (mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS) {
            mPresenter.updateProfile(mImagePath);
        } else {
            ToastUtils.showSingle(mLoadingResult.getMessage());
        }
    }

    @Override
    public void onUpdateProfile(ImagePath mImagePath, LoadingResult mLoadingResult) {
        if (mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS) {
            // The stored user and the avatar both take imageUrl, while the server was sent
            // imagePath.
            User user = UserManager.getInstance().getUser();
            user.profile = mImagePath.imageUrl;
            UserManager.getInstance().setUser(user);
            GlideApp.with(this).load(mImagePath.imageUrl).placeholder(R.mipmap.ic_default_header).circleCrop().into
                    (iv_header);
        } else {
            ToastUtils.showSingle(mLoadingResult.getMessage());
        }
    }

    @Override
    public void onUpdateInfo(boolean isClosed, LoadingResult mLoadingResult) {
        if (mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS) {
            // The field's text becomes both the stored nickname and the new tag, so the same name
            // is not sent again.
            String mCurrentText = et_nickname.getText().toString();
            User user = UserManager.getInstance().getUser();
            user.nickname = mCurrentText;
            UserManager.getInstance().setUser(user);
            et_nickname.setTag(mCurrentText);
        } else {
            ToastUtils.showSingle(mLoadingResult.getMessage());
        }
        // Closing follows both success and failure, so a failed save still lets the back arrow
        // leave the screen.
        if (isClosed) {
            onBackPressed();
        }
    }
}
