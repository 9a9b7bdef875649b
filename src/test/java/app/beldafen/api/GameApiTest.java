/*
 * Drives GameApi's requests against a local game backend started by Host and checks both what the
 * callers receive and what the backend's player record holds afterwards. Each request answers on
 * its own thread through a ResultCallback or RewardCallback, which the helpers turn into one text
 * entry in the shared got map under a name the test picks. Tests then wait on that map's keys or
 * size before asserting. Requests without a callback are checked through the SDK's log lines
 * instead. Two tests put a second HTTP server in front of the backend, reached through the server
 * URL system property, to feed the client errors, empty bodies or undecodable bodies and to count
 * how often it tries.
 */
package app.beldafen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.game.dbjsq.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.account.AccountInfo;
import app.callback.ResultCallback;
import app.reward.RewardData;
import app.util.PrefsStore;
import backend.GameServer;

/** The backend requests, their answers and the DES transport's retries. */
@RunWith(RobolectricTestRunner.class)
public class GameApiTest {
    /**
     * The running backend: player holds the JSON the client reads and writes, and its server map
     * holds backend-side settings such as the token it accepts.
     */
    private GameServer server;
    /**
     * A live view of player's user_data, so edits made here change what login returns and
     * assertions made here see what the requests changed.
     */
    private JSONObject user;
    private Context app;
    /**
     * Set only by throwaway(), so it stays null in tests that talk to the backend directly, which
     * is why tearDown checks it.
     */
    private HttpServer throwaway;
    /** Results by name, written on the request threads. */
    private final Map<String, Object> got = new ConcurrentHashMap<>();

    /**
     * The backend's token and the account's openId are given the same value so that login is
     * accepted; the failure test replaces the openId afterwards to get a refusal.
     */
    @Before
    public void setUp() throws Exception {
        server = Host.start();
        user = server.player.getJSONObject("user_data");
        app = Host.app();
        server.server.put("token", "activation-token");
        AccountInfo.getInstance().openId = "activation-token";
        AccountInfo.getInstance().loginType = "0";
    }

    @After
    public void tearDown() {
        if (throwaway != null) {
            // A delay of 0 closes the server at once instead of waiting for open exchanges.
            throwaway.stop(0);
        }
    }

