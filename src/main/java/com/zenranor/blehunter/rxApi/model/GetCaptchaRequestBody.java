package com.zenranor.blehunter.rxApi.model;

/**
 * Body of a captcha request: the phone number the code is sent to.
 */
public class GetCaptchaRequestBody {
    public String countryCode;
    public String phone;

    public GetCaptchaRequestBody(String countryCode, String phone) {
        this.countryCode = countryCode;
        this.phone = phone;
    }
}
