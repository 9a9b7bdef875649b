/*
 * Shows a withdrawal page with two option grids, one priced in red packet coupons and one in cash
 * coupons, reading balances, option lists and level from the RewardData singleton. Clicking a grid
 * item sets cashMode and selectedIndex, clears the other grid's selection and redraws the
 * condition text and condition button, so selectedIndex is read as an index into whichever list
 * cashMode names. The withdraw button checks the selected option again and calls startWithdraw,
 * which either sends a GameApi.withdraw request or, when SdkHelper.isWeChatBound() is false, opens
 * a bind dialog. A request's callback posts message 1 to messageHandler, which re-enables the
 * buttons and reloads the balances on the main thread.
 */
package com.beldafen.activity;

import app.effect.DismissDialogListener;
import app.effect.EffectHeadOverlay;
import app.effect.WeChatBindListener;
import app.beldafen.api.GameApi;
import app.reward.RewardData;
import app.util.SdkHelper;
import app.util.SdkLog;
import app.withdraw.ui.RedPacketAdapter;
import app.withdraw.ui.WithdrawAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldafen.R;
import com.beldafen.dialog.DialogManager;
import com.beldafen.sdk.BeldaFenSDK;
import com.beldafen.util.TTToast;

import java.util.ArrayList;
import java.util.Locale;

/*
 * 提现页面
 */
public class WithdrawRedPacketActivity extends Activity {


