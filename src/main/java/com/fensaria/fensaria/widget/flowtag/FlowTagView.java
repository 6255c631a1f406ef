package com.fensaria.fensaria.widget.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays its children out left to right, starting a new line when one does not fit. The children are
 * the views of the adapter, rebuilt whenever the adapter's data changes.
 */
public class FlowTagView extends ViewGroup {

    private BaseAdapter mAdapter;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    /**
     * Final, so the same object is both registered and unregistered.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadViews();
        }

        @Override
        public void onInvalidated() {
            reloadViews();
        }
    };

    public FlowTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mVerticalSpacing = mHorizontalSpacing;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregister from the old adapter first, or its changes would keep rebuilding this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reloadViews();
    }

    private void reloadViews() {
        // Every change rebuilds all children with no convertView, so no view is reused.
        removeAllViews();
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addView(mAdapter.getView(i, null, this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int available = widthSize - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, and all children go on one line.
        boolean unlimited = widthMode == MeasureSpec.UNSPECIFIED;

        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // lineWidth > 0 keeps the first child on its line even when it alone is wider than the
            // available width.
            if (lineWidth > 0 && !unlimited && lineWidth + mHorizontalSpacing + w > available) {
                // new line
                maxWidth = Math.max(maxWidth, lineWidth);
                // With 300px available, 10px spacing and children of 120, 120 and 80: 120+10+120 =
                // 250, and 250+10+80 = 340 > 300, so the third starts line two.
                height += lineHeight + mVerticalSpacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        maxWidth = Math.max(maxWidth, lineWidth);
        height += lineHeight;

        // EXACTLY keeps the given width. AT_MOST shrinks to the widest line, and UNSPECIFIED takes
        // it as is.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int measuredHeight = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The wrap is repeated against the real right edge. x > left keeps an over-wide first
            // child on its line.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // Spacing is added after every child, but it only moves the next x and is dropped when
            // the line wraps.
            x += w + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
