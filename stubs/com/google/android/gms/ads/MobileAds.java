// Stand-in for Google Mobile Ads (play-services-ads, not served): a plain stand-in that shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    /** Nothing to start: there is no ad service here. */
    public static void initialize(Context context, String applicationCode) {
    }

    public static synchronized void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
