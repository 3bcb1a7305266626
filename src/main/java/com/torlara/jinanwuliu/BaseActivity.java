/*
 * Base screen class that the app's activities extend. onCreate runs in a fixed order: it records
 * the hash code and context, tints the status bar, runs xUtils view injection, then registers a
 * Handler and this activity as an HTTP callback. Next it adds the activity to ExitApplication,
 * except for LoginActivity, and calls BGpsManager.create. onDestroy unregisters the handler and
 * the callback under the same keys. Subclasses override handleMsg and the three HttpCallBack
 * methods, which do nothing here. The setToolbar overloads fill a shared toolbar layout, and
 * onResume and onPause report to JPush.
 */
package com.torlara.jinanwuliu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torlara.jinanwuliu.http.HttpCallBack;
import com.torlara.jinanwuliu.http.HttpCallBackStore;
import com.torlara.jinanwuliu.http.KumaParams;
import com.torlara.jinanwuliu.utils.BGpsManager;
import com.torlara.jinanwuliu.utils.KumaToast;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity implements HttpCallBack {
    protected Context mContext;
    protected SystemBarTintManager mTintManager;
    protected Handler mHandler;
    /**
     * The hash code is captured once so that addCallback in onCreate and removeCallback in
     * onDestroy use the same key.
     */
    protected int mHashCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before addHttpCallBack runs below, or the callback would be registered under
        // 0.
        mHashCode = hashCode();
        mContext = this;
        initSystemBarTint();
        initXUtils();
        initMessageHandler();
        addHttpCallBack();
        // The class name is matched exactly, so renaming or moving LoginActivity would cause it to
        // be added to ExitApplication as well.
        if (!getClass().getName().equals("com.torlara.jinanwuliu.activity.LoginActivity"))
            ExitApplication.getInstance().addActivity(this);
        BGpsManager.getInstance().create(this);
    }

    /**
     * 系统状态栏透明处理
     */
    private void initSystemBarTint() {
        // The translucent flag is set only on KitKat and later, but the tint manager below is
        // created and enabled on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.app_statusbar_bg);  //通知栏所需颜色
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only this bit is set or cleared; the window's other flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initXUtils() {
        // xUtils annotation-driven injection runs here, during onCreate, before any subclass code
        // that follows super.onCreate.
        x.view().inject(this);
    }

    /**
     * Each overload requires the current layout to contain toolbar_title. If findViewById finds no
     * such view it returns null, and setText throws a NullPointerException. Without isShowBack,
     * the back image keeps its layout visibility.
     */
    public void setToolbar(String title,boolean isShowBack){
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        if (isShowBack) {
            ImageView toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
            toolbar_back.setVisibility(View.VISIBLE);
            toolbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.finish();
                }
            });
        }

    }
    /**
     * isQueryResult is a boxed Boolean, so passing null throws a NullPointerException when the if
     * unboxes it. When it is true, the count text and play image are shown.
     */
    public void setToolbar(String title,boolean isShowBack,Boolean isQueryResult){
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        if (isShowBack) {
            ImageView toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
            toolbar_back.setVisibility(View.VISIBLE);
            toolbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.finish();
                }
            });
        }
        if (isQueryResult) {
            TextView tv_info_count = (TextView) findViewById(R.id.tv_info_count);
            tv_info_count.setVisibility(View.VISIBLE);

            ImageView img_play = (ImageView) findViewById(R.id.img_play);
            img_play.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The back image is always shown, and the caller's listener replaces the default finish().
     */
    public void setToolbar(String title, View.OnClickListener onClickBack) {
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        ImageView toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_back.setOnClickListener(onClickBack);
    }

    /**
     * The right-hand text view is always made visible with the given text and listener, even when
     * right is empty.
     */
    public void setToolbar(String title,boolean isShowBack,String right,View.OnClickListener onClickListener){
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        if (isShowBack){
            ImageView toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
            toolbar_back.setVisibility(View.VISIBLE);
            toolbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.finish();
                }
            });
        }
        TextView toolbar_right = (TextView) findViewById(R.id.toolbar_right);
        toolbar_right.setText(right);
        toolbar_right.setOnClickListener(onClickListener);
        toolbar_right.setVisibility(View.VISIBLE);
    }
    public void setToolbar(String title,
                           View.OnClickListener onClickLeft,
                           String right,
                           View.OnClickListener onClickRight) {
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        ImageView toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_back.setOnClickListener(onClickLeft);
        TextView toolbar_right = (TextView) findViewById(R.id.toolbar_right);
        toolbar_right.setText(right);
        toolbar_right.setOnClickListener(onClickRight);
        toolbar_right.setVisibility(View.VISIBLE);
    }

    private void initMessageHandler() {
        // A no-argument Handler binds to the looper of the creating thread, here the main thread,
        // and forwards every message to handleMsg.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleMsg(msg);
            }
        };
        // Keyed by class name; onDestroy removes it with the same key.
        MessageHandlerStore.addHandler(getClass().getName(), mHandler);
    }

    /**
     * Empty hook that receives every message sent to mHandler; subclasses override it.
     */
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters what onCreate registered, so the stores stop reaching this activity once it
        // is destroyed.
        MessageHandlerStore.removeHandler(getClass().getName());
        removeHttpCallBack();
    }

    /**
     * 回调注册
     */
    private void addHttpCallBack() {
        HttpCallBackStore.getCallBackStore().addCallback(mHashCode, this);
    }

    /**
     * 释放回调
     */
    private void removeHttpCallBack() {
        HttpCallBackStore.getCallBackStore().removeCallback(mHashCode, this);
    }

    /**
     * Default no-op callbacks; subclasses override the ones they need.
     */
    @Override
    public void onSuccess(KumaParams result) {
    }

    @Override
    public void onError(KumaParams result) {

    }

    @Override
    public void onCache(KumaParams result) {
    }

    /**
     * 显示网络问题Toast
     */
    public void showInternetErrorUnknown(String code) {
        // The code is appended directly after the localized message, with no separator.
        KumaToast.show(this, getString(R.string.internet_unknown) + code);
    }

    /**
     * 显示网络异常Toast
     */
    public void showInternetError() {
        KumaToast.show(this, getString(R.string.internet_error));
    }

    /**
     * 显示Toast
     */
    public void showMsg(String msg) {
        KumaToast.show(this, msg);
    }

    /**
     * 重新登录提示
     */
    public void showInternetErrorReLogin() {
        KumaToast.show(this, getString(R.string.internet_error_relogin));
    }

    /**
     * 显示Toast
     */
    public void showMsg(int msgId) {
        KumaToast.show(this, getString(msgId));
    }

    /**
     * 需要重新登录
     */
    public void showInternetReLogin() {
        // Shows the same resource string as showInternetErrorReLogin.
        KumaToast.show(this, getString(R.string.internet_error_relogin));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so JPush sees each resume and pause of every screen.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
