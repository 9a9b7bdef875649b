/*
 * Wraps the game backend's HTTP endpoints. Each public method builds a JSON body, usually from
 * SdkHelper.collectDeviceInfo plus identifiers from the AccountInfo singleton, wraps it in an
 * EncryptedPostTask and queues it on the shared executor, so every call returns at once and
 * results arrive later through callbacks. login stores the server's openid as AccountInfo.token,
 * which the other requests send as "openid", so they depend on a successful login having run
 * first. fetchUserData copies the userdata response into the RewardData singleton and is chained
 * after login, withdraw and submitEcpm, so the model is refreshed before their callers are told. A
 * null response is handled as a network failure, and callers tell outcomes apart through sentinel
 * values passed to RewardCallback.
 */
package app.beldafen.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldafen.util.TTToast;

import app.account.AccountInfo;
import app.callback.ResultCallback;
import app.reward.RewardData;
import app.util.PrefsStore;
import app.util.SdkHelper;
import app.util.SdkLog;
import ad.log.AdEventLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 游戏api(登录/获取奖励数据)
 *
 */
public class GameApi {
    /**
     * Tag passed to SdkLog.logWithTag for this class's logging; the SdkLog.logDebug calls do not
     * use it.
     */
    private static final String TAG = "BeldaFenSDK";
    /**
     * Fixed pool shared by every request here. Core and maximum size are both ten, so up to ten
     * tasks run at once and the rest wait in the unbounded FIFO queue. Because that queue never
     * fills, AbortPolicy only rejects tasks submitted after shutdown. The 5000 ms keep-alive has
     * no effect, since core threads do not time out by default. The field is public and static, so
     * other code can queue work on the same pool.
     */
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 10, 5000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(),
            Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    /**
     * Handler bound to the main looper, used by submitEcpm to create and dismiss its progress
     * dialog on the UI thread; runnables posted to it run in the order they were posted.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Five-value result callback shared by several requests, whose meaning depends on the caller.
     * fetchUserData always passes zeros and serves only as a completion signal. submitEcpm passes
     * amounts from the game_task response, or redArch -1 on failure. submitRedPacketSource uses -1
     * and -2 as sentinels.
     */
    public interface RewardCallback {
        void onResult(float walletCount, float allWalletCount, int redArch, int cashCoupon, int allCashCoupon);
    }

    /**
     * Response handler for reportStep: logs the returned JSON with a STEP: prefix and ignores a
     * null response, so the step report never notifies a caller.
     */
    public static void logStep(JSONObject result) {
        if (result != null) {
            SdkLog.logWithTag(TAG, "STEP:" + result.toJSONString());
        }
    }
    /**
     * 上报操作
     */
    public static void reportStep(Context context, String step) {
        SdkLog.logWithTag(TAG, "上报操作 step:" + step);
        // Device fields from collectDeviceInfo form the base body, and openid and step are put on
        // top, so a device field with either of those keys would be overwritten.
        JSONObject params = SdkHelper.collectDeviceInfo(context);
        // token here is the value login stored from the server's openid, so this request carries
        // whatever AccountInfo holds at call time.
        params.put("openid", AccountInfo.getInstance().token);
        params.put("step", step);
        // logStep is passed as the ResponseCallback through a method reference, so the server's
        // reply only reaches the log.
        EncryptedPostTask task = new EncryptedPostTask("https://api.service.example/brickgame/step", params.toJSONString(), GameApi::logStep);
        // Queued on the shared pool, so this method returns immediately and the POST runs on a
        // worker thread.
        executor.execute(task);
    }

