/*
 * Holds app-wide flags, web page addresses and alarm sound resources. The addresses are non-final
 * statics built by concatenation when the class loads, in declaration order. HOST_URL must
 * therefore stay above the fields that use it, and OPEN_PERMISSION_URL must stay below
 * INTRODUCTION_URL. Assigning HOST_URL later does not change any address already built from it.
 */
package app.common;

import com.zenranor.blehunter.honest.R;

/**
 * 项目常量类
 */
public class AppConstants {
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_RELEASE = false;

    public static final boolean IS_ENABLED = true;
    public static final boolean IS_LOG_ENABLED = false;

    public static String testModeLabel = "开启测试模式";


    public static String BASE_URL = "http://h5.webapp.example";

    //h5地址
    public static String HOST_URL = "https://h5.webapp.example";

    //意见反馈
    public static String FEEDBACK_URL = HOST_URL + "/feedback?accessToken=";

    //用户协议
    public static String USER_AGREEMENT_URL = HOST_URL + "/useAgreement";

    //隐私政策
    public static String PRIVACY_POLICY_URL = HOST_URL + "/privacyPolicy";

    //使用介绍
    public static String INTRODUCTION_URL = HOST_URL + "/introduction";

    //商城
    public static String SHOP_URL = HOST_URL + "/shop?accessToken=";

    //绑定介绍
    public static String BINDING_INTRODUCTION_URL = HOST_URL + "/binding/introduction";

    //公告
    public static String NOTICES_URL = HOST_URL + "/notices?accessToken=";

    //开启权限介绍
    public static String OPEN_PERMISSION_URL = INTRODUCTION_URL + "/openPermission";

    /**
     * Format template for String.format: the first %s takes the feedback content and the second
     * takes the access token. The other token addresses instead end in "accessToken=", and the
     * caller appends the token.
     */
    public static String FEEDBACK_FORM_URL = HOST_URL + "/feedback?content=%s&accessToken=%s";


    /**
     * Ten raw sound resources; a sound is picked by its position, so reordering the array changes
     * which sound each index plays.
     */
    public static final int[] ALARM_SOUND_IDS = new int[]{R.raw.alert1s, R.raw.sweet, R.raw.clever,
            R.raw.magical, R.raw.alarm, R.raw.trumpet, R.raw.mystery, R.raw.careful,
            R.raw.dangerous, R.raw.long_call};
}
