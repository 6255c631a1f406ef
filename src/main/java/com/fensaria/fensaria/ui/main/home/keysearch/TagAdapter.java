/*
 * Supplies one tag view per keyword for a FlowTagView, and a tap on a tag saves that keyword to
 * history. When a SearchBean has been set, the tap also looks up the running KeySearchActivity
 * through ActivityStackManager, writes the keyword into the bean, opens CarSelectActivity with it
 * and finishes the search screen.
 */
package com.fensaria.fensaria.ui.main.home.keysearch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensaria.fensaria.AppApplication;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.main.home.select.CarSelectActivity;
import com.fensaria.fensaria.util.ActivityStackManager;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.HistoryKeywordManager;

import java.util.List;

public class TagAdapter extends BaseAdapter {
	private List<String> mList;
	private SearchBean mSearchBean;

	public TagAdapter(List<String> mList) {
		this.mList = mList;
	}

	public TagAdapter() {

	}

	public void setExtras(SearchBean searchBean) {
		mSearchBean = searchBean;
	}

	@Override
	public int getCount() {
		// A null list counts as zero items, so the no-argument constructor yields no views.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public String getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are inflated with the application context only when none is given for reuse.
			convertView = ContextUtils.inflate(AppApplication.getInstance(), R.layout.activity_keyword_search_tag);
		}
		TextView tv_content = ContextUtils.findViewById(convertView, R.id.tv_content);
		String mKey = mList.get(position);
		// The listener is set again on every call so a reused view acts on its new keyword rather
		// than the one it showed before.
		tv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HistoryKeywordManager.getInstance().saveHistory(mKey);
				if (mSearchBean != null) {
					// The search screen is found on the activity stack because the adapter holds
					// no activity of its own; if it is not there, nothing is opened.
					Activity activity = ActivityStackManager.getInstance().getActivity(KeySearchActivity.class);
					if (activity != null) {
						mSearchBean.keyword = mKey;
						Intent mIntent = new Intent(activity, CarSelectActivity.class);
						mIntent.putExtra("SearchBean", mSearchBean);
						activity.startActivity(mIntent);
						activity.finish();
					}
				}
			}
		});
		tv_content.setText(mKey);
		return convertView;
	}
}
