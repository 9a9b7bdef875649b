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
    private static final String TAG = "BeldaFenSDK";
    /**
     * Ten fixed threads with an unbounded queue, so extra tasks wait in the queue rather than
     * being rejected, and the AbortPolicy is never reached while the queue accepts work. Because
     * the core and maximum sizes are equal, the keep-alive time does not shrink the pool.
     */
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 10, 5000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(),
            Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface RewardCallback {
        void onResult(float wallet, float wallet_sum, int ruby, int holiday, int holiday_sum);
    }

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
        JSONObject params = SdkHelper.collectDeviceInfo(context);
        params.put("openid", AccountInfo.getInstance().token);
        params.put("step", step);
        EncryptedPostTask task = new EncryptedPostTask("https://api.service.example/brickgame/step", params.toJSONString(), GameApi::logStep);
        executor.execute(task);
    }

    /**
     * 获取用户数据
     */
    public static void fetchUserData(Context context, RewardCallback callback) {
        SdkLog.logWithTag(TAG, "获取用户数据");
        JSONObject params = SdkHelper.collectDeviceInfo(context);
        params.put("openid", AccountInfo.getInstance().token);
        params.put("token", AccountInfo.getInstance().openId);//openId是token
        params.put("log", AdEventLogger.getInstance().dumpLogs());
        EncryptedPostTask task = new EncryptedPostTask("https://api.service.example/brickgame/userdata", params.toJSONString(),new ResponseCallback() {
            @Override
            public void onResult(JSONObject response) {
                SdkLog.logWithTag(TAG, "获取userDataJson成功" + response);
                if (response != null) {
                    String status = response.getString("status");
                    if ("1".equals(status)) {
                        SdkLog.logDebug("获取userData成功");
                        RewardData rewardData = RewardData.getInstance();
                        //将数据解析到model
                        try {
                            int dayPot = response.getIntValue("day_pot");
                            rewardData.dayPot = dayPot;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (response.containsKey("config")) {
                                JSONArray configArray = response.getJSONArray("config");
                                for (int i = 0; i < configArray.size(); i++) {
                                    JSONObject configItem = configArray.getJSONObject(i);
                                    RewardData.AdConfig curAdItem = null;
                                    String advType = configItem.getString("adv_type");
                                    String advName = configItem.getString("adv_name");
                                    int clickMax = configItem.getIntValue("click_max");
                                    int clickCount = configItem.getIntValue("click_count");
                                    int adControl = -1;
                                    // Maps the server's ad type name to a slot index. Unknown
                                    // names give -1, which matches no case below and leaves
                                    // curAdItem null, so that entry is ignored.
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
                                    // Only known ad types get their limit, name and type written.
                                    // The click count is written inside the switch.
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
                            JSONObject chouJiangCiShu = response.getJSONObject("choujiang_cishu");
                            int ciShu = chouJiangCiShu.getIntValue("cishu");//抽奖次数
                            rewardData.lottery.drawsLeft = ciShu;

                            int randomNum = chouJiangCiShu.getIntValue("rand");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            int countCatvDay = response.getIntValue("catvd_cishu_day");
                            int coin = response.getIntValue("kelingqu_pot_day");
                            rewardData.claimablePot = coin;
                            double getAmount = response.getDoubleValue("catv_amount");
                            int windowCount = response.getIntValue("window_interface_gold_count");
                            rewardData.windowGoldCount = windowCount;
                            int cashCoupon = response.getIntValue("cash_coupon");
                            rewardData.cashCoupon = cashCoupon;
                            int allWithdrawCountText = response.getIntValue("all_withdraw_count_text");
                            rewardData.allWithdrawCount = allWithdrawCountText;
                            String allWithdrawMoney = response.getString("all_withdraw_money_text");
                            rewardData.allWithdrawMoney = allWithdrawMoney;
                            String versionStr = response.getString("class");
                            // Integer.parseInt throws on a null or non-numeric value. The catch
                            // then skips "schedule", so status keeps its previous value.
                            rewardData.level = Integer.parseInt(versionStr);
                            String statusStr = response.getString("schedule");
                            rewardData.levelProgress = Integer.parseInt(statusStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray todayEarningsList = response.getJSONArray("day_get_amount");
                            // Each list is cleared only when its array is present in the response.
                            // A response without the key leaves the previous contents in place.
                            if (todayEarningsList != null) {
                                rewardData.dayAmounts.clear();
                                for (int i = 0; i < todayEarningsList.size(); i++) {
                                    JSONObject todayEarnings = todayEarningsList.getJSONObject(i);
                                    RewardData.DayAmount model = rewardData.new DayAmount();
                                    String amount = todayEarnings.getString("amount");
                                    model.amount = amount;
                                    String bili = todayEarnings.getString("bili");
                                    model.ratio = bili;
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
                                int watchTadAlready = dayTaskData.getIntValue("watch_video_already");
                                rewardData.dayTask.watchVideoDone = watchTadAlready;
                                int watchVideoTotal = dayTaskData.getIntValue("watch_video_total");
                                rewardData.dayTask.watchVideoTotal = watchVideoTotal;
                                boolean dayLogin = dayTaskData.getBooleanValue("day_login");
                                rewardData.dayTask.dayLogin = dayLogin;
                                boolean isDownload = dayTaskData.getBooleanValue("draw_download_app");
                                boolean playGamePass = dayTaskData.getBooleanValue("draw_playgame_customspass");
                                rewardData.dayTask.customsPassDrawn = playGamePass;
                                boolean watchVideo = dayTaskData.getBooleanValue("draw_watch_video");
                                rewardData.dayTask.watchVideoDrawn = watchVideo;
                                int downloadAlready = dayTaskData.getIntValue("download_app_already");
                                rewardData.dayTask.downloadAppDone = downloadAlready;

                                int downloadTotal = dayTaskData.getIntValue("download_app_total");
                                rewardData.dayTask.downloadAppTotal = downloadTotal;

                                int playGameAlready = dayTaskData.getIntValue("playgame_customspass_already");
                                rewardData.dayTask.customsPassDone = playGameAlready;

                                int playGameTotal = dayTaskData.getIntValue("playgame_customspass_total");
                                rewardData.dayTask.customsPassTotal = playGameTotal;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // "dw_data" is read here into amountRecords and again below into
                            // withdrawOptions, so both lists are built from the same array.
                            JSONArray withdrawList = response.getJSONArray("dw_data");
                            if (withdrawList != null) {
                                rewardData.amountRecords.clear();
                                for (int i = 0; i < withdrawList.size(); i++) {
                                    JSONObject redpack = withdrawList.getJSONObject(i);
                                    RewardData.AmountRecord model = rewardData.new AmountRecord();
                                    String amount = redpack.getString("amount");
                                    model.amount = amount;
                                    String redArch = redpack.getIntValue("red_arch") + "";
                                    model.redArch = Integer.parseInt(redArch);
                                    String recordStatus = redpack.getString("status");
                                    model.status = recordStatus;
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
                                rewardData.withdrawOptions.clear();
                                for (int i = 0; i < dwData.size(); i++) {
                                    JSONObject config = dwData.getJSONObject(i);
                                    RewardData.WithdrawOption model = rewardData.new WithdrawOption();
                                    String withdrawMoney = config.getString("amount");
                                    model.withdrawMoney = withdrawMoney;
                                    // "count" must be a numeric string. A failure aborts the loop,
                                    // leaving withdrawOptions cleared and only partly filled.
                                    int withdrawCount = Integer.parseInt(config.getString("count"));
                                    model.withdrawCount = withdrawCount;
                                    String dangWei = config.getString("dangwei");
                                    model.rank = dangWei;
                                    int redArch = config.getIntValue("red_arch");
                                    model.redArch = redArch;
                                    // The first withdraw option starts selected, and all others
                                    // start unselected.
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
                                rewardData.cashOptions.clear();
                                for (int i = 0; i < tempCashCoupon.size(); i++) {
                                    JSONObject config = tempCashCoupon.getJSONObject(i);
                                    RewardData.CashOption model = rewardData.new CashOption();
                                    String withdrawMoney = config.getString("amount");
                                    model.withdrawMoney = withdrawMoney;
                                    // A non-numeric "count" or "lv" aborts the loop, leaving
                                    // cashOptions partly filled.
                                    int withdrawCount = Integer.parseInt(config.getString("count"));
                                    model.count = withdrawCount;
                                    int reputation = config.getIntValue("red_arch");
                                    model.cashArch = reputation;

                                    int lv = Integer.parseInt(config.getString("lv"));
                                    model.level = lv;
                                    String id = config.getString("id");
                                    model.id = id;
                                    model.isSelect = false;
                                    rewardData.cashOptions.add(model);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            JSONArray configList = response.getJSONArray("withdraw_list");
                            if (configList != null) {
                                rewardData.withdrawRecords.clear();
                                for (int i = 0; i < configList.size(); i++) {
                                    JSONObject config = configList.getJSONObject(i);
                                    RewardData.WithdrawRecord model = rewardData.new WithdrawRecord();
                                    String remark = config.getString("remark");
                                    model.withdrawType = remark;

                                    String addTime = config.getString("addtime");
                                    model.applyForTime = addTime;

                                    String amount = config.getString("amount");
                                    model.withdrawMoney = amount;
                                    rewardData.withdrawRecords.add(model);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            JSONObject userData = response.getJSONObject("user_data");
                            if (userData != null) {
                                String invitationCode = userData.getString("Invitation_code");
                                rewardData.userInfo.invitationCode = invitationCode;
                                String amount = userData.getString("amount");
                                rewardData.userInfo.amount = amount;
                                int dayRedArch = userData.getIntValue("day_red_arch");
                                rewardData.userInfo.dayRedArch = dayRedArch;
                                String inviter = userData.getString("inviter");
                                rewardData.userInfo.inviter = inviter;
                                String inviterGet = userData.getString("inviter_amount");
                                rewardData.userInfo.inviterAmount = inviterGet;
                                int redArch = userData.getIntValue("red_arch");
                                rewardData.userInfo.redArch = redArch;
                                int savingPot = userData.getIntValue("saving_pot");
                                rewardData.userInfo.savingPot = savingPot;
                                String loginType = userData.getString("login_type");//登录类型
                                rewardData.userInfo.loginType = loginType;
                                float walletCount = userData.getFloatValue("walletCount");
                                // Rounds to two decimals, e.g. 3.456 -> 345.6 -> 346 -> 3.46.
                                rewardData.userInfo.walletCount = (float) (Math.round(walletCount * 100) / 100.0);//保留两位小数
                                int signIn = userData.getIntValue("sign_in");
                                rewardData.userInfo.signIn = signIn;
                                int maxSignIn = userData.getIntValue("max_sign_in");
                                int maxInviter = userData.getIntValue("max_inviter");
                                int dayUserCount = userData.getIntValue("day_user_catv_count");
                                rewardData.userInfo.dayAdCount = dayUserCount;
                                int userLevel = userData.getIntValue("max_adcount");
                                rewardData.userInfo.maxAdCount = userLevel;
                                int minimumWithdrawSum = userData.getIntValue("minimumWithdrawSum");
                                rewardData.userInfo.minimumWithdrawSum = minimumWithdrawSum;
                                String nickName = userData.getString("nick_name");
                                rewardData.userInfo.nickName = nickName;
                                String header = userData.getString("header");
                                rewardData.userInfo.header = header;
                                String inviterUrl = userData.getString("inviter_url");
                                rewardData.userInfo.inviterUrl = inviterUrl;
                                String cashOutTotal = userData.getString("cash_out_total");
                                rewardData.userInfo.cashOutTotal = cashOutTotal;
                                String canCashOutTotal = userData.getString("can_cash_out_total");
                                rewardData.userInfo.canCashOutTotal = canCashOutTotal;
                                String alreadyCashOutTotal = userData.getString("already_cash_out_total");
                                rewardData.userInfo.alreadyCashOutTotal = alreadyCashOutTotal;
                                JSONArray invitee = userData.getJSONArray("inviter_childs");
                                if (invitee != null) {
                                    rewardData.userInfo.inviterChilds.clear();
                                    for (int j = 0; j < invitee.size(); j++) {
                                        JSONObject inviteeObj = invitee.getJSONObject(j);
                                        RewardData.InviteeData model = rewardData.new InviteeData();
                                        String name = inviteeObj.getString("name");
                                        model.name = name;
                                        String header2 = inviteeObj.getString("header");
                                        model.headerUrl = header2;
                                        long time = inviteeObj.getLongValue("invite_time");
                                        model.inviteTime = time;
                                        String cashOutTotal2 = inviteeObj.getString("cash_out_total");
                                        model.cashOutTotal = cashOutTotal2;
                                        rewardData.userInfo.inviterChilds.add(model);
                                    }
                                }
                                boolean rewardVideoIsShow = userData.getBooleanValue("rewardVideoIsShow");
                                rewardData.userInfo.isRewardVideoShow = rewardVideoIsShow;
                                boolean fullScreenInterstitialIsShow = userData.getBooleanValue("fullScreenInterstitialIsShow");
                                rewardData.userInfo.isInterstitialShow = fullScreenInterstitialIsShow;
                                boolean feedIsShow = userData.getBooleanValue("feedIsShow");
                                rewardData.userInfo.isFeedShow = feedIsShow;
                                boolean bannerIsShow = userData.getBooleanValue("bannerIsShow");
                                // One server flag drives both isInviteBtnShow and isAdShow.
                                rewardData.userInfo.isInviteBtnShow = bannerIsShow;
                                rewardData.userInfo.isAdShow = bannerIsShow;

                                // Each server counter below is stored in the userInfo field named
                                // on its line. The field names differ from the keys, so keep each
                                // key paired with its field when editing.
                                int splashonAdShow = userData.getIntValue("SplashonAdShow");
                                rewardData.userInfo.splashShows = splashonAdShow;
                                int splashonAdClicked = userData.getIntValue("SplashonAdClicked");
                                rewardData.userInfo.splashClicks = splashonAdClicked;

                                int feedonAdShow = userData.getIntValue("BanneronAdShow");
                                rewardData.userInfo.bannerShows = feedonAdShow;
                                int feedonAdClicked = userData.getIntValue("BanneronAdClicked");
                                rewardData.userInfo.bannerClicks = feedonAdClicked;

                                int interstitialonAdShow = userData.getIntValue("FeedonAdShow");
                                rewardData.userInfo.feedShows = interstitialonAdShow;
                                int interstitialonAdClicked = userData.getIntValue("FeedonAdClicked");
                                rewardData.userInfo.feedClicks = interstitialonAdClicked;

                                int rewardVideoonAdShow = userData.getIntValue("InterstitialonAdShow");
                                rewardData.userInfo.interstitialShows = rewardVideoonAdShow;
                                int rewardVideoonAdClicked = userData.getIntValue("InterstitialonAdClicked");
                                rewardData.userInfo.interstitialClicks = rewardVideoonAdClicked;

                                int catvRewardVideoonAdShow = userData.getIntValue("RewardVideoonAdShow");
                                rewardData.userInfo.rewardVideoShows = catvRewardVideoonAdShow;
                                int catvRewardVideoonAdClicked = userData.getIntValue("RewardVideoonAdClicked");
                                rewardData.userInfo.rewardVideoClicks = catvRewardVideoonAdClicked;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This runs after parsing, so the stored flag is either the freshly parsed
                        // banner flag or the previous value if user_data was missing.
                        PrefsStore.getInstance(context).setBoolean("splashIsShow", RewardData.getInstance().userInfo.isAdShow);

                        // The callback always receives zeros here. Callers read the parsed values
                        // from RewardData.getInstance() instead.
                        if (callback != null) {
                            callback.onResult(0, 0, 0, 0, 0);
                        }

                    } else {
                        SdkLog.logWithTag(TAG, "获取userData失败");
                        // The callback also fires on a server failure and on a network failure, so
                        // callers always get exactly one call.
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
        executor.execute(task);
    }

    public static void logFill(JSONObject result) {
        if (result != null) {
            SdkLog.logWithTag(TAG, "FILL:" + result.toJSONString());
        }
    }
    /**
     * 游戏登录
     */
    public static void login(Context context, ResultCallback callback) {
        JSONObject params = SdkHelper.collectDeviceInfo(context);
        // The server's "token" parameter is filled from openId, and the "openid" returned on
        // success is stored in token.
        params.put("token", AccountInfo.getInstance().openId);//openId是token
        params.put("user_id", AccountInfo.getInstance().userId);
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
                            if ("1".equals(status)) {
                                SdkLog.logDebug("登录成功");
                                String openId = response.getString("openid");
                                String firstChannelId = response.getString("first_channelid");
                                PrefsStore.getInstance(context).setString("openId", openId);
                                AccountInfo.getInstance().nickName = "success";
                                // Later requests send this value as "openid", so it must be set
                                // before fetchUserData below runs.
                                AccountInfo.getInstance().token = openId;
                                PrefsStore.getInstance(context).setString("first_channelid", firstChannelId);
                                if (response.containsKey("red_arch")) {
                                    int red_arch = response.getIntValue("red_arch");
                                    PrefsStore.getInstance(context).setInt("redarch",red_arch);
                                } else {
                                    PrefsStore.getInstance(context).setInt("redarch", 0);
                                }
                                // A missing key writes 0 so that a value from an earlier login
                                // does not persist.
                                if (response.containsKey("walletCount")) {
                                    int red_arch = response.getIntValue("walletCount");
                                    PrefsStore.getInstance(context).setInt("walletCount",red_arch);
                                } else {
                                    PrefsStore.getInstance(context).setInt("walletCount", 0);
                                }

                                // Success is reported only after user data has been fetched, so
                                // RewardData is filled when onSuccess runs. Passing null when
                                // there is no callback still triggers the fetch.
                                fetchUserData(context, callback != null ? new RewardCallback() {
                                    @Override
                                    public void onResult(float wallet, float wallet_sum, int ruby, int holiday, int holiday_sum) {
                                        callback.onSuccess();
                                    }
                                } : null);
                            } else {
                                SdkLog.logWithTag(TAG, "登录失败");
                                // nickName is used as a login state marker: "success", "failed" or
                                // "failed_net".
                                AccountInfo.getInstance().nickName = "failed";
                                if (callback != null) {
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
        // An empty amount sends only the type. Type "6" sends the value as "amount", and every
        // other type sends it as "dangwei".
        if (!TextUtils.isEmpty(amount)) {
            String key = "dangwei";
            if ("6".equals(type)) {
                key = "amount";//type 6
            }
            params.put(key, amount);
        }
        params.put("type", type);
        params.put("log", AdEventLogger.getInstance().dumpLogs());
        EncryptedPostTask task = new EncryptedPostTask("https://api.service.example/brickgame/redget", params.toJSONString(),
                new ResponseCallback() {
                    @Override
                    public void onResult(JSONObject response) {
                        if (response != null) {
                            String status = response.getString("status");
                            String msg = response.getString("msg");
                            // The server's message is shown whatever the status is.
                            TTToast.show(context, msg);
                        } else {
                            SdkLog.logWithTag(TAG, "提现失败 网络请求失败");
                            TTToast.show(context, "提现失败 网络请求失败");
                        }
                        // User data is refreshed after every withdraw attempt, including a failed
                        // one, and the callback runs once that refresh completes.
                        fetchUserData(context, new RewardCallback() {
                            @Override
                            public void onResult(float wallet, float wallet_sum, int ruby, int holiday, int holiday_sum) {
                                callback.onResult(wallet, wallet_sum, ruby, holiday, holiday_sum);
                            }
                        });
                    }
                });

        executor.execute(task);
    }


    public static void submitEcpm(Context context, RewardCallback callback, JSONObject params) {
        // The dialog needs an Activity context and must be created on the main thread, so it is
        // posted. Each submission keeps its own dialog, which stays null for other contexts.
        final ProgressDialog[] progressDialog = {null};
        if (context instanceof Activity) {
            mainHandler.post(() -> progressDialog[0] = ProgressDialog.show(context, "请稍候...", "", true));
        }

        // The caller's params object is modified in place with the account fields before it is
        // sent.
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

                                // Values passed to the callback come from this ecpm response, not
                                // from the refreshed user data. Absent keys give 0.
                                fetchUserData(context, (wallet1, wallet_sum1, ruby1, holiday1, holiday_sum1) -> {
                                    if (callback != null) {
                                        float walletCount = 0;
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
                                        // The dialog is dismissed on every path, via the main
                                        // thread, because the response may arrive on a pool
                                        // thread.
                                        mainHandler.post(()-> dismissProgressDialog(progressDialog[0]));
                                        callback.onResult( walletCount,all_walletCount,redArchCount,cash_coupon,cash_coupon_all);
                                    } else {
                                        mainHandler.post(() -> dismissProgressDialog(progressDialog[0]));
                                    }
                                });
                            } else {
                                TTToast.show(context, msg);
                                SdkLog.logWithTag(TAG, "提交ecpm 服务器返回失败");
                                mainHandler.post(() -> dismissProgressDialog(progressDialog[0]));
                                if (callback != null) {
                                    // A ruby value of -1 signals failure to the caller, whether it
                                    // came from the server status or the network.
                                    callback.onResult(0, 0, -1, 0, 0);
                                }
                            }
                        } else {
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
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 上报填充数据
     */
    public static void reportFillRate(Context context, String adId) {
        SdkLog.logWithTag(TAG, "上报填充率 adId:" + adId);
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
        JSONObject params = SdkHelper.collectDeviceInfo(context);
        params.put("openid", AccountInfo.getInstance().token);
        params.put("token", AccountInfo.getInstance().openId);//openId是token
        params.put("type", type);
        params.put("log", AdEventLogger.getInstance().dumpLogs());
        EncryptedPostTask task = new EncryptedPostTask("https://api.service.example/brickgame/getday_task_red", params.toJSONString(),
                new ResponseCallback() {
                    @Override
                    public void onResult(JSONObject response) {
                        if (response != null) {
                            String status = response.getString("status");
                            if ("1".equals(status)) {
                                SdkLog.logDebug("红包券来源 返回成功");
                                int redarch = response.getIntValue("redarch");
                                if (callback != null) {
                                    // -1 fills the unused slots. ruby is the returned count on
                                    // success, -1 on a server failure and -2 on a network failure.
                                    callback.onResult(-1, -1, redarch, -1, -1);
                                }
                            } else {
                                SdkLog.logWithTag(TAG, "红包券来源 返回失败");
                                if (callback != null) {
                                    callback.onResult(-1, -1, -1, -1, -1);
                                }
                            }
                        } else {
                            SdkLog.logWithTag(TAG, "红包券来源网络请求失败");
                            if (callback != null) {
                                callback.onResult(-1, -1, -2, -1, -1);
                            }
                        }
                    }
                });
        executor.execute(task);

    }

}
