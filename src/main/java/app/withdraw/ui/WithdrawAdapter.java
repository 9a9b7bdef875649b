/*
 * List adapter for cash withdrawal options, using the same row layout and recycled-view holder
 * pattern as RedPacketAdapter. Each row shows the amount in yuan with the title hidden. An option
 * with a count above zero gets the already-withdrawn background; otherwise the background follows
 * isSelect.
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

public class WithdrawAdapter extends BaseAdapter {

    /**
     * Held by reference and read on each call, so it must not be null.
     */
    public ArrayList<RewardData.CashOption> items;
    public Context context;

    public WithdrawAdapter(ArrayList<RewardData.CashOption> items, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardData.CashOption item = items.get(position);
        WithdrawOptionHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.red_packet_arch_withdraw_item, parent, false);
            holder = new WithdrawOptionHolder();
            holder.moneyText = convertView.findViewById(R.id.red_packet_arch_money);
            holder.titleText = convertView.findViewById(R.id.red_packet_arch_title);
            holder.buttonView = convertView.findViewById(R.id.red_packet_arch_button);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawOptionHolder) convertView.getTag();
        }
        // 填充数据
        holder.moneyText.setText(item.withdrawMoney + "元");
        // The title is hidden on every row, so the shared layout's title never shows here.
        holder.titleText.setVisibility(View.GONE);

        // A count above zero takes precedence over selection, so count 1 with isSelect true still
        // shows already_withdraw.
        if (item.count > 0) { // 已领取
            holder.buttonView.setBackgroundResource(R.drawable.already_withdraw);
        } else {
            if (item.isSelect){ // 选中
                holder.buttonView.setBackgroundResource(R.drawable.selected_state_item_bg);
            } else {
                holder.buttonView.setBackgroundResource(R.drawable.withdraw_item_bg);
            }
        }
        return convertView;
    }

    public class WithdrawOptionHolder {
        public TextView moneyText;
        public TextView titleText;
        public FrameLayout buttonView;
    }
}
