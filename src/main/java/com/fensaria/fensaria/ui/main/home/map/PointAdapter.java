/*
 * Shows Points as list rows with a title, an address line and a check mark, and lets one row at a
 * time be selected by tapping. Each holder keeps the Point it last bound, so a tap changes that
 * shared object, which MapActivity reads back from the adapter's data when the user confirms.
 */
package com.fensaria.fensaria.ui.main.home.map;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseAdapter;
import com.fensaria.fensaria.util.ContextUtils;

public class PointAdapter extends BaseAdapter<Point, PointAdapter.PointHolder> {

    @NonNull
    @Override
    public PointHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = ContextUtils.inflate(parent.getContext(), R.layout.activity_map_list_item);
        PointHolder mPointHolder = new PointHolder(mView);
        return mPointHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PointHolder holder, int position) {
        // Rows rebind from mList, so the check mark follows each Point's isChecked flag.
        holder.setData(mList.get(position));
    }

    class PointHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Point mData;
        private TextView tv_title;
        private TextView tv_snippet;
        private View iv_checked;

        public PointHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_snippet = itemView.findViewById(R.id.tv_snippet);
            iv_checked = itemView.findViewById(R.id.iv_checked);
        }

        public void setData(Point mPoint) {
            mData = mPoint;
            tv_title.setText(mPoint.title);
            tv_snippet.setText(mPoint.snippet);
            // Holders are reused across rows, so both branches are needed to clear a mark left
            // from an earlier Point; INVISIBLE keeps the mark's space so the text does not shift.
            if (mPoint.isChecked) {
                iv_checked.setVisibility(View.VISIBLE);
            } else {
                iv_checked.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // Tapping a checked row does nothing, so a choice can be moved to another row but
            // never cleared. The earlier choice is found by identity and its row is rebound
            // through notifyItemChanged.
            if (!mData.isChecked) {
                mData.isChecked = true;
                iv_checked.setVisibility(View.VISIBLE);

                // Uncheck the previously selected point
                for (Point mPoint : mList) {
                    if (mPoint.isChecked && mPoint != mData) {
                        mPoint.isChecked = false;
                        notifyItemChanged(mList.indexOf(mPoint));
                        break;
                    }
                }
            }
        }
    }

}
