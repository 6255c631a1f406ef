/*
 * Loads CityData through CityModel and reshapes it for CityActivity: a synthetic hot entry first,
 * then all cities in the TreeMap's sorted key order, plus a matching list of index labels. On
 * success the view receives the rows before the labels. Failures report STATE_ERROR with a null
 * list.
 */
package com.fensaria.fensaria.ui.main.home.city;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 城市列表
 */
public class CityPresenter extends CityContract.Presenter {

    public CityPresenter() {
        mModel = new CityModel();
    }


    @Override
    public void getCities(boolean isShow) {

        mModel.getCities(new RetrofitCallback<HttpResult<CityData>>(mView.get().getActivity(), isShow) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onCities(null, new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<CityData> cityDataHttpResult) {
                if (cityDataHttpResult.code == 200) {
                    List<String> mNavs = new ArrayList<>();
                    List<City> mList = new ArrayList<>();

                    List<City> hots = cityDataHttpResult.data.hots;
                    // This entry carries no city name; its cityPrefix doubles as the index label,
                    // and isHot makes CityAdapter draw it as a grid of mCities.
                    City city = new City();
                    city.cityPrefix = "热门";
                    city.isHot = true;
                    city.mCities = hots;

                    TreeMap<String, List<City>> cities = cityDataHttpResult.data.cities;
                    // TreeMap iterates keys in ascending order, so keys B and A give rows for A
                    // then B and labels A, B. Inserting at 0 afterwards yields rows [hot, A
                    // cities, B cities] and labels [热门, A, B].
                    for (String key : cities.keySet()) {
                        mList.addAll(cities.get(key));

                        if (!mNavs.contains(key)) {
                            mNavs.add(key);
                        }
                    }

                    mNavs.add(0, city.cityPrefix);
                    mList.add(0, city);

                    mView.get().onCities(mList, new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                    mView.get().setNavigator(mNavs);
                } else {
                    mView.get().onCities(null, new LoadingResult(LoadingState.STATE_ERROR, cityDataHttpResult.getMsg()));
                }
            }
        });


    }
}
