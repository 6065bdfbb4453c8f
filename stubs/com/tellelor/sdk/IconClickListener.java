// Stand-in for the ad SDK (ads are a service that is not rebuilt here).
package com.tellelor.sdk;

public interface IconClickListener {

    void onIconClick();
}
