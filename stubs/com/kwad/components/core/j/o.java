// Stand-in for the ad SDK's view helpers (the real SDK is not available here).
package com.kwad.components.core.j;

import android.view.View;

public class o {
    /** The view's location on screen {x, y}, or null without a view. */
    public static int[] c(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
}
