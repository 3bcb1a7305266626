/*
 * Spaces grid items in a RecyclerView: every item gets a right gap and a top gap, except the first
 * row, whose top gap is zero.
 */
package com.torlara.jinanwuliu.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration{
	private int horizontalspace, verticalspace, spancount;

	public GridItemDecoration(int spancount, int horizontalspace, int verticalspace) {
		this.horizontalspace=horizontalspace;
		this.verticalspace=verticalspace;
		this.spancount=spancount;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.right=horizontalspace;
		outRect.top=verticalspace;
		// Positions below spancount form the first row; with spancount 3, items 0 to 2 get top 0
		// and item 3 gets verticalspace.
		if(parent.getChildLayoutPosition(view)<spancount){
			outRect.top=0;
		}
	}
}
