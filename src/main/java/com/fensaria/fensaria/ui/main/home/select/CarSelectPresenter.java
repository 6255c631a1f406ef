/*
 * Turns each car list response into a view callback. Page 1 goes to onRefresh and any other page
 * to onLoadMore, decided by the SearchBean's pageNo as it is when the response arrives. Success
 * and error both clear isShow, so the flag the view sets covers a single request.
 */
package com.fensaria.fensaria.ui.main.home.select;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

public class CarSelectPresenter extends CarSelectContract.Presenter {

    public CarSelectPresenter() {
        mModel = new CarSelectModel();
    }

    /**
     * Routing is by page number alone, so an error on page 1 also reaches onRefresh.
     */
    private void onResult(int pageNo, CarData data, LoadingResult mException) {
        if (pageNo == 1) {
            mView.get().onRefresh(data, mException);
        } else {
            mView.get().onLoadMore(data, mException);
        }
    }

    @Override
    void getCarSelectList(SearchBean mSearchBean) {
        mModel.getCarSelectList(mSearchBean, new RetrofitCallback<HttpResult<CarData>>(mView.get().getActivity(), mSearchBean.isShow) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                mSearchBean.isShow = false;
                onResult(mSearchBean.pageNo, null, new LoadingResult(e.getmLoadingState(), e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<CarData> carDataHttpResult) {
                mSearchBean.isShow = false;
                if (carDataHttpResult.getCode() == 200) {
                    // With code 200, a missing or empty record list counts as empty on page 1 but
                    // as success on later pages. For example, page 3 with zero records reaches
                    // onLoadMore as success, and the view then turns load-more off.
                    if (carDataHttpResult.data == null || carDataHttpResult.data.records == null || carDataHttpResult.data.records.size() == 0) {
                        onResult(mSearchBean.pageNo, carDataHttpResult.data, new LoadingResult(mSearchBean.pageNo == 1 ? LoadingState.STATE_EMPTY : LoadingState.STATE_SUCCESS, "empty"));
                    } else {
                        onResult(mSearchBean.pageNo, carDataHttpResult.data, new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                    }
                } else {
                    // Any code other than 200 becomes STATE_ERROR with the server message and no
                    // data.
                    onResult(mSearchBean.pageNo, null, new LoadingResult(LoadingState.STATE_ERROR, carDataHttpResult.getMsg()));
                }
            }
        });
    }
}
