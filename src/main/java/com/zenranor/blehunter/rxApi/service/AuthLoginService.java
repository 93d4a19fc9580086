/*
 * Declares the Retrofit HTTP endpoints for registration, login, profile lookup, captcha sending
 * and checking, password reset or change, and the app version check. Every endpoint returns the
 * raw response body as a String, so callers parse the JSON themselves. AboutUsActivity, for
 * example, passes the version reply through ApiClient.parseJson.
 */
package com.zenranor.blehunter.rxApi.service;

import com.zenranor.blehunter.rxApi.model.GetCaptchaRequestBody;
import com.zenranor.blehunter.rxApi.model.LoginRequestBody;
import com.zenranor.blehunter.rxApi.model.RegisterRequestBody;
import com.zenranor.blehunter.rxApi.model.ResetPasswordRequestBody;
import com.zenranor.blehunter.rxApi.model.ValidCaptchaRequestBody;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for account actions. register, login and getUser return Observable; the
 * captcha, password and version calls return a plain Call that the caller must enqueue or execute.
 */
public interface AuthLoginService {

    /**
     * Source-retention marker on the login path segment; it has no members and is dropped at
     * compile time, so it places no runtime check on the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LoginType {
    }


    /**
     * Same source-only marker, used for the captcha path segment.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CaptchaType {
    }

    /**
     * 注册
     */
    @POST("api/v1/user/register/{type}")
    Observable<String> register(@LoginType @Path("type") String type, @Body RegisterRequestBody body);

    /**
     * 登录接口
     */
    @POST("api/v1/user/login/{type}")
    Observable<String> login(@LoginType @Path("type") String type, @Body LoginRequestBody body);

    /**
     * 获取用户信息
     */
    @GET("api/v1/user/profile")
    Observable<String> getUser(@Header("Authorization") String token);

    /**
     * 发送验证码
     */
    @POST("api/v1/captcha/{type}")
    Call<String> getCaptcha(@CaptchaType @Path("type") String type, @Body GetCaptchaRequestBody body);

    /**
     * 验证验证码是否可靠
     */
    @POST("api/v2/captcha/validCaptcha")
    Call<String> validCaptcha(@Body ValidCaptchaRequestBody body);

    /**
     * 重置密码
     */
    @POST("api/v2/user/resetPassword")
    Call<String> resetPassword(@Body ResetPasswordRequestBody body);

    /**
     * 按邮箱修改用户密码
     */
    @PUT("api/v1/user/password/email")
    Call<String> modifyPasswordByEmail(@Body HashMap<String, String> body);

    /**
     * Posted with no body; AboutUsActivity enqueues it and compares the returned versionCode with
     * the installed one.
     */
    @POST("api/v1/android/version")
    Call<String> version();

}
