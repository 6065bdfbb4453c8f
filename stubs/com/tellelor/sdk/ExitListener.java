// Stand-in for the ad SDK (ads are a service that is not rebuilt here).
package com.tellelor.sdk;

/** Told the answer to the exit dialog. */
public interface ExitListener {

    void onExit();

    void onNo();
}
