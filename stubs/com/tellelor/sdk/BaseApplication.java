// Stand-in for the ad SDK (ads are a service that is not rebuilt here).
package com.tellelor.sdk;

import android.app.Application;

public class BaseApplication extends Application {
}
