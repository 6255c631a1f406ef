/*
 * Links the recommendation model and view: it creates its own CarRecommendModel and maps each
 * response to a LoadingResult state for onCarRecommendList.
 */
package com.fensaria.fensaria.ui.main.home.recommend;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.home.select.CarData;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

public class CarRecommendPresenter extends CarRecommendContract.Presenter{
    public CarRecommendPresenter(){
        mModel = new CarRecommendModel();
    }

    @Override
    void getCarRecommendList(SearchBean mSearchBean) {
        // Unlike the booking list request, no activity or isShow flag is passed to this callback.
        mModel.getCarRecommendList(mSearchBean, new RetrofitCallback<HttpResult<CarData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onCarRecommendList(null, new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<CarData> carDataHttpResult) {

                if(carDataHttpResult.getCode() == 200){

                    // Empty covers null data, null records and a zero-size list. For example, a
                    // 200 with records [] gives STATE_EMPTY with the data object still passed, so
                    // the activity sets an empty list.
                    if(carDataHttpResult.data == null ||carDataHttpResult.data.records == null || carDataHttpResult.data.records.size() == 0){
                        mView.get().onCarRecommendList(carDataHttpResult.data,new LoadingResult(LoadingState.STATE_EMPTY,"empty"));
                    }else{
                        mView.get().onCarRecommendList(carDataHttpResult.data,new LoadingResult(LoadingState.STATE_SUCCESS,"success"));
                    }

                }else{
                    // A non-200 code sends null data with the server's msg, so the activity keeps
                    // its current list.
                    mView.get().onCarRecommendList(null, new LoadingResult(LoadingState.STATE_ERROR, carDataHttpResult.getMsg()));

                }

            }
        });
    }
}
