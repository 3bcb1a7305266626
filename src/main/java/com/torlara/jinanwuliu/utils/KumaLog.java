/*
 * Writes info-level log lines under one of three fixed tags, chosen by which method is called.
 */
package com.torlara.jinanwuliu.utils;

import android.util.Log;

public class KumaLog {
	private static String kuma = "kuma";
	private static String http = "_http";
	private static String mq = "_mq";
	public static void kuma(String str){
		Log.i(kuma,str);
	}
	public static void http(String str){
		Log.i(http, str);
	}
	public static void mq(String str){
		Log.i(mq, str);
	}
}
