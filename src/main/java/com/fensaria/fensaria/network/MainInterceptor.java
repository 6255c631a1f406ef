package com.fensaria.fensaria.network;

import android.util.Log;

import com.fensaria.fensaria.AppApplication;
import com.fensaria.fensaria.BuildConfig;
import com.fensaria.fensaria.UserManager;
import com.fensaria.fensaria.util.SystemUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Device and locale values are read once at construction and reused for every request; only the
 * token, user id and a missing IP are read per call.
 */
public class MainInterceptor implements Interceptor {
    private String contryCode;// 手机区号
    private String operator;// 运营商
    private String currency;// 货币
    private String locale;// 国家
    private String lang;// 语言
    private String ip;// 设备IP地址
    private String app_v;// 应用版本号
    private String dev_id;// 设备的唯一ID
    private String platform;// 设备平台。
    private String dev_os;// 设备操作系统
    private String dev_brand;// 设备品牌
    private String dev_ua;// 设备型号
    private String dev_hw;// 设备性能信息

    public MainInterceptor() {
        contryCode =  SystemUtils.getCountryZipCode(AppApplication.getInstance());
        operator =  SystemUtils.getOperators(AppApplication.getInstance());
        currency =  SystemUtils.getSystemCurrency();
        locale =  SystemUtils.getSystemCounty();
        lang =  SystemUtils.getSystemLanguage();
        ip =  SystemUtils.getLocalIpAddress();
        app_v = BuildConfig.VERSION_NAME;
        dev_id =  SystemUtils.getDeviceId(); // 设备Id
        platform = "android"; // 设备平台
        dev_os =  SystemUtils.getSystemVersion(); // 设备操作系统
        dev_brand =  SystemUtils.getDeviceBrand(); // 设备品牌
        dev_ua = SystemUtils.getSystemModel(); // 应用及型号
        dev_hw = "{\"cpu\":\"" + SystemUtils.getCPU() + "\",\"mem\":\"" +
                SystemUtils.getAvailMemory() + "\"}"; // 设备性能：运行内存与cpu
    }

    /**
     * Adds identification and auth headers, logs the response, and turns any HTTP status other
     * than 200 into an exception.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        long t1 = System.nanoTime();
        Request oldRequest = chain.request();
        // Rebuilds the URL from its own scheme and host, so the target is unchanged.
        HttpUrl.Builder authorizedUrlBuilder = oldRequest.url()
                .newBuilder()
                .scheme(oldRequest.url().scheme())
                .host(oldRequest.url().host())
                ;
        // 新的请求
        Request newRequest = oldRequest.newBuilder()
                .addHeader("deviceId", dev_id)
                .addHeader("terminal", "2")
                .addHeader("authorization", UserManager.getInstance().getToken())
                .addHeader("Currency", currency)
                .addHeader("Locale", locale)
                .addHeader("Lang", lang)
                .addHeader("IP", ip != null ? ip : (ip = SystemUtils.getLocalIpAddress()))
                .addHeader("userId", UserManager.getInstance().getUid())
                .addHeader("AppVersion", app_v)
                .addHeader("DevID", dev_id)
                .addHeader("deviceOs", dev_os)
                .addHeader("DevUA", dev_ua)
                .addHeader("DevHW", dev_hw)
                .method(oldRequest.method(), oldRequest.body())
                .url(authorizedUrlBuilder.build())
                .build();
        // Start and end times around proceed give the latency in the log; for example 12,300,000
        // ns is printed as 12.3ms.
        Response response = chain.proceed(newRequest);
        long t2 = System.nanoTime();
        //这里不能直接使用response.body().string()的方式输出日志
        //因为response.body().string()之后，response中的流会被关闭，程序会报错，我们需要创建出一
        //个新的response给应用层处理
        ResponseBody responseBody = response.peekBody(1024 * 1024);
        String responseJson = responseBody.string();
        // The logged headers mask authorization so the token does not appear in logs.
        Log.d("MainInterceptor"
                , String.format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s", response.request().url(), responseJson, (t2 - t1) / 1e6d,
                        newRequest.headers().newBuilder().set("authorization", "***").build()));
        // Any non-200 status, 304 or 201 included, aborts with an unchecked exception, which
        // reaches the observer's onError.
        if(response.code() != 200){
            response.close();
            throw new RuntimeException("系统异常,工程师正在抢修中...");
        }
        return response;
    }
}
