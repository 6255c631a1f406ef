/*
 * Fetches the hot word list for a city code by building the request from the API service and
 * passing it to RetrofitManager.load, with a CatchSubscriber forwarding the response or error to
 * the given callback.
 */
package com.fensaria.fensaria.ui.main.home.keysearch;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;

import io.reactivex.Observable;

import java.util.List;

public class KeySearchModel implements KeySearchContract.Model {

	@Override
	public void getHotWord(String cityNo, Callback<HttpResult<List<String>>> mCallback) {
		Observable<HttpResult<List<String>>> mObservable = RetrofitManager.getInstance().getApiService().getHotWord(cityNo);
		RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult<List<String>>>(mCallback));
	}
}