    /**
     * 获取用户数据
     */
    public static void fetchUserData(Context context, RewardCallback callback) {
        SdkLog.logWithTag(TAG, "获取用户数据");
        // Same base body as the other requests: device info, then identifiers from AccountInfo
        // layered on top.
        JSONObject params = SdkHelper.collectDeviceInfo(context);
        params.put("openid", AccountInfo.getInstance().token);
        params.put("token", AccountInfo.getInstance().openId);//openId是token
        // The ad event log from AdEventLogger is dumped into the body, so this request also
        // carries the ad events gathered so far.
        params.put("log", AdEventLogger.getInstance().dumpLogs());
        // The anonymous callback parses the response into RewardData. Every branch ends by calling
        // callback with five zeros, so callers can use it as a completion signal but must read the
        // actual values from RewardData.
        EncryptedPostTask task = new EncryptedPostTask("https://api.service.example/brickgame/userdata", params.toJSONString(),new ResponseCallback() {
            @Override
            public void onResult(JSONObject response) {
                SdkLog.logWithTag(TAG, "获取userDataJson成功" + response);
                // A null response means the task produced no JSON; it is logged as a network
                // failure in the outer else branch.
                if (response != null) {
                    String status = response.getString("status");
                    // status is compared as a string, so only the exact text "1" counts as
                    // success. Any other value, including a missing key, takes the failure branch
                    // and leaves RewardData untouched.
                    if ("1".equals(status)) {
                        SdkLog.logDebug("获取userData成功");
                        // All parsed values are written straight into the shared RewardData
                        // singleton, so readers elsewhere can see each field change as soon as its
                        // block runs.
                        RewardData rewardData = RewardData.getInstance();
                        //将数据解析到model
                        try {
                            // Each field group sits in its own try block, so a malformed section
                            // loses only that group and later groups still parse; fastjson's
                            // getIntValue returns 0 for a missing key.
                            rewardData.dayPot = response.getIntValue("day_pot");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Without a config key, the five ad configs keep their previous
                            // values.
                            if (response.containsKey("config")) {
                                JSONArray configArray = response.getJSONArray("config");
                                for (int i = 0; i < configArray.size(); i++) {
                                    JSONObject configItem = configArray.getJSONObject(i);
                                    RewardData.AdConfig curAdItem = null;
                                    // advType is later used in a switch on a String, which throws
                                    // on null. A config entry without adv_type therefore ends this
                                    // loop through the outer catch, and the remaining entries are
                                    // not applied.
                                    String advType = configItem.getString("adv_type");
                                    String advName = configItem.getString("adv_name");
                                    int clickMax = configItem.getIntValue("click_max");
                                    int clickCount = configItem.getIntValue("click_count");
                                    int adControl = -1;
                                    // Maps the type name to an index from 0 to 4, then the second
                                    // switch picks the matching AdConfig. For example "Feed" gives
                                    // 1 and so feedConfig. Names are compared case-sensitively, so
                                    // "feed" falls through to -1.
                                    switch (advType) {
                                        case "Banner":
                                            adControl = 0;
                                            break;

                                        case "Feed":
                                            adControl = 1;
                                            break;

                                        case "Interstitial":
                                            adControl = 2;
                                            break;

                                        case "RewardVideo":
                                            adControl = 3;
                                            break;

                                        case "Splash":
                                            adControl = 4;
                                            break;

                                        default:
                                            adControl = -1;
                                            break;
                                    }
                                    // clickCount is set inside each case, while the fields shared
                                    // by all types are set below once curAdItem is known.
                                    switch (adControl) {
                                        case 0:
                                            curAdItem = rewardData.bannerConfig;
                                            curAdItem.clickCount = clickCount;
                                            break;

                                        case 1:
                                            curAdItem = rewardData.feedConfig;
                                            curAdItem.clickCount = clickCount;
                                            break;

                                        case 2:
                                            curAdItem = rewardData.interstitialConfig;
                                            curAdItem.clickCount = clickCount;
                                            break;

                                        case 3:
                                            curAdItem = rewardData.rewardVideoConfig;
                                            curAdItem.clickCount = clickCount;
                                            break;

                                        case 4:
                                            curAdItem = rewardData.splashConfig;
                                            curAdItem.clickCount = clickCount;
                                            break;
                                    }
                                    // An unknown adv_type leaves curAdItem null, so that entry is
                                    // skipped rather than stored.
                                    if (curAdItem != null) {
                                        curAdItem.clickMax = clickMax;
                                        curAdItem.advName = advName;
                                        curAdItem.advType = advType;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // If choujiang_cishu is missing, getJSONObject returns null and the
                            // following getIntValue throws, so drawsLeft keeps its previous value.
                            JSONObject chouJiangCiShu = response.getJSONObject("choujiang_cishu");
                            rewardData.lottery.drawsLeft = chouJiangCiShu.getIntValue("cishu");//抽奖次数

                            int randomNum = chouJiangCiShu.getIntValue("rand");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            int countCatvDay = response.getIntValue("catvd_cishu_day");
                            // Scalar fields read as 0 or null when their keys are absent, because
                            // getIntValue and getString return those for missing keys.
                            rewardData.claimablePot = response.getIntValue("kelingqu_pot_day");
                            double getAmount = response.getDoubleValue("catv_amount");
                            rewardData.windowGoldCount = response.getIntValue("window_interface_gold_count");
                            rewardData.cashCoupon = response.getIntValue("cash_coupon");
                            rewardData.allWithdrawCount = response.getIntValue("all_withdraw_count_text");
                            rewardData.allWithdrawMoney = response.getString("all_withdraw_money_text");
                            // Integer.parseInt throws on a null or non-numeric value. The catch
                            // then skips "schedule", so levelProgress keeps its previous value.
                            rewardData.level = Integer.parseInt(response.getString("class"));
                            rewardData.levelProgress = Integer.parseInt(response.getString("schedule"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Today's earnings list is rebuilt from scratch. It is cleared only
                            // when the array is present, so a missing key keeps the previous
                            // entries, while an empty array empties the list.
                            JSONArray todayEarningsList = response.getJSONArray("day_get_amount");
                            if (todayEarningsList != null) {
                                rewardData.dayAmounts.clear();
                                for (int i = 0; i < todayEarningsList.size(); i++) {
                                    JSONObject todayEarnings = todayEarningsList.getJSONObject(i);
                                    // DayAmount and the other models here are inner classes, so
                                    // each is created through the RewardData instance with
                                    // rewardData.new.
                                    RewardData.DayAmount model = rewardData.new DayAmount();
                                    model.amount = todayEarnings.getString("amount");
                                    // The ratio is kept as the server's string from the bili key.
                                    model.ratio = todayEarnings.getString("bili");
                                    String id = todayEarnings.getString("id");
                                    rewardData.dayAmounts.add(model);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            JSONObject dayTaskData = response.getJSONObject("day_task_data");
                            if (dayTaskData != null) {
                                // Daily task progress: done and total counts for watching videos,
                                // downloading apps and passing levels, plus flags for whether each
                                // reward was drawn. Missing keys read as 0 or false.
                                rewardData.dayTask.watchVideoDone = dayTaskData.getIntValue("watch_video_already");
                                rewardData.dayTask.watchVideoTotal = dayTaskData.getIntValue("watch_video_total");
                                rewardData.dayTask.dayLogin = dayTaskData.getBooleanValue("day_login");
                                boolean isDownload = dayTaskData.getBooleanValue("draw_download_app");
                                rewardData.dayTask.customsPassDrawn = dayTaskData.getBooleanValue("draw_playgame_customspass");
                                rewardData.dayTask.watchVideoDrawn = dayTaskData.getBooleanValue("draw_watch_video");
                                rewardData.dayTask.downloadAppDone = dayTaskData.getIntValue("download_app_already");

                                rewardData.dayTask.downloadAppTotal = dayTaskData.getIntValue("download_app_total");

                                rewardData.dayTask.customsPassDone = dayTaskData.getIntValue("playgame_customspass_already");

                                rewardData.dayTask.customsPassTotal = dayTaskData.getIntValue("playgame_customspass_total");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // dw_data fills amountRecords here and withdrawOptions in the next
                            // block. The two blocks are separate, so a failure in one does not
                            // stop the other.
                            JSONArray withdrawList = response.getJSONArray("dw_data");
                            if (withdrawList != null) {
                                rewardData.amountRecords.clear();
                                for (int i = 0; i < withdrawList.size(); i++) {
                                    JSONObject redpack = withdrawList.getJSONObject(i);
                                    RewardData.AmountRecord model = rewardData.new AmountRecord();
                                    model.amount = redpack.getString("amount");
                                    // red_arch is converted to an int; a value that cannot be
                                    // converted throws and stops the loop, keeping the records
                                    // added so far.
                                    model.redArch = redpack.getIntValue("red_arch");
                                    model.status = redpack.getString("status");
                                    String id = redpack.getString("id");
                                    rewardData.amountRecords.add(model);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray dwData = response.getJSONArray("dw_data");
                            if (dwData != null) {
                                // Cleared before refilling so a repeated fetch does not append a
                                // second copy of each option.
                                rewardData.withdrawOptions.clear();
                                for (int i = 0; i < dwData.size(); i++) {
                                    JSONObject config = dwData.getJSONObject(i);
                                    RewardData.WithdrawOption model = rewardData.new WithdrawOption();
                                    model.withdrawMoney = config.getString("amount");
                                    // count goes through Integer.parseInt, so a missing or
                                    // non-numeric count throws and the list keeps only the options
                                    // added before that entry.
                                    model.withdrawCount = Integer.parseInt(config.getString("count"));
                                    model.rank = config.getString("dangwei");
                                    model.redArch = config.getIntValue("red_arch");
                                    // The first option starts selected and all others start
                                    // unselected, so exactly one option is selected whenever the
                                    // array is non-empty.
                                    if (i == 0) {
                                        model.isSelect = true;
                                    } else {
                                        model.isSelect = false;
                                    }
                                    rewardData.withdrawOptions.add(model);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray tempCashCoupon = response.getJSONArray("temp_cash_coupon");
                            if (tempCashCoupon != null) {
                                // Cash coupon options are rebuilt the same way, but none of them
                                // start selected.
                                rewardData.cashOptions.clear();
                                for (int i = 0; i < tempCashCoupon.size(); i++) {
                                    JSONObject config = tempCashCoupon.getJSONObject(i);
                                    RewardData.CashOption model = rewardData.new CashOption();
                                    model.withdrawMoney = config.getString("amount");
                                    // count and lv both go through Integer.parseInt, so either one
                                    // missing or non-numeric ends the loop early.
                                    model.count = Integer.parseInt(config.getString("count"));
                                    model.cashArch = config.getIntValue("red_arch");

                                    model.level = Integer.parseInt(config.getString("lv"));
                                    model.id = config.getString("id");
                                    model.isSelect = false;
                                    rewardData.cashOptions.add(model);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Withdrawal history: remark becomes the withdrawal type and addtime
                            // the application time, both kept as the server's strings.
                            JSONArray configList = response.getJSONArray("withdraw_list");
                            if (configList != null) {
                                rewardData.withdrawRecords.clear();
                                for (int i = 0; i < configList.size(); i++) {
                                    JSONObject config = configList.getJSONObject(i);
                                    RewardData.WithdrawRecord model = rewardData.new WithdrawRecord();
                                    model.withdrawType = config.getString("remark");

                                    model.applyForTime = config.getString("addtime");

                                    model.withdrawMoney = config.getString("amount");
                                    rewardData.withdrawRecords.add(model);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            // user_data carries the profile, wallet, invite and ad display data.
                            // When it is absent, userInfo keeps the values from the last
                            // successful parse.
                            JSONObject userData = response.getJSONObject("user_data");
                            if (userData != null) {
                                rewardData.userInfo.invitationCode = userData.getString("Invitation_code");
                                rewardData.userInfo.amount = userData.getString("amount");
                                rewardData.userInfo.dayRedArch = userData.getIntValue("day_red_arch");
                                rewardData.userInfo.inviter = userData.getString("inviter");
                                rewardData.userInfo.inviterAmount = userData.getString("inviter_amount");
                                rewardData.userInfo.redArch = userData.getIntValue("red_arch");
                                rewardData.userInfo.savingPot = userData.getIntValue("saving_pot");
                                rewardData.userInfo.loginType = userData.getString("login_type");//登录类型
                                float walletCount = userData.getFloatValue("walletCount");
                                // Rounds to two decimals through an integer step. For example
                                // 3.14159 times 100 is 314.159, which rounds to 314 and divides
                                // back to 3.14.
                                rewardData.userInfo.walletCount = (float) (Math.round(walletCount * 100) / 100.0);//保留两位小数
                                rewardData.userInfo.signIn = userData.getIntValue("sign_in");
                                int maxSignIn = userData.getIntValue("max_sign_in");
                                int maxInviter = userData.getIntValue("max_inviter");
                                rewardData.userInfo.dayAdCount = userData.getIntValue("day_user_catv_count");
                                rewardData.userInfo.maxAdCount = userData.getIntValue("max_adcount");
                                rewardData.userInfo.minimumWithdrawSum = userData.getIntValue("minimumWithdrawSum");
                                rewardData.userInfo.nickName = userData.getString("nick_name");
                                rewardData.userInfo.header = userData.getString("header");
                                rewardData.userInfo.inviterUrl = userData.getString("inviter_url");
                                rewardData.userInfo.cashOutTotal = userData.getString("cash_out_total");
                                rewardData.userInfo.canCashOutTotal = userData.getString("can_cash_out_total");
                                rewardData.userInfo.alreadyCashOutTotal = userData.getString("already_cash_out_total");
                                // The invitee list is replaced only when inviter_childs is
                                // present, and invite_time is read as a long.
                                JSONArray invitee = userData.getJSONArray("inviter_childs");
                                if (invitee != null) {
                                    rewardData.userInfo.inviterChilds.clear();
                                    for (int j = 0; j < invitee.size(); j++) {
                                        JSONObject inviteeObj = invitee.getJSONObject(j);
                                        RewardData.InviteeData model = rewardData.new InviteeData();
                                        model.name = inviteeObj.getString("name");
                                        model.headerUrl = inviteeObj.getString("header");
                                        model.inviteTime = inviteeObj.getLongValue("invite_time");
                                        model.cashOutTotal = inviteeObj.getString("cash_out_total");
                                        rewardData.userInfo.inviterChilds.add(model);
                                    }
                                }
                                // getBooleanValue yields false for a missing key, so an absent
                                // display flag reads as false.
                                rewardData.userInfo.isRewardVideoShow = userData.getBooleanValue("rewardVideoIsShow");
                                rewardData.userInfo.isInterstitialShow = userData.getBooleanValue("fullScreenInterstitialIsShow");
                                rewardData.userInfo.isFeedShow = userData.getBooleanValue("feedIsShow");
                                boolean bannerIsShow = userData.getBooleanValue("bannerIsShow");
                                // One server flag drives both isInviteBtnShow and isAdShow.
                                rewardData.userInfo.isInviteBtnShow = bannerIsShow;
                                rewardData.userInfo.isAdShow = bannerIsShow;

                                // Per-ad-type show and click counters from the server, read as
                                // ints and 0 when absent.
                                rewardData.userInfo.splashShows = userData.getIntValue("SplashonAdShow");
                                rewardData.userInfo.splashClicks = userData.getIntValue("SplashonAdClicked");

                                rewardData.userInfo.bannerShows = userData.getIntValue("BanneronAdShow");
                                rewardData.userInfo.bannerClicks = userData.getIntValue("BanneronAdClicked");

                                rewardData.userInfo.feedShows = userData.getIntValue("FeedonAdShow");
                                rewardData.userInfo.feedClicks = userData.getIntValue("FeedonAdClicked");

                                rewardData.userInfo.interstitialShows = userData.getIntValue("InterstitialonAdShow");
                                rewardData.userInfo.interstitialClicks = userData.getIntValue("InterstitialonAdClicked");

                                rewardData.userInfo.rewardVideoShows = userData.getIntValue("RewardVideoonAdShow");
                                rewardData.userInfo.rewardVideoClicks = userData.getIntValue("RewardVideoonAdClicked");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs after every parse block, even when user_data failed to parse, so
                        // the stored splashIsShow preference mirrors whatever isAdShow the
                        // singleton holds at this point.
                        PrefsStore.getInstance(context).setBoolean("splashIsShow", RewardData.getInstance().userInfo.isAdShow);

                        // Success still passes zeros; the refreshed values are in RewardData.
                        if (callback != null) {
                            callback.onResult(0, 0, 0, 0, 0);
                        }

                    } else {
                        // A non-success status leaves RewardData unchanged but still calls the
                        // callback, so a waiting caller is notified either way.
                        SdkLog.logWithTag(TAG, "获取userData失败");
                        if (callback != null) {
                            callback.onResult(0, 0, 0, 0, 0);
                        }
                    }
                } else {
                    SdkLog.logWithTag(TAG, "获取userData网络请求失败");
                    if (callback != null) {
                        callback.onResult(0, 0, 0, 0, 0);
                    }
                }
            }
        });
        // The request runs asynchronously, and the callback fires from the task's response
        // handling, not from this method.
        executor.execute(task);
    }

    /**
     * Response handler for reportFillRate: logs the returned JSON with a FILL: prefix and ignores
     * a null response.
     */
    public static void logFill(JSONObject result) {
        if (result != null) {
            SdkLog.logWithTag(TAG, "FILL:" + result.toJSONString());
        }
    }
    /**
     * 游戏登录
     */
    public static void login(Context context, ResultCallback callback) {
        // Login sends no openid. It identifies the user by the stored openId under token, plus
        // user_id and login_type from AccountInfo.
        JSONObject params = SdkHelper.collectDeviceInfo(context);
        params.put("token", AccountInfo.getInstance().openId);//openId是token
        params.put("user_id", AccountInfo.getInstance().userId);
        // inviter and code come from preferences written elsewhere and are sent as stored.
        String inviter = PrefsStore.getInstance(context).getString("inviter");
        params.put("inviter", inviter);
        params.put("login_type", AccountInfo.getInstance().loginType);
        params.put("code", PrefsStore.getInstance(context).getString("code"));

        EncryptedPostTask task = new EncryptedPostTask("https://api.service.example/brickgame/login", params.toJSONString(),
                new ResponseCallback() {
                    @Override
                    public void onResult(JSONObject response) {
                        if (response != null) {
                            String status = response.getString("status");
                            // On success, the server's openid becomes both the persisted openId
                            // preference and AccountInfo.token, which later requests send as
                            // openid.
                            if ("1".equals(status)) {
                                SdkLog.logDebug("登录成功");
                                String openId = response.getString("openid");
                                String firstChannelId = response.getString("first_channelid");
                                PrefsStore.getInstance(context).setString("openId", openId);
                                // nickName is set as a status marker: "success" here, "failed" on
                                // a server refusal and "failed_net" on a network failure.
                                AccountInfo.getInstance().nickName = "success";
                                AccountInfo.getInstance().token = openId;
                                PrefsStore.getInstance(context).setString("first_channelid", firstChannelId);
                                // red_arch and walletCount are persisted as ints through setInt.
                                // Each defaults to 0 when its key is absent, so values from an
                                // earlier login are overwritten.
                                if (response.containsKey("red_arch")) {
                                    PrefsStore.getInstance(context).setInt("redarch", response.getIntValue("red_arch"));
                                } else {
                                    PrefsStore.getInstance(context).setInt("redarch", 0);
                                }
                                if (response.containsKey("walletCount")) {
                                    PrefsStore.getInstance(context).setInt("walletCount", response.getIntValue("walletCount"));
                                } else {
                                    PrefsStore.getInstance(context).setInt("walletCount", 0);
                                }

                                // The login callback fires only after the user data fetch
                                // completes, so onSuccess means RewardData has been refreshed or
                                // that attempt has finished. A null login callback passes null to
                                // fetchUserData, which then notifies no one.
                                fetchUserData(context, callback != null ? new RewardCallback() {
                                    @Override
                                    public void onResult(float walletCount, float allWalletCount, int redArch, int cashCoupon, int allCashCoupon) {
                                        // The five values from fetchUserData are ignored, since
                                        // they are always zero.
                                        callback.onSuccess();
                                    }
                                } : null);
                            } else {
                                SdkLog.logWithTag(TAG, "登录失败");
                                AccountInfo.getInstance().nickName = "failed";
                                if (callback != null) {
                                    // 100102 marks a server-side login refusal, and 100103 below
                                    // marks a network failure.
                                    callback.onFailed(100102);
                                }
                            }
                        } else {
                            SdkLog.logWithTag(TAG, "登录网络请求失败");
                            AccountInfo.getInstance().nickName = "failed_net";
                            if (callback != null) {
                                callback.onFailed(100103);
                            }
                        }
                    }
                });
        executor.execute(task);
    }

    /**
     * 提现
     */
    public static void withdraw(Context context, String type, String amount, RewardCallback callback) {
        SdkLog.logWithTag(TAG, "提现");
        JSONObject params = SdkHelper.collectDeviceInfo(context);
        params.put("openid", AccountInfo.getInstance().token);
        // An empty or null amount leaves the amount out entirely. Otherwise it is sent under
        // dangwei, or under amount when type is "6". For example, type "6" with amount "0.3" sends
        // amount=0.3 and type=6.
        if (!TextUtils.isEmpty(amount)) {
            String key = "dangwei";
            if ("6".equals(type)) {
                key = "amount";//type 6
            }
            params.put(key, amount);
        }
        params.put("type", type);
        // The ad event log travels with the withdrawal request as it does with the user data
        // request.
        params.put("log", AdEventLogger.getInstance().dumpLogs());
        EncryptedPostTask task = new EncryptedPostTask("https://api.service.example/brickgame/redget", params.toJSONString(),
                new ResponseCallback() {
                    @Override
                    public void onResult(JSONObject response) {
                        // The server's msg is shown whatever the status, so the server's text
                        // decides what the user sees on success or failure.
                        if (response != null) {
                            String status = response.getString("status");
                            String msg = response.getString("msg");
                            TTToast.show(context, msg);
                        } else {
                            SdkLog.logWithTag(TAG, "提现失败 网络请求失败");
                            TTToast.show(context, "提现失败 网络请求失败");
                        }
                        // Every outcome refreshes user data, and the caller is notified only after
                        // that refresh. callback is invoked without a null check, so callers must
                        // supply one.
                        fetchUserData(context, new RewardCallback() {
                            @Override
                            public void onResult(float walletCount, float allWalletCount, int redArch, int cashCoupon, int allCashCoupon) {
                                // Forwards fetchUserData's values, which are all zero; the new
                                // balances are read from RewardData.
                                callback.onResult(walletCount, allWalletCount, redArch, cashCoupon, allCashCoupon);
                            }
                        });
                    }
                });

        executor.execute(task);
    }


    /**
     * Reports a finished ad to the game_task endpoint. Unlike the other requests, it does not call
     * collectDeviceInfo: the caller's params object is the body and is modified in place by the
     * puts below. A progress dialog covers the request for Activity contexts, and every outcome
     * posts its dismissal.
     */
    public static void submitEcpm(Context context, RewardCallback callback, JSONObject params) {
        // The dialog needs an Activity context and must be created on the main thread, so it is
        // posted. Each submission keeps its own dialog, which stays null for other contexts.
        final ProgressDialog[] progressDialog = {null};
        if (context instanceof Activity) {
            // Order matters here. Later dismiss runnables go through the same handler, so they run
            // after this show runnable and see the dialog it stored in the array.
            mainHandler.post(() -> progressDialog[0] = ProgressDialog.show(context, "请稍候...", "", true));
        }

        // Sends both identifiers: the stored openId under token and the login-issued token under
        // openid.
        params.put("token", AccountInfo.getInstance().openId);
        params.put("user_id", AccountInfo.getInstance().userId);
        String inviter = PrefsStore.getInstance(context).getString("inviter");
        params.put("inviter", inviter);
        params.put("login_type", AccountInfo.getInstance().loginType);
        params.put("openid", AccountInfo.getInstance().token);
        params.put("log", AdEventLogger.getInstance().dumpLogs());

        EncryptedPostTask task = new EncryptedPostTask("https://api.service.example/brickgame/game_task", params.toJSONString(),
                new ResponseCallback() {
                    @Override
                    public void onResult(JSONObject response) {
                        SdkLog.logWithTag(TAG, "广告结束返回数据：" + response);
                        if (response != null) {
                            String status = response.getString("status");
                            String msg = response.getString("msg");
                            if ("1".equals(status)) {
                                SdkLog.logDebug("提交ecpm成功");

                                // On success, user data is refreshed before the caller hears back.
                                // The lambda's five arguments are the zeros from fetchUserData and
                                // are ignored in favour of the game_task response.
                                fetchUserData(context, (userWallet, userAllWallet, userRedArch, userCashCoupon, userAllCashCoupon) -> {
                                    if (callback != null) {
                                        float walletCount = 0;
                                        // Each value falls back to 0 when its key is absent. The
                                        // redArch count comes from the redarch key, not red_arch.
                                        if (response.containsKey("walletCount")){
                                            walletCount = response.getFloat("walletCount");
                                        }
                                        float all_walletCount = 0;
                                        if (response.containsKey("allwalletCount")){
                                            all_walletCount = response.getFloat("allwalletCount");
                                        }
                                        int cash_coupon = 0;
                                        if (response.containsKey("cash_coupon")){
                                            cash_coupon = response.getIntValue("cash_coupon");
                                        }
                                        int cash_coupon_all = 0;
                                        if (response.containsKey("cash_coupon_all")){
                                            cash_coupon_all = response.getIntValue("cash_coupon_all");
                                        }
                                        int redArchCount = 0;
                                        if (response.containsKey("redarch")){
                                            redArchCount = response.getIntValue("redarch");
                                        }
                                        // Only the dismissal is posted to the main thread. The
                                        // callback itself runs on whichever thread delivers the
                                        // fetchUserData result.
                                        mainHandler.post(()-> dismissProgressDialog(progressDialog[0]));
                                        callback.onResult( walletCount,all_walletCount,redArchCount,cash_coupon,cash_coupon_all);
                                    } else {
                                        // Without a callback, the dialog is still dismissed.
                                        mainHandler.post(() -> dismissProgressDialog(progressDialog[0]));
                                    }
                                });
                            } else {
                                // A server refusal shows the server's msg and skips the user data
                                // refresh.
                                TTToast.show(context, msg);
                                SdkLog.logWithTag(TAG, "提交ecpm 服务器返回失败");
                                mainHandler.post(() -> dismissProgressDialog(progressDialog[0]));
                                if (callback != null) {
                                    // A redArch value of -1 signals failure to the caller, whether it
                                    // came from the server status or the network.
                                    callback.onResult(0, 0, -1, 0, 0);
                                }
                            }
                        } else {
                            // A network failure dismisses the dialog and reports redArch -1, the
                            // same as a server refusal.
                            mainHandler.post(() -> dismissProgressDialog(progressDialog[0]));
                            SdkLog.logWithTag(TAG, "提交ecpm 网络请求失败");
                            if (callback != null) {
                                callback.onResult(0, 0, -1, 0, 0);
                            }
                        }
                    }
                });
        executor.execute(task);
    }

    // the dialog is only shown for an Activity context
    private static void dismissProgressDialog(ProgressDialog progressDialog) {
        // Null when no dialog was shown, so the call does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 上报填充数据
     */
    public static void reportFillRate(Context context, String adId) {
        SdkLog.logWithTag(TAG, "上报填充率 adId:" + adId);
        // Fire-and-forget fill report keyed by ad id; the response only reaches logFill.
        JSONObject params = SdkHelper.collectDeviceInfo(context);
        params.put("openid", AccountInfo.getInstance().token);
        params.put("adId", adId);
        EncryptedPostTask task = new EncryptedPostTask("https://api.service.example/brickgame/fill", params.toJSONString(), GameApi::logFill);
        executor.execute(task);
    }

    /**
     * 提交红包券来源
     */
    public static void submitRedPacketSource(Context context, String type, RewardCallback callback) {
        SdkLog.logWithTag(TAG, "提交红包券来源");
        // Same base body as fetchUserData, with the source type and ad event log added.
        JSONObject params = SdkHelper.collectDeviceInfo(context);
        params.put("openid", AccountInfo.getInstance().token);
        params.put("token", AccountInfo.getInstance().openId);//openId是token
        params.put("type", type);
        // The ad event log is attached here as well, so this request also carries the gathered ad
        // events.
        params.put("log", AdEventLogger.getInstance().dumpLogs());
        EncryptedPostTask task = new EncryptedPostTask("https://api.service.example/brickgame/getday_task_red", params.toJSONString(),
                new ResponseCallback() {
                    @Override
                    public void onResult(JSONObject response) {
                        if (response != null) {
                            String status = response.getString("status");
                            // As elsewhere, only the exact string "1" counts as success.
                            if ("1".equals(status)) {
                                SdkLog.logDebug("红包券来源 返回成功");
                                // redarch reads as 0 when the key is missing, so a success without
                                // a count is reported as 0, not as -1.
                                int redarch = response.getIntValue("redarch");
                                if (callback != null) {
                                    // -1 fills the unused slots. redArch is the returned count on
                                    // success, -1 on a server failure and -2 on a network failure.
                                    callback.onResult(-1, -1, redarch, -1, -1);
                                }
                            } else {
                                // A server refusal puts -1 in every slot, redArch included.
                                SdkLog.logWithTag(TAG, "红包券来源 返回失败");
                                if (callback != null) {
                                    callback.onResult(-1, -1, -1, -1, -1);
                                }
                            }
                        } else {
                            // A network failure is the only case that reports -2.
                            SdkLog.logWithTag(TAG, "红包券来源网络请求失败");
                            if (callback != null) {
                                callback.onResult(-1, -1, -2, -1, -1);
                            }
                        }
                    }
                });
        // Queued like the other requests; the callback arrives once the task's response is
        // handled.
        executor.execute(task);

    }

}
