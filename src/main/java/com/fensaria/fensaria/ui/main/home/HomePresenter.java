/*
 * Asks HomeModel for hot cars or the focus list and turns each outcome into a view call paired
 * with a LoadingResult. Transport failures reach onError and become STATE_ERROR with the exception
 * message. A reply with a code other than 200 becomes STATE_ERROR with the server message. A 200
 * reply becomes STATE_EMPTY or STATE_SUCCESS depending on the list.
 */
package com.fensaria.fensaria.ui.main.home;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

import java.util.List;

/**
 * 首页
 */
public class HomePresenter extends HomeContract.Presenter {

    public HomePresenter() {
        // The model is created here, so mModel is set before any request method runs.
        mModel = new HomeModel();
    }

    @Override
    public void getHotCars(String positionCode, String cityNo) {
        mModel.getHotCars(positionCode, cityNo, new RetrofitCallback<HttpResult<List<HotCar>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onHotCars(null, new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<List<HotCar>> listHttpResult) {
                // Only code 200 counts as success; any other code, for example 500, goes to the
                // else branch and sends a null list with the reply's message.
                if (listHttpResult.code == 200) {
                    // A null list and an empty list are both reported as STATE_EMPTY, and the list
                    // itself is still passed on, so the view may receive null here.
                    if (listHttpResult.data == null || listHttpResult.data.size() == 0) {
                        mView.get().onHotCars(listHttpResult.data, new LoadingResult(LoadingState.STATE_EMPTY, "empty"));
                    } else {
                        mView.get().onHotCars(listHttpResult.data, new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                    }
                } else {
                    mView.get().onHotCars(null, new LoadingResult(LoadingState.STATE_ERROR, listHttpResult.getMsg()));
                }
            }
        });
    }

    @Override
    public void getFocusList(String positionCode, String cityNo) {
        mModel.getFocusList(positionCode, cityNo, new RetrofitCallback<HttpResult<List<HotCar>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onFocusList(null, new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<List<HotCar>> listHttpResult) {
                // Same classification as getHotCars, delivered to onFocusList instead.
                if (listHttpResult.code == 200) {
                    if (listHttpResult.data == null || listHttpResult.data.size() == 0) {
                        mView.get().onFocusList(listHttpResult.data, new LoadingResult(LoadingState.STATE_EMPTY, "empty"));
                    } else {
                        mView.get().onFocusList(listHttpResult.data, new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                    }
                } else {
                    mView.get().onFocusList(null, new LoadingResult(LoadingState.STATE_ERROR, listHttpResult.getMsg()));
                }
            }
        });
    }

}
