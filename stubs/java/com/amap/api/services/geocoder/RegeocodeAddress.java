// Stand-in for the AMap SDK (geocoder): the address found by a reverse geocode.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    public RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
