/*
 * Receives push broadcasts and branches on the intent action. Most actions are only logged. A
 * received notification whose extra JSON marks it as an exit message sends the user to the login
 * screen and exits the app. An opened notification either starts the push detail screen or, when
 * the "activity" preference is true, passes the notification text to the handler registered for
 * that screen. isExitMessage reads only the extras bundle.
 */
package com.torlara.jinanwuliu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.torlara.jinanwuliu.ExitApplication;
import com.torlara.jinanwuliu.activity.LoginActivity;
import com.torlara.jinanwuliu.activity.PushDetailActivity;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			String str = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + str);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			//如果是失效通知 跳转到登陆界面并退出
			boolean isExit = isExitMessage(bundle);
			if (isExit) {
				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's context.
				// The isExit extra tells LoginActivity why it was opened, and the app exit is
				// requested after the start.
				Intent i = new Intent(context,LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("isExit",true);
				context.startActivity(i);
				ExitApplication.getInstance().exit();
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// When the "activity" preference is false or unset, a new PushDetailActivity starts
			// with the whole bundle as extras; otherwise only the text is sent.
			boolean activity = SharePreferenceUtils.getBoolean("activity" , false);
			if(!activity){
				Intent i = new Intent(context, PushDetailActivity.class);
				//打开自定义的Activity
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    i.putExtras(bundle);
				context.startActivity(i);
			}else {
				//推送通信  应该判断推送详情界面是否是打开状态  如果是则发送通知修改
				String content = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE) + "," + bundle.getString(JPushInterface.EXTRA_ALERT);
				// The message has what = 1 and the title and alert joined by a comma, so title "A"
				// and alert "B" give "A,B". A missing value shows up as "null" through string
				// concatenation.
				MessageHandlerStore.sendMessage(PushDetailActivity.class , 1 ,content);
			}



		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * True only when the extras parse as a JSON object and the value of the last key the iterator
	 * visits equals "103"; each earlier value is overwritten. Empty or absent extras and
	 * unparsable JSON give false. For example, {"type":"103"} gives true.
	 */
	private static boolean isExitMessage(Bundle bundle) {
		boolean isExit = false;
		if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
			return false;
		}
		try {
			String key = "";
			JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
			Iterator<String> it = json.keys();
			while (it.hasNext()){
				String myKey = it.next().toString();
				key = json.optString(myKey);
				Log.d(TAG, "key" + key);
			}
			if(key.equals("103")){
				isExit = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isExit;
	}

}
