// Stand-in for the WheelView of Android-PickerView 4.x (com.contrarywind): shows the items of its adapter
// around the current one; a vertical drag moves the current item one step per row height.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private int mCurrentItem;
    private String mLabel;
    private boolean mCenterLabel = true;
    private float mLineSpacingMultiplier = 1.6f;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    /**
     * Keeps the current index, moved into the new adapter's range.
     */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        setCurrentItem(mCurrentItem);
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        mCurrentItem = Math.max(0, Math.min(index, count - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    /**
     * true: the label follows the current item only; false: every item.
     */
    public void isCenterLabel(boolean centerLabel) {
        mCenterLabel = centerLabel;
        invalidate();
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        mLineSpacingMultiplier = multiplier;
        requestLayout();
    }

    private float getItemHeight() {
        return mPaint.getTextSize() * mLineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (getItemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float textOffset = (mPaint.ascent() + mPaint.descent()) / 2;
        mPaint.setColor(0xFFD5D5D5);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = mCurrentItem + offset;
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            String text = String.valueOf(mAdapter.getItem(index));
            if (mLabel != null && (offset == 0 || !mCenterLabel)) {
                text += mLabel;
            }
            mPaint.setColor(offset == 0 ? 0xFF2A2A2A : 0xFFA8A8A8);
            canvas.drawText(text, centerX, centerY + offset * itemHeight - textOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int steps = (int) ((mLastY - event.getY()) / getItemHeight());
                if (steps != 0) {
                    mLastY -= steps * getItemHeight();
                    int old = mCurrentItem;
                    setCurrentItem(mCurrentItem + steps);
                    if (old != mCurrentItem && mListener != null) {
                        mListener.onItemSelected(mCurrentItem);
                    }
                }
                break;
        }
        return true;
    }
}
