// Stand-in for the AMap location SDK: client options (none changes behaviour: the client always locates once).
package com.amap.api.location;

public class AMapLocationClientOption {
    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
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
