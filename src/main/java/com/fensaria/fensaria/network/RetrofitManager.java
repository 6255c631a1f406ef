package com.fensaria.fensaria.network;

import com.fensaria.fensaria.BuildConfig;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit/OkHttp set-up for the whole app. When the system property fensaria.server is set
 * (e.g. http://127.0.0.1:8800), requests to the app's hosts go to that server instead.
 */
public class RetrofitManager {

    private static RetrofitManager mInstance;
    private final ApiService mApiService;

    private RetrofitManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        String server = System.getProperty("fensaria.server");
        if (server != null && server.length() > 0) {
            builder.addInterceptor(new ServerInterceptor(HttpUrl.get(server)));
        }
        builder.addInterceptor(new MainInterceptor());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.URL)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mApiService = retrofit.create(ApiService.class);
    }

    public static synchronized RetrofitManager getInstance() {
        if (mInstance == null) mInstance = new RetrofitManager();
        return mInstance;
    }

    public ApiService getApiService() {
        return mApiService;
    }

    /**
     * Runs the request on the io scheduler and delivers to the observer on the main thread.
     */
    public <T> void load(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Rewrites scheme, host and port of requests to BuildConfig's hosts; path and query are kept.
     */
    private static class ServerInterceptor implements Interceptor {
        private final HttpUrl mServer;

        ServerInterceptor(HttpUrl server) {
            mServer = server;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String host = request.url().host();
            if (host.equals(HttpUrl.get(BuildConfig.URL).host()) || host.equals(HttpUrl.get(BuildConfig.LOGIN_URL).host())
                    || host.equals(HttpUrl.get(BuildConfig.UPDATE_URL).host())) {
                HttpUrl url = request.url().newBuilder()
                        .scheme(mServer.scheme())
                        .host(mServer.host())
                        .port(mServer.port())
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
