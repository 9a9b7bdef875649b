/*
 * Builds a floating header panel over an activity's content area, fills it from RewardData, and
 * wires its buttons to BeldaFenSDK actions. The methods show, hide and refresh only post work to a
 * main-looper Handler, so the view changes run on the main thread in the order the calls were
 * made. showOverlay inflates the layout and keeps its widgets in fields, fills them, and can move
 * icons using ratios of the screen size. It then adds the panel to the activity's content frame,
 * and updateViews later rewrites the counts and level through those stored fields. The ratio and
 * screen-size fields are read only while the panel is built, so they must be set before show.
 */
package app.effect;

import app.reward.RewardData;
import app.util.CircleTransformation;
import app.util.SdkHelper;
import app.util.SdkLog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldafen.R;
import com.beldafen.sdk.BeldaFenSDK;
import com.mars.base.view.ZzHorizontalProgressBar;
import com.squareup.picasso.Picasso;

public class EffectHeadOverlay {

    // 屏幕尺寸
    public int screenWidth;
    /**
     * Both sizes default to 0, and with both at 0 no ratio-based placement below takes effect.
     */
    public int screenHeight;

    // 各控件位置相对屏幕尺寸的比例
    public float titleYRatio;
    /**
     * Each ratio is a fraction of the matching screen size: an inviteXRatio of 0.1 on a
     * 1080-pixel-wide screen gives a left margin of 108 pixels.
     */
    public float inviteXRatio,inviteYRatio;
    public float lotteryXRatio,lotteryYRatio;
    public float dailyTaskXRatio,dailyTaskYRatio;
    public float levelRedPackXRatio,levelRedPackYRatio;
    public float depositXRatio,depositYRatio;

    public ImageButton effectGetButton;
    public ImageButton unfoldButton;

    public RelativeLayout bannerLayout;
    public ImageView headPortrait;
    public TextView levelText,redArchCountText, cashArchCountText;
    public ZzHorizontalProgressBar progressBar;
    /**
     * This stays false until toggleExpanded first runs, and true means that method last hid the
     * banner.
     */
    public boolean expanded;

    /**
     * getInstance creates this on its first call and returns the same object after that; the
     * public constructor can still make other instances.
     */
    public static EffectHeadOverlay instance;

    public static EffectHeadOverlay getInstance(){
        if(null == instance){
            instance = new EffectHeadOverlay();
        }
        return instance;
    }

    public EffectHeadOverlay() {
    }

    /**
     * These hold the last panel built and its parent frame, and hide does not clear them.
     */
    public View rootView = null;
    public FrameLayout contentFrame = null;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls show,
     * hide or refresh.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Detaches the last built panel from its frame and does nothing if show never ran; the widget
     * fields keep their references afterwards.
     */
    private void removeOverlay() {
        if(rootView!=null&& contentFrame!=null) {
            contentFrame.removeView(rootView);
        }
    }

    public void show(Activity activity) {
        // Posted rather than run directly, so a hide already queued runs before this one.
        handler.post(()->showOverlay(activity));
    }
    private void showOverlay(Activity activity) {
        // isShown is false once the panel has been removed, so after hide a fresh panel is
        // inflated instead of returning early.
        if(rootView!=null&&rootView.isShown()){
            SdkLog.logWithTag("BeldaFenSDK", "已弹出无需再弹");
            return;
        }
        Window window = activity.getWindow();
        View topView = window.getDecorView();
        // android.R.id.content is the frame that holds the activity's own layout, so the panel is
        // drawn on top of it.
        contentFrame = topView.findViewById(android.R.id.content);

        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_head_effect, null);
        effectGetButton = rootView.findViewById(R.id.effect_get_button);
        unfoldButton = rootView.findViewById(R.id.unfold);

