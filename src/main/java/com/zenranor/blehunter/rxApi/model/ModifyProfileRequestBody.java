package com.zenranor.blehunter.rxApi.model;

/**
 * Body of a profile change; the push fields carry the same names as the stored push_type and
 * push_token settings. Fields left null are not sent and stay as they are.
 */
public class ModifyProfileRequestBody {
    public String push_type;
    public String push_token;
    public String name;
    public String avatar;
    public Integer gender;
    public String email;
    public String countryCode;
    public String phone;
    public String captcha;

    public static ModifyProfileRequestBody createRequestBody(String type, String token) {
        ModifyProfileRequestBody body = new ModifyProfileRequestBody();
        body.push_type = type;
        body.push_token = token;
        return body;
    }
}
