// Stand-in for the AMap SDK (geocoder): forward-geocode result (never produced here).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