    @Test
    public void loginFetchesUserDataIntoTheFieldsTheScreensRead() {
        // The order of counters must match the order of fields built below, because both loops
        // pair them by index; giving each counter its own value i + 1 makes any two swapped copies
        // fail.
        String[] counters = {"SplashonAdShow", "SplashonAdClicked", "BanneronAdShow", "BanneronAdClicked",
                "FeedonAdShow", "FeedonAdClicked", "InterstitialonAdShow", "InterstitialonAdClicked",
                "RewardVideoonAdShow", "RewardVideoonAdClicked"};
        for (int i = 0; i < counters.length; i++) {
            user.put(counters[i], i + 1);
        }
        // The two flags and the first child's header are given values the test chose, so their
        // copies below are checked against known data.
        user.put("fullScreenInterstitialIsShow", false);
        user.put("bannerIsShow", false);
        user.getJSONArray("inviter_childs").getJSONObject(0).put("header", "http://h/1.png");

        // Login is expected to answer "ok", leave the backend's openid and nick name in
        // AccountInfo and store 3000 under redarch in the prefs.
        GameApi.login(app, result("login"));
        assertTrue(Host.until(() -> got.containsKey("login")));
        assertEquals("ok", got.get("login"));
        assertEquals("openid_10001", AccountInfo.getInstance().token);
        assertEquals("success", AccountInfo.getInstance().nickName);
        assertEquals(3000, PrefsStore.getInstance(app).getInt("redarch", -1));

        RewardData data = RewardData.getInstance();
        RewardData.UserInfo u = data.userInfo;
        // Boxed ints in the same order as counters, so each assertEquals compares Integer with
        // Integer and names the failing counter.
        Object[] fields = {u.splashShows, u.splashClicks, u.bannerShows, u.bannerClicks, u.feedShows, u.feedClicks,
                u.interstitialShows, u.interstitialClicks, u.rewardVideoShows, u.rewardVideoClicks};
        for (int i = 0; i < counters.length; i++) {
            assertEquals(counters[i], i + 1, fields[i]);
        }
        // same() compares text forms, so ints, strings and booleans are all checked as the JSON
        // prints them.
        same("Invitation_code", u.invitationCode);
        same("amount", u.amount);
        same("day_red_arch", u.dayRedArch);
        same("inviter", u.inviter);
        same("inviter_amount", u.inviterAmount);
        same("red_arch", u.redArch); // with the new user's 3000 added by the login
        same("saving_pot", u.savingPot);
        same("day_user_catv_count", u.dayAdCount);
        same("max_adcount", u.maxAdCount);
        same("cash_out_total", u.cashOutTotal);
        same("can_cash_out_total", u.canCashOutTotal);
        same("inviter_url", u.inviterUrl);
        same("walletCount", u.walletCount);
        same("rewardVideoIsShow", u.isRewardVideoShow);
        same("fullScreenInterstitialIsShow", u.isInterstitialShow);
        same("feedIsShow", u.isFeedShow);
        // bannerIsShow feeds two fields, isInviteBtnShow and isAdShow.
        same("bannerIsShow", u.isInviteBtnShow);
        same("bannerIsShow", u.isAdShow);
        // The default passed is true, so reading false here can only come from a written value.
        assertFalse(PrefsStore.prefs.getBoolean("splashIsShow", true));
        JSONObject child = user.getJSONArray("inviter_childs").getJSONObject(0);
        // user_data holds two children; the first, whose header was set above, is checked field by
        // field.
        assertEquals(2, u.inviterChilds.size());
        assertEquals(child.getString("header"), u.inviterChilds.get(0).headerUrl);
        assertEquals(child.getString("name"), u.inviterChilds.get(0).name);

        // Index 1 rather than 0 checks that each list keeps the server's order, and only the first
        // withdraw option starts selected.
        JSONObject dw = server.player.getJSONArray("dw_data").getJSONObject(1);
        assertEquals(dw.getIntValue("red_arch"), data.amountRecords.get(1).redArch);
        RewardData.WithdrawOption option = data.withdrawOptions.get(1);
        assertEquals(dw.getString("amount"), option.withdrawMoney);
        assertEquals(dw.getIntValue("red_arch"), option.redArch);
        assertTrue(data.withdrawOptions.get(0).isSelect);
        assertFalse(option.isSelect);
        JSONObject coupon = server.player.getJSONArray("temp_cash_coupon").getJSONObject(1);
        RewardData.CashOption cash = data.cashOptions.get(1);
        assertEquals(coupon.getString("amount"), cash.withdrawMoney);
        assertEquals(coupon.getIntValue("count"), cash.count);
        assertEquals(coupon.getIntValue("lv"), cash.level);
        assertEquals(coupon.getIntValue("red_arch"), cash.cashArch);
        // withdraw_list starts with one record; the successful withdraw in the next test makes it
        // two.
        JSONObject record = server.player.getJSONArray("withdraw_list").getJSONObject(0);
        RewardData.WithdrawRecord row = data.withdrawRecords.get(0);
        assertEquals(record.getString("remark"), row.withdrawType);
        assertEquals(record.getString("addtime"), row.applyForTime);
        assertEquals(record.getString("amount"), row.withdrawMoney);
        assertEquals(server.player.getIntValue("window_interface_gold_count"), data.windowGoldCount);
        assertEquals(server.player.getIntValue("cash_coupon"), data.cashCoupon);
    }

