// Stand-in for the ad SDK (ads are a service that is not rebuilt here).
package com.tellelor.sdk;

import android.content.Context;

/** Told the reward that an offer or task earned. */
public interface TaskActiveListener {

    void onReward(Context context, int reward);
}
