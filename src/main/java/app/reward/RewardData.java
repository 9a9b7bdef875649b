/*
 * Holds the user's reward, withdrawal, task and ad-settings data in one lazily created shared
 * instance, with a nested record type for each kind of data. Lists and nested objects start as
 * empty instances rather than null, so code can iterate over them or read their fields before any
 * data is filled in. The nested types are inner classes, so each one needs an enclosing RewardData
 * to be created. Their toString methods print debug summaries, often under keys that differ from
 * the Java field names.
 */
package app.reward;

import java.util.ArrayList;

public class RewardData {

    /**
     * Public and mutable, so callers can replace the shared object; getInstance creates one only
     * when this is null.
     */
    public static RewardData instance;

    public static RewardData getInstance() {
        if (instance == null)
            instance = new RewardData();
        return instance;
    }

    public String allWithdrawMoney;
    public int windowGoldCount;
    public int level;
    /**
     * Starts with zero draws left.
     */
    public LotteryData lottery = new LotteryData();
    public int allWithdrawCount;
    public int claimablePot = 0;
    public int dayPot;
    public ArrayList<DayAmount> dayAmounts = new ArrayList<>();
    /**
     * One AdConfig per ad format, each starting with null names and zero click limits.
     */
    public AdConfig bannerConfig = new AdConfig();
    public AdConfig feedConfig = new AdConfig();
    public AdConfig interstitialConfig = new AdConfig();
    public AdConfig rewardVideoConfig = new AdConfig();
    public AdConfig splashConfig = new AdConfig();
    public DayTask dayTask = new DayTask();
    public int levelProgress;
    public ArrayList<AmountRecord> amountRecords = new ArrayList<>();
    /**
     * userInfo.isInterstitialShow gates both loading and showing of interstitials in
     * InterstitialAdManager.
     */
    public UserInfo userInfo = new UserInfo();
    public ArrayList<WithdrawOption> withdrawOptions = new ArrayList<>();
    public ArrayList<CashOption> cashOptions = new ArrayList<>();
    public int cashCoupon;
    public ArrayList<WithdrawRecord> withdrawRecords = new ArrayList<>();

    /**
     * All booleans start false, so interstitials stay off (loadAd and showAd return at once) until
     * isInterstitialShow is set.
     */
    public class UserInfo {
        public String nickName;
        public String amount;
        public boolean isRewardVideoShow;
        public String loginType;
        public boolean isInterstitialShow;
        public float walletCount;
        public int savingPot;
        public int interstitialClicks;
        public String cashOutTotal;              //现金提现总量
        public String canCashOutTotal;           //可提现总量
        public String alreadyCashOutTotal;       //已提现总量
        public int redArch;
        public int dayRedArch;
        public String header;
        public int dayAdCount;
        public String inviter;
        public String inviterAmount;
        public int minimumWithdrawSum;
        public int maxAdCount;
        public int signIn;

        /**
         * Printed through each InviteeData's own toString inside UserInfo.toString.
         */
        public ArrayList<InviteeData> inviterChilds = new ArrayList<>();
        public int rewardVideoClicks;

        public String invitationCode;
        public int rewardVideoShows;
        public String inviterUrl;


        public int bannerClicks;
        public int feedShows;

        public boolean isInviteBtnShow;
        public boolean isAdShow;
        public int bannerShows;
        public int splashClicks;
        public int interstitialShows;
        public int feedClicks;
        public boolean isFeedShow;
        public int splashShows;
        /**
         * Prints only some fields, under snake_case keys, and always prints android_id,
         * create_time, imei and openid as null. A null String field prints as 'null', for example
         * nick_name='null'.
         */
        @Override
        public String toString() {
            return "UserData{" +
                    "invitationCode='" + invitationCode + '\'' +
                    ", amount='" + amount + '\'' +
                    ", android_id='" + null + '\'' +
                    ", create_time='" + null + '\'' +
                    ", dayRedArch=" + dayRedArch +
                    ", imei='" + null + '\'' +
                    ", inviter='" + inviter + '\'' +
                    ", inviterAmount='" + inviterAmount + '\'' +
                    ", login_type='" + loginType + '\'' +
                    ", openid='" + null + '\'' +
                    ", redArch=" + redArch +
                    ", savingPot=" + savingPot +
                    ", walletCount=" + walletCount +
                    ", sign_in=" + signIn +
                    ", minimumWithdrawSum=" + minimumWithdrawSum +
                    ", nick_name='" + nickName + '\'' +
                    ", header='" + header + '\'' +
                    ", inviter_url='" + inviterUrl + '\'' +
                    ", cash_out_total='" + cashOutTotal + '\'' +
                    ", can_cash_out_total='" + canCashOutTotal + '\'' +
                    ", already_cash_out_total='" + alreadyCashOutTotal + '\'' +
                    ", inviterChilds=" + inviterChilds +
                    '}';
        }
    }

