package com.gallabex.cleaner.booster.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.utils.TCommonUtils;
import com.gallabex.cleaner.booster.view.CircleCanvas;

public class TWebRedirectViewActivity extends FullscreenActivity {

    /**
     * Extra key under which callers pass the URL to open.
     */
    public static final String webUriString = "webUriString";
    private static final String TAG = "TWebViewActivity";
    private WebView webView;
    private String urlString = "";
    private CircleCanvas mCircleCanvas;
    private ScaleAnimation scaleAnimation;
    /**
     * Counts animation repeats so the circle colour changes only on every second one.
     */
    private int repeatCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browse);
        mCircleCanvas = (CircleCanvas) findViewById(R.id.circle_wait);
        initWebView();
        startScalAnimal();
    }

    private void startScalAnimal() {
        // Shrinks the circle from full size to 10% around its own centre over 1000 ms, then
        // reverses without end.
        scaleAnimation = new ScaleAnimation(
                1.0f, 0.1f, 1.0f,
                0.1f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                repeatCount++;
                // Shrink and grow cycles alternate. Repeat 1 ends the first shrink, 2 ends the
                // grow back, and 3 ends the next shrink, so odd counts fall when the circle is
                // smallest, once every 2000 ms.
                if (repeatCount % 2 != 0) {
                    mCircleCanvas.setPaintColors();
                }
            }
        });
        mCircleCanvas.startAnimation(scaleAnimation);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_brower);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Drops cached content, disk files included, before the first load.
        webView.clearCache(true);
        final WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setAllowFileAccess(true);
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(false);
        }
        webView.setWebViewClient(new TWebViewClient());
        final Intent intent = getIntent();
        if (intent != null) {
            urlString = intent.getStringExtra(webUriString);
            // With no URL there is nothing to show, so the activity finishes without loading.
            if (!TextUtils.isEmpty(urlString)) {
                webView.loadUrl(urlString);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }


    class TWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(final WebView view, final String url,
                                  final Bitmap favicon) {
            Log.v(TAG, "TWebViewActivity onPageStarted url:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(final WebView view,
                                       final SslErrorHandler handler,
                                       final SslError error) {
            // Any SSL error cancels the load instead of going on.
            handler.cancel();
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode,
                                    final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view,
                                                final String url) {
            Log.v(TAG, "TWebViewActivity shouldOverrideUrlLoading url:" + url);
            if (!TextUtils.isEmpty(url) & url.startsWith("market://")) {
                // The Play Store package decides between its dedicated launcher and a generic view
                // intent.
                final boolean installed = TCommonUtils.isInstalled(
                        TWebRedirectViewActivity.this, "com.android.vending");
                try {
                    if (installed) {
                        TCommonUtils.startGooglePlayByMarketUrl(url,
                                TWebRedirectViewActivity.this.getApplicationContext());
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception e) {
                }
                // A failure to start the target is ignored. The activity closes either way, and
                // returning true keeps the WebView from loading the link.
                finish();
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors while stopping the animation are swallowed so teardown still finishes.
        try {
            mCircleCanvas.clearAnimation();
            if (scaleAnimation != null) {
                scaleAnimation.cancel();
                scaleAnimation = null;
            }
        } catch (Throwable e) {
        }
    }
}
