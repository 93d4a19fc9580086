package com.zenranor.blehunter.rxApi.model;

/**
 * Body of a captcha check: the code as typed, for the phone number it was sent to.
 */
public class ValidCaptchaRequestBody {
    public String countryCode;
    public String phone;
    public String captcha;

    public ValidCaptchaRequestBody(String countryCode, String phone, String captcha) {
        this.countryCode = countryCode;
        this.phone = phone;
        this.captcha = captcha;
    }
}
