package com.game.dbjsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.beldafen.activity.LoginActivity;
import com.beldafen.sdk.BeldaFenSDK;
import com.game.dbjsq.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.callback.ResultCallback;
import app.util.PrefsStore;
import app.util.WeChatBinder;

/** Jobs 2 and 3: the login screen (activation, anti-cheat, real-name check, its dialogs) and WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Shown by WeChatBinder when WeChat's app is missing, which is always the case under
     * Robolectric.
     */
    private static final String NOT_INSTALLED = "用户未安装微信客户端,请安装微信客户端";

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The red-packet timer is never stopped and would outlive the test: started only where checked.
        Host.server.config.put("autoShowLuckRedPack", false);
    }

    private static boolean logged(String tag, String msg) {
        // The whole message must match exactly.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> msg.equals(l.msg));
    }

    private static void idle() {
        // Runs only tasks already due, without moving the clock, unlike Host.until.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the login screen and waits for its activation answer (the progress dialog closes). */
    private static LoginActivity activated(ActivityController<LoginActivity> controller) {
        LoginActivity login = controller.setup().get();
        // The progress dialog closing marks the activation answer; the test fails if it is still
        // showing after 20 s.
        assertTrue(Host.until(() -> !login.progressDialog.isShowing()));
        return login;
    }

    private static AlertDialog awaitAlert() {
        // Waits up to 20 s; the assert below fails the test if nothing came.
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The click's posted work runs before the caller checks its effects.
        idle();
    }

    // Activation stores the server's config, logs in (the server marks the day's login),
    // opens the game's main activity and starts the red-packet timer.
    @Test
    public void activationStoresConfigLogsInAndOpensGame() {
        // Turned on again here so the timer's start log can be checked.
        Host.server.config.put("autoShowLuckRedPack", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(AppActivity.class.getName(), StartTest.startedName());
        assertTrue(login.isFinishing());
        assertFalse(login.progressDialog.isShowing());
        PrefsStore prefs = PrefsStore.getInstance(Host.app());
        assertEquals("local_ad_app", prefs.getString("ad_appid"));
        assertEquals("interstitial_1", prefs.getString("interstitial_ad_id"));
        assertEquals("reward_props_1", prefs.getString("game_props_ad_id_1"));
        assertEquals(60, prefs.getInt("autoShowLuckRedPackInterval", 0));
        assertEquals("openid_10001", prefs.getString("openId"));
        assertTrue(BeldaFenSDK.getLoginStatus());
        assertTrue(Host.server.player.getJSONObject("day_task_data").getBooleanValue("day_login"));
        assertTrue(logged("BeldaFenSDK", "startTimer 开启自动弹窗"));
        // Without against_type "1" the anti-cheat service is not started.
        assertFalse(logged("SecurityDevice", "init appKey=local_antibot_key"));
    }

    // against_type "1": the anti-cheat service is started with the server's key, and the
    // login runs once it reports back. An answer without the auto-show flag stores it as off.
    @Test
    public void antiCheatInitRunsBeforeLogin() {
        Host.server.config.put("against_type", "1");
        Host.server.config.remove("autoShowLuckRedPack");
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(AppActivity.class.getName(), StartTest.startedName());
        assertTrue(logged("SecurityDevice", "init appKey=local_antibot_key"));
        assertTrue(BeldaFenSDK.getLoginStatus());
        // The read defaults to true, so false proves a value was stored.
        assertFalse(PrefsStore.getInstance(Host.app()).prefs.getBoolean("autoShowLuckRedPack", true));
    }

    private static void submit(LoginActivity login, String name, String id) {
        // Reset so each submit's toasts are counted alone.
        ShadowToast.reset();
        login.certificationNameEdit.setText(name);
        login.idNumberEdit.setText(id);
        login.certificationConfirmButton.performClick();
        idle();
    }

    // certificationType "1": the game waits for a valid real name and ID number. Each wrong
    // field is cleared with its own hint; the right one is kept.
    @Test
    public void realNameCheckGatesTheGame() {
        Host.server.config.put("certificationType", "1");
        LoginActivity login = activated(Robolectric.buildActivity(LoginActivity.class));
        assertEquals(View.VISIBLE, login.certificationLayout.getVisibility());
        // Nothing may be started while the check is open.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        submit(login, "", "");
        assertTrue(ShadowToast.showedToast("请正确输入您的真实姓名"));
        assertTrue(ShadowToast.showedToast("请正确输入身份证号码"));
        // 17 digits, month 13, day 32, area starting with 9, year 17xx, check letter Y, 14 digits.
        for (String id : new String[]{"11010119900307123", "110101199013071234", "110101199003321234",
                "910101199003071234", "110101170003071234", "11010119900307123Y", "11010190030712"}) {
            submit(login, "张三", id);
            // A wrong ID clears only its own field and gives exactly one hint; the valid name
            // stays.
            assertEquals(id, "", login.idNumberEdit.getText().toString());
            assertEquals(id, "张三", login.certificationNameEdit.getText().toString());
            assertEquals(id, 1, ShadowToast.shownToastCount());
        }
        // One character, seven characters, Latin letters, a digit; the IDs (18 with X, 15 digits) stay.
        for (String name : new String[]{"张", "张三李四王五赵", "Zhang", "张3"}) {
            for (String id : new String[]{"11010119900307123X", "110101900307123"}) {
                submit(login, name, id);
                assertEquals(name, "", login.certificationNameEdit.getText().toString());
                assertEquals(name, id, login.idNumberEdit.getText().toString());
                assertTrue(name, ShadowToast.showedToast("请正确输入您的真实姓名"));
                assertEquals(name, 1, ShadowToast.shownToastCount());
            }
        }
        // Still gated after every wrong pair.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        submit(login, "张三", "110101199003071234");
        assertTrue(ShadowToast.showedToast("认证成功"));
        assertEquals(View.GONE, login.certificationLayout.getVisibility());
        assertTrue(PrefsStore.prefs.getBoolean("whetherCertification", false));
        assertEquals(AppActivity.class.getName(), StartTest.startedName());
    }

    // A refused activation shows the retry/cancel dialog: the server's message, or a plain
    // one when the message names an error; cancel closes the screen, retry activates again.
    @Test
    public void failedActivationOffersRetry() {
        Host.server.config.put("status", 0);
        assertTrue(Host.activate()); // a refusal without a message reaches the init callback too
        // A message naming an error is replaced by the plain text checked below.
        Host.server.config.put("msg", "internal error");
        LoginActivity first = activated(Robolectric.buildActivity(LoginActivity.class));
        AlertDialog dialog = awaitAlert();
        assertEquals("初始化失败，请重试", shadowOf(dialog).getMessage().toString());
        assertFalse(BeldaFenSDK.getLoginStatus());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(first.isFinishing());

        // Without the reset, awaitAlert would return the first screen's dialog.
        ShadowAlertDialog.reset();
        Host.server.config.put("msg", "渠道已停止服务");
        LoginActivity second = activated(Robolectric.buildActivity(LoginActivity.class));
        dialog = awaitAlert();
        assertEquals("渠道已停止服务", shadowOf(dialog).getMessage().toString());
        assertEquals("重试", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Removed before retry, so the retry's activation succeeds.
        Host.server.config.remove("status");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(AppActivity.class.getName(), StartTest.startedName());
        assertTrue(second.isFinishing());
    }

    // A denied (or cancelled) phone permission shows the warning; "确定" opens the app's
    // settings page, "取消" closes the screen. certificationType "1" keeps the screen open.
    @Test
    public void deniedPhonePermissionShowsSettingsDialog() {
        Host.server.config.put("certificationType", "1");
        LoginActivity login = activated(Robolectric.buildActivity(LoginActivity.class));
        String[] phone = {Manifest.permission.READ_PHONE_STATE};

        // -1 is PERMISSION_DENIED.
        login.onRequestPermissionsResult(123, phone, new int[]{-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("警告！", shadowOf(dialog).getTitle().toString());
        assertEquals("请前往设置权限中打开相关权限，否则功能无法正常运行！", shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is the one for this app's own package.
        assertEquals("package:com.game.dbjsq", settings.getData().toString());
        assertFalse(login.isFinishing());

        // Empty results are a cancelled request, answered with the same dialog.
        login.onRequestPermissionsResult(123, phone, new int[0]);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Each result builds a new dialog.
        assertTrue(again != dialog && again.isShowing());
        // Here the neutral button is "取消".
        click(again, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(login.isFinishing());
    }

    // The "health game" link gives way to the counsel text.
    @Test
    public void healthGameTapShowsCounsel() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.GONE, login.healthyGameCounselLayout.getVisibility());
        login.healthGameText.performClick();
        // INVISIBLE rather than GONE, so the link keeps its space.
        assertEquals(View.INVISIBLE, login.healthGameText.getVisibility());
        // Only visible texts in tree order are read, so the first one is the counsel's opening
        // line.
        assertTrue(Host.texts(login.healthyGameCounselLayout).get(0).startsWith("抵制不良游戏，拒绝盗版游戏。"));
    }

    /** The game's login callback: 0 for onSuccess, else the code of onFailed. */
    private static ResultCallback recorder(List<Integer> codes) {
        return new ResultCallback() {
            @Override
            public void onSuccess() {
                // 0 marks success; every failure code met here is a 1001xx value.
                codes.add(0);
            }

            @Override
            public void onFailed(int code) {
                codes.add(code);
            }
        };
    }

    /** WeChat's answer reaching WXEntryActivity. */
    private static WXEntryActivity answer(int errCode, String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Called directly, in place of the WeChat SDK's delivery.
        entry.onResp(resp);
        return entry;
    }

    // Login type "1": the game's login opens the login screen, whose button goes to WeChat
    // through WeChatBinder (WeChat's app is not installed under Robolectric: the user is told so);
    // WeChat's answer reaches WXEntryActivity, which stores the code and logs in, and the game's
    // callback gets each result (100104, a refused login's code, then success); back on the login
    // screen the game opens.
    @Test
    public void weChatLoginThroughEntryActivity() {
        Host.server.config.put("login_type", "1");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class);
        LoginActivity login = activated(controller);
        assertEquals(View.VISIBLE, login.loginButton.getVisibility());
        assertFalse(BeldaFenSDK.getLoginStatus());
        List<Integer> codes = new ArrayList<>();
        BeldaFenSDK.login(recorder(codes));
        // With type "1" the game's login opens the login screen instead of logging in.
        assertEquals(LoginActivity.class.getName(), StartTest.startedName());
        login.loginButton.performClick();
        idle();
        assertTrue(ShadowToast.showedToast(NOT_INSTALLED));
        // The failure reaches the game's callback at once.
        assertEquals(Arrays.asList(100104), codes);
        // Paused while WXEntryActivity handles the answers; the resume below is what opens the
        // game.
        controller.pause();

        // An answer without a code: the server refuses the login.
        assertTrue(Host.until(answer(BaseResp.ErrCode.ERR_OK, "")::isFinishing));
        assertEquals(Arrays.asList(100104, 100102), codes);
        assertFalse(BeldaFenSDK.getLoginStatus());

        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK, "wx_code_1");
        // The code is stored before the login request is answered.
        assertEquals("wx_code_1", PrefsStore.getInstance(Host.app()).getString("code"));
        assertTrue(Host.until(entry::isFinishing));
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals(Arrays.asList(100104, 100102, 0), codes);
        assertTrue(BeldaFenSDK.getLoginStatus());
        assertEquals("1", Host.server.player.getJSONObject("user_data").getString("login_type"));

        controller.resume();
        assertEquals(AppActivity.class.getName(), StartTest.startedName());
    }

    // The codes the game's callback gets: 100105 without a WeChat API, 100104 when WeChat
    // is not installed, 100106 cancelled, 100107 denied, 100108 send failed or any other answer.
    @Test
    public void weChatFailuresReportCodes() {
        List<Integer> codes = new ArrayList<>();
        ResultCallback callback = recorder(codes);
        WeChatBinder.getInstance(Host.app()).callback = callback;
        // The callback is set first so that the 100105 of this call reaches the recorder.
        assertFalse(WeChatBinder.getInstance(Host.app()).login());

        Host.server.config.put("login_type", "1");
        LoginActivity login = activated(Robolectric.buildActivity(LoginActivity.class));
        // The game's login with type "1" hands its callback to WeChatBinder and opens the login screen.
        BeldaFenSDK.login(callback);
        assertEquals(LoginActivity.class.getName(), StartTest.startedName());
        login.loginButton.performClick();
        for (int err : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED,
                BaseResp.ErrCode.ERR_SENT_FAILED, BaseResp.ErrCode.ERR_UNSUPPORT}) {
            // Each answer closes the entry at once; the codes are checked together below.
            assertTrue(answer(err, null).isFinishing());
        }
        // A success that is no auth answer closes without a login.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(new SendMessageToWX.Resp());
        assertTrue(entry.isFinishing());
        // Lets posted callbacks land before the list is compared.
        Host.idle(300);
        // 100105 from the login without an API, 100104 from the button, then 100106 cancel, 100107
        // denied, 100108 send failed, 100108 unsupported; the non-auth answer adds none.
        assertEquals(Arrays.asList(100105, 100104, 100106, 100107, 100108, 100108), codes);
        assertFalse(BeldaFenSDK.getLoginStatus());
    }
}
