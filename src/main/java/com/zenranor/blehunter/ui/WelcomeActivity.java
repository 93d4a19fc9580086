/*
 * Shows the launch screen and decides where the app goes next. On a Chinese locale, a privacy
 * dialog with two tappable links is shown until the user accepts it; otherwise, or once accepted,
 * navigation runs after a one-second delay. Acceptance and guide-seen flags live in two
 * SharedPreferences files, "privacy_prefs" and "guide_prefs". navigateNext() is the single exit:
 * it opens the guide pager the first time the key-four flag is missing and the main screen after
 * that, then finishes this screen.
 */
package com.zenranor.blehunter.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.zenranor.blehunter.honest.R;

import app.common.AppConstants;
import app.common.model.UserManager;
import app.shared.core.ui.BaseActivity;
import app.device.setting.dialog.BaseDialog;
import app.device.setting.dialog.ButtonClickListener;
import app.util.LocaleUtils;

public class WelcomeActivity extends BaseActivity {

    /**
     * The key is the class's simple name with "1" appended, so renaming the class changes the key
     * and any stored acceptance would no longer be found.
     */
    public static String getPrivacyKey() {
        return WelcomeActivity.class.getSimpleName() + "1";
    }

    public final void showPrivacyDialog() {
        // Splitting on "%1" gives three pieces for "《%1用户协议%1》", and index 1 is the text between
        // the two markers, which is the user agreement link label; textSegmentB takes the "%2"
        // label the same way.
        String textSegmentA = ("感谢您信任并使用自在找！\n" +
                "我们根据最新法律要求，更新了隐私政策，特地向您推送本提示。您可以阅读我们完整的《%1用户协议%1》与《%2隐私政策%2》了解我们的承诺。特向您说明如下：\n" +
                "1.基于您的明示授权，我们可能会获取您的蓝牙、定位 （为您提供查找设备）等信息，您有权拒绝或取消授权；\n" +
                "2.未经您同意，我们不会从第三方处获取、共事或向其提供您的信息;\n" +
                "3.您可以查询、更正、删除您的个人信息。\n" +
                "您点击“同意并使用”表示您已阅读完毕并同意以上协议的全部内容，您可以选择“不同意并退出”自在找将无法为您提供服务。").split("%1")[1];
        String textSegmentB = ("感谢您信任并使用自在找！\n" +
                "我们根据最新法律要求，更新了隐私政策，特地向您推送本提示。您可以阅读我们完整的《%1用户协议%1》与《%2隐私政策%2》了解我们的承诺。特向您说明如下：\n" +
                "1.基于您的明示授权，我们可能会获取您的蓝牙、定位 （为您提供查找设备）等信息，您有权拒绝或取消授权；\n" +
                "2.未经您同意，我们不会从第三方处获取、共事或向其提供您的信息;\n" +
                "3.您可以查询、更正、删除您的个人信息。\n" +
                "您点击“同意并使用”表示您已阅读完毕并同意以上协议的全部内容，您可以选择“不同意并退出”自在找将无法为您提供服务。").split("%2")[1];
        // Removing the markers gives the text that is actually displayed; both labels still occur
        // in it unchanged, which is what the index lookups rely on.
        String formatText = ("感谢您信任并使用自在找！\n" +
                "我们根据最新法律要求，更新了隐私政策，特地向您推送本提示。您可以阅读我们完整的《%1用户协议%1》与《%2隐私政策%2》了解我们的承诺。特向您说明如下：\n" +
                "1.基于您的明示授权，我们可能会获取您的蓝牙、定位 （为您提供查找设备）等信息，您有权拒绝或取消授权；\n" +
                "2.未经您同意，我们不会从第三方处获取、共事或向其提供您的信息;\n" +
                "3.您可以查询、更正、删除您的个人信息。\n" +
                "您点击“同意并使用”表示您已阅读完毕并同意以上协议的全部内容，您可以选择“不同意并退出”自在找将无法为您提供服务。").replace("%1","").replace("%2","");
        // Each label must be present in the text; a missing one gives -1, and setSpan then throws
        // for a negative start.
        int aIndex = formatText.indexOf(textSegmentA);
        int bIndex = formatText.lastIndexOf(textSegmentB);

        SpannableString spanned = new SpannableString(formatText);
        // 链接文字颜色
        spanned.setSpan(new ForegroundColorSpan(getColorCompat(R.color.c7)),
                aIndex , aIndex + textSegmentA.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned.setSpan(new ForegroundColorSpan(getColorCompat(R.color.c7)),
                bIndex , bIndex + textSegmentB.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置可点击跳转web页
        spanned.setSpan(new WebLinkSpan(AppConstants.USER_AGREEMENT_URL),
                aIndex , aIndex + textSegmentA.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // These spans only receive taps because link movement is enabled on the dialog below.
        spanned.setSpan(new WebLinkSpan(AppConstants.PRIVACY_POLICY_URL),
                bIndex , bIndex + textSegmentB.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setTips(spanned);
        // The dialog is modal in both ways, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setCancelableOnTouchOutside(false);
        builder.setLinkMovementEnabled(true);
        builder.setNegativeButton("不同意并退出", new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment dialog, int buttonId) {
                // Nothing is recorded here, so the dialog appears again on the next launch.
                WelcomeActivity.this.finish();
            }
        });
        builder.setPositiveButton("同意并使用", new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment dialog, int buttonId) {
                // Acceptance is stored before navigating so that a later launch skips the dialog.
                setPrivacyAccepted(getPrivacyKey());
                navigateNext();
            }
        });
        BaseDialog dialog = builder.build();
        dialog.showDialog(this);
    }

