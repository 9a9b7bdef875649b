/*
 * Acts as the static entry point a game uses for activation, login, reward screens, banners and
 * rewarded video ads, with all state held in static fields. setMainActivity must run first,
 * because most methods log and return while mContext is null. init posts device info to the
 * activation endpoint on GameApi's executor. loadRewardAd records the activity and preloads one
 * AdManagerBase per configured ad id into adManagerMap, and getAdManager later picks a ready one
 * at random for showRewardAd. Screen entry points share one gate chain and the isShow flag, which
 * reset() clears, while startTimer periodically posts levelRedPack to the main thread.
 */
package com.beldafen.sdk;

import app.callback.Marker;
import app.callback.ResultCallback;
import app.util.PrefsStore;
import app.util.RandomHolder;
import app.util.SdkHelper;
import app.util.SdkLog;
import app.util.WeChatBinder;
import app.account.AccountInfo;
import app.ad.interstitial.AdListenerHolder;
import app.ad.interstitial.AdManager;
import app.ad.interstitial.AdManagerBase;
import app.ad.interstitial.BannerAdManager;
import app.ad.interstitial.FeedAdLoader;
import app.ad.interstitial.InterstitialAdManager;
import app.beldafen.api.EncryptedPostTask;
import app.beldafen.api.GameApi;
import app.beldafen.api.InitResponseHandler;
import ad.log.AdEventLogger;
import app.reward.RewardData;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.beldafen.activity.LoginActivity;
import com.beldafen.util.TTToast;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BeldaFenSDK {
    /**
     * Context stored by setMainActivity and used to read PrefsStore and to start the SDK's
     * activities. While it is null, most public methods log and return.
     */
    private static Context mContext;
    /**
     * Activity last passed to loadRewardAd. showRewardAd shows an ad only when called with this
     * same instance and otherwise fails with code 12.
     */
    private static Activity mActivity;
    /**
     * Single manager built by the deprecated loadRewardAd(Activity, String). It is separate from
     * the pooled managers that getAdManager draws from.
     */
    private static AdManagerBase adManager;
    /**
     * Pool of rewarded-ad managers keyed by ad id, filled by preLoadAd with at most one manager
     * per id. getAdManager chooses from it and init clears it.
     */
    private static HashMap<String, AdManagerBase> adManagerMap = new HashMap<>();
    public static HashMap<String, AdManager> adManagerMapTemp = new HashMap<>();
    /**
     * Extra ad ids that loadRewardAd preloads after the fixed pref keys. Empty entries are
     * skipped, and init clears the list.
     */
    public static List<String> gamePropList = new ArrayList<>();

    /**
     * Time in ms of the last reset(). The auto-popup timer measures its quiet interval from this
     * value.
     */
    private static long closeTime;
    /**
     * Popup timer from the latest startTimer call that passed its checks.
     */
    private static Timer timer;

    /**
     * Main-thread handler. The Timer runs on its own background thread, so it posts levelRedPack
     * here so that the activity is started from the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Rebuilt and loaded by loadRewardAd each time an "interstitial_ad_id" is configured.
     */
    public static InterstitialAdManager interstitialAdManager;
    /**
     * Rebuilt and loaded by loadRewardAd each time a "banner_ad_id" is configured.
     */
    public static BannerAdManager bannerAdManager;
    public static FeedAdLoader adFeedManager;

    //是否正在展示
    public static boolean isShow = false;

    /**
     * Defaults to true and is changed only by the deprecated setAutoShowLevelRedPack. While it is
     * false, startTimer does not start the popup timer.
     */
    private static boolean autoShowLevelRedPack = true;

    /**
     * 初始化
     */
    public static void init(Application context, Marker callback) {
        // State is reset and the lists are cleared before any check, so even an init call that
        // returns early leaves no old pooled ad managers or prop ids behind.
        reset();
        adManagerMap.clear();
        gamePropList.clear();
        // setMainActivity must have run before init. Its context feeds the device info, the prefs
        // and the response handler below, while the Application argument only serves the OAID
        // registration and BannerUtil.
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (callback == null) {
            SdkLog.logWithTag("BeldaFenSDK", "回调为空");
            return;
        }
        // A null Application is reported through the callback with code 100002. The two earlier
        // failures only log and never call the callback.
        if (context == null) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化context为空");
            ((LoginActivity.InitListener) callback).onError(100002, "");
            return;
        }

        DeviceIdentifier.register(context);
        Context sContext = context.getApplicationContext();

        // BannerUtil is found by name and called by reflection, so a build without that class
        // still initializes and only logs the absence. Any exception from the reflective call is
        // printed and swallowed.
        Class<?> clazz = SdkHelper.classForName("com.beldafen.util.BannerUtil");
        if (clazz != null) {
            try {
                Method init = clazz.getDeclaredMethod("init", Context.class);
                init.setAccessible(true);
                init.invoke(null, sContext);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            SdkLog.logWithTag("BeldaFenSDK", "BeldaFenSDK没有找到 com.beldafen.util.BannerUtil");
        }

        Context baseContext = mContext;
        // InitResponseHandler receives the caller's Marker callback and handles the activation
        // reply. init itself returns before the request completes.
        InitResponseHandler initResponseHandler = new InitResponseHandler(baseContext, callback);
        JSONObject jsonData = SdkHelper.collectDeviceInfo(baseContext);
        PrefsStore prefsStore = PrefsStore.getInstance(baseContext);
        // The openid stored under "openId" is added to the collected device info before the
        // payload is serialized.
        String openid = prefsStore.getString("openId");
        jsonData.put("openid", openid);
        // The JSON payload is posted by EncryptedPostTask on GameApi.executor, off the calling
        // thread.
        EncryptedPostTask task = new EncryptedPostTask("https://api.sdk-backend.example/brickgame/activation", jsonData.toJSONString(), initResponseHandler);
        GameApi.executor.execute(task);
    }

    /**
     * 展示banner
     */
    public static void showBanner(Activity context) {
        //使用反射showBanner
        Class<?> clazz = SdkHelper.classForName("com.beldafen.util.BannerUtil");
        // Like init, this calls BannerUtil by reflection and only logs when the class is absent.
        // No setMainActivity or login check is made here.
        if (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod("showBanner", Activity.class);
                method.setAccessible(true);
                method.invoke(null, context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            SdkLog.logWithTag("BeldaFenSDK", "BeldaFenSDK没有找到 com.beldafen.util.BannerUtil");
        }
    }

    public static void dismissBanner() {
        // Calls BannerUtil's no-argument dismissBanner by reflection. A missing class logs and
        // returns, and reflective failures are printed.
        Class<?> clazz = SdkHelper.classForName("com.beldafen.util.BannerUtil");
        if (clazz == null) {
            SdkLog.logWithTag("BeldaFenSDK", "dismissBanner没有找到 com.beldafen.util.BannerUtil");
            return;
        }
        try {
            Method method = clazz.getDeclaredMethod("dismissBanner");
            method.setAccessible(true);
            method.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //去登录
    public static void login(final ResultCallback callback) {
        // Checks run in a fixed order: setMainActivity, then the activation token, then an
        // existing valid login. A valid login succeeds at once without contacting the server. The
        // mContext-null path returns without calling the callback.
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "激活异常 不允许登录");
            callback.onFailed(100001);
            return;
        }
        if (SdkHelper.isLoginValid()) {
            SdkLog.logDebug("已经登录，不需要重新登录");
            callback.onSuccess();
            return;
        }
        SdkLog.logDebug("激活成功,开始登录");
        // loginType from AccountInfo chooses the path. "0" logs in through GameApi directly, "1"
        // opens LoginActivity, and any other value fails with 100101. A null loginType throws,
        // because a string switch cannot take null.
        String loginType = AccountInfo.getInstance().loginType;
        switch (loginType) {
            case "0":
                SdkLog.logWithTag("BeldaFenSDK", "直接登录");
                GameApi.login(mContext, callback);
                break;
            case "1":
                SdkLog.logDebug("微信登录");
                // The callback is stored on the WeChatBinder singleton before LoginActivity
                // starts. If that class is not found, the method returns without calling the
                // callback.
                WeChatBinder.getInstance(mContext.getApplicationContext()).callback = callback;
                Class<?> aClass = SdkHelper.classForName("com.beldafen.activity.LoginActivity");
                if (aClass == null) {
                    return;
                }
                Intent intent = new Intent(mContext, aClass);
                // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity, and
                // Android requires a new task when starting an activity from a non-Activity
                // context. Every launch in this class sets it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            default:
                SdkLog.logWithTag("BeldaFenSDK", "未知登录方式");
                callback.onFailed(100101);
                break;
        }
    }

    /**
     * Returns true only when setMainActivity has run, an activation token exists and the login is
     * still valid. Unlike login, it starts nothing.
     */
    public static boolean getLoginStatus() {
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return false;
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "激活异常");
            return false;
        }
        if (!SdkHelper.isLoginValid()) {
            SdkLog.logDebug("还没有登录");
            return false;
        }
        return true;
    }

    //提现
    public static void cashOut() {
        // Gate chain shared by the screen entry points: setMainActivity, the server showAd flag,
        // the activation token, a valid login, then cached user data. When the cache is missing, a
        // fetch starts and this call does nothing more, so the caller must call again once the
        // data has arrived.
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");

            return;
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化失败，不允许提现");
            return;
        }
        if (!SdkHelper.isLoginValid()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有登录，不允许提现");
            return;
        }

        if (!SdkHelper.hasAdCache()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有用户数据，正在获取用户数据");
            GameApi.fetchUserData(mContext,null);
            return;
        }

        // isShow blocks a second screen. It is set just before startActivity, so a missing
        // activity class leaves it unchanged, and only reset() clears it.
        if (isShow) {
            SdkLog.logWithTag("BeldaFenSDK", "当前有其他界面没有退出");
            return;
        }
        Class<?> clazz = SdkHelper.classForName("com.beldafen.activity.WithdrawRedPacketActivity");
        if (clazz == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有找到 com.beldafen.activity.WithdrawRedPacketActivity");
            return;
        }
        isShow = true;
        Intent intent = new Intent(mContext, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Failures return negative codes in gate order: -3 when setMainActivity has not run, -4 when
     * the server flag is off, -1 with no activation token, -2 when not logged in. 0 means the user
     * data is still being fetched, which cannot be told apart from a real zero.
     */
    public static int getCurrentCashPoint() {
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return -3;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");

            return -4;
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化失败，不允许查询当前红包积分");
            return -1;
        }
        if (!SdkHelper.isLoginValid()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有登录，不允许查询当前红包积分");
            return -2;
        }

        if (!SdkHelper.hasAdCache()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有用户数据，正在获取用户数据");
            GameApi.fetchUserData(mContext,null);
            return 0;
        }
        // Reads the cached value without a network call, so it is only as fresh as the last
        // user-data fetch.
        return RewardData.getInstance().userInfo.redArch;
    }

    /**
     * Returns the same codes as getCurrentCashPoint. On success it returns the cached savingPot.
     */
    public static int getBankPoint() {
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return -3;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");

            return -4;
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化失败，不允许获取存钱罐点数");
            return -1;
        }
        if (!SdkHelper.isLoginValid()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有登录，不允许获取存钱罐点数");
            return -2;
        }

        if (!SdkHelper.hasAdCache()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有用户数据，正在获取用户数据");
            GameApi.fetchUserData(mContext,null);
            return 0;
        }
        return RewardData.getInstance().userInfo.savingPot;
    }

    /**
     * Returns the same codes as getCurrentCashPoint but as strings, for example "-4" when the
     * server flag is off. On success, walletCount is turned into text by string concatenation.
     */
    public static String getWalletCount() {
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return "-3";
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");

            return "-4";
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化失败，不允许获取存钱罐点数");
            return "-1";
        }
        if (!SdkHelper.isLoginValid()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有登录，不允许获取存钱罐点数");
            return "-2";
        }

        if (!SdkHelper.hasAdCache()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有用户数据，正在获取用户数据");
            GameApi.fetchUserData(mContext,null);
            return "0";
        }
        return RewardData.getInstance().userInfo.walletCount+"";
    }

    //看视频
    public static void cashVideo(Activity activity) {
        // Uses the shared gate chain but not isShow. Instead of starting an activity, it opens a
        // dialog on the given activity through DialogManager by reflection.
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");

            return;
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化失败，不允许看视频");
            return;
        }
        if (!SdkHelper.isLoginValid()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有登录，不允许看视频");
            return;
        }
        if (!SdkHelper.hasAdCache()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有用户数据，正在获取用户数据");
            GameApi.fetchUserData(mContext,null);
            return;
        }

        // 通过反射调用 DialogManager 弹出看视频对话框
        Class<?> clazz = SdkHelper.classForName("com.beldafen.dialog.DialogManager");
        // A missing DialogManager is ignored without a log, while a failed reflective call is
        // printed and logged.
        if (clazz != null) {
            try {
                Method showDialog = clazz.getDeclaredMethod("createCashVideoDialog", Activity.class);
                showDialog.setAccessible(true);
                showDialog.invoke(null, activity);
            } catch (Throwable e) {
                e.printStackTrace();
                SdkLog.logWithTag("BeldaFenSDK", "启动待领取失败");
            }
        }
    }

    //幸运抽奖
    public static void luckyDraw() {
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");

            return;
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化失败，不允许抽奖");
            return;
        }
        if (!SdkHelper.isLoginValid()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有登录，不允许抽奖");
            return;
        }
        if (!SdkHelper.hasAdCache()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有用户数据，正在获取用户数据");
            GameApi.fetchUserData(mContext,null);
            return;
        }
        if (isShow) {
            SdkLog.logWithTag("BeldaFenSDK", "当前有其他界面没有退出");

            return;
        }
        // Unlike the other screens, a missing EveryDayLotteryActivity makes this return without a
        // log.
        Class<?> clazz = SdkHelper.classForName("com.beldafen.activity.EveryDayLotteryActivity");
        if (clazz == null) {
            return;
        }
        isShow = true;
        Intent intent = new Intent(mContext, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    //红包存钱罐
    public static void piggyBank() {
        // Same gate chain and isShow rule as cashOut, ending in RedPacketDepositActivity.
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");

            return;
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化失败，不允许点击红包存钱罐");
            return;
        }
        if (!SdkHelper.isLoginValid()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有登录，不允许点击红包存钱罐");
            return;
        }
        if (!SdkHelper.hasAdCache()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有用户数据，正在获取用户数据");
            GameApi.fetchUserData(mContext,null);
            return;
        }
        if (isShow) {
            SdkLog.logWithTag("BeldaFenSDK", "当前有界面没有退出");

            return;
        }
        Class<?> clazz = SdkHelper.classForName("com.beldafen.activity.RedPacketDepositActivity");
        if (clazz == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有找到 com.beldafen.activity.RedPacketDepositActivity");
            return;
        }
        isShow = true;
        Intent intent = new Intent(mContext, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    //每日领钱
    public static void dailyCash() {
        // Same gate chain and isShow rule as cashOut, ending in EveryDayGetMoneyActivity.
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");
            return;
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化失败，不允许点击每日领钱");
            return;
        }
        if (!SdkHelper.isLoginValid()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有登录，不允许点击每日领钱");
            return;
        }
        if (!SdkHelper.hasAdCache()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有用户数据，正在获取用户数据");
            GameApi.fetchUserData(mContext,null);
            return;
        }
        if (isShow) {
            SdkLog.logWithTag("BeldaFenSDK", "当前有界面没有退出");
            return;
        }
        Class<?> clazz = SdkHelper.classForName("com.beldafen.activity.EveryDayGetMoneyActivity");
        if (clazz == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有找到 com.beldafen.activity.EveryDayGetMoneyActivity");
            return;
        }
        isShow = true;
        Intent intent = new Intent(mContext, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    //我的钱包
    public static void wallet() {
        // Checks the activation token before the server flag, the reverse of cashOut's order, so
        // when both fail only the token message is logged.
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化失败，不允许展示视频广告");
            return;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");

            return;
        }
        if (!SdkHelper.isLoginValid()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有登录，不允许展示视频广告");
            return;
        }
        if (!SdkHelper.hasAdCache()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有用户数据");
            GameApi.fetchUserData(mContext,null);
            return;
        }
        if (isShow) {
            SdkLog.logWithTag("BeldaFenSDK", "当前有其他界面没有退出");
            return;
        }
        Class<?> clazz = SdkHelper.classForName("com.beldafen.activity.MyWalletActivity");
        if (clazz == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有找到 com.beldafen.activity.MyWalletActivity");
            return;
        }
        isShow = true;
        Intent intent = new Intent(mContext, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    //每日任务
    public static void dailyTask() {
        // Same order as wallet, with the token checked before the server flag, ending in
        // EveryDayTaskActivity.
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化失败，不允许展示视频广告");
            return;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");

            return;
        }
        if (!SdkHelper.isLoginValid()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有登录，不允许展示视频广告");
            return;
        }
        if (!SdkHelper.hasAdCache()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有用户数据");
            GameApi.fetchUserData(mContext,null);
            return;
        }
        if (isShow) {
            SdkLog.logWithTag("BeldaFenSDK", "当前有其他界面没有退出");
            return;
        }
        Class<?> clazz = SdkHelper.classForName("com.beldafen.activity.EveryDayTaskActivity");
        if (clazz == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有找到 com.beldafen.activity.EveryDayTaskActivity");
            return;
        }
        isShow = true;
        Intent intent = new Intent(mContext, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Same gate chain and isShow rule as cashOut, ending in InviteFriendActivity.
     */
    public static void invite() {
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");

            return;
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化失败，不允许邀请好友");
            return;
        }
        if (!SdkHelper.isLoginValid()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有登录，不允许邀请好友");
            return;
        }
        if (!SdkHelper.hasAdCache()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有用户数据，正在获取用户数据");
            GameApi.fetchUserData(mContext,null);
            return;
        }
        if (isShow) {
            SdkLog.logWithTag("BeldaFenSDK", "当前有其他界面没有退出");
            return;
        }
        Class<?> clazz = SdkHelper.classForName("com.beldafen.activity.InviteFriendActivity");
        if (clazz == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有找到 com.beldafen.activity.InviteFriendActivity");
            return;
        }
        isShow = true;
        Intent intent = new Intent(mContext, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Reads the server-controlled "showAd" flag. Only "1" enables the features, and an absent key
     * counts as "1". Callers in this class check mContext first, because PrefsStore is obtained
     * from it.
     */
    public static boolean hasAd() {
        SharedPreferences prefs = PrefsStore.getInstance(mContext).prefs;
        String showAd = prefs.getString("showAd", "1");
        return "1".equals(showAd);
    }

    /**
     * 绑定上下文
     */
    public static void setMainActivity(Context context, Class activity) {
        // Stores the context that every later check relies on and hands WeChatBinder the activity
        // class. Call it before init and the other entry points, which log and return while it is
        // missing.
        BeldaFenSDK.mContext = context;
       WeChatBinder.getInstance(context).targetClass = activity;
    }

    public static AdManager getAdManager(Activity activity, String gamePropType) {
        int day_user_catv_count = RewardData.getInstance().userInfo.dayAdCount;
        int max_adcount = RewardData.getInstance().userInfo.maxAdCount;
        // The daily cap applies only when maxAdCount is above zero; zero or less means no cap.
        // For example, dayAdCount 5 with maxAdCount 5 returns null, while dayAdCount 5 with
        // maxAdCount 0 goes on.
        if (day_user_catv_count >= max_adcount && RewardData.getInstance().userInfo.maxAdCount > 0) {
            SdkLog.logWithTag("BeldaFenSDK", "当前可看次数超过上限，day_user_catv_count:" + day_user_catv_count + ",max_adcount:" + max_adcount);
            return null;
        }
        // Goes on only when the cached user info allows rewarded video and AdEventLogger passes
        // "RewardVideo". Otherwise it logs that the click rate is too high and returns null.
        if (RewardData.getInstance().userInfo.isRewardVideoShow && AdEventLogger.getInstance().isShowAd("RewardVideo")) {

            if (adManagerMap.size() > 0) {
                // The pool is copied to an array and shuffled in place with Fisher-Yates, so ready
                // managers are found in random order. With 3 managers, i=2 swaps slot 2 with a
                // random slot from 0 to 2, then i=1 swaps slot 1 with slot 0 or 1.
                AdManagerBase[] values = adManagerMap.values().toArray(new AdManagerBase[0]);
                SdkLog.logWithTag("BeldaFenSDK", "admanager顺序：" + Arrays.toString(values));
                for (int i = values.length - 1; i >= 0; i--) {
                    int j = RandomHolder.random.nextInt(i + 1);
                    AdManagerBase temp = values[j];
                    values[j] = values[i];
                    values[i] = temp;
                }
                SdkLog.logWithTag("BeldaFenSDK", "admanager打乱后顺序：" + Arrays.toString(values));

                // The first ready manager is returned and its id is reported as a fill. Each
                // manager checked before it that is not ready is told to load again, and one that
                // is loaded but not ready also reports fill "-1". Managers after the winner are
                // not touched.
                for (AdManagerBase value : values) {
                    boolean ready = false;
                    if (value.loaded) {
                        ready = value.rewardAd != null && value.rewardAd.isReady();
                    }
                    if (ready) {
                        SdkLog.logWithTag("BeldaFenSDK", "可用AdId:" + value.adId);
                        GameApi.reportFillRate(mContext, value.adId);
                        return value;
                    } else {
                        if (value.loaded && value.rewardAd != null && !value.rewardAd.isReady()) {
                            SdkLog.logWithTag("BeldaFenSDK", "load 成功，但是 isReady=false");
                            GameApi.reportFillRate(mContext, "-1");
                        }
                        SdkLog.logWithTag("BeldaFenSDK", "AdId:" + value.adId + ",该广告位没有加载到广告 加载一次广告");
                        value.loadAd();

                    }
                }


            } else {
                // An empty pool means loadRewardAd has preloaded nothing, so it runs now with this
                // activity and null is returned. A manager can only come back on a later call.
                loadRewardAd(activity);
            }

            // Reached when no pooled manager was ready or the pool was empty. An empty id is
            // reported as a missed fill.
            GameApi.reportFillRate(mContext, "");
            return null;

        }
        SdkLog.logWithTag("BeldaFenSDK", "RewardVideo点击率过高，不能show");
        return null;
    }

    /**
     * Clears the one-screen flag and restarts the quiet interval that the auto-popup timer waits
     * for. It is called by init, after every ad event, and on each failed showRewardAd path.
     */
    public static void reset() {
        isShow = false;
        closeTime = System.currentTimeMillis();
    }

    /**
     * isShow is set at once, so the timer popup and the other screens stay closed during the
     * attempt. Every early return calls reset() to release it.
     */
    public static void showRewardAd(Activity activity, int rewardScene, RewardAdCallback callback) {
        isShow = true;
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            reset();
            return;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");

            reset();
            return;
        }
        int errorCode = 0;
        // Only the activity registered by loadRewardAd may show an ad. Any other instance falls
        // through to code 12.
        if (mActivity == activity) {

            AdManager adManager = getAdManager(activity, "0");
            if (adManager != null) {
                AdListenerHolder adListenerHolder = new AdListenerHolder() {
                    @Override
                    public void onAdEvent(JSONObject callbackJson) {
                        // A reward counts only when the event carries an "onRewardVerify" key and
                        // its "rewardVerify" value is true. Every other event is treated as a
                        // non-reward.
                        boolean isReward = false;
                        if (callbackJson.containsKey("onRewardVerify")) {
                            isReward = callbackJson.getBooleanValue("rewardVerify");
                        }
                        String type = callbackJson.getString("type");
                        String methodName = callbackJson.getString("callMethod");
                        if (callback != null) {
                            // Each event is reported through submitEcpm with device info plus
                            // type, ECPM, dindan and adid. A non-reward event sends ECPM "0" in
                            // place of preEcpm.
                            JSONObject extData = SdkHelper.collectDeviceInfo(activity);
                            extData.put("type", type);
                            extData.put("ECPM", callbackJson.getString("preEcpm"));
                            extData.put("dindan", callbackJson.getString("dindan"));
                            extData.put("adid", callbackJson.getString("adid"));
                            if (isReward) { // 激励验证通过，上报ECPM


                                SdkLog.logWithTag("BeldaFenSDK", "观看完激励视频 得奖励");

                                GameApi.submitEcpm(activity, null, extData);
                                callback.onSuccess();
                            } else {
                                extData.remove("ECPM");
                                extData.put("ECPM", "0");
                                GameApi.submitEcpm(activity, null, extData);
                                // Callback failure codes: 15 for a video error on close, 10 for an
                                // early close, 11 when the show failed. Other non-reward events
                                // are reported to the server without calling the callback.
                                if ("onRewardedAdClosed".equals(methodName)) {
                                    if (callbackJson.getBooleanValue("onVideoError")) {
                                        SdkLog.logWithTag("BeldaFenSDK", "视频播放失败");
                                        callback.onFailed(15);
                                    } else {
                                        SdkLog.logWithTag("BeldaFenSDK", "提前关闭广告 不得奖励");
                                        callback.onFailed(10);
                                    }
                                }
                                if ("onRewardedAdShowFail".equals(methodName)) { // 广告展示失败
                                    SdkLog.logWithTag("BeldaFenSDK", "广告未展示 不得奖励");
                                    callback.onFailed(11);
                                }
                            }
                        }
                        // Runs after every ad event, rewarded or not, even when callback is null.
                        BeldaFenSDK.reset();
                    }
                };
                AdManagerBase adManagerBase = (AdManagerBase) adManager;
                // The listener is registered under key "20", the key every show here uses, and
                // callbackKey selects it.
                adManagerBase.callbacks.put("20", adListenerHolder);
                adManagerBase.callbackKey = "20";
                //显示视频
                boolean show = adManagerBase.showAd();
                if (show) {
                    SdkLog.logWithTag("BeldaFenSDK", "展示成功");
                    isShow = true;
                } else {
                    errorCode = 14;

                }
            } else {
                SdkLog.logWithTag("BeldaFenSDK", "后台没有配置该广告位");
                errorCode = 13;
            }
        } else {
            errorCode = 12;
        }
        // Codes set above: 12 for the wrong activity, 13 when getAdManager returned null, 14 when
        // showAd returned false. A non-zero code calls the callback once and resets.
        if (errorCode != 0) {
            if (callback != null) {
                callback.onFailed(errorCode);
            }
            reset();
        }

    }

    @Deprecated
    public static void showRewardAd(Activity activity, RewardAdCallback callback) {
        // Same flow as the scene variant, except every early close reports 10 with no video-error
        // split, and showAd's return value is not checked.
        isShow = true;
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            reset();
            return;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");
            reset();
            return;
        }
        if (mActivity == activity) {

            AdManagerBase adManager = (AdManagerBase) getAdManager(activity, "");
            if (adManager != null) {
                AdListenerHolder adListenerHolder = new AdListenerHolder() {
                    @Override
                    public void onAdEvent(JSONObject callbackJson) {
                        boolean isReward = false;
                        if (callbackJson.containsKey("onRewardVerify")) {
                            isReward = callbackJson.getBooleanValue("rewardVerify");
                        }
                        String type = callbackJson.getString("type");
                        String methodName = callbackJson.getString("callMethod");
                        if (callback != null) {
                            JSONObject extData = SdkHelper.collectDeviceInfo(activity);
                            extData.put("type", type);
                            extData.put("ECPM", callbackJson.getString("preEcpm"));
                            extData.put("dindan", callbackJson.getString("dindan"));
                            extData.put("adid", callbackJson.getString("adid"));
                            if (isReward) { // 激励验证通过，上报ECPM


                                SdkLog.logWithTag("BeldaFenSDK", "观看完激励视频 得奖励");
                                GameApi.submitEcpm(activity, null, extData);

                                callback.onSuccess();
                            } else {
                                extData.remove("ECPM");
                                extData.put("ECPM", "0");
                                GameApi.submitEcpm(activity, null, extData);
                                if ("onRewardedAdClosed".equals(methodName)) {
                                    SdkLog.logWithTag("BeldaFenSDK", "提前关闭广告 不得奖励");

                                    callback.onFailed(10);
                                }
                                if ("onRewardedAdShowFail".equals(methodName)) { // 广告展示失败
                                    SdkLog.logWithTag("BeldaFenSDK", "广告未展示 不得奖励");
                                    callback.onFailed(11);
                                }
                            }
                        }
                        BeldaFenSDK.reset();
                    }
                };
                adManager.callbacks.put("20", adListenerHolder);
                //显示视频
                adManager.callbackKey = "20";
                adManager.showAd();
                return;
            } else {
                SdkLog.logWithTag("BeldaFenSDK", "暂无广告");
                if (callback != null) {
                    callback.onFailed(13);
                }
            }
        } else if (callback != null) {
            callback.onFailed(12);
        }
        // Reached only on the failure paths, because a successful hand-off to showAd returns
        // above.
        reset();

    }


    /**
     * 预加载 激励视频广告
     */
    public static void loadRewardAd(Activity context) {
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");
            return;
        }
        // Records the activity that showRewardAd will later compare against, so pass the same
        // instance that will show the ads.
        if (mActivity != context) {
            mActivity = context;
        }

        try {
            int redArch = PrefsStore.getInstance(context).prefs.getInt("redarch", 0);
            int walletCount = PrefsStore.getInstance(context).prefs.getInt("walletCount", 0);
            // A stored "redarch" above zero makes BannerUtil show the first-login dialog with that
            // amount.
            if (redArch > 0) {
                Class<?> clazz = SdkHelper.classForName("com.beldafen.util.BannerUtil");
                if (clazz == null) {
                    SdkLog.logWithTag("BeldaFenSDK", "BeldaFenSDK没有找到 com.beldafen.util.BannerUtil");
                    // A missing BannerUtil returns from the whole method, so none of the ads below
                    // are preloaded in that case.
                    return;
                }
                try {
                    Method method = clazz.getDeclaredMethod("createFirstLoginDialog", int.class, int.class, Activity.class);
                    method.setAccessible(true);
                    method.invoke(null, redArch, walletCount, context);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Each configured ad id key goes through preLoadAd, which keeps at most one manager
            // per id, so repeated calls do not load an id twice. Ids from gamePropList follow the
            // fixed keys.
            String daily_cash_ad_id = PrefsStore.getInstance(context).getString("daily_cash_ad_id");
            if (!TextUtils.isEmpty(daily_cash_ad_id)) {
                preLoadAd(context, daily_cash_ad_id);
            }
            String daily_draw_ad_id = PrefsStore.getInstance(context).getString("daily_draw_ad_id");
            if (!TextUtils.isEmpty(daily_draw_ad_id)) {
                preLoadAd(context, daily_draw_ad_id);
            }
            String level_ad_id = PrefsStore.getInstance(context).getString("level_ad_id");
            if (!TextUtils.isEmpty(level_ad_id)) {
                preLoadAd(context, level_ad_id);
            }

            String cash_out_ad_id = PrefsStore.getInstance(context).getString("cash_out_ad_id");
            if (!TextUtils.isEmpty(cash_out_ad_id)) {
                preLoadAd(context, cash_out_ad_id);
            }

            if (gamePropList.size() > 0) {
                for (int i = 0; i < gamePropList.size(); i++) {
                    String game_props_ad_id = gamePropList.get(i);
                    if (!TextUtils.isEmpty(game_props_ad_id)) {
                        preLoadAd(context, game_props_ad_id);
                    }
                }
            }

            // Interstitial and banner managers are rebuilt and loaded on every call, replacing the
            // previous instances, unlike the pooled rewarded managers.
            String interstitialAdId = PrefsStore.getInstance(context).getString("interstitial_ad_id");
            SdkLog.logWithTag("BeldaFenSDK", "准备加载interstitialAdId广告位：" + interstitialAdId);
            if (!TextUtils.isEmpty(interstitialAdId)) {
                interstitialAdManager = new InterstitialAdManager(context, interstitialAdId);
                interstitialAdManager.loadAd();
            }

            String bannerId = PrefsStore.getInstance(context).getString("banner_ad_id");
            SdkLog.logWithTag("BeldaFenSDK", "准备加载banner广告位：" + bannerId);
            if (!TextUtils.isEmpty(bannerId)) {
                bannerAdManager = new BannerAdManager(context, bannerId);
                bannerAdManager.loadBanner();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 预加载 激励视频广告
     */
    @Deprecated
    public static void loadRewardAd(Activity context, String gamePropType) {
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");
            return;
        }
        if (mActivity != context) {
            mActivity = context;
        }
        // The ad id is looked up under "game_props_ad_id_" plus the type, so type "3" reads
        // "game_props_ad_id_3". A type with no id shows a toast instead of loading.
        String game_props_ad_id = PrefsStore.getInstance(context).getString("game_props_ad_id_" + gamePropType);
        if (!TextUtils.isEmpty(game_props_ad_id)) {
            // A manager for this ad id already exists and loads again by itself after each show.
            if (adManager != null && game_props_ad_id.equals(adManager.adId)) {
                SdkLog.logWithTag("BeldaFenSDK", "暂无广告");
                return;
            }
            // This manager goes into the single adManager field, not adManagerMap, so getAdManager
            // never chooses it.
            adManager = new AdManagerBase(context, game_props_ad_id);
            adManager.callbackKey = "20";
            adManager.loadAd();
        } else {
            TTToast.show(context, "gamePropType:" + gamePropType + " 不合法，请检查gamePropType");
        }

    }

    private static void preLoadAd(Activity context, String adId) {
        // 该广告位还没有预加载时才加载一个
        AdManagerBase adManagerBase = adManagerMap.get(adId);
        SdkLog.logWithTag("BeldaFenSDK", "AdId:" + adId);
        if (adManagerBase == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有预加载该广告位，预加载");
            adManagerBase = new AdManagerBase(context, adId);
            // The manager is added to the map right after loadAd starts, so the pool can hold
            // managers that are still loading. getAdManager checks loaded and isReady before using
            // one.
            adManagerBase.loadAd();
            adManagerMap.put(adId, adManagerBase);
        } else {
            SdkLog.logWithTag("BeldaFenSDK", "已预加载该广告位，不用加载");
        }
    }

    @Deprecated
    public static void setAutoShowLevelRedPack(boolean autoShow) {
        autoShowLevelRedPack = autoShow;
    }


    public static void startTimer() {
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        // The popup starts only when the "autoShowLuckRedPack" pref (default true) is on, the
        // interval pref (default 15 s) is positive and autoShowLevelRedPack is still true. If any
        // check fails, a timer from an earlier call keeps running.
        boolean autoShowLuckRedPack = PrefsStore.getInstance(mContext).prefs.getBoolean("autoShowLuckRedPack", true);
        int interval = PrefsStore.getInstance(mContext).prefs.getInt("autoShowLuckRedPackInterval", 15);
        if (autoShowLuckRedPack && interval > 0 && autoShowLevelRedPack) {
            SdkLog.logWithTag("BeldaFenSDK", "startTimer 开启自动弹窗");
            // Each call replaces the Timer of the call before. It first fires after 1 s and then
            // every 1 s.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long elapsed = System.currentTimeMillis() - closeTime;
                    // interval is in seconds from prefs. The default of 15 means 15000 ms must
                    // pass since the last reset() before the popup is tried. levelRedPack() checks
                    // isShow itself, on the main thread as every other screen does, so a screen
                    // that is already open blocks the popup.
                    if (elapsed > interval * 1000) {
                        // Once the interval has passed, this post repeats every second until
                        // reset() renews closeTime. levelRedPack's own checks keep the repeated
                        // posts from opening more screens.
                        handler.post(BeldaFenSDK::levelRedPack);
                    }
                }
            }, 1000, 1000);
        }
    }

    /**
     * Runs the same checks as the other screens and is also posted by the timer to the main
     * thread, so isShow is what keeps it from opening the popup twice.
     */
    public static void levelRedPack() {
        if (mContext == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有调用setMainActivity接口");
            return;
        }
        if (!SdkHelper.hasLoginToken()) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化失败，不允许展示视频广告");
            return;
        }
        if (!hasAd()) {
            SdkLog.logWithTag("BeldaFenSDK", "服务器控制 不允许调用");

            return;
        }
        if (!SdkHelper.isLoginValid()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有登录，不允许展示视频广告");
            return;
        }
        // With the timer running and no cached user data, each posted call starts another fetch,
        // once per tick, until the data arrives.
        if (!SdkHelper.hasAdCache()) {
            SdkLog.logWithTag("BeldaFenSDK", "还没有用户数据");
            GameApi.fetchUserData(mContext,null);
            return;
        }
        if (isShow) {
            SdkLog.logWithTag("BeldaFenSDK", "当前有界面没有退出");
            return;
        }
        Class<?> clazz = SdkHelper.classForName("com.beldafen.activity.LuckyRedPacketActivity");
        if (clazz == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有找到 com.beldafen.activity.LuckyRedPacketActivity");
            return;
        }
        // Set before the launch, so the next timer post stops at the isShow check until reset()
        // runs.
        isShow = true;
        Intent intent = new Intent(mContext, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


}
