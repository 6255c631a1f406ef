/*
 * Keyword search screen that shows saved history keywords and the current city's hot words as tag
 * lists, and turns a typed or tapped keyword into a car selection search. bindView wires the
 * views, fills the history from HistoryKeywordManager and asks the presenter for hot words by the
 * selected city code; the answer comes back later through onHotWord. Typing shows or hides the
 * clear icon and switches the right-hand button between cancel and confirm. Confirming by button
 * or keyboard saves the keyword, writes it into the SearchBean taken from the intent, opens
 * CarSelectActivity with that bean and leaves this page.
 */
package com.fensaria.fensaria.ui.main.home.keysearch;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.main.home.select.CarSelectActivity;
import com.fensaria.fensaria.util.HistoryKeywordManager;
import com.fensaria.fensaria.util.LocationManager;
import com.fensaria.fensaria.widget.flowtag.FlowTagView;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class KeySearchActivity extends BaseActivity<KeySearchContract.Presenter> implements KeySearchContract.View, TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

	private FlowTagView ftv_hot_search;//热门搜索
	private FlowTagView ftv_history_search;//历史搜索
	private LinearLayout ll_history_search;//历史搜索布局
	private LinearLayout ll_hot_search;//热门搜索布局
	private TextView tv_cancle;//取消
	private ImageView iv_del;//删除所有文字
	private EditText et_keyword;
	private SearchBean mSearchBean;//获取跳转的参数

	@Override
	public KeySearchContract.Presenter getPresenter() {
		return new KeySearchPresenter();
	}

	@Override
	protected void getIntentValue() {
		super.getIntentValue();
		// The bean is read under the key "SearchBean"; confirm and both tag adapters write the
		// keyword into this same object before passing it on to CarSelectActivity.
		mSearchBean = (SearchBean) getIntent().getSerializableExtra("SearchBean");
	}

	@Override
	public void bindView(Bundle savedInstanceState) {
		SmartRefreshLayout mRefreshLayout = findViewById(R.id.mRefreshLayout);
		// Both pull gestures are off, so the layout only hosts the content.
		mRefreshLayout.setEnableLoadMore(false);
		mRefreshLayout.setEnableRefresh(false);


		ftv_hot_search = findViewById(R.id.ftv_hot_search);
		ftv_history_search = findViewById(R.id.ftv_history_search);
		ll_history_search = findViewById(R.id.ll_history_search);
		ll_hot_search = findViewById(R.id.ll_hot_search);

		tv_cancle = findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(this);

		iv_del = findViewById(R.id.iv_del);
		iv_del.setOnClickListener(this);

		et_keyword = findViewById(R.id.et_keyword);
		et_keyword.addTextChangedListener(this);
		et_keyword.setOnEditorActionListener(this);
		// The keyboard action is DONE, which is the only action onEditorAction handles.
		et_keyword.setImeActionLabel("确定", EditorInfo.IME_ACTION_DONE);

		// History is local and shown at once, while hot words arrive later through onHotWord.
		initHistory();
		mPresenter.getHotWord(LocationManager.getInstance().getSelectCityCode());


	}

	/**
	 * 初始化历史记录
	 */
	private void initHistory() {
		// A new adapter is built on each call so keywords saved since the last call appear, and
		// the whole section is hidden when the list is empty.
		List<String> history = HistoryKeywordManager.getInstance().getHistory();
		TagAdapter tagAdapter = new TagAdapter(history);
		// Without the bean a tapped tag only saves itself to history and opens nothing.
		tagAdapter.setExtras(mSearchBean);
		ftv_history_search.setAdapter(tagAdapter);
		if (history.isEmpty()) {
			ll_history_search.setVisibility(View.GONE);
		} else {
			ll_history_search.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from a later screen may have added keywords, so the history list is rebuilt.
		initHistory();
	}

	@Override
	public int getContentLayout() {
		return R.layout.activity_keyword_search;
	}

	/**
	 * 热词列表结果返回
	 */
	@Override
	public void onHotWord(List<String> mKeys, LoadingResult mLoadingResult) {
		// Only STATE_SUCCESS shows the section; the presenter reports a null or empty list as
		// STATE_EMPTY, so empty and error results both hide it.
		if (mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS) {
			TagAdapter tagAdapter = new TagAdapter(mKeys);
			tagAdapter.setExtras(mSearchBean);
			ftv_hot_search.setAdapter(tagAdapter);
			ll_hot_search.setVisibility(View.VISIBLE);
		} else {
			ll_hot_search.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field's trimmed text rather than s, so blank input counts as empty: typing "
		// " keeps the clear icon hidden and the button on cancel.
		String keyword = et_keyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			iv_del.setVisibility(View.GONE);
			// The button's label is also its mode, and onClick compares against these exact
			// strings, so a change here must be mirrored there.
			tv_cancle.setText("取消");
		} else {
			iv_del.setVisibility(View.VISIBLE);
			tv_cancle.setText("确定");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_cancle:
				// The action is chosen from the label set in onTextChanged: confirm searches with
				// the trimmed text, cancel closes the page.
				String trim = tv_cancle.getText().toString().trim();
				if ("确定".equals(trim)) {
					confirm(et_keyword.getText().toString().trim());
				} else if ("取消".equals(trim)) {
					onBackPressed();//结束当前页面
				}
				break;
			case R.id.iv_del:
				// Clearing the text fires onTextChanged, which hides this icon and resets the
				// button to cancel.
				et_keyword.setText("");
				break;
		}
	}

	/**
	 * 输入法事件
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only DONE with non-blank text is consumed; returning false otherwise leaves the editor's
		// default handling in place.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			String text = v.getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				confirm(text);
				return true;
			}
		}
		return false;
	}

	/**
	 * 确定
	 */
	private void confirm(String keyword) {
		// The keyword is saved before leaving, then the shared bean is updated and sent on;
		// calling onBackPressed after startActivity closes this page so going back from the
		// results skips the search screen.
		HistoryKeywordManager.getInstance().saveHistory(keyword);
		mSearchBean.keyword = keyword;
		Intent mIntent = new Intent(this, CarSelectActivity.class);
		mIntent.putExtra("SearchBean", mSearchBean);
		startActivity(mIntent);
		onBackPressed();//结束当前页面
	}

}
