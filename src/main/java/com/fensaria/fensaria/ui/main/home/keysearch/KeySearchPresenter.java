/*
 * Turns the model's hot word response into exactly one onHotWord call on the view: code 200 with a
 * list gives success, code 200 with a null or empty list gives empty, and any other code or a
 * request error gives error with its message.
 */
package com.fensaria.fensaria.ui.main.home.keysearch;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

import java.util.List;

public class KeySearchPresenter extends KeySearchContract.Presenter {

	public KeySearchPresenter() {
		// The model is created here, so each presenter fetches through the network-backed
		// KeySearchModel.
		mModel = new KeySearchModel();
	}

	/**
	 * 获取热词列表
	 */
	@Override
	void getHotWord(String cityNo) {
		mModel.getHotWord(cityNo, new RetrofitCallback<HttpResult<List<String>>>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(RetrofitThrowable e) {
				mView.get().onHotWord(null, new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
			}

			@Override
			public void onNext(HttpResult<List<String>> mHttpResult) {
				//回调正常
				if (mHttpResult.code == 200) {
					// A null list and an empty list are both reported as empty, with the data
					// passed through unchanged.
					if (mHttpResult.data == null || mHttpResult.data.isEmpty()) {//空数据
						mView.get().onHotWord(mHttpResult.data, new LoadingResult(LoadingState.STATE_EMPTY, "empty"));
					} else {
						mView.get().onHotWord(mHttpResult.data, new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
					}
				} else {//其他
					mView.get().onHotWord(null, new LoadingResult(LoadingState.STATE_ERROR, mHttpResult.getMsg()));
				}
			}
		});
	}

}