    public class DayAmount {
        /**
         * The ratio field is printed under the key bili.
         */
        public String amount, ratio;

        @Override
        public String toString() {
            return "DayGetAmount{" +
                    "amount='" + amount + '\'' +
                    ", bili='" + ratio + '\'' +
                    '}';
        }
    }

    public class LotteryData {
        public int drawsLeft;
    }

    /**
     * Holds a per-format ad name and type plus a click limit and click count.
     */
    public class AdConfig {
        public String advType;
        public String advName;
        public int clickMax, clickCount;

        @Override
        public String toString() {
            // Quotes the int fields as if they were strings; clickMax 5 prints as click_max='5'.
            return "Config{" +
                    "adv_type='" + advType + '\'' +
                    ", adv_name='" + advName + '\'' +
                    ", click_max='" + clickMax + '\'' +
                    ", click_count='" + clickCount + '\'' +
                    '}';
        }
    }

    /**
     * toString leaves out watchVideoDrawn and customsPassDrawn.
     */
    public class DayTask {
        /**
         * Each task kind is tracked as a done/total pair, and the drawn flags are separate
         * booleans.
         */
        public int watchVideoDone;
        public int watchVideoTotal;
        public int downloadAppDone;
        public int downloadAppTotal;
        public int customsPassDone;
        public int customsPassTotal;
        public boolean watchVideoDrawn;
        public boolean customsPassDrawn;

        public boolean dayLogin;


        @Override
        public String toString() {
            // Prints the done counts under keys ending in Already, and the customs-pass pair under
            // playgame-prefixed keys.
            return "DayTaskData{" +
                    "watchVideoAlready=" + watchVideoDone +
                    ", watchVideoTotal=" + watchVideoTotal +
                    ", dayLogin=" + dayLogin +
                    ", downloadAppAlready=" + downloadAppDone +
                    ", downloadAppTotal=" + downloadAppTotal +
                    ", playgameCustomspassAlready=" + customsPassDone +
                    ", playgameCustomspassTotal=" + customsPassTotal +
                    '}';
        }
    }

    /**
     * One entry of the amountRecords list: an amount, a redArch count and a status string.
     */
    public class AmountRecord {
        public String amount;
        public int redArch;
        public String status;
        @Override
        public String toString() {
            return "DWData{" +
                    "amount='" + amount + '\'' +
                    ", redArch=" + redArch +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    /**
     * isSelect starts false; the list holder decides which option is selected.
     */
    public class WithdrawOption {
        public String withdrawMoney;
        public int withdrawCount;
        public String rank;
        public int redArch;
        public boolean isSelect;
        @Override
        public String toString() {
            // The rank field is printed under the key dangWei.
            return "WithdrawArchData{" +
                    "withdrawMoney='" + withdrawMoney + '\'' +
                    ", withdrawCount=" + withdrawCount +
                    ", dangWei='" + rank + '\'' +
                    ", redArch=" + redArch +
                    ", isSelect=" + isSelect +
                    '}';
        }
    }

    public class CashOption {
        public String withdrawMoney;
        public int count;
        public int cashArch;
        public String id;
        public int level;
        public boolean isSelect;
        @Override
        public String toString() {
            // The level field is printed under the key lv.
            return "CashArchData{" +
                    "withdrawMoney='" + withdrawMoney + '\'' +
                    ", count=" + count +
                    ", cashArch=" + cashArch +
                    ", id='" + id + '\'' +
                    ", lv=" + level +
                    ", isSelect=" + isSelect +
                    '}';
        }
    }

    public class WithdrawRecord {
        public String withdrawType;
        public String withdrawMoney;            //提现现金
        public String applyForTime;             //申请时间

        @Override
        public String toString() {
            // Always prints accountTime as null; this class has no such field.
            return "WithdrawRecordData{" +
                    "withdrawType='" + withdrawType + '\'' +
                    ", applyForTime='" + applyForTime + '\'' +
                    ", accountTime='" + null + '\'' +
                    ", withdrawMoney='" + withdrawMoney + '\'' +
                    '}';
        }
    }

    /**
     * One invited user, listed in UserInfo.inviterChilds.
     */
    public class InviteeData {
        public String name;
        public String headerUrl;
        public long inviteTime;
        public String cashOutTotal;
        @Override
        public String toString() {
            return "InviterChild{" +
                    "name='" + name + '\'' +
                    ", header_url='" + headerUrl + '\'' +
                    ", invite_time=" + inviteTime +
                    ", cash_out_total='" + cashOutTotal + '\'' +
                    '}';
        }
    }
}