    /**
     * Same list object as RewardData.getInstance().withdrawOptions, assigned in onCreate, so
     * isSelect flags written here land on the shared options.
     */
    public ArrayList<RewardData.WithdrawOption> redPacketItems;
    public ArrayList<RewardData.CashOption> cashItems;
    /**
     * Balances are in coupon units; the shown yuan figure divides by 10000, so 25000 coupons is
     * about 2.5 yuan.
     */
    public int redPacketBalance;
    public int cashBalance;
    /**
     * false selects the red packet grid, true the cash grid; it decides which list selectedIndex
     * indexes and which type the withdraw button sends, "1" or "6".
     */
    public boolean cashMode;
    /**
     * Set to this activity in onCreate; the handler and request callbacks test it with
     * SdkHelper.isActivityAlive before touching views.
     */
    public Context context;
    public RedPacketAdapter redPacketAdapter;
    public WithdrawAdapter cashAdapter;
    /**
     * Starts at 0 to match the first red packet option preselected in onCreate.
     */
    public int selectedIndex = 0;
    public TextView redPacketBalanceText;
    public TextView redPacketMoneyText;
    public TextView cashBalanceText;
    public TextView cashMoneyText;
    public TextView myRedPacketText;
    public TextView needRedPacketText;
    public TextView conditionMessageText;
    public ImageButton withdrawConditionButton;
    public ImageButton immediatelyWithdrawButton;
    public GridView redPacketGridView;
    public GridView cashGridView;
    public boolean levelRedPackRequested = false;   // 是否请求了升级红包
    /**
     * Bound to the main looper so handleMessage runs on the main thread whatever thread the
     * GameApi callback arrives on; only message 1 is acted on.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                // Skips the refresh when the page has already gone, since every view below belongs
                // to it.
                if (!SdkHelper.isActivityAlive((Activity) context)) return;
                try {
                    // Undoes the disabling done at the start of startWithdraw, now that the
                    // request has answered.
                    withdrawConditionButton.setEnabled(true);
                    immediatelyWithdrawButton.setEnabled(true);
                    SdkLog.logWithTag("BeldaFenSDK", "提现按钮设置了可点击状态");
                    if(cashMode){
                        // Balances are reread from RewardData rather than taken from onResult's
                        // arguments, which the callbacks do not forward.
                        cashBalance=RewardData.getInstance().cashCoupon;
                        cashBalanceText.setText("现金券余额: "+cashBalance);
                        // Unlike onCreate, this always shows two decimals, e.g. 20000 gives
                        // ≈2.00元.
                        cashMoneyText.setText("≈" + String.format("%.2f", cashBalance / 10000.0) + "元");
                        // After a cash withdrawal no cash option stays highlighted; selectedIndex
                        // and cashMode are left as they were.
                        clearCashSelection();
                    }else{
                        // 重新赋予红包券余额给界面
                        redPacketBalance=RewardData.getInstance().userInfo.redArch;
                        redPacketBalanceText.setText("红包券余额: "+redPacketBalance);
                        redPacketMoneyText.setText("≈" + String.format("%.2f", redPacketBalance / 10000.0) + "元");
                        myRedPacketText.setText(redPacketBalance+"");
                        // Recomputes the condition for the option still selected, since the
                        // withdrawal has changed the balance it is compared with.
                        needRedPacketText.setText("/"+redPacketItems.get(selectedIndex).redArch+")");
                        if(redPacketBalance>=redPacketItems.get(selectedIndex).redArch){
                            conditionMessageText.setText("已满足提现条件(");
                            withdrawConditionButton.setBackgroundResource(R.drawable.go_withdraw_button);
                            myRedPacketText.setTextColor(Color.parseColor("#FF0000"));
                        }else{
                            conditionMessageText.setText("红包券不足(");
                            withdrawConditionButton.setBackgroundResource(R.drawable.to_gain_button);
                            myRedPacketText.setTextColor(Color.parseColor("#25D32A"));
                        }
                    }
                    // Both grids are redrawn so they show the current state of the shared option
                    // lists.
                    redPacketAdapter.notifyDataSetChanged();
                    cashAdapter.notifyDataSetChanged();
                    // 刷新悬浮
                    EffectHeadOverlay.getInstance().refresh();
                } catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds the page: binds views, shows both balances, preselects the first red packet option
     * with its condition, then wires both grids and the four buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_withdraw_interface);

        //初始化控件
        redPacketBalanceText=findViewById(R.id.red_packet_withdraw_text);
        redPacketMoneyText=findViewById(R.id.red_packet_money_text);
        cashBalanceText = findViewById(R.id.cash_withdraw_text);
        cashMoneyText = findViewById(R.id.cash_money_text);
        conditionMessageText=findViewById(R.id.withdraw_condition_message);
        myRedPacketText=findViewById(R.id.withdraw_my_red_packet_arch);
        needRedPacketText=findViewById(R.id.withdraw_need_red_packet_arch);
        withdrawConditionButton=findViewById(R.id.withdraw_condition_button);
        immediatelyWithdrawButton=findViewById(R.id.immediately_withdraw_button);
        redPacketGridView=findViewById(R.id.red_packet_withdraw_gv);
        cashGridView = findViewById(R.id.cash_withdraw_gv);

        /*
         * 从SDK获取已有的提现红包选项和提现金券选项和红包券余额
         */
        redPacketBalance=RewardData.getInstance().userInfo.redArch;
        // Formats the yuan amount to two decimals in Locale.US so the dot is the separator, then
        // trims zeros: 15000 gives "1.50", the hundredths are zero so it becomes "1.5"; 20000
        // gives "2.00", then "2.0", and since that is whole the last two characters go, leaving
        // "2".
        String redPacketString = String.format(Locale.US, "%.2f", redPacketBalance / 10000.0);
        if(Float.parseFloat(redPacketString)*10%1 == 0) {
            redPacketString = redPacketString.substring(0, redPacketString.length() - 1);
            if(Float.parseFloat(redPacketString)%1 == 0)
                redPacketString = redPacketString.substring(0, redPacketString.length() - 2);
        }
        redPacketBalanceText.setText("红包券余额: "+redPacketBalance);
        redPacketMoneyText.setText("≈" + redPacketString + "元");
        cashBalance=RewardData.getInstance().cashCoupon;
        // Same trimming for the cash balance, e.g. 30000 becomes "3".
        String cashMoneyString = String.format(Locale.US, "%.2f", cashBalance / 10000.0);
        if(Float.parseFloat(cashMoneyString)*10%1 == 0) {
            cashMoneyString = cashMoneyString.substring(0, cashMoneyString.length() - 1);
            if(Float.parseFloat(cashMoneyString)%1 == 0)
                cashMoneyString = cashMoneyString.substring(0, cashMoneyString.length() - 2);
        }
        cashBalanceText.setText("现金券余额: "+cashBalance);
        cashMoneyText.setText("≈" + cashMoneyString + "元");

