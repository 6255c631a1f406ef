// Stand-in for the AMap SDK (shared helper): the place table behind search/location, distances, the device position.
package com.amap.api.services.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Places come from the classpath file amap/places.json (its "places" array of
 * {name, province, city, cityCode, district, address, lat, lng}).
 */
public final class PlaceTable {
    private static List<PoiItem> places;

    private PlaceTable() {
    }

    public static synchronized List<PoiItem> all() {
        if (places == null) {
            try (Reader reader = new InputStreamReader(PlaceTable.class.getClassLoader()
                    .getResourceAsStream("amap/places.json"), StandardCharsets.UTF_8)) {
                places = new Gson().fromJson(new Gson().fromJson(reader, JsonObject.class).get("places"),
                        new TypeToken<List<PoiItem>>() {
                        }.getType());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return places;
    }

    /** Haversine distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    public static double distance(PoiItem place, double lat, double lng) {
        return distance(place.getLatLonPoint().getLatitude(), place.getLatLonPoint().getLongitude(), lat, lng);
    }

    public static PoiItem nearest(double lat, double lng) {
        PoiItem best = null;
        for (PoiItem place : all()) {
            if (best == null || distance(place, lat, lng) < distance(best, lat, lng)) {
                best = place;
            }
        }
        return best;
    }

    /** True when city is empty or equals the place's city name or city code. */
    public static boolean inCity(PoiItem place, String city) {
        return city == null || city.isEmpty() || city.equals(place.getCityName()) || city.equals(place.getCityCode());
    }

    /** Province + city (left out when equal to the province) + district + address. */
    public static String formatAddress(PoiItem place) {
        String city = place.getCityName().equals(place.getProvinceName()) ? "" : place.getCityName();
        return place.getProvinceName() + city + place.getAdName() + place.getSnippet();
    }

    public static boolean hasLocationPermission(Context context) {
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** Last known position of the GPS, else the network provider; null without one or without permission. */
    public static Location deviceLocation(Context context) {
        if (!hasLocationPermission(context)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