    // 是否已显示引导页
    public boolean isGuideShown(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // A missing or empty key reads as false, so the guide counts as unseen.
        return getSharedPreferences("guide_prefs", Context.MODE_PRIVATE).getBoolean(key, false);
    }
    // 是否已同意隐私政策
    public boolean isPrivacyAccepted(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE).getBoolean(key, false);
    }
    // 记录引导页已显示
    public void setGuideShown(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences("guide_prefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, true);
        // commit() writes synchronously and its boolean result is ignored.
        editor.commit();
    }
    // 记录已同意隐私政策
    public void setPrivacyAccepted(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, true);
        editor.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // When this screen is started into a task that already has activities, it closes so the
        // existing task shows instead of a second launch flow.
        if (!isTaskRoot()) {
            finish();
        } else {
            if(LocaleUtils.isChinese(this)){ // 国内显示隐私政策
                if(!isPrivacyAccepted(getPrivacyKey())){
                    showPrivacyDialog();
                }else{ // 已同意则直接跳转
                    scheduleNavigation();
                }
            } else { // 国外则不显示
                scheduleNavigation();
            }
        }
    }
    // 路由跳转
    public void navigateNext() {
        Intent intent = new Intent();
        // The key-four flag is set before the guide starts, so the guide opens only once. If the
        // key-three flag is set and a user name is stored, that user is cleared first; a device
        // with neither flag goes to the guide without clearing.
        if (!isGuideShown(GuidePagerActivity.getKeyFour())) {
            Context context = WelcomeActivity.this;
            boolean shouldClear = isGuideShown(GuidePagerActivity.getKeyThree())
                    && UserManager.getInstance().hasUserName();
            if (shouldClear) {
                UserManager.getInstance().clearUser();
            }
            setGuideShown(GuidePagerActivity.getKeyFour());
            intent.setClass(context, GuidePagerActivity.class);
        } else {
            intent.setClass(WelcomeActivity.this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing here keeps Back from returning to the launch screen.
        finish();
    }
    // 延时自动跳转
    public void scheduleNavigation() {
        // Posts to the current thread's looper, delaying navigation by 1000 ms. A screen left or
        // recreated by then goes nowhere; a recreated one has posted its own.
        new Handler().postDelayed(() -> {
            if (!isFinishing() && !isDestroyed()) navigateNext();
        }, 1000);
    }
    /** 自定义跳转WebView */
    public class WebLinkSpan extends ClickableSpan {
        /**
         * Passed to the web screen under the "URL" extra.
         */
        public String url;

        public WebLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link colour is not applied; the colour comes
            // from the ForegroundColorSpan, and only the underline is turned off.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The web page opens over this screen, and the dialog remains when the user returns.
            Intent webIntent = new Intent(WelcomeActivity.this, JumpWebViewActivity.class);
            webIntent.putExtra("URL", url);
            startActivity(webIntent);
        }
    }
}
