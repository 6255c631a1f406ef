package com.fensaria.fensaria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical strip of index letters; touching or sliding over it reports the letter under the finger.
 */
public class IndexBar extends View {

    /**
     * Never null, because setNavigators swaps null for an empty list. The caller's list is kept as
     * is, so changing it later needs another setNavigators call to remeasure.
     */
    private List<String> mNavigators = new ArrayList<>();
    private Paint mPaint;
    private OnIndexTouchedChangedListener mListener;
    /** Index currently touched, -1 when not touched. */
    private int mTouchedIndex = -1;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setNavigators(List<String> navigators) {
        mNavigators = navigators == null ? new ArrayList<String>() : navigators;
        // requestLayout is needed because the width depends on the widest letter, and invalidate
        // redraws the new letters.
        requestLayout();
        invalidate();
    }

    public void setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits the widest letter plus 8dp and the padding. The height is whatever the
        // parent gives.
        float maxText = 0;
        for (String nav : mNavigators) {
            maxText = Math.max(maxText, mPaint.measureText(nav));
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        int width = (int) maxText + padding + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNavigators.isEmpty()) return;
        float itemHeight = getItemHeight();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Baseline that centres the text vertically in its cell.
        float offset = -(fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < mNavigators.size(); i++) {
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            canvas.drawText(mNavigators.get(i), x, centerY + offset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters there is nothing to hit, and the item height would not be finite.
        if (mNavigators.isEmpty()) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Cells split the inner height evenly. With 26 letters over 520px the cells are
                // 20px, so y=105 with no padding is index 5.
                int index = (int) ((event.getY() - getPaddingTop()) / getItemHeight());
                // Clamped so a finger dragged above or below the strip keeps reporting the first
                // or last letter.
                index = Math.max(0, Math.min(index, mNavigators.size() - 1));
                // The listener fires only when the index changes, not on every move event.
                if (index != mTouchedIndex) {
                    mTouchedIndex = index;
                    if (mListener != null) {
                        mListener.onIndexChanged(mNavigators.get(index), index);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so that touching the same letter again reports it again.
                mTouchedIndex = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only called while the list is non-empty.
     */
    private float getItemHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mNavigators.size();
    }

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String letter, int position);
    }
}
