package com.torlara.jinanwuliu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

/**
 * Base of the RecyclerView adapters. The list is held by reference, so the caller changes it and
 * then calls notifyDataSetChanged.
 */
public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected List<? extends Object> mDatas;
    protected LayoutInflater mInflater;

    public BaseRecyclerViewAdapter(Context context, List<? extends Object> datas) {
        this.mContext = context;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
