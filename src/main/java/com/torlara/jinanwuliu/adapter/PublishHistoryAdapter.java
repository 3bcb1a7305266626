/*
 * Renders published Logistics posts in a RecyclerView. Each row shows a car-source or goods-source
 * tag, the creation time, the content and an optional selection checkbox. Checkbox visibility
 * follows the static PublishHistoryActivity.itemCheckVisible flag, and its checked state follows
 * each item's isSelect. The activity must change those values and rebind for the rows to update.
 * Taps on the row body go to the listener given to setListener. Checkbox taps are posted to
 * PublishHistoryActivity through MessageHandlerStore together with the row position.
 */
package com.torlara.jinanwuliu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.PublishHistoryActivity;
import com.torlara.jinanwuliu.been.Logistics;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.TimeUtils;

import java.util.List;

public class PublishHistoryAdapter extends BaseRecyclerViewAdapter<PublishHistoryAdapter.MyViewHolder> {

    /**
     * Optional: while it is unset, tapping a row does nothing.
     */
    private onItemClicListener listener;
    public void setListener(onItemClicListener listener) {
        this.listener = listener;
    }


    public PublishHistoryAdapter(Context context, List<? extends Object> datas) {
        super(context,datas);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout params of the XML root. Explicit
        // MATCH_PARENT width and WRAP_CONTENT height are therefore set so each row spans the list
        // width.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_publish_history, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The cast assumes every entry in mDatas is a Logistics.
        final Logistics vo = (Logistics) mDatas.get(position);



        // 加载flag图标
        if(vo.getTypeId() != null){
            // Only 0 means car source. Any other non-null id is shown as goods source. A null id
            // empties the tag.
            int type = vo.getTypeId();
            if(type == 0){
                holder.tv_hint.setText(mContext.getString(R.string.car_source));
                holder.img_hint_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_truck));
                holder.tv_hint.setTextColor(mContext.getResources().getColor(R.color.app_title));

            }else{
                holder.tv_hint.setText(mContext.getString(R.string.goods_source));
                holder.img_hint_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_goods));
                holder.tv_hint.setTextColor(mContext.getResources().getColor(R.color.yellow));

            }
        }else{
            holder.tv_hint.setText("");
            holder.img_hint_icon.setImageDrawable(null);
        }

        // This uses the long time format, whereas the query result list uses the short one.
        String time = TimeUtils.formatLongTime(vo.getCreateTime());
        // 加载时间
        holder.tv_time.setText(time);
        // 加载消息内容
        holder.tv_content.setText(vo.getContent());

        // 加载详情
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // position is the value captured when the row was last bound, so the listener
                    // receives that index.
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });



        //操作是否可见
        if(PublishHistoryActivity.itemCheckVisible) {
            // Both branches set visibility explicitly because holders are recycled. Setting only
            // one would leave a previous row's visibility in place.
            holder.cb_select.setVisibility(View.VISIBLE);
        }else {
            holder.cb_select.setVisibility(View.GONE);
        }

        //选中的消息是否置钩
        if(vo.isSelect()) {
            // The checked state is driven from the model. The click handler below only sends a
            // message, so isSelect changes only when the activity updates the item and rebinds.
            holder.cb_select.setChecked(true);
        }else {
            holder.cb_select.setChecked(false);
        }

        //点击勾选框时把条目位置发给页面
        holder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Message code 1 carries the bound row position, and the activity's handler
                // decides what it means.
                MessageHandlerStore.sendMessage(PublishHistoryActivity.class,
                        1,
                        position);

            }
        });

    }

    /**
     * Looks up the row's child views once per holder, so each bind reuses them instead of
     * searching the view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_hint;
        public TextView tv_content;
        public TextView tv_time;
        public ImageView img_hint_icon;
        public LinearLayout ll_main;
        public CheckBox cb_select;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_hint = (TextView) itemView.findViewById(R.id.tv_hint);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            img_hint_icon = (ImageView) itemView.findViewById(R.id.img_hint_icon);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            cb_select = (CheckBox) itemView.findViewById(R.id.cb_select);
        }

    }

    /**
     * Implemented by the screen that owns the list. It receives the tapped row view and its
     * bind-time position.
     */
    public interface onItemClicListener{
        void onItemClick(View view,int position);
    }

}
