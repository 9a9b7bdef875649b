/*
 * Records ad lifecycle events in memory, counts shows and clicks per ad format, and uses those
 * counts to decide whether another ad may be shown. Each record*Event method builds an AdInfoEvent
 * for one format, copies whichever eCPM details the ad SDK supplied, and hands it to recordEvent.
 * recordEvent drops duplicates, appends the event's JSON to the pending log list and bumps the
 * matching counter in RewardData's user info. isShowAd compares those counters with the per-format
 * config through checkClickRate. dumpLogs drains the pending logs as one string and empties the
 * duplicate list with them, so an event seen before a dump is accepted again after it.
 */
package ad.log;

import app.beldafen.api.GameApi;
import app.reward.RewardData;
import app.util.SdkHelper;
import app.util.SdkLog;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.beldafen.util.AdInfoEvent;

import java.util.ArrayList;
import java.util.Arrays;

public class AdEventLogger {

    /**
     * Created on the first getInstance call; that null check is unsynchronized, so two threads
     * racing on the first call may each build an instance.
     */
    public static AdEventLogger instance;
    /**
     * JSON text of each accepted event, in record order, waiting for dumpLogs; its size also
     * decides whether isShowAd triggers a fetch.
     */
    public ArrayList<String> logs = new ArrayList<>();
    /**
     * Events accepted since the last dump, used only to reject repeats through AdInfoEvent's
     * equals.
     */
    public ArrayList<AdInfoEvent> events = new ArrayList<>();

    public static AdEventLogger getInstance() {
        if (instance == null) {
            instance = new AdEventLogger();
        }
        return instance;
    }

    /**
     * Returns the pending logs as one bracketed, comma-separated string, for example "[{..},
     * {..}]" for two events or "[]" when there are none. It then clears both lists under the same
     * lock, so an event recorded concurrently lands either wholly before or wholly after the dump.
     */
    public synchronized String dumpLogs() {
        String logJson = Arrays.toString(logs.toArray());
        events.clear();
        logs.clear();
        return logJson;
    }

