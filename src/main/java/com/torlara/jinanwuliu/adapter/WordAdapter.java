/*
 * Shows a list of plain strings, one word per row. A tap opens SelectActivity and passes only the
 * row's index, not the word itself.
 */
package com.torlara.jinanwuliu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.SelectActivity;

import java.util.List;

public class WordAdapter extends BaseRecyclerViewAdapter<WordAdapter.MyViewHolder> {

    public WordAdapter(Context context, List<? extends Object> datas) {
        super(context,datas);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the parent is null, layout params from the root of item_word are not applied.
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.item_word, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The cast assumes every entry in mDatas is a String.
        holder.tv_word.setText((String) mDatas.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index passed is the bind-time position captured by the final parameter.
                SelectActivity.open(mContext, position);
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_word;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_word = (TextView) itemView.findViewById(R.id.tv_word);
        }

    }
}
