/*
 * Shows a list whose first row is a banner header and whose other rows are advert texts, so
 * adapter position n maps to data index n-1. The banner image URLs come from the list passed to
 * setBannerInfoVoList. They are handed to the header's BannerView, which starts its scroll task
 * when the header is bound. Taps on an advert text go to the registered listener with the data
 * index.
 */
package com.torlara.jinanwuliu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.been.AdvertVo;
import com.torlara.jinanwuliu.been.BannerInfoVo;
import com.torlara.jinanwuliu.wedget.BannerView;

import java.util.ArrayList;
import java.util.List;

public class IndexAdapter extends BaseRecyclerViewAdapter<IndexAdapter.MyViewHolder> {

    public final static int TYPE_HEADER = 0;
    public final static int TYPE_NORMAL = 1;
    private onItemClicListener listener;
    /**
     * This list is an owned copy that is never null. setBannerInfoVoList replaces its contents
     * rather than the reference.
     */
    private List<BannerInfoVo> bannerInfoVoList = new ArrayList<>();

    public void setListener(onItemClicListener listener) {
        this.listener = listener;
    }

    public IndexAdapter(Context context, List<? extends Object> datas) {
        super(context, datas);
    }

    public List<BannerInfoVo> getBannerInfoVoList() {
        return bannerInfoVoList;
    }

    /**
     * The header reads this list only when it is bound, so new banners appear once the header is
     * bound again.
     */
    public void setBannerInfoVoList(List<BannerInfoVo> bannerInfoVoList) {
        this.bannerInfoVoList.clear();
        this.bannerInfoVoList.addAll(bannerInfoVoList);
    }

    public static int getTypeHeader() {
        return TYPE_HEADER;
    }

    public static int getTypeNormal() {
        return TYPE_NORMAL;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            holder = new MyViewHolder(mInflater.inflate(R.layout.item_index_header, parent, false), TYPE_HEADER);
        } else {
            holder = new MyViewHolder(mInflater.inflate(R.layout.item_index, null), TYPE_NORMAL);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty data list still shows the banner.
        return mDatas.size() + 1;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (holder.viewType == TYPE_NORMAL) {
            // Position 1 is data index 0. For example, position 3 binds mDatas.get(2).
            AdvertVo vo = (AdvertVo) mDatas.get(position - 1);
            holder.tv_text.setText(vo.getContent());
            // Lets long advert text scroll inside the view.
            holder.tv_text.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.tv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reports the data index, not the adapter position.
                        listener.onItemClick(holder.itemView, position - 1);
                    }
                }
            });
        } else {
            // With no banners, the header keeps whatever it showed when last bound.
            if (getBannerInfoVoList() != null && getBannerInfoVoList().size() > 0) {
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < getBannerInfoVoList().size(); i++) {
                    urls.add(getBannerInfoVoList().get(i).getImageUrl());
                }
                holder.bv_banner.setData(urls);
                holder.bv_banner.startBannerScrollTask(2000);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so onBindViewHolder can tell the two holder kinds apart. Only the view for this
         * type is looked up, and the other stays null.
         */
        public int viewType;
        public TextView tv_text;
        public BannerView bv_banner;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == TYPE_HEADER) {
                this.bv_banner = (BannerView)itemView.findViewById(R.id.bv_banner);
            } else {
                this.tv_text = (TextView) itemView.findViewById(R.id.tv_text);
            }
        }
    }

    public interface onItemClicListener {
        public void onItemClick(View view, int postion);
    }

}
