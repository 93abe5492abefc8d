/*
 * Shows the bundled HTML guide from app assets in a WebView and tells the page which language to
 * use. The language tag is built as language-country from the first system locale. It is stored in
 * a JsBridge that page script reaches under the name nativeHandler, and script can also close the
 * activity through that bridge. A receiver for locale changes rebuilds the tag and reloads the
 * page, and it is unregistered in onDestroy.
 */
package com.evrebex.maxhub.mobile.ui.entrance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.BaseActivity;

import java.util.Locale;

public class ScreenShareGuideActivity extends BaseActivity {
    private static final String TAG = ScreenShareGuideActivity.class.getCanonicalName();
    private WebView webView;
    private JsBridge jsBridge;
    private BroadcastReceiver localeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_share_guide);
        setTitle("");

        webView = findViewById(R.id.webview);
        jsBridge = new JsBridge();
        setupWebView();
        loadGuidePage();
        registerLocaleReceiver();
    }

    private void registerLocaleReceiver() {
        localeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug(TAG, "ACTION_LOCALE_CHANGED");
                loadGuidePage();
            }
        };

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(localeReceiver, intentFilter);
    }

    private String getCurrentLanguage() {
        Locale locale;
        // From API 24, the first entry of the default LocaleList is the user's top language
        // choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        }else {
            locale = Locale.getDefault();
        }

        // Example: English in the United States gives en-US, and a locale with no country gives
        // en- with a trailing dash.
        String language = locale.getLanguage() + '-' + locale.getCountry();
        Logger.debug(TAG, "language " + language);
        return language;
    }

    private void setupWebView() {
        WebView.setWebContentsDebuggingEnabled(true);
        webView.setWebViewClient(new GuideWebViewClient());
        webView.setFocusable(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // Returning true consumes long presses, so the page offers no selection or context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        webView.addJavascriptInterface(jsBridge, "nativeHandler");
    }

    private void loadGuidePage() {
        String language = getCurrentLanguage();
        // The tag is stored before loadUrl, so the reloaded page reads the new value when it calls
        // getLanguage.
        jsBridge.setLanguage(language);
        webView.loadUrl("file:///android_asset/web/index.html");
    }

    /**
     * Steps back through the WebView history first and closes the guide only when there is nothing
     * left to go back to.
     */
    public void onBack(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (localeReceiver != null) {
            unregisterReceiver(localeReceiver);
            localeReceiver = null;
        }
    }

    private class GuideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens inside this same WebView instead of being handed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A load error hides the WebView, and onPageFinished shows it again after a later
            // load.
            webView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.setVisibility(View.VISIBLE);
        }
    }

    class JsBridge {
        /**
         * Starts empty and is set by loadGuidePage before each page load.
         */
        private String language = "";

        public void setLanguage(String language) {
            this.language = language;
        }

        @JavascriptInterface
        public void onBack() {
            ScreenShareGuideActivity.this.finish();
        }

        @JavascriptInterface
        public String getLanguage() {
            return this.language;
        }
    }
}
