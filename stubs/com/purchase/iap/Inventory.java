// Stand-in for Google Play billing (billing is a service that is not rebuilt here).
package com.purchase.iap;

import java.util.Collection;

/** The purchases owned and not yet consumed. */
public class Inventory {

    private final Collection<String> owned;

    public Inventory(Collection<String> owned) {
        this.owned = owned;
    }

    /** The owned purchase of sku, or null. */
    public Purchase getPurchase(String sku) {
        return owned.contains(sku) ? new Purchase(sku) : null;
    }
}
