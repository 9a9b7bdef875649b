/*
 * Drives the rewarded-video screens end to end under Robolectric. Each test starts the host and
 * logs in through Session, then calls a BeldaFenSDK entry point. It waits for the started activity
 * or the award dialog and checks the shown texts against the server's player data. Balances start
 * at 7500 red-packet coupons in user_data and 3200 cash coupons, so one video shows as 7510 and
 * 3205. The tests share the SDK's static state (isShow, timer, closeTime), so they close or
 * destroy screens before asserting on it and restore the auto-show switch afterwards.
 */
package com.beldafen.activity;

import static com.beldafen.activity.Session.awaitDialog;
import static com.beldafen.activity.Session.opened;
import static com.beldafen.activity.Session.texts;
import static com.beldafen.activity.Session.toast;
import static com.beldafen.activity.Session.user;
import static com.beldafen.activity.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.beldafen.R;
import com.beldafen.sdk.BeldaFenSDK;
import com.game.dbjsq.Host;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Jobs 10, 11, 12, 18: the rewarded-video screens. The stand-in ad offers an eCPM of 100, for
 * which the server credits 10 red-packet coupons and 5 cash coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardScreensTest {

    @Test
    public void cashVideoReportsEcpmAndShowsAward() throws Exception {
        Host.start();
        AppActivity game = Session.login();
        BeldaFenSDK.cashVideo(game);
        // isShow turns true as soon as the video is asked for, well before the award dialog
        // appears.
        assertTrue(BeldaFenSDK.isShow);
        Dialog award = awaitDialog("+ 10红包券");
        // 3205 is 3200 cash coupons plus 5, and 7510 is 7500 red-packet coupons plus 10; the two
        // balance lines give different withdraw thresholds.
        assertTrue(texts(award).containsAll(List.of("+ 5现金券", "余额: 3205，满3000即可提现", "余额: 7510，满0.3元即可提现")));
        assertEquals(7510, user().getIntValue("red_arch"));
        // Cash coupons sit at the top level of the player object, not in user_data, so they are
        // read from Host.server.player rather than through user().
        assertEquals(3205, Host.server.player.getIntValue("cash_coupon"));
        // Closing the award both dismisses it and ends the SDK's showing state, which the next two
        // checks depend on.
        award.findViewById(R.id.getMoneyClose).performClick();
        assertFalse(award.isShowing());
        assertFalse(BeldaFenSDK.isShow);
    }

    /** Each paid draw uses one up (the server's count, shown when the screen has focus again). */
    @Test
    public void luckyDrawShowsVideoAfterWheelThenAwardUntilNoDrawsLeft() throws Exception {
        Host.start();
        // Seeded before login so the screen reads a count of 2 when it opens.
        Host.server.player.getJSONObject("choujiang_cishu").put("cishu", 2);
        Session.login();
        BeldaFenSDK.luckyDraw();
        ActivityController<EveryDayLotteryActivity> screen = opened(EveryDayLotteryActivity.class);
        EveryDayLotteryActivity lottery = screen.get();
        assertTrue(texts(lottery).contains("剩余抽奖次数：2"));
        for (int draw = 1; draw <= 2; draw++) {
            // Cleared before each click so that the wait below sees only the video started by this
            // draw.
            lottery.adManager = null;
            lottery.findViewById(R.id.lotteryDrawButton).performClick();
            // The click marks the ad as loading at once, but the video is held back until the
            // wheel stops.
            assertTrue(lottery.adLoading);
            assertNull("no video while the wheel turns", lottery.adManager);
            // waitFor advances the host's clock until the wheel finishes and the slot-9 video is
            // set.
            waitFor("video of slot 9", () -> lottery.adManager != null);
            assertEquals("9", lottery.adManager.callbackKey);
            Dialog award = awaitDialog("+ 10红包券");
            // The award dialog is built on the lottery screen itself, not on the game activity.
            assertSame(lottery, host(award));
            // Draw 1 gives 7510 and draw 2 gives 7520.
            assertEquals(7500 + 10 * draw, user().getIntValue("red_arch"));
            assertFalse(lottery.adLoading);
            award.findViewById(R.id.getMoneyClose).performClick();
            // The remaining count is redrawn only when the window regains focus, so the test sends
            // that after closing the award: 1 after draw 1, 0 after draw 2.
            screen.windowFocusChanged(true);
            assertTrue(texts(lottery).contains("剩余抽奖次数：" + (2 - draw)));
        }

        // With no draws left, the click only toasts; after 1.5 s no video was loaded and the
        // balance stays at 7520.
        lottery.adManager = null;
        lottery.findViewById(R.id.lotteryDrawButton).performClick();
        assertEquals("今日抽奖次数已用完", toast());
        Host.idle(1500);
        assertFalse(lottery.adLoading);
        assertNull(lottery.adManager);
        assertEquals(7520, user().getIntValue("red_arch"));
    }

    @Test
    public void piggyBankClaimsOncePerDay() throws Exception {
        Host.start();
        Session.login();
        BeldaFenSDK.piggyBank();
        ActivityController<RedPacketDepositActivity> first = opened(RedPacketDepositActivity.class);
        RedPacketDepositActivity bank = first.get();
        // The 600 shown is the server's saving_pot for the player.
        assertEquals("600", bank.depositText.getText().toString());
        bank.receiveButton.performClick();
        Dialog award = awaitDialog("600");
        // 7500 plus the 600 from the pot gives 8100, and the pot drops to 0.
        assertTrue(texts(award).contains("余额: 8100，满0.3元即可提现"));
        assertEquals(8100, user().getIntValue("red_arch"));
        assertEquals(0, user().getIntValue("saving_pot"));
        assertEquals("0", bank.depositText.getText().toString());
        assertEquals(View.GONE, bank.receiveButton.getVisibility());
        assertEquals(View.VISIBLE, bank.tomorrowReceiveButton.getVisibility());

        // Destroying the first screen ends the showing state; while it is set, piggyBank would
        // start nothing.
        first.destroy();
        BeldaFenSDK.piggyBank();
        // A fresh screen still offers only the tomorrow button, so the claim is read back from the
        // player data and not from the destroyed activity.
        RedPacketDepositActivity again = opened(RedPacketDepositActivity.class).get();
        assertEquals(View.GONE, again.receiveButton.getVisibility());
        assertEquals(View.VISIBLE, again.tomorrowReceiveButton.getVisibility());
    }

    @Test
    public void levelRedPackVideoRefreshesOverlayAndAwardClosesScreen() throws Exception {
        Host.start();
        AppActivity game = Session.login();
        // The game's overlay shows the red_arch count and must follow the reward without the
        // screen reopening.
        TextView overlayCoupons = game.findViewById(R.id.red_arch_count);
        assertEquals("7500", overlayCoupons.getText().toString());
        BeldaFenSDK.levelRedPack();
        LuckyRedPacketActivity lucky = opened(LuckyRedPacketActivity.class).get();
        lucky.findViewById(R.id.openRedPacket).performClick();
        // Unlike the lottery, the open button starts the slot-7 video at once.
        assertEquals("7", lucky.adManager.callbackKey);
        Dialog award = awaitDialog("+ 10红包券");
        assertSame(lucky, host(award));
        // The overlay text changes asynchronously after the reward, so it is polled rather than
        // read once.
        waitFor("overlay refresh", () -> "7510".contentEquals(overlayCoupons.getText()));
        assertEquals(7510, user().getIntValue("red_arch"));
        // This award is closed with lotteryClose, which also finishes the lucky screen.
        award.findViewById(R.id.lotteryClose).performClick();
        assertTrue(lucky.isFinishing());
    }

    /** startTimer opens the level red packet once the interval has passed, unless switched off before. */
    @Test
    public void timerOpensLevelRedPackUnlessSwitchedOff() throws Exception {
        Host.start();
        Session.login();
        // Reflection reads the private static timer so the test can tell whether startTimer
        // replaced it.
        Field timer = BeldaFenSDK.class.getDeclaredField("timer");
        timer.setAccessible(true);
        Object before = timer.get(null);
        try {
            BeldaFenSDK.setAutoShowLevelRedPack(false);
            BeldaFenSDK.startTimer();
            // With auto-show off, startTimer leaves the timer object untouched.
            assertSame(before, timer.get(null));
        } finally {
            // Restored in finally so that a failed assertion does not leave auto-show off for the
            // rest of the test.
            BeldaFenSDK.setAutoShowLevelRedPack(true);
        }
        BeldaFenSDK.startTimer();
        assertNotNull(timer.get(null));
        assertNotSame(before, timer.get(null));
        // Right after startTimer the interval has not passed, so no screen has been started yet.
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());
        // The seeded interval is 60 s of wall clock since the last screen closed: move that point back.
        Field closeTime = BeldaFenSDK.class.getDeclaredField("closeTime");
        closeTime.setAccessible(true);
        closeTime.setLong(null, System.currentTimeMillis() - 61_000);
        // opened idles the host until a timer tick starts the lucky red packet screen; isShow is
        // already true even though no award has shown.
        opened(LuckyRedPacketActivity.class);
        assertTrue(BeldaFenSDK.isShow);
    }

    /**
     * A dialog's context is a ContextWrapper, and its base context is the activity that created
     * the dialog; the tests compare that activity by identity.
     */
    private static Object host(Dialog dialog) {
        return ((ContextWrapper) dialog.getContext()).getBaseContext();
    }
}