    @Test
    public void requestsReachTheServerAndAnswerTheirCallers() {
        // The step and fill-rate reports take no callback, so they show only as STEP: and FILL:
        // lines in the SDK log; the three callbacks waited for are withdraw, ecpm and pot.
        GameApi.reportStep(app, "enter_game");
        GameApi.reportFillRate(app, "reward_level");
        GameApi.withdraw(app, "1", "0.3", reward("withdraw"));
        JSONObject ecpm = new JSONObject();
        ecpm.put("type", "8");
        ecpm.put("ECPM", "100");
        GameApi.submitEcpm(app, reward("ecpm"), ecpm);
        GameApi.submitRedPacketSource(app, "1", reward("pot"));
        assertTrue(Host.until(() -> got.size() == 3 && logged("STEP:") && logged("FILL:")));

        // 4500 - 3000 (0.3 yuan option) + 10 (ECPM 100 * 0.1) + 600 (the piggy bank)
        assertEquals(2110, user.getIntValue("red_arch"));
        // Claiming the red packet source empties saving_pot, the 600 counted above.
        assertEquals(0, user.getIntValue("saving_pot"));
        assertEquals(2, server.player.getJSONArray("withdraw_list").size());
        // The success toast names the amount of the chosen option.
        assertTrue(ShadowToast.showedToast("提现成功，0.3元"));
        assertEquals("redArch=10 cashCoupon=5 sum=3205", got.get("ecpm"));
        assertEquals("redArch=600 cashCoupon=-1 sum=-1", got.get("pot"));
        // The STEP line carries the backend's JSON answer.
        assertTrue(logged("STEP:{\"msg\":\"ok\",\"status\":1}"));
    }

    @Test
    public void failureAnswersReachTheCallerWithTheirCodes() {
        // Each request is made to fail in its own way: a token the backend does not accept for
        // login, a 5 withdrawal, the day's ad count already at max_adcount for the ECPM report,
        // and a pot claim already recorded for today.
        AccountInfo.getInstance().openId = "stale-token";
        user.put("day_user_catv_count", user.getIntValue("max_adcount"));
        server.server.put("pot_claim_day", LocalDate.now().toString());
        GameApi.login(app, result("login"));
        GameApi.withdraw(app, "1", "5", reward("withdraw"));
        JSONObject ecpm = new JSONObject();
        ecpm.put("ECPM", "100");
        GameApi.submitEcpm(app, reward("ecpm"), ecpm);
        GameApi.submitRedPacketSource(app, "1", reward("pot"));
        assertTrue(Host.until(() -> got.size() == 4));

        // A refused login reports 100102 and leaves "failed" as the nick name, unlike the
        // undecodable answers below, which give 100103 and failed_net.
        assertEquals("failed 100102", got.get("login"));
        assertEquals("failed", AccountInfo.getInstance().nickName);
        // The ECPM and pot refusals both report redArch -1.
        assertEquals("redArch=-1 cashCoupon=0 sum=0", got.get("ecpm"));
        assertEquals("redArch=-1 cashCoupon=-1 sum=-1", got.get("pot"));
        // The refusal toasts come from request threads, so time is given for them to be shown
        // before ShadowToast is asked.
        Host.idle(200);
        assertTrue(ShadowToast.showedToast("红包券不足，无法提现"));
        assertTrue(ShadowToast.showedToast("今日观看次数已达上限"));
        // 4500 and 600 are the starting values, untouched because every request was refused.
        assertEquals(4500, user.getIntValue("red_arch"));
        assertEquals(600, user.getIntValue("saving_pot"));
    }

    @Test
    public void failedTriesAreRepeatedUntilTheThirdAnswers() throws Exception {
        // Counts every request that reaches the throwaway server, retries included.
        AtomicInteger hits = new AtomicInteger();
        throwaway((ex, body) -> {
            int n = hits.incrementAndGet();
            // The first try gets a 500, the second a 200 with no body, and the third is passed to
            // the backend and its reply returned unchanged, so the client must reach a third try
            // to succeed.
            if (n == 1) {
                return null; // an HTTP error
            }
            return n == 2 ? new byte[0] : forward(ex.getRequestURI().getPath(), body);
        });
        GameApi.submitRedPacketSource(app, "1", reward("pot"));
        assertTrue(Host.until(() -> got.containsKey("pot")));
        assertEquals("redArch=600 cashCoupon=-1 sum=-1", got.get("pot"));
        // Exactly three hits: once the third answer decodes, no more tries follow.
        assertEquals(3, hits.get());
        assertEquals(0, user.getIntValue("saving_pot"));
    }

