package com.fensaria.fensaria.widget.loadingview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Page state view: shows an icon and a text for loading, empty, error and no-network states (with a
 * retry button for error and no-network) and hides itself on success. Configured with the with*
 * methods, then build().
 */
public class LoadingView extends FrameLayout {

    private ImageView mIcon;
    private TextView mText;
    private Button mButton;

    private String mEmptyText;
    private int mEmptyIco;
    private boolean mBtnEmptyEnable;
    private String mErrorText;
    private int mErrorIco;
    private String mBtnErrorText;
    private String mNoNetText;
    private int mNoNetIco;
    private String mBtnNoNetText;
    private String mLoadingText;
    private int mLoadingIco;
    private OnRetryListener mOnRetryListener;
    /**
     * Starts in loading, so build() before any setState shows the loading icon and text.
     */
    private LoadingState mState = LoadingState.STATE_LOADING;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // The icon, text and button are centred as one block, each centred horizontally inside it.
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mIcon = new ImageView(context);
        content.addView(mIcon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#A3A3A3"));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        content.addView(mText, textParams);

        mButton = new Button(context);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time: the listener is usually set after build().
                if (mOnRetryListener != null) {
                    mOnRetryListener.onRetry();
                }
            }
        });
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = dp(16);
        content.addView(mButton, btnParams);
    }

    /**
     * Each with* call only stores its value and returns this for chaining. Nothing shows until the
     * next build() or setState().
     */
    public LoadingView withLoadedEmptyText(String text) {
        mEmptyText = text;
        return this;
    }

    public LoadingView withEmptyIco(int resId) {
        mEmptyIco = resId;
        return this;
    }

    /**
     * Only the empty state reads this flag. Error and no-network always show the button.
     */
    public LoadingView withBtnEmptyEnnable(boolean enable) {
        mBtnEmptyEnable = enable;
        return this;
    }

    public LoadingView withErrorIco(int resId) {
        mErrorIco = resId;
        return this;
    }

    public LoadingView withLoadedErrorText(String text) {
        mErrorText = text;
        return this;
    }

    public LoadingView withbtnErrorText(String text) {
        mBtnErrorText = text;
        return this;
    }

    public LoadingView withLoadedNoNetText(String text) {
        mNoNetText = text;
        return this;
    }

    public LoadingView withNoNetIco(int resId) {
        mNoNetIco = resId;
        return this;
    }

    public LoadingView withbtnNoNetText(String text) {
        mBtnNoNetText = text;
        return this;
    }

    public LoadingView withLoadingIco(int resId) {
        mLoadingIco = resId;
        return this;
    }

    public LoadingView withLoadingText(String text) {
        mLoadingText = text;
        return this;
    }

    public LoadingView withOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
        return this;
    }

    /**
     * Ends the configuration and fills the views for the current state (loading at first); the
     * visibility is left as the layout set it until setState is called.
     */
    public LoadingView build() {
        applyState();
        return this;
    }

    public void setState(LoadingState state) {
        mState = state;
        applyState();
        // Only setState changes visibility. On success the views keep the previous state's icon
        // and texts, just hidden.
        setVisibility(state == LoadingState.STATE_SUCCESS ? GONE : VISIBLE);
    }

    private void applyState() {
        // Stop before show() may swap the drawable, so an animation is not left running in the old
        // one.
        stopAnimation();
        switch (mState) {
            case STATE_SUCCESS:
                break;
            case STATE_LOADING:
                show(mLoadingIco, mLoadingText, false, null);
                // Must follow show(). It starts the drawable just set, and only if that drawable
                // is Animatable.
                startAnimation();
                break;
            case STATE_EMPTY:
                // There is no own text for an empty-state button; it reuses the error one.
                show(mEmptyIco, mEmptyText, mBtnEmptyEnable, mBtnErrorText);
                break;
            case STATE_ERROR:
                show(mErrorIco, mErrorText, true, mBtnErrorText);
                break;
            case STATE_NO_NET:
                show(mNoNetIco, mNoNetText, true, mBtnNoNetText);
                break;
        }
    }

    private void show(int ico, String text, boolean showButton, String buttonText) {
        // 0 means no icon was given. The icon is hidden and its drawable cleared, so no earlier
        // one lingers or animates.
        if (ico != 0) {
            mIcon.setImageResource(ico);
            mIcon.setVisibility(VISIBLE);
        } else {
            mIcon.setImageDrawable(null);
            mIcon.setVisibility(GONE);
        }
        // A null text shows as empty.
        mText.setText(text);
        mButton.setText(buttonText);
        // The button stays in the layout data but takes no space when GONE.
        mButton.setVisibility(showButton ? VISIBLE : GONE);
    }

    private void startAnimation() {
        Drawable drawable = mIcon.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    private void stopAnimation() {
        Drawable drawable = mIcon.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
