/*
 * Keeps the context, the row list and an inflater for ListView adapters. It holds the list by
 * reference and counts a null list as zero rows, uses the position as each row's id, and routes
 * getView into the subclass's getItemView.
 */
package com.torlara.jinanwuliu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the ListView adapters. Subclasses build each row in getItemView, inflating through
 * getConvertView so recycled rows are reused.
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<? extends Object> mDatas;
    protected LayoutInflater mInflater;

    public BaseObjectListAdapter(Context context, List<? extends Object> datas) {
        this.mContext = context;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * A recycled view is returned as it is, so every row of an adapter that uses this must come
     * from the same layoutId.
     */
    protected View getConvertView(View convertView, int layoutId) {
        if (convertView == null) {
            // Inflated without a parent, so the row is not attached here; the ListView adds it
            // itself.
            convertView = mInflater.inflate(layoutId, null);
        }
        return convertView;
    }
}
