/*
 * Declares the HTTP endpoints the app calls through Retrofit. Each method returns an RxJava
 * Observable that sends its request only when subscribed. Parameters travel in one of several
 * shapes: a @Body object, form fields, query strings, multipart parts, or a full @Url that
 * replaces the base address. Paths that begin with "/" resolve from the host root and drop any
 * path in the base URL, while paths without it are appended to the base URL's path, so adding or
 * removing that slash changes the target. loginWithSmsCode and loginWithPassword post to the same
 * login path and differ only in the fields they send. Several methods carry a sign value that the
 * caller must compute beforehand, and the interface only forwards it.
 */
package com.zalletra.talkpicture.net;

import com.zalletra.library.modle.ResponseData;
import com.zalletra.talkpicture.noticeDialog.NoticeRuleBean;
import com.zalletra.talkpicture.ui.bean.ApiResult;
import com.zalletra.talkpicture.ui.bean.BannerBean;
import com.zalletra.talkpicture.ui.bean.BannerParams;
import com.zalletra.talkpicture.ui.bean.ChapterBean;
import com.zalletra.talkpicture.ui.bean.CommonData;
import com.zalletra.talkpicture.ui.bean.CourseChapterParams;
import com.zalletra.talkpicture.ui.bean.CourseCheckResultBean;
import com.zalletra.talkpicture.ui.bean.CoursePositionBean;
import com.zalletra.talkpicture.ui.bean.CourseResultBean;
import com.zalletra.talkpicture.ui.bean.InviteBean;
import com.zalletra.talkpicture.ui.bean.LogBean;
import com.zalletra.talkpicture.ui.bean.LoginBean;
import com.zalletra.talkpicture.ui.bean.Mp3Bean;
import com.zalletra.talkpicture.ui.bean.PublicBean;
import com.zalletra.talkpicture.ui.bean.ResDingdanDetailBean;
import com.zalletra.talkpicture.ui.bean.ResPayBean;
import com.zalletra.talkpicture.ui.bean.UpdateVersionBean;
import com.zalletra.talkpicture.ui.bean.UserBean;
import com.zalletra.talkpicture.ui.bean.UserParams;
import com.zalletra.talkpicture.ui.bean.VersionParams;
import com.zalletra.talkpicture.ui.bean.VoucherSelectListBean;
import com.zalletra.talkpicture.ui.bean.WebInfoBean;
import com.zalletra.talkpicture.ui.bean.WxTokenBean;
import com.zalletra.talkpicture.ui.bean.WxUserInfoBean;
import com.zalletra.talkpicture.voiceAssessment.bean.AuthenticationResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIService {
    /**
     * Sends a POST with no body at all; the leading slash makes the path start at the host root
     * whatever path the base URL has.
     */
    @POST("/v1/ptalking/personData")
    Observable<CommonData<UserBean>> getPersonData();

    /**
     * Although this is a POST, productType goes in the query string rather than the body; for
     * example, type 2 gives v1/materials/courseList?productType=2, resolved against the base URL's
     * path.
     */
    @POST("v1/materials/courseList")
    Observable<CommonData<CourseResultBean>> getCourseList(@Query("productType") int type);

    /**
     * Both values go into the query string, and because an int cannot be null, both are always
     * sent.
     */
    @POST("v1/materials/courseStatus")
    Observable<CommonData<CourseCheckResultBean>> getCourseStatus(@Query("productType") int type, @Query("courseId") int id);

    /**
     * The BannerParams object is serialized into the request body by the converter registered on
     * the Retrofit instance, so its field names become the body's keys.
     */
    @POST("/v1/ptalking/index")
    Observable<CommonData<BannerBean>> getBanner(@Body BannerParams params);

    /**
     * Same pattern as getBanner: the params object becomes the request body, and the reply's data
     * is typed as ChapterBean.
     */
    @POST("/v1/ptalking/chapterList")
    Observable<CommonData<ChapterBean>> getChapterList(@Body CourseChapterParams params);

    /**
     * Uses raw CommonData with no type argument, so no payload type is declared for the reply's
     * data.
     */
    @POST("/v1/ptalking/updatePersonData")
    Observable<CommonData> updatePersonData(@Body UserParams params);

    /**
     * 获取更新版本号
     * @param params
     * @return
     */
    @POST("/v1/ptalking/get_app_version_v3")
    Observable<UpdateVersionBean> getAppVersion(@Body VersionParams params);


    /**
     * 获取微信用户信息
     * @param url
     * @return
     */
    @GET
    Observable<WxUserInfoBean> getWxUserInfo(@Url String url);

    /**
     * 获取微信token
     * @param url
     * @return
     */
    @GET
    Observable<WxTokenBean> getWxToken(@Url String url);

    /**
     * 发送验证码
     * @param phone
     * @param verType
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("zalletra-message-service/sms/get_phone_code")
    Observable<CommonData<PublicBean>> getPhoneCode(@Field("phone") String phone, @Field("verType") String verType, @Field("sign") String sign);

    //获取服务老师老师信息
    @POST("/v1/ptalking/serviceTeacher")
    Observable<CommonData<PublicBean>> getServiceTeacher();

    /**
     * 检测用户
     * @param type
     * @param userName
     * @param deviceId
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("zalletra-passport-service/user/checkLoad")
    Observable<CommonData> checkLoad(@Field("type") String type, @Field("userName") String userName, @Field("deviceId") String deviceId, @Field("sign") String sign);

    /**
     * Unlike most methods here, the reply is read as ApiResult rather than CommonData; phone and
     * sign are sent as form-encoded fields.
     */
    @FormUrlEncoded
    @POST("zalletra-passport-service/user/check_user_exist")
    Observable<ApiResult> checkUserExist(@Field("phone") String phone, @Field("sign") String sign);

    /**
     * 登录：验证码登录
     * @param userName
     * @param smsCode
     * @param type
     * @param channel
     * @param deviceId
     * @param covered
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("zalletra-passport-service/user/login")
    Observable<CommonData<LoginBean>> loginWithSmsCode(@Field("userName") String userName, @Field("smsCode") String smsCode, @Field("type") String type,
                                                     @Field("channel") String channel, @Field("deviceId") String deviceId, @Field("covered") String covered, @Field("sign") String sign);

    /**
     * 登录:密码登录
     * @param userName
     * @param pwd
     * @param version
     * @param type
     * @param deviceId
     * @param covered
     * @param channel
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("zalletra-passport-service/user/login")
    Observable<CommonData<LoginBean>> loginWithPassword(@Field("userName") String userName, @Field("pwd")String pwd, @Field("version") String version,
                                                        @Field("type") String type, @Field("deviceId") String deviceId, @Field("covered") String covered,
                                                        @Field("channel") String channel, @Field("sign") String sign);

    /**
     * 修改密码
     * @param phone
     * @param code
     * @param pwd
     * @param version
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("zalletra-passport-service/user/modify_pwd")
    Observable<ApiResult> modifyPassword(@Field("phone") String phone, @Field("verificationCode") String code, @Field("newPwd") String pwd, @Field("version")String version, @Field("sign") String sign);

    /**
     * 创建订单
     * @param params
     * @param sign
     * @return
     */
    @GET("v6/order/mobile/post/create_order.mo")
    Observable<ResDingdanDetailBean> createOrder(@Query("params") String params, @Query("sign") String sign);

    /**
     * 上传app日志
     * @param net
     * @param pageId
     * @param memberId
     * @param res
     * @param ts
     * @param pageData
     * @return
     */
    @FormUrlEncoded
    @POST("v1/log/app.htm")
    Observable<ResponseData> uploadAppLog(@Field("net") String net, @Field("pageId") String pageId, @Field("memberId") String memberId, @Field("res") String res, @Field("ts") String ts, @Field("pd") ArrayList<String> pageData);

    /**
     * 上传自动日志
     * @return
     */
    @Multipart
    @POST("/v1/log/app_auto.htm")
    Observable<LogBean> uploadAutoLog(@Part List<MultipartBody.Part> parts);

    /**
     * 选择支付方式
     * @param params
     * @param sign
     * @return
     */
    @GET("v6/order/mobile/post/select_pay_methed.mo")
    Observable<ResPayBean> selectPayMethod(@Query("params") String params, @Query("sign") String sign);

    /**
     * 上传语音
     * @param params
     * @return
     */
    @Multipart
    @POST("v1/bear/teacher/upload_voice.htm")
    Observable<Mp3Bean> uploadVoice(@Part List<MultipartBody.Part> params);


    /**
     * 获取课程的位置信息
     * @return
     */
    @POST("v1/ptalking/course_position")
    Observable<CommonData<CoursePositionBean>> getCoursePosition();

    /**
     * 获取邀请信息
     * @param id
     * @return
     */
    @GET("/v1/eleven/activity/success/info.htm")
    Observable<InviteBean> getActivitySuccessInfo(@Query("activityCashBackId") String id);
    /**
     * 优惠券列表
     */
    @POST("v1/mobile/coupon/query/use_list.mo")
    Observable<VoucherSelectListBean> getCouponUseList(@Query("params") String params, @Query("sign") String sign);
    /**
     * 获取应用初始化信息
     */
    @GET("/getAppInitInfo.api")
    Observable<WebInfoBean> getAppInitInfo();
    //获得声音鉴权信息
    @GET("v1/audio/auth/authorize.htm")
    Observable<AuthenticationResult> authorizeAudio(@Query("memberId") String memberId, @Query("ip") String ip);

    //获得通知框规则
    @GET("dd/getRPData.htm")
    Observable<NoticeRuleBean> getNoticeRule(@Query("id") String id, @Query("device") String device);
}
