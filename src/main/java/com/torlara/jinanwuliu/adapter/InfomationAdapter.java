/*
 * Binds query-result logistics entries into RecyclerView rows with a source-type label, icon and
 * colour, a short-format creation time and the trimmed content text. The content's text size is
 * read from the saved "jn_fontsize" preference on each bind, with FontSetting.FONT_SIZE_NORMAL as
 * the default. Row taps go to the registered listener with the bound position.
 */
package com.torlara.jinanwuliu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseConfig.FontSetting;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.been.Logistics;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;
import com.torlara.jinanwuliu.utils.TimeUtils;

import java.util.List;

public class InfomationAdapter extends BaseRecyclerViewAdapter<InfomationAdapter.MyViewHolder> {


    private onItemClicListener listener;

    public void setListener(onItemClicListener listener) {
        this.listener = listener;
    }

    public InfomationAdapter(Context context, List<? extends Object> datas) {
        super(context, datas);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_query_result, null));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Logistics vo = (Logistics) mDatas.get(position);
        // Type 0 shows the vehicle-source label and icon, and any other non-null type shows the
        // goods-source ones. A null type empties the label and the icon.
        if (vo.getTypeId() != null) {
            int type = vo.getTypeId();
            if (type == 0) {
                holder.tv_hint.setText(mContext.getString(R.string.car_source));
                holder.img_hint_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_truck));
                holder.tv_hint.setTextColor(mContext.getResources().getColor(R.color.app_title));
            } else {
                holder.tv_hint.setText(mContext.getString(R.string.goods_source));
                holder.img_hint_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_goods));
                holder.tv_hint.setTextColor(mContext.getResources().getColor(R.color.yellow));
            }
        } else {
            holder.tv_hint.setText("");
            holder.img_hint_icon.setImageDrawable(null);
        }
        // A null create time or content empties that view.
        if (vo.getCreateTime() != null) {
            holder.tv_time.setText(TimeUtils.formatShortTime(vo.getCreateTime()));
        } else {
            holder.tv_time.setText("");
        }
        if (vo.getContent() != null) {
            String content = vo.getContent().trim();
            // Read on every bind, so a changed font setting shows as rows are bound again. The
            // float overload of setTextSize takes scaled pixels, and the size is only set when
            // content exists.
            float fontsize = Float.valueOf(SharePreferenceUtils.getInt("jn_fontsize", FontSetting.FONT_SIZE_NORMAL));
            holder.tv_content.setTextSize(fontsize);
            holder.tv_content.setText(content);
        } else {
            holder.tv_content.setText("");
        }
        // Reports the holder's item view and the position captured at bind time.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    /**
     * Looks up the row views once per holder, so each bind only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_hint, tv_content, tv_time;
        public ImageView img_hint_icon;
        public LinearLayout ll_main;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_hint = (TextView) itemView.findViewById(R.id.tv_hint);
            this.tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            this.img_hint_icon = (ImageView) itemView.findViewById(R.id.img_hint_icon);
            this.ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
        }
    }

    /**
     * Row-tap callback set through setListener. Taps are ignored while none is set.
     */
    public interface onItemClicListener {
        public void onItemClick(View view, int postion);
    }

}
