// Stand-in for the AMap location SDK: client options (only once-location changes behaviour).
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation;

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        return this;
    }

    public enum AMapLocationPurpose {
        SignIn
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
