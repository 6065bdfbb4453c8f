// Stand-in for Google Play billing (billing is a service that is not rebuilt here).
package com.purchase.iap;

/** A bought item, owned until it is consumed. */
public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
