/*
 * Base fragment that connects each subclass to two app-wide registries. In onCreate it registers a
 * main-thread Handler in MessageHandlerStore under the subclass's class name and registers itself
 * in HttpCallBackStore under its hashCode; onDestroy removes both. Subclasses build their UI by
 * overriding onCreateView(Bundle) and calling setContentView(int), which inflates the layout and
 * runs xUtils view injection. handleMsg, the HTTP callbacks and onVisible are empty hooks for
 * subclasses, and the toolbar and toast helpers assume the layout contains the toolbar ids.
 */
package com.torlara.jinanwuliu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.jinanwuliu.http.HttpCallBack;
import com.torlara.jinanwuliu.http.HttpCallBackStore;
import com.torlara.jinanwuliu.http.KumaParams;
import com.torlara.jinanwuliu.utils.KumaToast;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;

import org.xutils.x;

public class BaseFragment extends Fragment implements HttpCallBack{


	protected LayoutInflater inflater;
	/** 是否可见 */
	protected boolean isVisible;
	private View contentView;
	private ViewGroup container;
	protected int mHashCode;
	protected Handler mHandler;
	protected Context mContext;
	String className;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once so that adding and removing in HttpCallBackStore use the same key.
		mHashCode = hashCode();
		mContext = getActivity();

		// The no-argument Handler binds to the Looper of the thread running onCreate, so handleMsg
		// runs on the main thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				BaseFragment.this.handleMsg(msg);
			}
		};
		// The key is the runtime subclass's fully qualified name, not BaseFragment's.
		className = this.getClass().getName();

		MessageHandlerStore.addHandler(className, mHandler);
		addHttpCallBack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		// The subclass hook runs first; if it never calls setContentView, the Fragment default is
		// returned, which is null and gives the fragment no view.
		onCreateView(savedInstanceState);
		className.equals("com.torlara.jinanwuliu.fragment.InformationFragment");

		return  contentView == null ? super.onCreateView(inflater, container, savedInstanceState) : contentView;
	}

	protected void onCreateView(Bundle savedInstanceState) {

	}

	/**
	 * Works only between setContentView and onDestroy; outside that window contentView is null and
	 * this throws NullPointerException.
	 */
	public View findViewById(int id) {

		return contentView.findViewById(id);
	}


	public void setContentView(int layoutResID) {
		setContentView(inflater.inflate(layoutResID, container, false));
		x.view().inject(this, getContentView());
	}


	public void setContentView(View view) {
		this.contentView = view;
	}

	public View getContentView() {
		return contentView;
	}

	@Override
	public void onDestroy() {
		// getClass().getName() yields the same string as className, so this removes the handler
		// added in onCreate.
		MessageHandlerStore.removeHandler(this.getClass().getName());
		removeHttpCallBack();
		super.onDestroy();
		// View references are dropped after super.onDestroy, so later findViewById calls fail.
		contentView =  null;
		container = null;
		inflater = null;
	}

	protected void handleMsg(Message msg) {

	}

	@Override
	public void onSuccess(KumaParams response) {

	}

	@Override
	public void onError(KumaParams response) {

	}

	@Override
	public void onCache(KumaParams response) {

	}

	private void addHttpCallBack(){
		HttpCallBackStore.getCallBackStore().addCallback(mHashCode, this);
	}

	private void removeHttpCallBack() {
		HttpCallBackStore.getCallBackStore().removeCallback(mHashCode, this);
	}

	/**
	 * Requires R.id.toolbar_title in the current content view.
	 */
	public void setToolbar(String title) {
		TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_title.setText(title);
	}

	/**
	 * The back button is shown only when isShowBack is set and finishes the host activity; the
	 * right-hand text is always made visible, even when right is null or empty.
	 */
	public void setToolbar(String title, boolean isShowBack, String right,
						   View.OnClickListener onClickListener) {
		TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_title.setText(title);

		if (isShowBack ) {
			ImageView toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
			toolbar_back.setVisibility(View.VISIBLE);

			toolbar_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}

		TextView toolbar_right = (TextView) findViewById(R.id.toolbar_right);

		toolbar_right.setText(right);
		toolbar_right.setOnClickListener(onClickListener);

		toolbar_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the given code string as the toast text, unchanged.
	 */
	public void showInternetErrorUnknown(String code) {

		KumaToast.show(getActivity(), code);
	}

	public void showInternetError() {
		KumaToast.show(getActivity(), getString(R.string.internet_error));
	}

	public void showInternetReLogin() {
		KumaToast.show(getActivity(), getString(R.string.internet_error_relogin));
	}

	public void showMsg(String msg) {
		KumaToast.show(getActivity(), msg);
	}

	public void showMsg(int msgId) {
		KumaToast.show(getActivity(), getString(msgId));
	}

	/**
	 * isVisible follows the user-visible hint, and onVisible fires each time the hint becomes
	 * true, but nothing runs when it turns false.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (this.getUserVisibleHint()) {
			this.isVisible = true;
			onVisible();
		} else {
			this.isVisible = false;
		}
	}

	protected void onVisible() {}
}