        // 初始化界面元素
        levelText = rootView.findViewById(R.id.user_class_text);
        progressBar = rootView.findViewById(R.id.classSchedule);
        headPortrait = rootView.findViewById(R.id.user_head_portrait);
        redArchCountText = rootView.findViewById(R.id.red_arch_count);
        cashArchCountText = rootView.findViewById(R.id.cash_arch_count);
        bannerLayout = rootView.findViewById(R.id.head_banner_ll);

// 数据加载
        RewardData.UserInfo userInfo = RewardData.getInstance().userInfo;
        // With no userInfo, the avatar and both counts keep their layout defaults, even though
        // cashCoupon is read from RewardData and not from userInfo.
        if (userInfo != null) {
            // A null or empty header URL skips the image load entirely.
            if (!TextUtils.isEmpty(userInfo.header)) {
                Picasso.with(activity).load(userInfo.header)
                        .transform(new CircleTransformation())
                        .into(headPortrait);
            }
            redArchCountText.setText(userInfo.redArch + "");
            cashArchCountText.setText(RewardData.getInstance().cashCoupon + "");
        }

        // The level and its progress are filled in whether or not userInfo exists.
        levelText.setText(RewardData.getInstance().level+"级");
        headPortrait.setClickable(false);
        levelText.setClickable(false);

        progressBar.setProgress(RewardData.getInstance().levelProgress);

// 折叠逻辑
        unfoldButton.setOnClickListener((view) -> toggleExpanded(view));

// 位置设置
        if (titleYRatio > 0 && screenHeight > 0) {
            LinearLayout titleLayout = rootView.findViewById(R.id.head_title_ll);

            float y = titleYRatio * screenHeight;
            SdkLog.logWithTag("BeldaFenSDK", "float y：" + y);
            titleLayout.setY(y);
        }

// 点击事件绑定
        rootView.findViewById(R.id.red_arch_withdraw).setOnClickListener((v) -> BeldaFenSDK.cashOut());
        rootView.findViewById(R.id.cash_arch_withdraw).setOnClickListener((v) -> BeldaFenSDK.cashOut());
        ImageButton everyday = rootView.findViewById(R.id.effect_every_day_task);
        everyday.setOnClickListener((v) -> BeldaFenSDK.dailyTask());
        // Either axis alone is enough here: a dailyTaskXRatio of 0.2 on a 1080-pixel width, with a
        // Y ratio of 0, gives margins of 216 and 0.
        if ((dailyTaskXRatio > 0 && screenWidth > 0) ||(dailyTaskYRatio > 0 && screenHeight > 0)) {
            float x = dailyTaskXRatio * screenWidth;
            float y = dailyTaskYRatio * screenHeight;
            // bannerLayout's padding is set to zero whenever any icon is placed, here and in each
            // block below.
            bannerLayout.setPadding(0, 0, 0, 0); // 清除内部填充
            // The fresh params carry no alignment rules, so they replace those from the layout and
            // the position comes only from the left and top margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins((int) x, (int) y, 0, 0); // 设置绝对定位坐标
            // Every placed icon gets the same fixed 75 dp square, converted to pixels by
            // SdkHelper.dpToPx for this activity.
            params.height = SdkHelper.dpToPx(activity, 75.0F); // 转换为像素并设置高度
            params.width = SdkHelper.dpToPx(activity, 75.0F); // 转换为像素并设置宽度
            everyday.setLayoutParams(params);
            }

