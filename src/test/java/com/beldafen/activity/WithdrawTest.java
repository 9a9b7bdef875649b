/*
 * Exercises the withdraw screen that BeldaFenSDK.cashOut opens, which has a red-packet option grid
 * and a cash-coupon option grid. Each test seeds player data on the server before Session.login.
 * With login_type "1" a withdraw goes through; without it a bind dialog appears instead. Rows are
 * picked with performItemClick, and the test then checks the condition text, the toast after a
 * withdraw click, and the server's balances and withdraw_list. The rules cover balance, a per-row
 * daily count, the order of cash options and the player's level, and they block a withdraw before
 * any request is sent.
 */
package com.beldafen.activity;

import static com.beldafen.activity.Session.opened;
import static com.beldafen.activity.Session.texts;
import static com.beldafen.activity.Session.toast;
import static com.beldafen.activity.Session.user;
import static com.beldafen.activity.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldafen.R;
import com.beldafen.sdk.BeldaFenSDK;
import com.game.dbjsq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** cashOut → WithdrawRedPacketActivity, its option rules, withdraws, records and level red packet button. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    // On a device whose locale writes decimals with a comma; a withdrawn cash option is not asked
    // for again.
    @Test
    @Config(qualifiers = "de-rDE")
    public void withdrawsRedPacketAndCashCouponThenListsRecords() throws Exception {
        // The seeding comes before login because login fetches the user data that the screen
        // shows.
        Host.start();
        user().put("login_type", "1");
        Host.server.player.put("cash_coupon", 6200);
        Session.login();
        BeldaFenSDK.cashOut();
        WithdrawRedPacketActivity w = opened(WithdrawRedPacketActivity.class).get();
        assertTrue(BeldaFenSDK.isShow);
        // 4500 seeded + 3000 new-user gift; the first red-packet option (3000) is selected.
        assertTrue(texts(w).containsAll(List.of("红包券余额: 7500", "≈0.75元", "现金券余额: 6200", "≈0.62元",
                "已满足提现条件(", "7500", "/3000)")));

        w.immediatelyWithdrawButton.performClick();
        // The first red-packet option costs 3000, so 7500 drops to 4500, and the toast reports
        // 0.3.
        waitFor("red packet balance", () -> "红包券余额: 4500".contentEquals(w.redPacketBalanceText.getText()));
        assertEquals("提现成功，0.3元", toast());
        assertEquals(4500, user().getIntValue("red_arch"));
        // The button is enabled again once the request has been answered.
        assertTrue(w.immediatelyWithdrawButton.isEnabled());

        w.cashGridView.performItemClick(null, 0, 0);
        assertEquals("已满足提现条件(", w.conditionMessageText.getText().toString());
        w.immediatelyWithdrawButton.performClick();
        // The first cash option likewise takes 3000 of the 6200 cash coupons, leaving 3200, and
        // its row's count on the server becomes "1".
        waitFor("cash balance", () -> "现金券余额: 3200".contentEquals(w.cashBalanceText.getText()));
        assertEquals(3200, Host.server.player.getIntValue("cash_coupon"));
        assertEquals("1", Host.server.player.getJSONArray("temp_cash_coupon").getJSONObject(0).getString("count"));
        w.immediatelyWithdrawButton.performClick();
        // The clock runs 300 ms so that any toast from the repeat click would be shown before the
        // check.
        Host.idle(300);
        assertFalse(ShadowToast.showedToast("该档位已提现"));

        w.findViewById(R.id.withdraw_record).performClick();
        WithdrawRecordActivity records = opened(WithdrawRecordActivity.class).get();
        Host.idle(200);
        List<String> shown = texts(records);
        // The record screen lists both withdraws made above under the player's name.
        assertTrue(shown.toString(), shown.containsAll(List.of("玩家10001", "3", "0.9", "现金券提现", "红包券提现")));
    }

    @Test
    public void unboundPlayerGetsBindDialogInsteadOfWithdraw() throws Exception {
        Host.start();
        Session.login();
        BeldaFenSDK.cashOut();
        WithdrawRedPacketActivity w = opened(WithdrawRedPacketActivity.class).get();
        // Without login_type "1" the click opens the bind dialog and sends no withdraw.
        w.immediatelyWithdrawButton.performClick();
        Dialog bind = Session.dialog();
        assertTrue(bind.isShowing());
        assertTrue(texts(bind).contains("请先绑定微信"));
        assertTrue(w.immediatelyWithdrawButton.isEnabled());
        bind.findViewById(R.id.bindingWXButton).performClick();
        // No WeChat client is installed under Robolectric, so the bind button ends in this toast.
        assertEquals("用户未安装微信客户端,请安装微信客户端", toast());
        Host.idle(300);
        assertEquals(7500, user().getIntValue("red_arch"));
        // The balance is unchanged and withdraw_list still holds only the one entry it had before.
        assertEquals(1, Host.server.player.getJSONArray("withdraw_list").size());

        w.findViewById(R.id.withdraw_interface_close).performClick();
        assertTrue(w.isFinishing());
        // The close button finishes the screen and clears the showing state.
        assertFalse(BeldaFenSDK.isShow);
    }

    /** Balance, order and level: each failing option says why, and its withdraw sends nothing. */
    @Test
    public void optionRulesBlockWithdrawWithTheirReason() throws Exception {
        Host.start();
        user().put("login_type", "1");
        // 60000 cash coupons is enough for every seeded cash option but below the added 100000
        // one.
        Host.server.player.put("cash_coupon", 60000);
        // A count of 999 puts red-packet row 1 at its daily limit.
        Host.server.player.getJSONArray("dw_data").getJSONObject(1).put("count", "999");
        JSONArray cash = Host.server.player.getJSONArray("temp_cash_coupon");
        // Marks cash row 0 as already withdrawn.
        cash.getJSONObject(0).put("count", "1");
        // A fourth cash row that needs 100000 coupons at level 1, so only its balance rule fails.
        cash.add(new JSONObject().fluentPut("id", "4").fluentPut("amount", "10").fluentPut("count", "0")
                .fluentPut("red_arch", 100000).fluentPut("lv", "1"));
        Session.login();
        BeldaFenSDK.cashOut();
        WithdrawRedPacketActivity w = opened(WithdrawRedPacketActivity.class).get();
        String levelHint = "1.游戏通关可获得少量升级经验；2.观看视频可获得大量升级经验；3.看视频间隔越长获得经验越多";
        // A row at the daily limit is disabled; its view, reused for a row below the limit, is not.
        View full = w.redPacketAdapter.getView(1, null, w.redPacketGridView);
        assertFalse(full.findViewById(R.id.red_packet_arch_button).isEnabled());
        assertTrue(w.redPacketAdapter.getView(0, full, w.redPacketGridView).findViewById(R.id.red_packet_arch_button).isEnabled());

        w.redPacketGridView.performItemClick(null, 2, 2);       // 50000 > 7500
        assertEquals("红包券不足(", w.conditionMessageText.getText().toString());
        assertEquals("/50000)", w.needRedPacketText.getText().toString());
        w.immediatelyWithdrawButton.performClick();
        // The balance rule's condition text and toast read differently.
        assertEquals("红包券不足，无法提现", toast());

        w.cashGridView.performItemClick(null, 0, 0);            // already withdrawn: not selectable
        assertFalse(w.cashMode);
        // The click is ignored: cash mode stays off and the previous red-packet message remains.
        assertEquals("红包券不足(", w.conditionMessageText.getText().toString());

        w.cashGridView.performItemClick(null, 1, 1);            // level 2 < 5
        assertEquals("等级不足(", w.conditionMessageText.getText().toString());
        // The level shortfall is split over two views: the player's level 2 and the needed "/5)".
        assertEquals("2/5)", w.myRedPacketText.getText() + "" + w.needRedPacketText.getText());
        w.immediatelyWithdrawButton.performClick();
        assertEquals(levelHint, toast());

        w.cashGridView.performItemClick(null, 2, 2);            // 1元 not withdrawn yet
        // The option above the 1元 one is refused until 1元 has been withdrawn, and the toast
        // repeats the condition text.
        assertEquals("需要先提现1元现金券", w.conditionMessageText.getText().toString());
        w.immediatelyWithdrawButton.performClick();
        assertEquals("需要先提现1元现金券", toast());

        w.cashGridView.performItemClick(null, 3, 3);            // 100000 > 60000
        assertEquals("现金券不足(", w.conditionMessageText.getText().toString());
        w.immediatelyWithdrawButton.performClick();
        // When cash coupons are short, the toast gives a hint instead of the condition text.
        assertEquals("参与游戏内的各种活动即可获取奖券", toast());

        Host.idle(300);
        // After 300 ms the server is unchanged, so none of the blocked clicks sent a withdraw.
        assertEquals(60000, Host.server.player.getIntValue("cash_coupon"));
        assertEquals(1, Host.server.player.getJSONArray("withdraw_list").size());
    }

    @Test
    public void levelRedPacketButtonOpensLuckyRedPacket() throws Exception {
        Host.start();
        Session.login();
        BeldaFenSDK.cashOut();
        ActivityController<WithdrawRedPacketActivity> c = opened(WithdrawRedPacketActivity.class);
        // The button finishes the withdraw screen and starts the lucky red packet screen.
        c.get().withdrawConditionButton.performClick();
        assertTrue(c.get().isFinishing());
        opened(LuckyRedPacketActivity.class);
        // The withdraw screen is destroyed only after the lucky screen has started, which is the
        // order the next check relies on.
        c.destroy();
        // The withdraw screen's end leaves the lucky red packet screen marked as showing.
        assertTrue(BeldaFenSDK.isShow);
    }
}
