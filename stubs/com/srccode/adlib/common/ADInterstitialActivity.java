// Stand-in for the full-screen interstitial activity of the private ad library com.srccode.adlib.common
// (no public artifact); the app's manifest declares it, as the library's manifest would.
package com.srccode.adlib.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Shows the "Ad" box with a close button. Reports displayed when created and closed when it
 * finishes.
 */
public class ADInterstitialActivity extends Activity {

    static final String EXTRA_AD_KEY = "ad_key";
    private static final SparseArray<ADInterstitialAd> ads = new SparseArray<>();
    private static int nextKey = 0;

    private ADInterstitialAd ad;
    private boolean closed = false;

    static synchronized int putAd(ADInterstitialAd ad) {
        nextKey++;
        ads.put(nextKey, ad);
        return nextKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int key = getIntent().getIntExtra(EXTRA_AD_KEY, 0);
        synchronized (ADInterstitialActivity.class) {
            ad = ads.get(key);
            ads.remove(key);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.parseColor("#FF212121"));
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        boxParams.leftMargin = boxParams.rightMargin = (int) (16 * density);
        root.addView(new ADNativeView(this), boxParams);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        if (ad == null) {
            finish();
            return;
        }
        ad.listener.onADInterstitialDisplayed(ad);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            reportClosed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reportClosed();
    }

    private void reportClosed() {
        if (ad != null && !closed) {
            closed = true;
            ad.listener.onADInterstitialClosed(ad);
        }
    }
}
