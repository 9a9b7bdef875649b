/*
 * List adapter for the withdrawal history. Each row reuses a recycled view and its holder and
 * labels the record by its type. It shows the date part of the apply time in both time fields, and
 * the amount text as given.
 */
package app.withdraw.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.reward.RewardData;

import com.beldafen.R;

import java.util.ArrayList;

/**
 * 提现记录列表适配器
 */
public class WithdrawRecordAdapter extends BaseAdapter {

    public ArrayList<RewardData.WithdrawRecord> items;
    public Context context;

    public WithdrawRecordAdapter(ArrayList<RewardData.WithdrawRecord> items, Context context) {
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
        RewardData.WithdrawRecord item = items.get(position);
        WithdrawRecordHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.withdraw_record_item, parent, false);
            holder = new WithdrawRecordHolder();
            holder.typeText = convertView.findViewById(R.id.withdraw_type);
            holder.applyTimeText = convertView.findViewById(R.id.apply_for_time);
            holder.accountTimeText = convertView.findViewById(R.id.account_time);
            holder.moneyText = convertView.findViewById(R.id.withdraw_money);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawRecordHolder) convertView.getTag();
        }

        // 填充数据
        if ("6".equals(item.withdrawType)){ // 现金券
            holder.typeText.setText("现金券提现");
        }else{ // 其他
            holder.typeText.setText("红包券提现");
        }

        // Keeps the text before the first space, so applyForTime must be non-null and contain a
        // space, or substring throws. A value whose first space is at index 10 gives its first 10
        // characters.
        String time = item.applyForTime.substring(0, item.applyForTime.indexOf(" "));
        holder.applyTimeText.setText(time);
        holder.accountTimeText.setText(time);
        holder.moneyText.setText(item.withdrawMoney);

        return convertView;
    }

    public class WithdrawRecordHolder {
        public TextView typeText;
        public TextView applyTimeText;
        public TextView accountTimeText;
        public TextView moneyText;
    }
}
