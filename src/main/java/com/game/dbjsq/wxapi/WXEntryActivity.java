/*
 * Activity that takes all its behaviour from WXActivity, adding and overriding nothing.
 */
package com.game.dbjsq.wxapi;

import com.beldafen.activity.WXActivity;

public class WXEntryActivity extends WXActivity {
}
