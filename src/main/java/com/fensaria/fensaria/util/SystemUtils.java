package com.fensaria.fensaria.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fensaria.fensaria.AppApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Currency;
import java.util.Locale;

/**
 * Device facts sent as request headers. Every value is non-null printable ASCII, since OkHttp
 * rejects anything else in a header.
 */
public class SystemUtils {

    /**
     * Keeps only printable ASCII; null becomes "".
     */
    private static String ascii(String value) {
        // Drops control characters and everything outside ASCII, e.g. "Pixel\t7é" becomes
        // "Pixel7".
        if (value == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 0x20 && c < 0x7f) sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Country of the SIM as an upper-case ISO code, e.g. CN.
     */
    public static String getCountryZipCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Locale.US keeps the upper-casing independent of the device locale, where a Turkish
        // default would turn "i" into a dotted capital.
        return tm == null ? "" : ascii(tm.getSimCountryIso()).toUpperCase(Locale.US);
    }

    /**
     * SIM operator as MCC+MNC digits, e.g. 46000.
     */
    public static String getOperators(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : ascii(tm.getSimOperator());
    }

    public static String getSystemCurrency() {
        try {
            return ascii(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        } catch (IllegalArgumentException e) {
            // The default locale has no country.
            return "";
        }
    }

    public static String getSystemCounty() {
        return ascii(Locale.getDefault().getCountry());
    }

    public static String getSystemLanguage() {
        return ascii(Locale.getDefault().getLanguage());
    }

    /**
     * First non-loopback IPv4 address of the device, else 127.0.0.1.
     */
    public static String getLocalIpAddress() {
        try {
            // If getNetworkInterfaces returns null, Collections.list throws and the catch falls
            // back to 127.0.0.1.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, so a device with only IPv6 gets 127.0.0.1.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return ascii(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /**
     * Settings.Secure.ANDROID_ID of the app.
     */
    public static String getDeviceId() {
        // A null ANDROID_ID comes back as "" through ascii().
        return ascii(Settings.Secure.getString(AppApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getSystemVersion() {
        return ascii(Build.VERSION.RELEASE);
    }

    public static String getDeviceBrand() {
        return ascii(Build.BRAND);
    }

    public static String getSystemModel() {
        return ascii(Build.MODEL);
    }

    /**
     * CPU ABI, e.g. arm64-v8a.
     */
    @SuppressWarnings("deprecation")
    public static String getCPU() {
        return ascii(Build.CPU_ABI);
    }

    /**
     * Available memory, e.g. 1024MB.
     */
    public static String getAvailMemory() {
        ActivityManager am = (ActivityManager) AppApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Integer division rounds down to whole MiB, e.g. 1610612736 bytes gives 1536MB.
        return info.availMem / (1024 * 1024) + "MB";
    }
}
