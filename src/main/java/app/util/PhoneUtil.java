/*
 * Works out the device's country and its international calling code, and validates phone numbers
 * typed into a code view and a number view, using libphonenumber. getCountryIso tries the SIM line
 * number, then the network, then the locale. getCountryCallingCode turns that region into a "+NNN"
 * prefix, and getUserCallingCode prefers the code stored on the current user. Both validators use
 * the China-specific check for code 86 and the general PhoneValidator check otherwise.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.common.model.UserManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.zenranor.blehunter.entity.User;

/**
 * 手机号工具
 * 电话号码：安卓手机中所处的国家2位字母代号
 * 国家区号：+86 ; +852 ...
 *
 */
public class PhoneUtil {
    /**
     * 获取手机个人信息中绑定的手机号（国际号码），然后通过该手机号获取国家码
     * @return 如 HK
     */
    public static String getCountryIso(Context context) {
        if (context == null) return "";

        String countryIso = null;
        TelephonyManager telMgr = null;

        // Without READ_PHONE_STATE the TelephonyManager is never fetched, so only the locale
        // fallback can supply a country.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        if (telMgr != null) {
            String phoneNumber = telMgr.getLine1Number();
            // An empty line number, or one made only of zeros, is skipped, and the network country
            // is tried next.
            if ((!TextUtils.isEmpty(phoneNumber)) && (!phoneNumber.matches("^0*$"))) {
                // 先看能否格式化成E164
                String regionCode = getRegionCode(phoneNumber);
                if (regionCode != null) {
                    countryIso = regionCode;
                }
            }
        }

        if (countryIso == null) {
            // 使用网络的国家码
            if (telMgr != null) {
                // Only a null result falls through to the locale; an empty string from the network
                // is kept and returned as is.
                countryIso = telMgr.getNetworkCountryIso();
            }
            // 使用系统区域设置中的国家
            if (countryIso == null) {
                countryIso = context.getResources().getConfiguration().locale.getCountry();
            }
        }

        if (countryIso != null) {
            countryIso = countryIso.toUpperCase();
        }
        return countryIso;
    }

    /** The region of an international phone number, as libphonenumber names it. This method will
     * return null if the given number could not be parsed as a number.
     *
     * @return the region code, such as "HK", or null
     */
    public static String getRegionCode(String number) {
        if(number == null) {
            return null;
        }

        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        String regionCode = null;
        try {
            // A null default region means only numbers written with a leading "+" and country code
            // parse; others throw and yield null. A valid number beginning +852 yields "HK".
            regionCode = phoneNumberUtil.getRegionCodeForNumber(phoneNumberUtil.parse(number, null));
        } catch (NumberParseException e) {

        };

        if (regionCode == null) {
            return null;
        }
        return regionCode;
    }

    /**
     * 获取手机国际区号
     * @return +852 ； 未知的时候，返回空
     */
    public static String getCountryCallingCode(Context context) {
        String countrycode = null;
        countrycode = PhoneUtil.getCountryIso(context);

        if(TextUtils.isEmpty(countrycode)) {
            countrycode = LocaleUtils.getCountry(context);
        }

        // An unknown or empty region gives 0, which becomes an empty string; "HK" gives 852 and so
        // "+852".
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countrycode);
        if(code > 0) return "+" + code;
        else return "";
    }

    public static String getUserCallingCode(Context context) {
        com.zenranor.blehunter.entity.User user = UserManager.getInstance().getUser();
        if (user != null && !TextUtils.isEmpty(user.getCountryCode())) {
            return "+" + user.getCountryCode();
        }
        return getCountryCallingCode(context);
    }

    public static String stripPlus(String rawText) {
        if (TextUtils.isEmpty(rawText)) return "";

        return rawText.replaceAll("\\+", "");
    }

    public static boolean isValidPhoneInput(TextView codeView, EditText numberView) {
        if (codeView == null || numberView == null) {
            return false;
        }
        try {
            String rawCode = codeView.getText().toString().trim();
            String rawPhone = numberView.getText().toString().trim();

            // The code text loses its "+" before parsing, so "+86" becomes 86; empty or
            // non-numeric text throws NumberFormatException and the method returns false.
            int key = Integer.valueOf(PhoneUtil.stripPlus(rawCode));
            if (key != 86) {
                return PhoneValidator.isValidNumber(rawPhone);
            } else {
                return PhoneValidator.isValidChinaNumber(rawPhone);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isValidNumber(TextView codeView, EditText numberView) {
        String rawPhone;
        Phonenumber.PhoneNumber phoneNumber;
        // 捕获异常
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

            String rawCode = codeView.getText().toString().trim();
            rawPhone = numberView.getText().toString().trim();
            // Code and number are joined and parsed with no default region, so the code text must
            // include its "+"; unparseable input or a null view lands in the catch and returns
            // false.
            phoneNumber = phoneUtil.parse(rawCode + rawPhone, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The typed number must equal the parsed national number exactly, so spaces, dashes or a
        // leading zero fail: "0123" parses to national number 123 and does not match.
        if (phoneNumber != null && rawPhone.equals("" + phoneNumber.getNationalNumber())) {
            if (phoneNumber.getCountryCode() != 86) {
                // 国家判断
                return PhoneValidator.isValidNumber("" + phoneNumber.getNationalNumber());
            } else {
                return PhoneValidator.isValidChinaNumber("" + phoneNumber.getNationalNumber());
            }
        }

        return false;
    }


}
