package com.zenranor.blehunter.rxApi.model;

/**
 * Body of a login by phone number and password.
 */
public class LoginRequestBody {
    public String countryCode;
    public String phone;
    public String password;

    public LoginRequestBody(String countryCode, String phone, String password) {
        this.countryCode = countryCode;
        this.phone = phone;
        this.password = password;
    }
}
