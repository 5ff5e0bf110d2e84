/*
 * Drives banner ad visibility from the ad callbacks. The constructor hides the banner and a failed
 * load shows the fallback text. A successful load either reveals the banner or, when
 * AppState.isTrial or AppState.isPromoShown is set, hides the whole container and the fallback
 * text. The three views are passed in once and shared by every callback.
 */
package com.prinenex.questionprompt.helpers;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.prinenex.questionprompt.AppState;

public class AdBannerListener extends com.google.android.gms.ads.AdListener {

    private final RelativeLayout adContainer;
    private final TextView fallbackText;
    private final AdView adView;

    public AdBannerListener(AdView adView, RelativeLayout adContainer, TextView fallbackText) {
        this.adView = adView;
        this.adContainer = adContainer;
        this.fallbackText = fallbackText;

        // The banner stays invisible until onAdLoaded() makes it visible.
        if (this.adView != null) this.adView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // onAdFailedToLoad(int) shows only the fallback text and leaves the banner hidden.
        fallbackText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
        // Both flags are read when the ad arrives, not when the listener is built, so a change
        // made in between still takes effect.
        if (AppState.isTrial || AppState.isPromoShown) {
            adContainer.setVisibility(View.GONE);
            fallbackText.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            fallbackText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdOpened() {
    }
}
