// Stands in for an ads library that is not served here. No ad is ever shown: loads leave the
// view empty, and the consent callback reports that consent was not granted.
package com.brilalor.googleads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdHelper {

    public interface ConsentCallback {
        void onConsentResult(boolean granted, String message);
    }

    public static void requestConsent(Context context, ConsentCallback callback) {
        callback.onConsentResult(false, "No ads library here: consent not granted");
    }

    public static void preloadAds() {
    }

    public static void showInterstitial(Activity activity) {
    }

    public static void loadBanner(AdView adView) {
    }

    public static void loadNativeAd(Context context, TemplateView templateView) {
    }
}
