/* Stand-in for the Vungle SDK: no ad server behind it; load results arrive at once. */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {

    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
