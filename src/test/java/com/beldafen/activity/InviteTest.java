/*
 * Walks through the invite screen, its records dialog and withdrawal, and the share poster,
 * against the backend started by Host with a player logged in through Session. Whether inviting is
 * allowed depends on the CHANNEL_ID the app reads from its manifest metadata, which channel()
 * rewrites before the screen is opened, and on whether the player is bound to WeChat, which the
 * tests set through login_type before logging in. Each test opens screens through
 * BeldaFenSDK.invite() and button clicks and reads what they show with the Session helpers. WeChat
 * sharing is checked through a proxy that records requests, and saving through Robolectric's
 * content resolver.
 */
package com.beldafen.activity;

import static com.beldafen.activity.Session.opened;
import static com.beldafen.activity.Session.texts;
import static com.beldafen.activity.Session.toast;
import static com.beldafen.activity.Session.user;
import static com.beldafen.activity.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.beldafen.R;
import com.beldafen.sdk.BeldaFenSDK;
import com.game.dbjsq.Host;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import app.util.WeChatBinder;

/** Jobs 16 and 17: invite → InviteFriendActivity, and its SharePosterActivity. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void inviteScreenShowsFiguresRecordsWithdrawsAndOpensPoster() throws Exception {
        Host.start();
        // With login_type 1 set before login the player counts as bound, so the invite button
        // opens the poster instead of the bind dialog shown in the next test.
        user().put("login_type", "1");
        Session.login();
        // 10003 is one of the channels allowed to invite; it is set after login and before the
        // screen opens.
        channel(10003);
        BeldaFenSDK.invite();
        InviteFriendActivity invite = opened(InviteFriendActivity.class).get();
        // texts collects every string on screen, so spacing, separators and two-decimal amounts
        // must match exactly.
        assertTrue(texts(invite).containsAll(List.of("玩家ID：A10001   好友人数：2", "好友贡献收益：12.50元", "3.20", "1.20", "2.00")));

        invite.recordButton.performClick();
        Dialog records = Session.dialog();
        // The records dialog fills in only after its request answers, so time is given before it
        // is read.
        Host.idle(200);
        // Expected dates are the records' epoch-second times converted by day().
        assertTrue(texts(records).toString(), texts(records).containsAll(List.of("好友甲", day(1714521600), "已提现：5.00元",
                "好友乙", day(1714608000), "已提现：7.50元")));
        records.findViewById(R.id.invitationRecordClose).performClick();

        invite.withdrawButton.performClick();
        // The button stays disabled while the withdrawal is in flight and is enabled again once it
        // answers.
        assertFalse(invite.withdrawButton.isEnabled());
        // The withdrawable 1.20 drops to 0.00 once the request succeeds, and the toast names that
        // 1.20.
        waitFor("invite earnings withdrawn", () -> "0.00".contentEquals(invite.canWithdrawText.getText()));
        assertEquals("提现成功，1.20元", toast());
        assertEquals("3.20", invite.alreadyWithdrawText.getText().toString());
        assertEquals("好友累计提现：12.50元", invite.allWithdrawText.getText().toString());
        assertTrue(invite.withdrawButton.isEnabled());
        // The new record is first in the backend's withdraw_list, with remark 3.
        assertEquals("3", Host.server.player.getJSONArray("withdraw_list").getJSONObject(0).getString("remark"));

        invite.inviteButton.performClick();
        opened(SharePosterActivity.class);
    }

    /** Only channels 10001–10003 may invite; an unbound player there gets the bind dialog. */
    @Test
    public void channelGateThenBindDialogForUnboundPlayer() throws Exception {
        Host.start();
        Session.login();
        BeldaFenSDK.invite();
        // Without channel() the manifest's 10014 applies, which is not allowed to invite, so both
        // buttons only toast.
        ActivityController<InviteFriendActivity> other = opened(InviteFriendActivity.class);  // manifest channel 10014
        other.get().inviteButton.performClick();
        assertEquals("暂不支持邀请用户", toast());
        other.get().recordButton.performClick();
        assertEquals("暂不支持查看邀请记录", toast());
        // Session.dialog() gives the latest dialog; since no records dialog opened, it is still
        // the first-login dialog, already closed.
        assertFalse(Session.dialog().isShowing());    // only the closed first-login dialog
        other.destroy();

        channel(10001);
        BeldaFenSDK.invite();
        InviteFriendActivity invite = opened(InviteFriendActivity.class).get();
        invite.inviteButton.performClick();
        Dialog bind = Session.dialog();
        assertTrue(texts(bind).contains("请先绑定微信"));
        // The bind dialog opens in place and no activity is started.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        bind.findViewById(R.id.bindingWXClose).performClick();
        assertFalse(bind.isShowing());
    }

    @Test
    public void posterCarriesInviterQrCodeSharesToWeChatAndSaves() throws Exception {
        Host.start();
        user().put("login_type", "1");
        Session.login();
        channel(10002);
        BeldaFenSDK.invite();
        opened(InviteFriendActivity.class).get().inviteButton.performClick();
        SharePosterActivity poster = opened(SharePosterActivity.class).get();
        // The poster shows the player ID, a greeting built from the player number, and the game
        // name.
        assertTrue(texts(poster).containsAll(List.of("A10001", "Hi,我是玩家10001", "Brick Game")));
        assertNotNull(poster.posterImage.getDrawable());
        // The QR bitmap is read back into pixels and decoded with ZXing; it must hold the player's
        // inviter_url.
        Bitmap qr = ((BitmapDrawable) poster.qrCodeImage.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(user().getString("inviter_url"), decoded);

        // No WeChat app here: what reaches the WeChat API is recorded instead.
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // Replaces the binder's API with a dynamic proxy: sendReq calls are kept and answer true,
        // any other boolean method answers false and the rest return null.
        WeChatBinder.getInstance(poster).wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                        return true;
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        poster.shareWXButton.performClick();
        poster.sharePYQButton.performClick();
        assertEquals(2, sent.size());
        // The first button shares to a chat and the second to the timeline; the image travels as
        // bytes in a WXImageObject.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
        assertTrue(((WXImageObject) sent.get(1).message.mediaObject).imageData.length > 0);

        poster.downloadPhotoButton.performClick();      // no storage permission yet: it asks
        assertEquals("下载至手机", toast());
        // The permissions asked for include WRITE_EXTERNAL_STORAGE.
        assertTrue(List.of(shadowOf(poster).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Granted for the whole application, so the second click finds them held.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The gallery entry the save inserts is its first: its bytes are kept here.
        ShadowContentResolver gallery = shadowOf(poster.getContentResolver());
        // Setting the counter to 0 makes the next insert's id 1, matching the stream registered
        // below whatever inserts ran before.
        gallery.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        gallery.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        poster.downloadPhotoButton.performClick();
        assertEquals("保存图片成功", toast());
        ContentValues entry = gallery.getInsertStatements().get(0).getContentValues();
        assertTrue(entry.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME).endsWith(".png"));
        assertEquals((byte) 0x89, saved.toByteArray()[0]);     // a PNG
    }

    /** The manifest's CHANNEL_ID as the app reads it. */
    private static void channel(int id) {
        // Writes into the package info the package manager hands out, so later metadata reads by
        // the app see the new channel for the rest of the test.
        shadowOf(Host.app().getPackageManager()).getInternalMutablePackageInfo(Host.app().getPackageName())
                .applicationInfo.metaData.putInt("CHANNEL_ID", id);
    }

    private static String day(long seconds) {
        // Turns epoch seconds into an ISO yyyy-MM-dd date in the JVM's default zone, so the
        // expected text follows the test machine's time zone.
        return LocalDate.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()).toString();
    }
}
