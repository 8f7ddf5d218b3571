/*
 * Binds one row per past batch. The top area always opens the batch detail through the activity. A
 * non-empty userInfo marks the batch as drawn: the winner section is then shown in blue with the
 * winner's picture, name, id, count, code and ip. Otherwise, the row shows an in-progress line in
 * black and green with no winner section. Tapping the winner's picture or name opens
 * OtherBatchHistoryActivity with a BatchHistory built from the winner's id, picture and name.
 */
package com.pelvano.raiders.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.activity.HistoryBatchActivity;
import com.pelvano.raiders.activity.OtherBatchHistoryActivity;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.model.BatchHistory;
import com.pelvano.raiders.model.HistoryBatchVo;
import com.pelvano.raiders.utils.ViewHolder;

public class HistoryBatchAdapter extends BaseListAdapter<HistoryBatchVo> {

    private HistoryBatchActivity context;

    public HistoryBatchAdapter(HistoryBatchActivity context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_announced, null);
        RelativeLayout topRelative = ViewHolder.get(convertView, R.id.top_relative);
        TextView qiShu = ViewHolder.get(convertView, R.id.qi_shu);
        TextView qEndTime = ViewHolder.get(convertView, R.id.q_end_time);
        LinearLayout winnerInfoRelative = ViewHolder.get(convertView, R.id.winner_info_relative);
        ImageView winnerImage = ViewHolder.get(convertView, R.id.winner_image);
        // The image size is set on every bind. With W = 1080 it is 160 px square.
        ViewGroup.LayoutParams para = winnerImage.getLayoutParams();
        para.height = (int) (BaseActivity.W * 0.14814815f);
        para.width = (int) (BaseActivity.W * 0.14814815f);
        winnerImage.setLayoutParams(para);
        TextView winnerName = ViewHolder.get(convertView, R.id.winner_name);
        TextView winnerId = ViewHolder.get(convertView, R.id.winner_id);
        TextView goCiShu = ViewHolder.get(convertView, R.id.go_ci_shu);
        TextView qCode = ViewHolder.get(convertView, R.id.q_code);
        TextView winnerIp = ViewHolder.get(convertView, R.id.winner_ip);
        final HistoryBatchVo item = this.getItem(position);
        // The listener is attached again on every bind, so a recycled row opens the item it shows
        // now.
        topRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.gotoDetail(item);
            }
        });
        // Winner details are only shown once the batch has been drawn
        winnerInfoRelative.setVisibility(View.GONE);
        // Only this branch reads item.winnerInfo.
        if (!item.userInfo.equals("")) {
            qiShu.setText("\u7b2c" + item.qishu + "\u671f");
            qEndTime.setText(item.q_end_time);
            // Text colours are set in both branches because a recycled row keeps the colours of
            // the last item it showed.
            qiShu.setTextColor(context.getResources().getColor(R.color.blue));
            qEndTime.setTextColor(context.getResources().getColor(R.color.blue));
            winnerInfoRelative.setVisibility(View.VISIBLE);

            // An empty winImage falls back to a default picture, set as the background; the picture a
            // recycled row showed is cleared first.
            winnerImage.setImageDrawable(null);
            if (item.winnerInfo.winImage.equals(""))
                winnerImage.setBackgroundResource(R.drawable.user_image_ico);
            else
                RaidersApp.bitmapUtils.display(winnerImage, item.winnerInfo.winImage.replace("YM0000", BaseActivity.changeSize));
            winnerName.setText(item.winnerInfo.winName);
            // Concatenating with "" passes a CharSequence; an int argument would make setText look
            // it up as a string resource id.
            winnerId.setText(item.winnerInfo.userId + "");
            goCiShu.setText(item.winnerInfo.winGocishu);
            qCode.setText(item.winnerInfo.qcode);
            // The ip text can hold HTML &nbsp; entities; they are shown as plain spaces.
            winnerIp.setText(item.winnerInfo.ip.replace("&nbsp;", " "));

            // The picture and name listeners build the same BatchHistory and pass it under the key
            // "batchHistory". Putting it in an Intent extra requires BatchHistory to be
            // Serializable or Parcelable.
            winnerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchHistory batchHistory = new BatchHistory();
                    batchHistory.userId = item.winnerInfo.userId;
                    batchHistory.userImage = item.winnerInfo.winImage;
                    batchHistory.userName = item.winnerInfo.winName;
                    Intent intent = new Intent(context, OtherBatchHistoryActivity.class);
                    intent.putExtra("batchHistory", batchHistory);
                    context.startActivity(intent);
                }
            });
            winnerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchHistory batchHistory = new BatchHistory();
                    batchHistory.userId = item.winnerInfo.userId;
                    batchHistory.userImage = item.winnerInfo.winImage;
                    batchHistory.userName = item.winnerInfo.winName;
                    Intent intent = new Intent(context, OtherBatchHistoryActivity.class);
                    intent.putExtra("batchHistory", batchHistory);
                    context.startActivity(intent);
                }
            });
        } else {
            // The winner section stays hidden from the reset above. Listeners set on its views
            // when the row last showed a drawn batch stay attached, but those views are not
            // visible.
            qiShu.setText("\u7b2c" + item.qishu + "\u671f");
            qEndTime.setText("\u8bf7\u7a0d\u540e\uff0c\u6b63\u5728\u8fdb\u884c....");
            qiShu.setTextColor(context.getResources().getColor(R.color.black_3));
            qEndTime.setTextColor(context.getResources().getColor(R.color.green_1E));
        }
        return convertView;
    }
}
