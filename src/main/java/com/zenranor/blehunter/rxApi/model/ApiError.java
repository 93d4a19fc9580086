package com.zenranor.blehunter.rxApi.model;

/**
 * An error the API reported in its reply body ({"errorCode":int,"errorMsg":str}), or a local one
 * for a transport failure (2001 no network, 2003 empty reply, 2005 unknown).
 */
public class ApiError {
    public int errorCode;
    public String errorMsg;

    public ApiError(int code, String msg) {
        this.errorCode = code;
        this.errorMsg = msg;
    }
}
