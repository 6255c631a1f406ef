/*
 * Shows each Point as a row with its title and an optional snippet, and ends the hosting activity
 * with the tapped point as its result. Rows are read from mList, inherited from BaseAdapter and
 * filled by SearchActivity through setData and addData. Each holder keeps the point it last bound,
 * so a click returns the row currently on screen.
 */
package com.fensaria.fensaria.ui.main.home.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseAdapter;
import com.fensaria.fensaria.ui.main.home.map.Point;
import com.fensaria.fensaria.util.ContextUtils;

public class SearchAdapter extends BaseAdapter<Point, SearchAdapter.SearchHolder> {

    /**
     * Must be the Activity that should return the result, because onClick casts it to Activity.
     */
    private Context mContext;

    public SearchAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = ContextUtils.inflate(parent.getContext(), R.layout.activity_map_list_item);
        SearchHolder mPointHolder = new SearchHolder(mView);
        return mPointHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHolder holder, int position) {
        holder.setData(mList.get(position));
    }

    class SearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_title, tv_snippet;
        private View iv_checked;
        /**
         * Replaced on every bind, so a recycled holder returns the point it now shows, not an
         * earlier one.
         */
        private Point mData;

        public SearchHolder(View itemView) {
            super(itemView);
            this.itemView.setOnClickListener(this);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_snippet = itemView.findViewById(R.id.tv_snippet);
            iv_checked = itemView.findViewById(R.id.iv_checked);

        }

        public void setData(Point mPoint) {
            this.mData = mPoint;
            // The checkmark in the shared row layout is always hidden in search results.
            iv_checked.setVisibility(View.GONE);
            tv_title.setText(mPoint.title);
            tv_snippet.setText(mPoint.snippet);
            // A null or empty snippet hides its line, so the title is not followed by a blank row.
            if (TextUtils.isEmpty(mPoint.snippet)) {
                tv_snippet.setVisibility(View.GONE);
            } else {
                tv_snippet.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            Intent mIntent = new Intent();
            // The tapped point goes under the "point" key with result code 200, and finish()
            // returns control to the activity that started the search.
            mIntent.putExtra("point", mData);
            Activity mActivity = (Activity) mContext;
            mActivity.setResult(200, mIntent);
            mActivity.finish();
        }
    }
}
