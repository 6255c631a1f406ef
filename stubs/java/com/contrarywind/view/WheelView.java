// Stand-in for the WheelView of Android-PickerView 4.x (com.contrarywind): shows the items of its adapter
// around the current one, the label after the current item only; a vertical drag moves the current item one
// step per row height.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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
    private float mLineSpacingMultiplier;
    private float mLastY;

    public WheelView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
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
        mCurrentItem = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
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
            if (offset == 0) {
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
                    if (old != mCurrentItem) {
                        // This fires at every step of a drag and never flings; the library fires
                        // once, after the wheel settles.
                        mListener.onItemSelected(mCurrentItem);
                    }
                }
                break;
        }
        return true;
    }
}
