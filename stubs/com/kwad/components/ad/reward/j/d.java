// Stand-in for the ad SDK's base presenter of the reward page (the real SDK is not available here).
package com.kwad.components.ad.reward.j;

import android.view.ViewGroup;

public abstract class d {
    /** The page context this presenter is bound to. */
    protected s pageContext;

    /** The presenter's root view. */
    public abstract ViewGroup a();

    /** Binds the presenter to its page context. */
    public void a(s pageContext) {
        this.pageContext = pageContext;
    }
}