    /**
     * Synchronized on the shared instance so the duplicate check, both list appends and the
     * counter increment happen as one step per event. adType must be non-null, since switching on
     * a null String throws.
     */
    public final synchronized void recordEvent(AdInfoEvent event) {
        SdkLog.logWithTag("BeldaFenSDK", event.toString());

        // A repeat since the last dump is logged and skipped, so it neither adds a log line nor
        // bumps a counter a second time.
        if (events.contains(event)) {
            SdkLog.logWithTag("BeldaFenSDK", "该事件已存在");
            return;
        }
        events.add(event);

        logs.add(JSON.toJSONString(event));

        SdkLog.logWithTag("BeldaFenSDK", "logs:" + Arrays.toString(logs.toArray()));
        String adType = event.getAdType();
        String eventName = event.getEventName();
        SdkLog.logWithTag("BeldaFenSDK", "record:adType:" + adType + ",eventName:" + eventName);
        // Only onAdClicked and onAdShow change counters, one pair per format; other event names
        // and unknown formats are still kept in the logs but counted nowhere.
        switch (adType) {
            case "RewardVideo":
                if ("onAdClicked".equals(eventName)) {
                    RewardData.getInstance().userInfo.rewardVideoClicks++;
                } else if ("onAdShow".equals(eventName)) {
                    RewardData.getInstance().userInfo.rewardVideoShows++;
                }
                break;
            case "Splash":
                if ("onAdClicked".equals(eventName)) {
                    RewardData.getInstance().userInfo.splashClicks++;
                } else if ("onAdShow".equals(eventName)) {
                    RewardData.getInstance().userInfo.splashShows++;
                }
                break;
            case "Feed":
                if ("onAdClicked".equals(eventName)) {
                    RewardData.getInstance().userInfo.feedClicks++;
                } else if ("onAdShow".equals(eventName)) {
                    RewardData.getInstance().userInfo.feedShows++;
                }
                break;
            case "Interstitial":
                if ("onAdClicked".equals(eventName)) {
                    RewardData.getInstance().userInfo.interstitialClicks++;
                } else if ("onAdShow".equals(eventName)) {
                    RewardData.getInstance().userInfo.interstitialShows++;
                }
                break;
            case "Banner":
                if ("onAdClicked".equals(eventName)) {
                    RewardData.getInstance().userInfo.bannerClicks++;
                } else if ("onAdShow".equals(eventName)) {
                    RewardData.getInstance().userInfo.bannerShows++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns whether an ad of the given format may be shown, true for any format not listed;
     * adType must be non-null. Each listed format passes its config's clickCount and clickMax plus
     * its own click and show counters to checkClickRate.
     */
    public boolean isShowAd(String adType) {
        RewardData.UserInfo userInfo = RewardData.getInstance().userInfo;
        boolean isShow = true;
        switch (adType) {
            case "RewardVideo":
                RewardData.AdConfig rewardVideoConfig = RewardData.getInstance().rewardVideoConfig;
                isShow = checkClickRate(rewardVideoConfig.clickCount, rewardVideoConfig.clickMax, userInfo.rewardVideoClicks, userInfo.rewardVideoShows);
                break;
            case "Interstitial":
                RewardData.AdConfig interstitialConfig = RewardData.getInstance().interstitialConfig;
                isShow = checkClickRate(interstitialConfig.clickCount, interstitialConfig.clickMax, userInfo.interstitialClicks, userInfo.interstitialShows);
                break;
            case "Banner":
                RewardData.AdConfig bannerConfig = RewardData.getInstance().bannerConfig;
                isShow = checkClickRate(bannerConfig.clickCount, bannerConfig.clickMax, userInfo.bannerClicks, userInfo.bannerShows);
                break;
            case "Splash":
                RewardData.AdConfig splashConfig = RewardData.getInstance().splashConfig;
                isShow = checkClickRate(splashConfig.clickCount, splashConfig.clickMax, userInfo.splashClicks, userInfo.splashShows);
                break;
            case "Feed":
                RewardData.AdConfig feedConfig = RewardData.getInstance().feedConfig;
                isShow = checkClickRate(feedConfig.clickCount, feedConfig.clickMax, userInfo.feedClicks, userInfo.feedShows);
                break;
        }
        SdkLog.logWithTag("BeldaFenSDK", "isShow:adType->" + adType + ",isShow:" + isShow);
        // When an ad is blocked and there are logs not yet dumped, GameApi fetches user data with
        // the app context and no callback; with no pending logs nothing is fetched.
        if (!isShow && logs.size() > 0) {
            GameApi.fetchUserData(SdkHelper.appContext, null);
        }
        return isShow;
    }

    /**
     * Returns false, blocking the ad, only when both config values and both counters are positive,
     * the click count is an exact multiple of clickCalculate, and clicks divided by shows reach
     * clickRate percent. For example, clickCalculate 5, clickRate 20, 10 clicks and 40 shows give
     * 10 % 5 == 0 and 0.25 >= 0.20, so false; at 11 clicks the multiple test fails and it returns
     * true. A zero or negative setting turns the check off.
     */
    public final boolean checkClickRate(int clickCalculate, int clickRate, int onAdClicked, int onAdShow) {
        SdkLog.logWithTag("BeldaFenSDK", "LogManager isShowInter->"
                + "clickCalculate:" + clickCalculate + ",clickRate:" + clickRate
                + ",onAdClicked:" + onAdClicked + ",onAdShow:" + onAdShow);
        // Multiplying by 1.0 makes the ratio floating-point; integer division would turn 10/40
        // into 0 and never block.
        return !(clickCalculate > 0 && clickRate > 0
                && onAdClicked > 0 && onAdShow > 0
                && onAdClicked % clickCalculate == 0
                && onAdClicked * 1.0 / onAdShow >= clickRate * 0.01);
    }

    /**
     * Builds a Splash event and records it. Each eCPM string is copied only when non-empty,
     * leaving the event's own value otherwise, while the bidding type is copied whenever ecpmInfo
     * exists. With a null ecpmInfo, only the type, name, ad name and id are set.
     */
    public void recordSplashEvent(String eventName, String adId, String adName, GMAdEcpmInfo ecpmInfo) {
        AdInfoEvent event = new AdInfoEvent();
        event.setAdType("Splash");
        event.setEventName(eventName);
        event.setAdName(adName);
        event.setAdid(adId);
        if (ecpmInfo != null) {
            String adNetworkPlatformName = ecpmInfo.getAdNetworkPlatformName();
            if (!TextUtils.isEmpty(adNetworkPlatformName)) {
                event.setAdNetworkPlatformName(adNetworkPlatformName);
            }
            String adNetworkRitId = ecpmInfo.getAdNetworkRitId();
            if (!TextUtils.isEmpty(adNetworkRitId)) {
                event.setAdNetworkRitId(adNetworkRitId);
            }
            String preEcpm = ecpmInfo.getPreEcpm();
            if (!TextUtils.isEmpty(preEcpm)) {
                event.setEcpm(preEcpm);
            }
            String requestId = ecpmInfo.getRequestId();
            if (!TextUtils.isEmpty(requestId)) {
                event.setRequestId(requestId);
            }
            event.setReqBiddingType(ecpmInfo.getReqBiddingType());
        }
        recordEvent(event);
    }


    /**
     * Same build as recordSplashEvent but typed Feed, so these events drive the feed counters and
     * the feed check in isShowAd.
     */
    public void recordFeedEvent(String eventName, String adId, String adName, GMAdEcpmInfo ecpmInfo) {
        AdInfoEvent event = new AdInfoEvent();
        event.setAdType("Feed");
        event.setEventName(eventName);
        event.setAdName(adName);
        event.setAdid(adId);
        if (ecpmInfo != null) {
            String adNetworkPlatformName = ecpmInfo.getAdNetworkPlatformName();
            if (!TextUtils.isEmpty(adNetworkPlatformName)) {
                event.setAdNetworkPlatformName(adNetworkPlatformName);
            }
            String adNetworkRitId = ecpmInfo.getAdNetworkRitId();
            if (!TextUtils.isEmpty(adNetworkRitId)) {
                event.setAdNetworkRitId(adNetworkRitId);
            }
            String preEcpm = ecpmInfo.getPreEcpm();
            if (!TextUtils.isEmpty(preEcpm)) {
                event.setEcpm(preEcpm);
            }
            String requestId = ecpmInfo.getRequestId();
            if (!TextUtils.isEmpty(requestId)) {
                event.setRequestId(requestId);
            }
            event.setReqBiddingType(ecpmInfo.getReqBiddingType());
        }
        recordEvent(event);
    }

    /**
     * Same build typed RewardVideo, feeding the reward video counters.
     */
    public void recordRewardVideoEvent(String eventName, String adId, String adName, GMAdEcpmInfo ecpmInfo) {
        AdInfoEvent event = new AdInfoEvent();
        event.setAdType("RewardVideo");
        event.setEventName(eventName);
        event.setAdName(adName);
        event.setAdid(adId);
        if (ecpmInfo != null) {
            String adNetworkPlatformName = ecpmInfo.getAdNetworkPlatformName();
            if (!TextUtils.isEmpty(adNetworkPlatformName)) {
                event.setAdNetworkPlatformName(adNetworkPlatformName);
            }
            String adNetworkRitId = ecpmInfo.getAdNetworkRitId();
            if (!TextUtils.isEmpty(adNetworkRitId)) {
                event.setAdNetworkRitId(adNetworkRitId);
            }
            String preEcpm = ecpmInfo.getPreEcpm();
            if (!TextUtils.isEmpty(preEcpm)) {
                event.setEcpm(preEcpm);
            }
            String requestId = ecpmInfo.getRequestId();
            if (!TextUtils.isEmpty(requestId)) {
                event.setRequestId(requestId);
            }
            event.setReqBiddingType(ecpmInfo.getReqBiddingType());
        }
        recordEvent(event);
    }

    /**
     * Same build typed Interstitial, feeding the interstitial counters.
     */
    public void recordInterstitialEvent(String eventName, String adId, String adName, GMAdEcpmInfo ecpmInfo) {
        AdInfoEvent event = new AdInfoEvent();
        event.setAdType("Interstitial");
        event.setEventName(eventName);
        event.setAdName(adName);
        event.setAdid(adId);
        if (ecpmInfo != null) {
            String adNetworkPlatformName = ecpmInfo.getAdNetworkPlatformName();
            if (!TextUtils.isEmpty(adNetworkPlatformName)) {
                event.setAdNetworkPlatformName(adNetworkPlatformName);
            }
            String adNetworkRitId = ecpmInfo.getAdNetworkRitId();
            if (!TextUtils.isEmpty(adNetworkRitId)) {
                event.setAdNetworkRitId(adNetworkRitId);
            }
            String preEcpm = ecpmInfo.getPreEcpm();
            if (!TextUtils.isEmpty(preEcpm)) {
                event.setEcpm(preEcpm);
            }
            String requestId = ecpmInfo.getRequestId();
            if (!TextUtils.isEmpty(requestId)) {
                event.setRequestId(requestId);
            }
            event.setReqBiddingType(ecpmInfo.getReqBiddingType());
        }
        recordEvent(event);
    }

    /**
     * Same build typed Banner; setting the ad name before the event name makes no difference to
     * the result.
     */
    public void recordBannerEvent(String eventName, String adId, String adName, GMAdEcpmInfo ecpmInfo) {
        AdInfoEvent event = new AdInfoEvent();
        event.setAdType("Banner");
        event.setAdName(adName);
        event.setEventName(eventName);
        event.setAdid(adId);
        if (ecpmInfo != null) {
            String adNetworkPlatformName = ecpmInfo.getAdNetworkPlatformName();
            if (!TextUtils.isEmpty(adNetworkPlatformName)) {
                event.setAdNetworkPlatformName(adNetworkPlatformName);
            }
            String adNetworkRitId = ecpmInfo.getAdNetworkRitId();
            if (!TextUtils.isEmpty(adNetworkRitId)) {
                event.setAdNetworkRitId(adNetworkRitId);
            }
            String preEcpm = ecpmInfo.getPreEcpm();
            if (!TextUtils.isEmpty(preEcpm)) {
                event.setEcpm(preEcpm);
            }
            String requestId = ecpmInfo.getRequestId();
            if (!TextUtils.isEmpty(requestId)) {
                event.setRequestId(requestId);
            }
            event.setReqBiddingType(ecpmInfo.getReqBiddingType());
        }
        recordEvent(event);
    }

}
