/*
 * Connects the welcome view to a WelcomeModel created in the constructor and turns raw HTTP
 * results into the view's two callbacks. Server time is taken from the "currentTime" entry of the
 * response map, with 0 passed on error. Startup results are classified as success or error before
 * the view sees them.
 */
package com.fensaria.fensaria.ui.welcome;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.ui.main.home.HotCar;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

import java.util.List;
import java.util.Map;

public class WelcomePresenter extends WelcomeContract.Presenter {

    public WelcomePresenter() {
        mModel = new WelcomeModel();
    }

    @Override
    public void getSystemTime() {
        mModel.getSystemTime(new RetrofitCallback<HttpResult<Map<String, Long>>>() {
            @Override
            public void onNext(HttpResult<Map<String, Long>> mHttpResult) {
                mView.get().onTime(mHttpResult.data.get("currentTime"));
            }

            @Override
            public void onError(RetrofitThrowable e) {
                // Passing 0 tells onTime to skip the clock check, so a failed time request doesn't
                // block startup.
                mView.get().onTime(0L);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    @Override
    public void startUp(String positionCode, String cityNo) {

        mModel.startUp(positionCode, cityNo, new RetrofitCallback<HttpResult<List<HotCar>>>() {
            @Override
            public void onNext(HttpResult<List<HotCar>> listHttpResult) {
                // Success needs code 200 and a non-empty list; a null or empty list, or any other
                // code, is reported as an error carrying the server's message, so the view never
                // reads index 0 in that case.
                if (listHttpResult.code == 200 && listHttpResult.data != null && listHttpResult.data.size() > 0) {
                    mView.get().onStartUp(listHttpResult.data, new LoadingResult(LoadingState.STATE_SUCCESS,
                            "success"));
                } else {
                    mView.get().onStartUp(listHttpResult.data, new LoadingResult(LoadingState.STATE_ERROR,
                            listHttpResult.getMsg()));
                }
            }

            @Override
            public void onError(RetrofitThrowable e) {
                // A network failure passes a null list with the error message; the view still
                // schedules the move to MainActivity.
                mView.get().onStartUp(null, new LoadingResult(LoadingState.STATE_ERROR,
                        e.getMessage()));
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
