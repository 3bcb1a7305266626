/*
 * Keeps at most one progress dialog and one query detail dialog in static fields, so any screen
 * can open or close them without holding a reference. showProgressDialog does nothing while a
 * progress dialog exists, so its message stays as first set until closeProgressDialog clears the
 * field. showQueryDetailDialog cancels any earlier detail dialog before building a new one.
 */
package com.torlara.jinanwuliu.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.been.Logistics;
import com.torlara.jinanwuliu.wedget.dialog.QueryDetailDialog;

/**
 * 对对话框对管理
 *
 */
public class DialogUtils {

	private static ProgressDialog progressDialog = null;
	private static QueryDetailDialog queryDetailDialog = null;
	public static void showProgressDialog(Activity context,String content){
		if(progressDialog == null){
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(content);
			progressDialog.show();
		}
	}
	public static void closeProgressDialog(){
		if(progressDialog != null){
			progressDialog.cancel();
			progressDialog = null;
			System.gc();
		}
	}

	public static QueryDetailDialog showQueryDetailDialog(final Context context, final Logistics vo){
		 if(queryDetailDialog != null){
			 queryDetailDialog.cancel();
		 }
		queryDetailDialog = new QueryDetailDialog(context, R.style.confirmDialogStyle,vo);
		queryDetailDialog.setonConfirmClickListener(new QueryDetailDialog.onConfirmClickListener() {

			@Override
			public void onShareClick() {

				//分享信息
				String imgPath = "http://img.share.example/share_icon.png";
				String url = "http://www.share.example/";
				// The record's content is passed as both the share title and the share text.
				ThirdUtils.share(context, vo.getContent(), vo.getContent(), url, imgPath);
			}

			@Override
			public void onCancelClick() {

			}
		});
		queryDetailDialog.show();
		return queryDetailDialog;
	}

	public static void dismissQueryDetailDialog(){
		if(queryDetailDialog != null){
			queryDetailDialog.dismiss();
			queryDetailDialog = null;
		}
	}
}
