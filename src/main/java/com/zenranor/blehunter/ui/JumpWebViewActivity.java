/*
 * Shows a web page from the "URL" extra in a WebView with back, forward, reload and stop buttons.
 * onCreate accepts only http or https addresses and picks a toolbar title by which known address
 * the URL contains. It then configures the WebView and loads the URL after toWebHost has
 * redirected it to the server the host_url_web setting names, if one is set. JumpWebClient hides
 * the progress bar when a page finishes and, on a certificate error, asks the user whether to
 * continue. The back key walks the page history before leaving the activity.
 */
package com.zenranor.blehunter.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.zenranor.blehunter.honest.R;

import app.common.AppConstants;
import app.shared.core.ui.BaseActivity;
import app.device.setting.dialog.BaseDialog;
import app.device.setting.dialog.ButtonClickListener;
import app.util.SettingsStore;
import app.util.UserAgentUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class JumpWebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Setting (SettingsStore "nut_tracker") that points the web pages at another server, as an
     * origin with no "/" at the end, e.g. "http://127.0.0.1:8081": the page's path and query are
     * asked of it instead. Unset, the hosts the code names are used.
     */
    public static final String KEY_HOST_URL_WEB = "host_url_web";

    public WebView webView;
    public ProgressBar progressBar;
    public String url;

    /**
     * Both URL-loading overrides defer to WebViewClient's default, so followed links load inside
     * this WebView.
     */
    public class JumpWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden once any page has finished loading.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            BaseDialog.Builder builder = new BaseDialog.Builder(JumpWebViewActivity.this);
            String host;
            try {
                // The host shown in the message comes from the WebView's current URL.
                URL pageUrl = new URL(webView.getUrl());
                host = pageUrl.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                host = "";
            }
            builder.setMessage(getString(R.string.dmsg_unsafe_url, host));
            builder.setNegativeButton(R.string.dbtn_cancel, new ButtonClickListener() {
                @Override
                public void onButtonClick(DialogFragment fragment, int group) {
                    // Cancel stops loading the page with the certificate error, while Continue
                    // lets it load anyway.
                    handler.cancel();
                }
            });
            builder.setPositiveButton(R.string.dbtn_continue, new ButtonClickListener() {
                @Override
                public void onButtonClick(DialogFragment fragment, int group) {
                    handler.proceed();
                }
            });

            BaseDialog dialog = builder.build();
            dialog.showDialog(JumpWebViewActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // webView is null when onCreate returned early on an empty or non-web URL, which is why it
        // is checked here.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump_web);
        setToolbarTitle(R.string.app_name);
        Intent i = getIntent();
        handleLaunchData(i);
        url = i.getStringExtra("URL");
        if (TextUtils.isEmpty(url)) return;
        // The scheme test uses a trimmed copy, so url keeps any spaces unless toWebHost trims it.
        // Any other scheme, or none, returns before the WebView and its buttons are set up.
        String scheme = Uri.parse(url.trim()).getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) return;
        // The first match wins. A URL built on the introduction address, such as the battery
        // guide, gets the features title; the permission page, built on it too, is tested first.
        if (url.contains(AppConstants.OPEN_PERMISSION_URL))
            setToolbarTitle(R.string.permission_setting_title);
        else if (url.contains(AppConstants.INTRODUCTION_URL))
            setToolbarTitle(R.string.more_list_features);
        else if (url.contains(AppConstants.BINDING_INTRODUCTION_URL))
            setToolbarTitle(R.string.home_bind_help);
        else if (url.contains(AppConstants.USER_AGREEMENT_URL)) {
            setToolbarTitle(R.string.use_clause);
            // With logging enabled, this page and the privacy page load from a fixed address in
            // place of the given URL.
            if (AppConstants.IS_LOG_ENABLED)
                url = "https://app.vendor-portal.example:8090/tracker/service/index.html";
        } else if (url.contains(AppConstants.PRIVACY_POLICY_URL)) {
            setToolbarTitle(R.string.privacy_agreement);
            if (AppConstants.IS_LOG_ENABLED)
                url = "https://app.vendor-portal.example:8090/tracker/policy/index.html";
        } else if (url.contains(AppConstants.FEEDBACK_URL))
            setToolbarTitle(R.string.about_list_feedback);
        else if (url.contains("/feedback?content="))
            setToolbarTitle(R.string.more_fragment_nut_doctor);
        webView = findViewById(R.id.wv_jump);
        progressBar = findViewById(R.id.pb_jump);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
    	webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUserAgentString(UserAgentUtils.getUserAgent());
        // toWebHost is applied only here, after the title was already chosen from the unrewritten
        // URL.
        webView.loadUrl(toWebHost(url));
        webView.setWebViewClient(new JumpWebClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content, such as images.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The buttons are wired only once the WebView exists, so onClick never meets a null
        // webView.
        findViewById(R.id.iv_recede).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.iv_refresh).setOnClickListener(this);
        findViewById(R.id.iv_stop).setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// test on a copy so the shared ApplicationInfo flags stay intact
			int flags = getApplicationInfo().flags;
			// Remote debugging of page content is switched on only for debuggable builds.
			if ((flags &= ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				WebView.setWebContentsDebuggingEnabled(true);
		}
        setupTransition(R.transition.slide_from_right);
    }

    /** The address asked of the server the KEY_HOST_URL_WEB setting names, when it is set. */
    public String toWebHost(String pageUrl) {
        // When the setting is empty or unset, the URL is returned exactly as given, without
        // trimming.
        String host = SettingsStore.getString(this, KEY_HOST_URL_WEB, "");
        if (TextUtils.isEmpty(host)) {
            return pageUrl;
        }
        pageUrl = pageUrl.trim();
        Uri uri = Uri.parse(pageUrl);
        // Rebuilds the origin from the parsed scheme and encoded authority so its length matches
        // the raw text. For example, "https" with a 10-character authority gives 8 + 10 = 18
        // characters. Those 18 are cut off the trimmed URL, and the rest (path, query and
        // fragment) is appended to the setting's value.
        String origin = uri.getScheme() + "://" + uri.getEncodedAuthority();
        return host + pageUrl.substring(origin.length());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_recede:
                webView.goBack();
                break;
            case R.id.iv_next:
                webView.goForward();
                break;
            case R.id.iv_refresh:
                webView.reload();
                break;
            case R.id.iv_stop:
                webView.stopLoading();
                break;
        }
    }
}
