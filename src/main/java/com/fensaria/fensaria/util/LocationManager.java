/*
 * Wraps an AMap client for single high-accuracy location fixes and keeps both the last fixed city
 * and the city the user selected. Each fix updates coordinates, location type and city code, and
 * saves the code in SPUtils under CURRENT_CITY. When a fix first seeds the selected city (status
 * 1), or shows that the selected city differs from where the device is (status 2), a Point is
 * posted on EventBus. Getters return empty strings before any fix, and city getters fall back to a
 * default name and code.
 */
package com.fensaria.fensaria.util;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fensaria.fensaria.AppApplication;
import com.fensaria.fensaria.ui.main.home.city.City;
import com.fensaria.fensaria.ui.main.home.map.Point;

import org.greenrobot.eventbus.EventBus;

public class LocationManager {
    public static final String CURRENT_CITY = "current_city";

    /**
     * Created eagerly when the class loads; stop() sets it to null and getInstance builds a new
     * one.
     */
    private static LocationManager instance = new LocationManager();

    /**
     * The user-chosen city; until one is set, it is seeded from the first fix.
     */
    public City mSelectCity;

    private AMapLocationClient mLocationClient = null;
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    Point mPoint = new Point();
                    // Status 1: there was no earlier fix and no selected city, so the selected
                    // city is filled from this fix.
                    if (TextUtils.isEmpty(locationCode) && mSelectCity == null) {
                        mPoint.status = 1;
                        mSelectCity = new City();
                        mSelectCity.cityNo = aMapLocation.getCityCode();
                        mSelectCity.city = aMapLocation.getCity();
                        mSelectCity.lat = String.valueOf(aMapLocation.getLatitude());
                        mSelectCity.lng = String.valueOf(aMapLocation.getLongitude());
                    } else if (mSelectCity != null && !mSelectCity.cityNo.equals(aMapLocation.getCityCode()) && !TextUtils.isEmpty(locationCode) && !locationCode.equals(aMapLocation.getCityCode())) {
                        mPoint.status = 2;
                    } else if (mSelectCity != null && TextUtils.isEmpty(locationCode) && !mSelectCity.cityNo.equals(aMapLocation.getCityCode())) {
                        mPoint.status = 2;
                    }
                    // These fields are overwritten only after the checks above, which compare
                    // against the previous fix's code.
                    locationCity = aMapLocation.getCity();
                    locationCode = aMapLocation.getCityCode();
                    SPUtils.saveString(CURRENT_CITY, locationCode);

                    lat = aMapLocation.getLatitude();
                    lng = aMapLocation.getLongitude();
                    geoType = aMapLocation.getLocationType();

                    // The Point is posted only when status is nonzero, as set by one of the
                    // branches above; its title is left empty and the rest comes from the fix.
                    if (mPoint.status != 0) {
                        mPoint.title = "";
                        mPoint.cityCode =aMapLocation.getCityCode();
                        mPoint.city = aMapLocation.getCity();
                        mPoint.snippet = aMapLocation.getAddress();
                        mPoint.lat = aMapLocation.getLatitude();
                        mPoint.lng = aMapLocation.getLongitude();
                        EventBus.getDefault().post(mPoint);
                    }

                } else {
                    // A nonzero error code only logs, so all stored location values keep their
                    // previous values.
                    Log.e("LocationManager", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * 当前纬度
     */
    private Double lat;

    /**
     * 当前经度
     */
    private Double lng;

    /**
     * 当前定位类型
     */
    private Integer geoType;

    /**
     * 当前位置城市
     */
    private String locationCity;

    /**
     * 当前位置城市Code
     */
    private String locationCode;

    /**
     * Each of the three getters returns "" until the first successful fix.
     */
    public String getLat() {
        return lat == null ? "" : String.valueOf(lat);
    }

    public String getLng() {
        return lng == null ? "" : String.valueOf(lng);
    }

    public String getGeoType() {
        return geoType == null ? "" : String.valueOf(geoType);
    }

    /**
     * Prefers the user's selection; otherwise uses the located city or the default.
     */
    public String getSelectCity() {
        return mSelectCity != null ? mSelectCity.city : getCurrentCity();
    }

    public String getSelectCityCode() {
        return mSelectCity != null ? mSelectCity.cityNo : getCurrentCode();
    }

    public void setSelectCity(City selectCity) {
        this.mSelectCity = selectCity;
    }

    public String getCurrentCity() {
        // Returns the fallback city name when no fix has given a city yet.
        return TextUtils.isEmpty(locationCity) ? "北京市" : locationCity;
    }

    public String getCurrentCode() {
        // Returns the fallback city code when no fix has given a code yet.
        return TextUtils.isEmpty(locationCode) ? "010" : locationCode;
    }

    private LocationManager() {
        // The client is built on the application context so it does not hold on to any Activity.
        mLocationClient = new AMapLocationClient(AppApplication.getInstance());
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位场景为签到
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //开启单次定位
        mLocationOption.setOnceLocation(true);
        //单次定位时获取最近的定位结果
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

    }

    /**
     * 停止定位
     */
    public void stop() {
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        // The destroyed client can't be reused, so the instance is dropped and getInstance creates
        // a new client.
        instance = null;
    }

    /**
     * 去定位
     */
    public void start() {
        if (mLocationClient != null) {
            // Stopping first lets a repeat call restart a single fix even if one is still running.
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }


    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                // The second null check inside the lock stops two threads from each building an
                // instance.
                if (instance == null)
                    instance = new LocationManager();
            }
        }
        return instance;
    }
}
