// Stand-in for the ad SDK (ads are a service that is not rebuilt here).
package com.tellelor.sdk.ads.model;

/** An ad; type names its kind, such as "video". */
public class AdBase {

    public String type;
}
