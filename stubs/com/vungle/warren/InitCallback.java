// Stand-in for the Vungle SDK, which is not to be had here: a plain local replacement with only the
// members the adapters use.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}
