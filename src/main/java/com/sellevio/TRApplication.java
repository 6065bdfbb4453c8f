/*
 * Application class that installs MultiDex right after the parent attaches its base context, so
 * classes in secondary dex files can load.
 */
package com.sellevio;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.tellelor.sdk.BaseApplication;

public class TRApplication extends BaseApplication {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	
}