    @Test
    public void aGarbledAnswerIsTriedThreeTimesThenFailsAsTheNetwork() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Every answer is a 200 whose body does not decrypt, so each of the three requests uses up
        // all its tries.
        throwaway((ex, body) -> {
            hits.incrementAndGet();
            return "bm90IGRlcw==".getBytes(); // Base64, but not DES
        });
        GameApi.login(app, result("login"));
        GameApi.submitRedPacketSource(app, "1", reward("pot"));
        GameApi.submitEcpm(app, reward("ecpm"), new JSONObject());
        assertTrue(Host.until(() -> got.size() == 3));
        assertEquals("failed 100103", got.get("login"));
        assertEquals("failed_net", AccountInfo.getInstance().nickName);
        // For the pot claim this failure reports redArch -2, where a refusal by the backend
        // reports -1; the ECPM report gives -1 in both cases.
        assertEquals("redArch=-2 cashCoupon=-1 sum=-1", got.get("pot"));
        assertEquals("redArch=-1 cashCoupon=0 sum=0", got.get("ecpm"));
        // Three requests times three tries each gives 9.
        assertEquals(9, hits.get());
        assertTrue(logged("三次网络请求都失败"));
    }

    /**
     * getString gives the JSON's text for the key and String.valueOf gives the field's text, so
     * the number 3000 matches "3000" and false matches "false"; the key becomes the failure
     * message.
     */
    private void same(String key, Object field) {
        assertEquals(key, user.getString(key), String.valueOf(field));
    }

    /**
     * Records "ok" or "failed " followed by the code under the given name, so tests read the code
     * back from the text.
     */
    private ResultCallback result(String name) {
        return new ResultCallback() {
            @Override
            public void onSuccess() {
                got.put(name, "ok");
            }

            @Override
            public void onFailed(int code) {
                got.put(name, "failed " + code);
            }
        };
    }

    /**
     * Only redArch, cashCoupon and allCashCoupon are kept, in one string, so a single equality
     * checks all three; the wallet values are ignored.
     */
    private GameApi.RewardCallback reward(String name) {
        return (wallet, allWallet, redArch, cashCoupon, allCashCoupon) ->
                got.put(name, "redArch=" + redArch + " cashCoupon=" + cashCoupon + " sum=" + allCashCoupon);
    }

    /**
     * Matches part of a message in any log entry under the SDK's tag.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("BeldaFenSDK").stream().anyMatch(l -> l.msg.contains(text));
    }

    /**
     * Lets each test script the reply to each request the throwaway server receives.
     */
    interface Answer {
        /** The body to send with 200, or null for a 500. */
        byte[] answer(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws Exception;
    }

    /** A server in front of the stand-in that answers in its own way; the URL setting points at it. */
    private void throwaway(Answer answer) throws Exception {
        // Port 0 lets the system pick any free port on loopback; the chosen port is read back
        // below to build the URL.
        throwaway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        throwaway.createContext("/", ex -> {
            try {
                // The request body is read in full first so that an answer can forward it.
                byte[] out = answer.answer(ex, ex.getRequestBody().readAllBytes());
                // For HttpServer a length of -1 means no body, so null becomes a bodiless 500 and
                // an empty array a bodiless 200, the empty answer the retry test needs; 0 would
                // instead mean a chunked body.
                ex.sendResponseHeaders(out == null ? 500 : 200, out == null || out.length == 0 ? -1 : out.length);
                if (out != null) {
                    ex.getResponseBody().write(out);
                }
            } catch (Exception e) {
                // Any exception in the answer, such as forward() failing, becomes a bodiless 500,
                // so the client still gets a reply.
                ex.sendResponseHeaders(500, -1);
            }
            // The exchange is closed on every path, which ends the client's read.
            ex.close();
        });
        throwaway.start();
        // Set only after start, so the client is pointed at a server already listening.
        System.setProperty("beldafen.server", "http://127.0.0.1:" + throwaway.getAddress().getPort());
    }

    private byte[] forward(String path, byte[] body) throws Exception {
        // Sends the client's body unchanged to the backend on the same path and returns the raw
        // reply, so the client decodes exactly what the backend encrypted.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // getInputStream throws on an error status, which throwaway's catch turns into a 500.
        return c.getInputStream().readAllBytes();
    }
}
