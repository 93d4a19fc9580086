package com.zenranor.blehunter.rxApi.model;

/**
 * Body of a registration: the phone number, the captcha sent to it and the new password.
 */
public class RegisterRequestBody {
    public String countryCode;
    public String phone;
    public String captcha;
    public String password;

    public RegisterRequestBody(String countryCode, String phone, String captcha, String password) {
        this.countryCode = countryCode;
        this.phone = phone;
        this.captcha = captcha;
        this.password = password;
    }
}
