// Stand-in for the game's cocos2d-x main activity (the engine is not available here): a plain view, and the
// game's part at start: preloads the rewarded ads and shows the head overlay.
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.beldafen.sdk.BeldaFenSDK;

public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        BeldaFenSDK.loadRewardAd(this);
        BeldaFenSDK.showBanner(this);
    }
}
