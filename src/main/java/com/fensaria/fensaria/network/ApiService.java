package com.fensaria.fensaria.network;

import com.fensaria.fensaria.BuildConfig;
import com.fensaria.fensaria.ui.login.User;
import com.fensaria.fensaria.ui.main.ImagePath;
import com.fensaria.fensaria.ui.main.VersionInfo;
import com.fensaria.fensaria.ui.main.home.HotCar;
import com.fensaria.fensaria.ui.main.home.city.CityData;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.home.orderplace.BooKData;
import com.fensaria.fensaria.ui.main.home.select.CarData;
import com.fensaria.fensaria.ui.main.my.contact.Contact;
import com.fensaria.fensaria.ui.main.my.msg.MsgData;
import com.fensaria.fensaria.ui.main.order.bean.OrderData;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.ui.main.order.bean.Reason;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Paths without a full URL resolve against the Retrofit base URL, while constants from BuildConfig
 * send requests to a different host. Each "cmd" header carries a numeric command identifier sent
 * alongside the path; keep the pair matched when copying an endpoint.
 */
public interface ApiService {

    /**
     * 发送验证码
     */
    @POST(BuildConfig.LOGIN_URL + "/sms/verifycode")
    Observable<HttpResult> sendCode(@Body Map<String, Object> request_data);

    /**
     * 登录并获取token
     */
    @POST(BuildConfig.LOGIN_URL + "/user/login")
    Observable<HttpResult<User>> login(@Body Map<String, String> request_data);

    /**
     * 登出app
     */
    @POST(BuildConfig.LOGIN_URL + "/user/logout")
    Observable<HttpResult> logout();

    /**
     * 上传文件
     */
    @Multipart
    @POST(BuildConfig.LOGIN_URL + "/upload/image")
    Observable<HttpResult<ImagePath>> uploadFile(@Part MultipartBody.Part file, @Part("pathType") RequestBody pathType);


    /**
     * 获取启动广告连接列表
     *
     * @param positionCode 位置编码
     * @param cityNo  城市编号
     */
    @GET("/startup")
    @Headers("cmd:2040001")
    Observable<HttpResult<List<HotCar>>> startUp(@Query("positionCode") String positionCode, @Query("cityNo") String cityNo);


    /**
     * 获取首页底部轮播图列表
     */
    @GET("/index/banner")
    @Headers("cmd:2040004")
    Observable<HttpResult<List<HotCar>>> getBannerList(@QueryMap Map<String,String> filedData);
    /**
     * 获取弹窗图片列表
     */
    @GET("/index/focus/list")
    @Headers("cmd:2040002")
    Observable<HttpResult<List<HotCar>>> getFocusList(@QueryMap Map<String,String> filedData);
    /**
     * 首页热门爆款图片列表
     */
    @GET("/index/hot/list")
    @Headers("cmd:2040003")
    Observable<HttpResult<List<HotCar>>> getHotCars(@QueryMap Map<String,String> filedData);
    /**
     * 爆款推荐列表
     */
    @POST("/index/recommend")
    @Headers("cmd:2030003")
    Observable<HttpResult<CarData>> getCarRecommendList(@Body SearchBean filedData);
    /**
     * 查询城市列表
     */
    @GET("/cities")
    @Headers("cmd:2020003")
    Observable<HttpResult<CityData>> getCities();

    /**
     * 查询热门关键字
     * @param cityNo  城市号码
     */
    @GET("/search/hotword")
    @Headers("cmd:2040005")
    Observable<HttpResult<List<String>>> getHotWord(@Query("cityNo") String cityNo);

    /**
     * 请求系统时间
     */
    @GET(BuildConfig.URL+"/sys/time")
    @Headers("cmd:2020002")
    Observable<HttpResult<Map<String,Long>>> getSystemTime();

    /**
     * 获取联系人信息
     */
    @GET("/contacts")
    @Headers("cmd:2010007")
    Observable<HttpResult<List<Contact>>> getContacts();



    /**
     * 上传用户信息别列表至服务器
     */
    @POST("/user/contacts/sync")
    @Headers("cmd:2010013")
    Observable<HttpResult> uploadContacts(@Body List<Contact> contacts);

    /**
     * 保存联系人
     */
    @POST("/contacts/save")
    @Headers("cmd:2010008")
    Observable<HttpResult> saveContacts(@Body List<Contact> contacts);

    /**
     * 整车页查询车型列表
     */
    @POST("/index/search")
    @Headers("cmd:2030001")
    Observable<HttpResult<CarData>> getCarSelectList(@Body SearchBean searchBean);

    /**
     * 发送统计请求
     */
    @GET
    @Headers("cmd:1010002")
    Observable<ResponseBody> sendStatistics(@Url String url);


    /**
     * 提前预定查询
     */
    @POST("/order/confirm")
    @Headers("cmd:1010001")
    Observable<HttpResult<BooKData>> getAdvanceBooks(@Body SearchBean searchBean);


    /**
     * 获取进行中的订单
     */
    @GET("/order/list/ing")
    @Headers("cmd:1010004")
    Observable<HttpResult<OrderData>> getIngOrder(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);


    /**
     * 获取已取消的订单
     */
    @GET("/order/list/cancelled")
    @Headers("cmd:1010006")
    Observable<HttpResult<OrderData>> getCancledOrder(@Query("pageNo") int pageNo,@Query("pageSize") int pageSize);

    /**
     * 获取已完成的订单
     */
    @GET("/order/list/finished")
    @Headers("cmd:1010005")
    Observable<HttpResult<OrderData>> getFinishedOrder(@Query("pageNo") int pageNo,@Query("pageSize") int pageSize);
    /**
     * 查询订单信息
     */
    @GET("/order/detail")
    @Headers("cmd:1010008")
    Observable<HttpResult<OrderDetail>> getOrderDetail(@Query("orderNo") String orderNo);

    /**
     * 查询消息列表
     */
    @GET("/user/msg/list")
    @Headers("cmd:2010006")
    Observable<HttpResult<MsgData>> getMessages(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * 查询未读消息数
     */
    @GET("/user/msg/unread/count")
    @Headers("cmd:2010009")
    Observable<HttpResult<Map<String,Integer>>> getUnreadCount();

    /**
     * 设置消息为已读
     */
    @POST("/user/msg/read")
    @Headers("cmd:2010010")
    Observable<HttpResult> setMessageRead(@Body Map<String,List<Integer>> filedData);

    /**
     * 更新用户信息
     */
    @POST("/user/info/update")
    @Headers("cmd:2010012")
    Observable<HttpResult> updateInfo(@Body Map<String,String> updateData);

    /**
     * 更新用户资料
     */
    @POST("/user/profile/update")
    @Headers("cmd:2010005")
    Observable<HttpResult> updateProfile(@Body Map<String,String> updateData);

    /**
     * 整车下单
     */
    @POST("/order/submit")
    @Headers("cmd:1010007")
    Observable<HttpResult<OrderDetail>> submitOrder(@Body OrderDetail filedData);
    /**
     * 订单取消
     */
    @POST("/order/cancel")
    @Headers("cmd:1010003")
    Observable<HttpResult> cancledOrder(@Body Reason filedData);
    /**
     * 检测更新
     */
    @GET("https://rcloud.example/static/app_user/json/update_App.json")
    Observable<VersionInfo> checkVersion(@Query("timestamp") long time);
    /**
     * 允许弹窗
     */
    @GET(BuildConfig.URL)
    @Headers("cmd:1010012")
    Observable<HttpResult<Map<String,Integer>>> queryOrder();
}
