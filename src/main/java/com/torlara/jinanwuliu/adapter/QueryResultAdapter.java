/*
 * Shows search results as Logistics rows, with every current search word in the content
 * highlighted in red. Each bind reads the word list from the SearchWord singleton and the font
 * size from shared preferences. Changes to either therefore appear on the next bind without
 * rebuilding the adapter. The tag marks a row as car source or goods source, following the same
 * rules as the publish history list. A tap on the row goes to an optional listener together with
 * the row position.
 */
package com.torlara.jinanwuliu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseConfig.FontSetting;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.been.Logistics;
import com.torlara.jinanwuliu.been.SearchWord;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;
import com.torlara.jinanwuliu.utils.TimeUtils;

import java.util.List;

public class QueryResultAdapter extends BaseRecyclerViewAdapter<QueryResultAdapter.MyViewHolder> {

    private onItemClicListener listener;
    public void setListener(onItemClicListener listener) {
        this.listener = listener;
    }


    public QueryResultAdapter(Context context, List<? extends Object> datas) {
        super(context,datas);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the parent is null, layout params from the root of item_query_result are not
        // applied to the row.
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.item_query_result, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The cast assumes every entry in mDatas is a Logistics. The final local keeps the bound
        // item in scope for the rest of the bind.
        final Logistics vo = (Logistics) mDatas.get(position);

        // 加载类别标签
        if(vo.getTypeId() != null){
            // A typeId of 0 gives the car tag, any other non-null value gives the goods tag, and
            // null empties the tag text and icon.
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

        // 时间信息
        if(vo.getCreateTime() != null){
            // formatShortTime is only called with a non-null time.
            holder.tv_time.setText(TimeUtils.formatShortTime(vo.getCreateTime()));
        }
        // 搜索项加变色
        if(vo.getContent() != null){
            // 先转义内容，避免其中的字符被当作HTML解析
            String highLight = TextUtils.htmlEncode(vo.getContent().trim());
            // The word list is shared through a singleton and read afresh on every bind, so every
            // row uses the same current set of words.
            List<String> wordsList = SearchWord.getInstance().words;
            for(String word: wordsList){
                // Each word is escaped the same way as the content so it matches the escaped text.
                // For example, "A&B" becomes "A&amp;B" in both. Every match is wrapped in a red
                // font tag, and the words are applied in list order.
                String encodedWord = TextUtils.htmlEncode(word);
                // String.replace is a literal, case-sensitive replacement of every occurrence. For
                // example, with content "a&b x a&b" and the word "a&b", both "a&amp;b" substrings
                // are wrapped. A word in different letter case does not match.
                highLight = highLight.replace(encodedWord,"<font color=red>" + encodedWord + "</font>");
            }
            // 设置条目字体大小
            float fontsize = Float.valueOf(SharePreferenceUtils.getInt("jn_fontsize", FontSetting.FONT_SIZE_NORMAL));
            holder.tv_content.setTextSize(fontsize);
            // Html.fromHtml turns the escaped entities back into plain characters and the font
            // tags into red text spans.
            holder.tv_content.setText(Html.fromHtml(highLight));
        }

        // 加载详情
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
     * Looks up the row's child views once per holder, so each bind reuses them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_hint;
        public TextView tv_content;
        public TextView tv_time;
        public ImageView img_hint_icon;
        public LinearLayout ll_main;



        public MyViewHolder(View itemView) {
            super(itemView);
            tv_hint = (TextView) itemView.findViewById(R.id.tv_hint);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            img_hint_icon = (ImageView) itemView.findViewById(R.id.img_hint_icon);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
        }

    }

    /**
     * Implemented by the results screen. It receives the tapped row view and its bind-time
     * position.
     */
    public interface onItemClicListener{
        void onItemClick(View view,int position);
    }
}
