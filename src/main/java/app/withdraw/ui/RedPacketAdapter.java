/*
 * List adapter for withdrawal options with a daily limit. Each row reuses a recycled view and its
 * holder when one is passed in, and shows the amount in yuan. The button is disabled once the
 * option's count reaches 999; otherwise the row shows the remaining count with a selected or
 * normal background.
 */
package app.withdraw.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.reward.RewardData;

import com.beldafen.R;

import java.util.ArrayList;

/**
 * 提现配置列表适配器
 */
public class RedPacketAdapter extends BaseAdapter {
    /**
     * The list is held by reference, not copied, so edits to it show once the adapter is notified.
     * It must not be null, because getCount reads its size.
     */
    public ArrayList<RewardData.WithdrawOption> items;
    public Context context;

    public RedPacketAdapter(ArrayList<RewardData.WithdrawOption> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardData.WithdrawOption item = items.get(position);
        RedPacketItemHolder holder;
        // A new row is inflated and its three views are looked up once, then kept as the view's
        // tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.red_packet_arch_withdraw_item, parent, false);
            holder = new RedPacketItemHolder();
            holder.moneyText = convertView.findViewById(R.id.red_packet_arch_money);
            holder.titleText = convertView.findViewById(R.id.red_packet_arch_title);
            holder.buttonView = convertView.findViewById(R.id.red_packet_arch_button);
            convertView.setTag(holder);
        } else {
            holder = (RedPacketItemHolder) convertView.getTag();
        }
        final int restrictedTimes = 999; // 红包提现单日限制次数
        // 填充数据
        holder.moneyText.setText(item.withdrawMoney + "元");
        // 已达最大提现次数时禁用按钮
        if (item.withdrawCount >= restrictedTimes) {
            holder.buttonView.setEnabled(false);
            holder.buttonView.setBackgroundResource(R.drawable.already_withdraw);
            holder.titleText.setVisibility(View.GONE);
        }else { // 可提现
            // Visibility and the enabled state are set in both branches because recycled views may
            // carry either state.
            holder.buttonView.setEnabled(true);
            holder.titleText.setVisibility(View.VISIBLE);
            // Remaining count is the limit minus today's count, so a withdrawCount of 2 shows 997.
            holder.titleText.setText("今日剩余" + (restrictedTimes - item.withdrawCount) + "次");
            if (item.isSelect){ // 选中
                holder.buttonView.setBackgroundResource(R.drawable.selected_state_item_bg);
            } else {
                holder.buttonView.setBackgroundResource(R.drawable.withdraw_item_bg);
            }
        }
        return convertView;
    }

    public class RedPacketItemHolder {
        public TextView moneyText;
        public TextView titleText;
        public FrameLayout buttonView;
    }
}
