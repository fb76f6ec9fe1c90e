/*
 * A single-method predicate that accepts or rejects a line item.
 */
package com.tornerel.ads.core.api.requestfilter;

import com.tornerel.ads.core.api.model.ILineItem;

public interface LineItemFilter {
    boolean accept(ILineItem lineItem);
}
