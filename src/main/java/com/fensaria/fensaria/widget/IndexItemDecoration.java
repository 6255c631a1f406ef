package com.fensaria.fensaria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a letter header above the first item of each group and keeps the current group's header
 * stuck to the top of the list. Items whose text is null or empty get no header.
 */
public class IndexItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Must answer for every adapter position. Consecutive positions with equal text form one
     * group.
     */
    private ObtainTextCallback mCallback;
    private Paint mBgPaint;
    private Paint mTextPaint;
    private int mHeaderHeight;
    private int mTextLeft;

    public IndexItemDecoration(Context context, ObtainTextCallback callback) {
        mCallback = callback;
        mHeaderHeight = dp(context, 30);
        mTextLeft = dp(context, 16);
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#F2F2F2"));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION comes up for views being removed or after a data change before layout. Such
        // views get no header space.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = mHeaderHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The header sits right above the child's top margin, in the space getItemOffsets
                // reserved for it.
                int bottom = child.getTop() - params.topMargin;
                drawHeader(c, mCallback.getText(position), left, right, bottom - mHeaderHeight);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        // The first visible child decides the sticky header. If its text is empty, no sticky
        // header is drawn.
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) return;
        String text = mCallback.getText(position);
        if (TextUtils.isEmpty(text)) return;
        int top = parent.getPaddingTop();
        // When the next group's header reaches the sticky one, push the sticky one up.
        // (The bound check keeps getText from being asked past the end of the list.)
        if (position + 1 < state.getItemCount() && isFirstInGroup(position + 1)
                && first.getBottom() < top + mHeaderHeight) {
            // With a 30px header, no padding and first.getBottom() at 18, top is -12, so 12px of
            // the header slides off the top.
            top = first.getBottom() - mHeaderHeight;
        }
        drawHeader(c, text, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top);
    }

    private void drawHeader(Canvas c, String text, int left, int right, int top) {
        c.drawRect(left, top, right, top + mHeaderHeight, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = top + mHeaderHeight / 2f - (fm.ascent + fm.descent) / 2f;
        c.drawText(text, left + mTextLeft, baseline, mTextPaint);
    }

    /**
     * A null or empty text never starts a group. The next item with a non-empty text always starts
     * one, since equals(null) is false.
     */
    private boolean isFirstInGroup(int position) {
        String text = mCallback.getText(position);
        if (TextUtils.isEmpty(text)) return false;
        return position == 0 || !text.equals(mCallback.getText(position - 1));
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public interface ObtainTextCallback {
        String getText(int position);
    }
}
