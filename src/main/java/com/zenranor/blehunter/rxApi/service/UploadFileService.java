/*
 * Declares a multipart Retrofit upload that sends a file together with its tag id and file type,
 * returning the raw reply as a String.
 */
package com.zenranor.blehunter.rxApi.service;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadFileService {

    @Retention(RetentionPolicy.SOURCE)
    @interface FileType {
    }

    /**
     * tagId and fileType go as named text parts beside the unnamed file part.
     */
    @Multipart
    @POST("api/v2/file/secure/upload")
    Observable<String> uploadFile(@Part("tagId") String tagId, @FileType @Part("fileType") String fileType, @Part MultipartBody.Part file);

}
