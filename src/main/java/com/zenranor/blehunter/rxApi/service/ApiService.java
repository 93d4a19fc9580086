package com.zenranor.blehunter.rxApi.service;

import com.zenranor.blehunter.rxApi.model.ModifyProfileRequestBody;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * The one service ApiClient hands out: the account and upload calls plus the calls of the signed-in
 * user, which the client authorises with the user's token.
 */
public interface ApiService extends AuthLoginService, UploadFileService {

    /**
     * Body {"topics":[...]}; the reply is the broker's address and credentials (see TrackerClient).
     */
    @POST("api/v1/mqtt/token")
    Call<String> getMQTTToken(@Body HashMap<String, List<String>> body);

    @POST("api/v1/user/logout")
    Call<String> logout();

    @PUT("api/v1/user/profile")
    Call<String> modifyProfile(@Body ModifyProfileRequestBody body);
}