        ImageButton invite = rootView.findViewById(R.id.invite_friend_icon);
        invite.setOnClickListener((v) -> BeldaFenSDK.invite());
        // Uses the same either-axis rule as the daily task icon.
        if ((inviteXRatio > 0 && screenWidth > 0) ||(inviteYRatio > 0 && screenHeight > 0)) {
            float x = inviteXRatio * screenWidth;
            float y = inviteYRatio * screenHeight;
            bannerLayout.setPadding(0, 0, 0, 0); // 清除内部填充
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins((int) x, (int) y, 0, 0); // 设置绝对定位坐标
            params.height = SdkHelper.dpToPx(activity, 75.0F); // 转换为像素并设置高度
            params.width = SdkHelper.dpToPx(activity, 75.0F); // 转换为像素并设置宽度
            invite.setLayoutParams(params);
        }
        ImageButton everydayLottery = rootView.findViewById(R.id.every_day_lottery_icon);
        everydayLottery.setOnClickListener((v) -> BeldaFenSDK.luckyDraw());
        // Uses the same either-axis rule as the daily task icon.
        if ((lotteryXRatio > 0 && screenWidth > 0) ||(lotteryYRatio > 0 && screenHeight > 0)) {
            float x = lotteryXRatio * screenWidth;
            float y = lotteryYRatio * screenHeight;
            bannerLayout.setPadding(0, 0, 0, 0); // 清除内部填充
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins((int) x, (int) y, 0, 0); // 设置绝对定位坐标
            params.height = SdkHelper.dpToPx(activity, 75.0F); // 转换为像素并设置高度
            params.width = SdkHelper.dpToPx(activity, 75.0F); // 转换为像素并设置宽度
            everydayLottery.setLayoutParams(params);
        }
        ImageButton deposit = rootView.findViewById(R.id.red_packet_deposit_icon);
        deposit.setOnClickListener((v) -> BeldaFenSDK.piggyBank());
        // Unlike the three icons above, this needs both screen sizes, so a depositXRatio of 0.5
        // with screenHeight 0 leaves the icon where the layout put it.
        if ((depositXRatio > 0 || depositYRatio > 0) && screenHeight > 0 && screenWidth > 0) {
            float x = depositXRatio * screenWidth;
            float y = depositYRatio * screenHeight;
            bannerLayout.setPadding(0, 0, 0, 0); // 清除内部填充
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins((int) x, (int) y, 0, 0); // 设置绝对定位坐标
            params.width = SdkHelper.dpToPx(activity, 75.0F); // 转换为像素并设置宽度
            params.height = SdkHelper.dpToPx(activity, 75.0F); // 转换为像素并设置高度
            deposit.setLayoutParams(params);
        }
        effectGetButton.setOnClickListener((v) -> BeldaFenSDK.levelRedPack());
        // Needs both screen sizes, like the deposit icon.
        if ((levelRedPackXRatio > 0 || levelRedPackYRatio > 0) && screenHeight > 0 && screenWidth > 0) {
            float x = levelRedPackXRatio * screenWidth;
            float y = levelRedPackYRatio * screenHeight;
            bannerLayout.setPadding(0, 0, 0, 0); // 清除内部填充
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins((int) x, (int) y, 0, 0); // 设置绝对定位坐标
            params.height = SdkHelper.dpToPx(activity, 75.0F); // 转换为像素并设置高度
            params.width = SdkHelper.dpToPx(activity, 75.0F); // 转换为像素并设置宽度
            effectGetButton.setLayoutParams(params);
        }

        // 把 rootView 加到 contentFrame
        contentFrame.addView(rootView);
    }

    /**
     * Each tap flips the banner between shown and gone and swaps the button's drawable to match.
     */
    private void toggleExpanded(View view) {
        if (expanded) {
            // 显示横幅
            bannerLayout.setVisibility(View.VISIBLE);
            unfoldButton.setBackgroundResource(R.drawable.put_away);
            expanded = false;
        } else {
            // 隐藏横幅
            bannerLayout.setVisibility(View.GONE);
            unfoldButton.setBackgroundResource(R.drawable.unfold);
            expanded = true;
        }
    }

    public void hide(){
        // Posted, so a hide issued right after show runs after the panel has been added.
        handler.post(this::removeOverlay);
    }

    public void refresh(){
        // The values are read when the posted task runs, not when refresh is called.
        handler.post(this::updateViews);
    }


    /**
     * Fields stay null until the first show, so refresh before that changes nothing; as in show,
     * a null userInfo leaves the red count as it is.
     */
    private void updateViews() {
        if(redArchCountText!=null && RewardData.getInstance().userInfo!=null){
            redArchCountText.setText(RewardData.getInstance().userInfo.redArch+"");
        }

        // Unlike in showOverlay, the cash count is updated here even when userInfo is null.
        if(cashArchCountText!=null) {

            cashArchCountText.setText(RewardData.getInstance().cashCoupon+"");
        }
        if(progressBar!=null) {

            progressBar.setProgress(RewardData.getInstance().levelProgress);
        }
        if(levelText!=null){
            levelText.setText(RewardData.getInstance().level+"级");
        }
    }
}
