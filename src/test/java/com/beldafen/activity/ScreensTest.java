/*
 * Checks the remaining SDK screens: daily cash, wallet, daily task and the suspension window. Each
 * test logs in through Session, waits for the started activity, reads its texts and clicks its
 * buttons. The wallet and suspension tests also follow BeldaFenSDK.isShow, the static flag that
 * keeps a second SDK screen from opening while one shows.
 */
package com.beldafen.activity;

import static com.beldafen.activity.Session.awaitDialog;
import static com.beldafen.activity.Session.opened;
import static com.beldafen.activity.Session.texts;
import static com.beldafen.activity.Session.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;

import com.beldafen.R;
import com.beldafen.sdk.BeldaFenSDK;
import com.game.dbjsq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Jobs 13, 14, 15, 23 and BaseActivity's end of the SDK's "screen showing" state. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void dailyCashListsAmountsAndItsVideoPaysOnThatScreen() throws Exception {
        Host.start();
        Session.login();
        BeldaFenSDK.dailyCash();
        EveryDayGetMoneyActivity money = opened(EveryDayGetMoneyActivity.class).get();
        // The amount list arrives after the screen opens, so the clock runs 200 ms before the
        // texts are read.
        Host.idle(200);
        assertTrue(texts(money).toString(), texts(money).containsAll(List.of("0.3元    比例：30", "0.5元    比例：50", "1元    比例：100")));
        money.findViewById(R.id.getMoneyVideoButton).performClick();
        Dialog award = awaitDialog("+ 10红包券");
        // The award dialog belongs to the daily cash screen, not to the game activity.
        assertSame(money, ((ContextWrapper) award.getContext()).getBaseContext());
        // 3200 plus the video's 5 cash coupons.
        assertEquals(3205, Host.server.player.getIntValue("cash_coupon"));
    }

    /** Wallet figures; while it shows no other SDK screen opens; its destruction ends that state. */
    @Test
    public void walletShowsBalancesAndBlocksOtherScreensUntilDestroyed() throws Exception {
        Host.start();
        Session.login();
        BeldaFenSDK.wallet();
        ActivityController<MyWalletActivity> wallet = opened(MyWalletActivity.class);
        assertTrue(texts(wallet.get()).containsAll(List.of("钱包余额：0.45元", "红包券：7500", "现金券：3200")));
        // Both calls are made while the wallet shows, and even after 200 ms neither has started an
        // activity.
        BeldaFenSDK.dailyTask();
        BeldaFenSDK.invite();
        Host.idle(200);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        wallet.get().findViewById(R.id.myWalletClose).performClick();
        assertTrue(wallet.get().isFinishing());
        // isShow is checked only after destroy, the lifecycle step that ends the showing state;
        // after that dailyTask opens its screen again.
        wallet.destroy();
        assertFalse(BeldaFenSDK.isShow);
        BeldaFenSDK.dailyTask();
        opened(EveryDayTaskActivity.class);
    }

    @Test
    public void dailyTaskShowsServerProgressAndItsVideoCounts() throws Exception {
        Host.start();
        Session.login();
        BeldaFenSDK.dailyTask();
        EveryDayTaskActivity task = opened(EveryDayTaskActivity.class).get();
        assertTrue(texts(task).containsAll(List.of("观看视频：2/10", "下载应用：0/1", "游戏过关：3/5", "每日登录：已完成")));
        task.findViewById(R.id.taskVideoButton).performClick();
        Dialog award = awaitDialog("+ 10红包券");
        award.findViewById(R.id.getMoneyClose).performClick();
        // Called directly on the activity because the video count, 2 before and 3 after, is
        // redrawn only when focus returns.
        task.onWindowFocusChanged(true);
        assertEquals("观看视频：3/10", task.watchVideoText.getText().toString());
    }

    @Test
    public void suspensionWindowShowsGoldAndCloses() throws Exception {
        Host.start();
        Session.login();
        // The window is built directly instead of through the SDK, so the flag is set by hand;
        // closing the window must clear it.
        BeldaFenSDK.isShow = true;
        SuspensionWindowInterfaceActivity window = Robolectric.buildActivity(SuspensionWindowInterfaceActivity.class,
                new Intent(Host.app(), SuspensionWindowInterfaceActivity.class)).setup().get();
        assertTrue(texts(window).contains("+50"));
        window.findViewById(R.id.window_interface_get_rewards).performClick();
        // The reward button here only shows a toast.
        assertEquals("领取奖励", toast());
        window.findViewById(R.id.window_interface_close).performClick();
        assertTrue(window.isFinishing());
        assertFalse(BeldaFenSDK.isShow);
    }
}
