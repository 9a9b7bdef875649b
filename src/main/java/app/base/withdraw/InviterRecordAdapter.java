/*
 * Feeds a ListView with one row per invitee in items. getCount and getItem read the list directly,
 * and getItemId is just the position. getView inflates inviter_record_item only when there is no
 * row to reuse, and caches its four views in an InviterRecordHolder kept as the row's tag. Every
 * field is written again on each getView, so a recycled row never shows stale data.
 */
package app.base.withdraw;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.reward.RewardData;
import app.util.CircleTransformation;

import com.beldafen.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 邀请记录列表适配器：每个被邀请的好友一行（头像、昵称、邀请时间、提现总额）
 */
public class InviterRecordAdapter extends BaseAdapter {

    public Activity activity;
    /**
     * The list is kept by reference, so changes the caller makes to it later are what the adapter
     * reads.
     */
    public ArrayList<RewardData.InviteeData> items;

    public InviterRecordAdapter(Activity activity, ArrayList<RewardData.InviteeData> items) {
        this.activity = activity;
        this.items = items;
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
        // Ids are positions, so an id matches a given invitee only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardData.InviteeData item = items.get(position);
        InviterRecordHolder holder;
        // With no row to reuse, inflate one against parent without attaching it, since the
        // ListView adds it itself, and look up its views once.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.inviter_record_item, parent, false);
            holder = new InviterRecordHolder();
            holder.avatarImage = convertView.findViewById(R.id.inviter_avatar);
            holder.nameText = convertView.findViewById(R.id.inviter_name);
            holder.inviteTimeText = convertView.findViewById(R.id.invite_time);
            holder.cashOutText = convertView.findViewById(R.id.inviter_cash_out_total);
            convertView.setTag(holder);
        } else {
            // A reused row already carries the holder set when it was inflated, so no findViewById
            // lookups are repeated.
            holder = (InviterRecordHolder) convertView.getTag();
        }

        // 填充数据
        holder.nameText.setText(item.name);
        // invite_time is a Unix time in seconds, shown as its date.
        holder.inviteTimeText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(item.inviteTime * 1000L)));
        // cashOutTotal is concatenated as it stands, with no formatting or rounding.
        holder.cashOutText.setText("已提现：" + item.cashOutTotal + "元");
        if (!TextUtils.isEmpty(item.headerUrl)) {
            // CircleTransformation crops the avatar to a circle before it goes into the ImageView.
            Picasso.with(activity).load(item.headerUrl).transform(new CircleTransformation()).into(holder.avatarImage);
        } else {
            // A recycled row must not keep the previous friend's avatar.
            Picasso.with(activity).cancelRequest(holder.avatarImage);
            holder.avatarImage.setImageDrawable(null);
        }

        return convertView;
    }

    public class InviterRecordHolder {
        public ImageView avatarImage;
        public TextView nameText;
        public TextView inviteTimeText;
        public TextView cashOutText;
    }
}
