// Stand-in for Google Play billing (billing is a service that is not rebuilt here).
package com.purchase.iap;

/** Whether a billing call went through. */
public class IabResult {

    private final boolean success;

    public IabResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