        // Both lists are taken by reference from RewardData; index 0 of redPacketItems is read
        // below, so at least one red packet option is expected.
        redPacketItems=RewardData.getInstance().withdrawOptions;
        cashItems = RewardData.getInstance().cashOptions;
        // Both grids start with no selection, then the first red packet option is marked, matching
        // selectedIndex 0 and cashMode false.
        clearRedPacketSelection();
        clearCashSelection();
        redPacketItems.get(0).isSelect=true;

        myRedPacketText.setText(redPacketBalance+"");
        needRedPacketText.setText("/"+redPacketItems.get(0).redArch+")");
        // Red text with go_withdraw_button when the balance covers the option's redArch, green
        // text with to_gain_button otherwise.
        if(redPacketBalance>=redPacketItems.get(0).redArch){
            conditionMessageText.setText("已满足提现条件(");
            withdrawConditionButton.setBackgroundResource(R.drawable.go_withdraw_button);
            myRedPacketText.setTextColor(Color.parseColor("#FF0000"));
        }else{
            conditionMessageText.setText("红包券不足(");
            withdrawConditionButton.setBackgroundResource(R.drawable.to_gain_button);
            myRedPacketText.setTextColor(Color.parseColor("#25D32A"));
        }

        /*
         * 设置红包GridView
         */
        redPacketAdapter = new RedPacketAdapter(redPacketItems,context);
        redPacketGridView.setAdapter(redPacketAdapter);
        redPacketGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*
                 * 点击红包选项
                 */
                setCashMode(WithdrawRedPacketActivity.this, false);
                clearCashSelection();
                // Marks only the clicked position, records it in selectedIndex and redraws the
                // progress text against the red packet balance.
                for (int i=0;i<redPacketItems.size();i++){
                    if(position==i){
                        selectedIndex =i;
                        redPacketItems.get(i).isSelect=true;
                        myRedPacketText.setText(redPacketBalance+"");
                        needRedPacketText.setText("/"+redPacketItems.get(i).redArch+")");
                        if(redPacketBalance>=redPacketItems.get(i).redArch){
                            conditionMessageText.setText("已满足提现条件(");
                            withdrawConditionButton.setBackgroundResource(R.drawable.go_withdraw_button);
                            myRedPacketText.setTextColor(Color.parseColor("#FF0000"));
                        }else{
                            conditionMessageText.setText("红包券不足(");
                            withdrawConditionButton.setBackgroundResource(R.drawable.to_gain_button);
                            myRedPacketText.setTextColor(Color.parseColor("#25D32A"));
                        }
                    }else{
                        redPacketItems.get(i).isSelect=false;
                    }
                }
                redPacketAdapter.notifyDataSetChanged();
                // The cash grid is redrawn too because its selection was just cleared.
                cashAdapter.notifyDataSetChanged();
            }
        });


        /*
         * 设置现金券GridView
         */
        cashAdapter = new WithdrawAdapter(cashItems,context);
        cashGridView.setAdapter(cashAdapter);
        cashGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*
                 * 点击金券选项
                 */
                if(cashItems.get(position).count>0)
                    return;
                setCashMode(WithdrawRedPacketActivity.this, true);
                clearRedPacketSelection();
                for (int i=0;i<cashItems.size();i++){
                    if(position==i){
                        selectedIndex=i;
                        cashItems.get(i).isSelect=true;
                        // Progress first shows cash coupons held against the option's cashArch;
                        // the level branch below may replace it.
                        myRedPacketText.setText(cashBalance+"");
                        needRedPacketText.setText("/"+cashItems.get(i).cashArch+")");
                        // A cash option needs three things, checked in this order: enough cash
                        // coupons, the previous option already withdrawn, and RewardData.level
                        // at least the option's level. When the coupons suffice, the progress text
                        // changes to show the level instead of the coupons.
                        if(cashBalance>=cashItems.get(i).cashArch){
                            myRedPacketText.setText(RewardData.getInstance().level+"");
                            needRedPacketText.setText("/"+cashItems.get(i).level+")");
                            // Options must be withdrawn in list order. For example, option 2 stays
                            // blocked until option 1 has a count above 0.
                            if(i>0&&cashItems.get(i-1).count<=0){
                                // Names the earlier amount that must be withdrawn first and blanks
                                // the progress numbers.
                                conditionMessageText.setText("需要先提现"+cashItems.get(i-1).withdrawMoney+"元现金券");
                                myRedPacketText.setText("");
                                needRedPacketText.setText("");
                                withdrawConditionButton.setBackgroundResource(R.drawable.to_gain_button);
                                // continue skips the green colour step after the branches; the
                                // progress texts are empty here anyway.
                                continue;
                            }else{
                                if(RewardData.getInstance().level>=cashItems.get(i).level){
                                    conditionMessageText.setText("已满足提现条件(");
                                    myRedPacketText.setTextColor(Color.parseColor("#FF0000"));
                                    withdrawConditionButton.setBackgroundResource(R.drawable.go_withdraw_button);
                                    // continue keeps the red colour just set from being
                                    // overwritten by the green colour step after the branches.
                                    continue;
                                }else{
                                    conditionMessageText.setText("等级不足(");
                                    withdrawConditionButton.setBackgroundResource(R.drawable.to_gain_button);
                                }
                            }
                        }else{
                            conditionMessageText.setText("现金券不足(");
                            withdrawConditionButton.setBackgroundResource(R.drawable.to_gain_button);
                        }
                        // Reached for the coupon-short and level-short cases, where progress is
                        // shown in green.
                        myRedPacketText.setTextColor(Color.parseColor("#25D32A"));
                    }else{
                        cashItems.get(i).isSelect=false;
                    }
                }

                redPacketAdapter.notifyDataSetChanged();
                cashAdapter.notifyDataSetChanged();
            }
        });


        // 关闭提现界面
        findViewById(R.id.withdraw_interface_close).setOnClickListener(this::onCloseClick);

        // 提现记录
        findViewById(R.id.withdraw_record).setOnClickListener(this::onRecordClick);

        // 去升级
        withdrawConditionButton.setOnClickListener(this::onLevelRedPackClick);

        // 立即提现
        immediatelyWithdrawButton.setOnClickListener(this::onWithdrawClick);
    }

    /**
     * Closes the page and clears BeldaFenSDK.isShow; onDestroy clears it again since
     * levelRedPackRequested stays false.
     */
    private void onCloseClick(View v) {
        super.finish();
        BeldaFenSDK.isShow = false;
    }

    private void onRecordClick(View v) {
        // 打开提现记录页面
        startActivity(new Intent(this, WithdrawRecordActivity.class));
    }

    private void onLevelRedPackClick(View v) {
        // 打开游戏升级红包
        super.finish();
        // Setting this flag stops onDestroy from clearing BeldaFenSDK.isShow again after the level
        // red packet flow has been started.
        levelRedPackRequested = true;
        BeldaFenSDK.isShow = false;
        BeldaFenSDK.levelRedPack();
    }

    /**
     * Rechecks the selected option before requesting, in the same order as the grid click
     * handlers, and shows a toast hint for whichever condition fails.
     */
    private void onWithdrawClick(View v) {
        // 立即提现
        if (cashMode) {
            // An option already withdrawn (count above 0, as the grid's click rule reads it) is
            // not requested again.
            if (cashItems.get(selectedIndex).count > 0) return;
            String hint;
            // For cash: enough coupons, then the previous option withdrawn, then the level; only
            // when all pass is type "6" sent.
            if (cashBalance >= cashItems.get(selectedIndex).cashArch) {
                if (selectedIndex > 0 && (cashItems.get(selectedIndex - 1).count) <= 0) {
                    hint = "需要先提现"+cashItems.get(selectedIndex - 1).withdrawMoney+"元现金券";
                } else if (RewardData.getInstance().level >= cashItems.get(selectedIndex).level) {
                    startWithdraw(selectedIndex, "6");
                    return;
                } else {
                    // Level too low: the hint lists ways to gain experience.
                    hint = "1.游戏通关可获得少量升级经验；2.观看视频可获得大量升级经验；3.看视频间隔越长获得经验越多";
                }
            } else {
                // Too few cash coupons: the hint points to in-game activities.
                hint = "参与游戏内的各种活动即可获取奖券";
            }
            TTToast.show(context, hint);
        } else {
            // Red packet withdrawals need only the balance to cover redArch, and are sent as type
            // "1".
            if (redPacketBalance >= redPacketItems.get(selectedIndex).redArch) {
                startWithdraw(selectedIndex,"1");
            } else {
                TTToast.show(context, "红包券不足，无法提现");
            }
        }
    }

    /**
     * Writes the mode onto the given activity and returns the same value.
     */
    public static boolean setCashMode(WithdrawRedPacketActivity activity, boolean mode){
        activity.cashMode=mode;
        return mode;
    }

    /*
    * 取消所有红包选项选中状态
    */
    public final void clearRedPacketSelection(){
        // A null or empty list is skipped, so this does nothing before onCreate assigns the list.
        if(redPacketItems!=null&&redPacketItems.size()>0){
            for (int i=0;i<redPacketItems.size();i++){
                redPacketItems.get(i).isSelect=false;
            }
        }
    }

    /*
     * 取消所有金券选项选中状态
     */
    public final void clearCashSelection(){
        if(cashItems!=null&&cashItems.size()>0){
            for (int i=0;i<cashItems.size();i++){
                cashItems.get(i).isSelect=false;
            }
        }
    }

    /**
     * Sends a withdrawal of the option at pos in the list picked by type, "1" for red packet and
     * "6" for cash, passing its withdrawMoney. Both buttons are disabled first so no second
     * request starts while one is pending; the handler re-enables them when a callback posts
     * message 1.
     */
    public final void startWithdraw(int pos, String type){
        withdrawConditionButton.setEnabled(false);
        immediatelyWithdrawButton.setEnabled(false);
        if(SdkHelper.isWeChatBound()){
            // 提现
            SdkLog.logWithTag("BeldaFenSDK", "已绑定微信 直接提现");
            if("1".equals(type)) {
                GameApi.withdraw(context, "1", redPacketItems.get(pos).withdrawMoney, new GameApi.RewardCallback() {
                    @Override
                    public void onResult(float walletCount, float allWalletCount, int redArch, int cashCoupon, int allCashCoupon) {
                        // The page may be gone by the time the answer arrives; then nothing is
                        // posted.
                        if (context instanceof Activity)
                            if (!SdkHelper.isActivityAlive((Activity) context)) return;
                        // Message 1 is the only message the handler acts on.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        messageHandler.sendMessage(msg);
                    }
                });
            }else if("6".equals(type)){ // 提现现金券
                GameApi.withdraw(context, "6", cashItems.get(pos).withdrawMoney, new GameApi.RewardCallback() {
                    @Override
                    public void onResult(float walletCount, float allWalletCount, int redArch, int cashCoupon, int allCashCoupon) {
                        if (context instanceof Activity)
                            if (!SdkHelper.isActivityAlive((Activity) context)) return;
                        Message msg = Message.obtain();
                        msg.what = 1;
                        messageHandler.sendMessage(msg);
                    }
                });
            }
        }else{
            // 绑定微信
            SdkLog.logWithTag("BeldaFenSDK", "还没有绑定微信");
            // No request is sent on this path, so the buttons are enabled again at once.
            withdrawConditionButton.setEnabled(true);
            immediatelyWithdrawButton.setEnabled(true);
            if(context instanceof Activity && !SdkHelper.isActivityAlive((Activity)context)) return;
            Activity activity = (Activity) context;
            // DialogManager.currentActivity is pointed at this page before the dialog opens.
            if(DialogManager.currentActivity!=activity){
                DialogManager.currentActivity=activity;
            }
            //创建dialog
            Dialog dialog=new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置对话框背景为透明
            LayoutInflater inflater=LayoutInflater.from(activity);
            View view=inflater.inflate(R.layout.activity_binding_wxactivity,null);
            dialog.setContentView(view);
            dialog.show();

            //绑定控件
            ImageButton closeButton = view.findViewById(R.id.bindingWXClose);
            ImageButton bindWx = view.findViewById(R.id.bindingWXButton);

            //关闭dialog
            closeButton.setOnClickListener(new DismissDialogListener(dialog));

            // 绑定微信
            bindWx.setOnClickListener(new WeChatBindListener(activity));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // BeldaFenSDK.isShow is cleared on destroy unless the level red packet flow was started
        // from this page.
        if (!levelRedPackRequested)
            BeldaFenSDK.isShow = false;
    }
}
