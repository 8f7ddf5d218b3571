/*
 * Binds each row of the cart list. It takes the item at the row's position and fills the image,
 * name, totals and purchase count from it. The delete marker, the minus and plus buttons and the
 * editable count each change the item's fields through GoGoodsDB. The "buy now" button hands the
 * goods id to the activity. The showDeleteTag field is shared by every row, so changing it needs a
 * full refresh, which its setter triggers.
 */
package com.pelvano.raiders.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvano.raiders.R;
import com.pelvano.raiders.activity.BaseActivity;
import com.pelvano.raiders.activity.SectCarActivity;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.db.GoGoodsDB;
import com.pelvano.raiders.model.GoGoods;
import com.pelvano.raiders.utils.ViewHolder;
import com.pelvano.raiders.windows.EditTextPW;

public class GoodsCarAdapter extends BaseListAdapter<GoGoods> {

    private SectCarActivity context;
    /**
     * When 1, every row shows its delete marker; any other value hides them all.
     */
    private int showDeleteTag = 0;

    public GoodsCarAdapter(SectCarActivity context) {
        this.context = context;
    }

    public void setShowDeleteTag(int showDeleteTag) {
        this.showDeleteTag = showDeleteTag;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_goods, null);
        final ImageView goodsDelete = ViewHolder.get(convertView, R.id.goods_delete);
        ImageView goodsImage = ViewHolder.get(convertView, R.id.goods_image);
        TextView goodsName = ViewHolder.get(convertView, R.id.goods_name);
        TextView zongCiShu = ViewHolder.get(convertView, R.id.zong_ci_shu);
        TextView shengCiShu = ViewHolder.get(convertView, R.id.sheng_ci_shu);
        ImageView buyDown = ViewHolder.get(convertView, R.id.buy_down);
        final TextView buyNum = ViewHolder.get(convertView, R.id.buy_num);
        ImageView buyUp = ViewHolder.get(convertView, R.id.buy_up);
        final TextView gouCiShu = ViewHolder.get(convertView, R.id.gou_ci_shu);
        TextView buyNow = ViewHolder.get(convertView, R.id.buy_now);
        final GoGoods item = this.getItem(position);
        // Visibility and selection are reset before the conditional checks because rows are
        // recycled. Without the reset, a reused row would keep the marker state of the item it
        // showed before.
        goodsDelete.setVisibility(View.GONE);
        if (showDeleteTag == 1)
            goodsDelete.setVisibility(View.VISIBLE);

        goodsDelete.setSelected(false);
        if (item.canDelete == 1)
            goodsDelete.setSelected(true);

        // Flips item.canDelete between 1 and 0 and writes the same value with updateDeleteTag; any
        // value other than 1 becomes 1. The rows are then redrawn, and updateDeleteAll gets true
        // when countByDeleteTag(0) returns 0, otherwise false.
        goodsDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.canDelete == 1) {
                    item.canDelete = 0;
                    GoGoodsDB.getInstance(context).updateDeleteTag(item.goodsId, 0);
                } else {
                    item.canDelete = 1;
                    GoGoodsDB.getInstance(context).updateDeleteTag(item.goodsId, 1);
                }
                notifyDataSetChanged();
                if (GoGoodsDB.getInstance(context).countByDeleteTag(0) == 0)
                    context.updateDeleteAll(true);
                else
                    context.updateDeleteAll(false);
            }
        });

        // The image size is set on every bind, not only on inflate. For example, with W = 1080 the
        // side is (int)(1080 * 0.14814815f) = 160 px.
        ViewGroup.LayoutParams para= goodsImage.getLayoutParams();
        para.height= (int) (BaseActivity.W*0.14814815f);
        para.width= (int) (BaseActivity.W*0.14814815f);
        goodsImage.setLayoutParams(para);
        RaidersApp.bitmapUtils.display(goodsImage, item.goodsImage.replace("YM0000", BaseActivity.changeSize));

        goodsName.setText("(\u7b2c" + item.qishu + "\u671f)" + item.goodsName);
        zongCiShu.setText("\u603b\u9700\uff1a" + item.zongcishu + "\u4eba\u6b21");
        shengCiShu.setText(item.shengyucishu + "");
        buyNum.setText(item.goucishu + "");
        gouCiShu.setText(item.goucishu + "\u5143");

        buyDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is lowered only while it is not 1. The item, the database and both
                // labels are updated together, so the row is correct without a full list refresh.
                if (item.goucishu != 1) {
                    item.goucishu -= 1;
                    GoGoodsDB.getInstance(context).updateGou(item.goodsId, item.goucishu);
                    buyNum.setText(item.goucishu + "");
                    gouCiShu.setText(item.goucishu + "\u5143");
                }
            }
        });

        buyUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is raised only until it equals shengyucishu. For example, with 5
                // remaining and a count of 5, a tap changes nothing.
                if (item.goucishu != item.shengyucishu) {
                    item.goucishu += 1;
                    GoGoodsDB.getInstance(context).updateGou(item.goodsId, item.goucishu);
                    buyNum.setText(item.goucishu + "");
                    gouCiShu.setText(item.goucishu + "\u5143");
                }
            }
        });

        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.subGoRecord(item.goodsId);
            }
        });
        buyNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The money callback is left empty here, and only back is acted on.
                new EditTextPW(context, v, "\u8d2d\u4e70\u6570\u91cf", new EditTextPW.CallBackEdit() {
                    @Override
                    public void money(String money) {
                    }

                    // With 8 remaining and 20 entered, 8 is stored. This path writes only to the
                    // database and calls context.updateCar(); item.goucishu and the row's labels
                    // are not changed here.
                    @Override
                    public void back(int num) {
                        // Never buy more than what remains
                        if (num > item.shengyucishu)
                            GoGoodsDB.getInstance(context).updateGou(item.goodsId, item.shengyucishu);
                        else
                            GoGoodsDB.getInstance(context).updateGou(item.goodsId, num);
                        context.updateCar();
                    }
                });
            }
        });

        return convertView;
    }

}
