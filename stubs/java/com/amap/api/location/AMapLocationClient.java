// Stand-in for the AMap location SDK: reports Android's last known position with city data from the local place table.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            listener.onLocationChanged(currentLocation());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored in this stub, while the AMap SDK applies its mode and once-location
     * settings.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** Delivers one result on the main thread (the app always asks for once-location). */
    public void startLocation() {
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
    }

    private AMapLocation currentLocation() {
        AMapLocation result = new AMapLocation();
        if (!PlaceTable.hasLocationPermission(context)) {
            result.errorCode = 12;
            result.errorInfo = "缺少定位权限";
            return result;
        }
        Location location = PlaceTable.deviceLocation(context);
        if (location == null) {
            result.errorCode = 13;
            result.errorInfo = "定位失败，没有可用的位置";
            return result;
        }
        PoiItem place = PlaceTable.nearest(location.getLatitude(), location.getLongitude());
        result.latitude = location.getLatitude();
        result.longitude = location.getLongitude();
        result.locationType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 1 : 5;
        result.city = place.getCityName();
        result.cityCode = place.getCityCode();
        result.address = PlaceTable.formatAddress(place);
        return result;
    }
}
