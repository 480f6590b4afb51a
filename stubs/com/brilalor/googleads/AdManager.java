// Stands in for an ads library that is not served here. No ad is ever shown: the template view
// stays empty, and the callback reports that no ad was shown.
package com.brilalor.googleads;

import android.app.Activity;
import android.content.Context;

public class AdManager {

    public interface AdCallback {
        void onAdResult(boolean shown, String status);
    }

    public static void loadTemplateAd(Context context, TemplateView templateView) {
    }

    public static void showAdWithCallback(Activity activity, AdCallback callback) {
        callback.onAdResult(false, "No ads library here: no ad shown");
    }
}
