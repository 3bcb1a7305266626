/*
 * Lists saved search queries below a single header row, so each adapter position is one greater
 * than its data index. Position 0 uses the header layout, which offers a clear action and hides
 * its content when there is no data. Every later position binds a Query with its text, a type icon
 * and a delete icon. All three actions go to one optional onMyClicListener, and the item callbacks
 * receive the data index rather than the adapter position.
 */
package com.torlara.jinanwuliu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.been.Query;

import java.util.List;

public class SearchAdapter extends BaseRecyclerViewAdapter<SearchAdapter.MyViewHolder> {

    // 队列头视图
    public static final int TYPE_HEADER = 0 ;
    // 队列内容视图
    public static final int TYPE_NORMAL = 1 ;

    /**
     * Optional: every callback checks it for null first, so taps are ignored while it is unset.
     */
    private onMyClicListener listener;
    public void setListener(onMyClicListener listener) {
        this.listener = listener;
    }

    public SearchAdapter(Context context, List<? extends Object> datas) {
        super(context,datas);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null ;
        // viewType comes from getItemViewType, so only position 0 gets the header. The header is
        // inflated with its parent and attachToRoot false, which keeps its root layout params.
        // Normal rows use a null parent, so they do not keep them.
        if(viewType == TYPE_HEADER){
            holder = new MyViewHolder(mInflater.inflate(R.layout.item_search_header, parent, false), TYPE_HEADER);
        }else{
            holder = new MyViewHolder(mInflater.inflate(R.layout.item_search, null), TYPE_NORMAL);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // The extra 1 counts the header. An empty list still shows one row, the header, which then
        // hides its content.
        return mDatas.size() + 1 ;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Branching on the holder's stored viewType keeps binding consistent with the layout the
        // holder was created with.
        if (holder.viewType == TYPE_HEADER) {
            // 清除搜索条目
            holder.tv_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClearClick(view);
                    }
                }
            });
            // The header content is visible only while there is at least one saved query. It is
            // set in both directions because holders are reused.
            if (mDatas.size() > 0) {
                holder.ll_search_header.setVisibility(View.VISIBLE);
            } else {
                holder.ll_search_header.setVisibility(View.GONE);
            }
        } else {
            if (mDatas.size() > 0) {
                // position - 1 converts the adapter position to a data index: adapter position 1
                // is mDatas index 0.
                Query vo = (Query) mDatas.get(position - 1);

                // 文本内容
                holder.tv_item_search.setText(vo.getContent());

                // 删除按钮
                holder.iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The delete icon is what fires onItemClick, and it passes the data
                            // index.
                            listener.onItemClick(holder.itemView,position -1);
                        }
                    }
                });
                // 内容项标签
                if(vo.getType() != null){
                    if(vo.getType() == 0){
                        holder.img_search_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_truck));
                    }else{
                        holder.img_search_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_goods));
                    }
                }else{
                    holder.img_search_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ico_all));
                }
            }
            // 搜索框跳转
            holder.tv_item_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onJumpClick(holder.itemView,position -1);
                    }
                }
            });
        }
    }

    /**
     * Position 0 is the header, and every other position is a normal row.
     */
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * One holder class serves both row kinds. Only the fields for its own viewType are looked up,
     * and the others stay null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        // 注册ViewType
        public int viewType;

        // 清除搜索条目
        public TextView tv_clear;

        // 搜索头
        public LinearLayout ll_search_header;

        // 内容
        public TextView tv_item_search;
        // 删除
        public ImageView iv_del;
        // 类别
        public ImageView img_search_type;



        public MyViewHolder(View itemView,int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == TYPE_HEADER) {
                ll_search_header = (LinearLayout) itemView.findViewById(R.id.ll_search_header);
                tv_clear = (TextView) itemView.findViewById(R.id.tv_clear);
            } else {
                tv_item_search = (TextView) itemView.findViewById(R.id.tv_item_search);
                iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
                img_search_type = (ImageView) itemView.findViewById(R.id.img_search_type);
            }
        }

    }

    /**
     * Implemented by the search screen. onItemClick fires from a row's delete icon and
     * onClearClick from the header's clear action. Both position arguments are data indexes, not
     * adapter positions.
     */
    public interface onMyClicListener{
        void onItemClick(View view,int position);
        void onClearClick(View view);
        // 单条目跳转
        void onJumpClick(View view,int position);
    }
}
