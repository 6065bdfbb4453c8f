// Stand-in for the ad SDK (ads are a service that is not rebuilt here).
package com.tellelor.sdk;

import com.tellelor.sdk.ads.model.AdBase;

/** Told what becomes of the ads that the SDK loads and shows. */
public abstract class AdListener {

    public abstract void onAdLoadSucceeded(AdBase ad);

    public abstract void onAdNoFound(AdBase ad);

    public abstract void onAdError(AdBase ad, String error, Exception e);

    public void onAdClosed(AdBase ad) {
    }
}
