/*
 * Lazily creates one shared instance, whose MediaPlayer is loaded with the tip sound. play starts
 * the sound only while the "jn_issound" preference is true, which is also the default when it is
 * unset.
 */
package com.torlara.jinanwuliu.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.torlara.jinanwuliu.R;

public class SoundUtils {
	private Context context;
	private SoundUtils(Context context) {
		this.context = context;
		initMediaPlayer(context);
	}
	
	public void play(){
		if(SharePreferenceUtils.getBoolean("jn_issound", true)){
			mediaPlayer.start();
		}
	}
	
	private static MediaPlayer mediaPlayer;
	public static SoundUtils getInstance(Context context){
		if(instance == null){
			synchronized (SoundUtils.class) {
				if(instance == null){
					// Only the first caller's context is used to build the player; later context
					// arguments are ignored.
					instance = new SoundUtils(context);
				}
			}
		}
		return instance;
	}
	
	private static volatile SoundUtils instance;
	/**
	 * 初始化音乐
	 */
	private void initMediaPlayer(Context context) {
		mediaPlayer = MediaPlayer.create(context, R.raw.tip);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

}
