/*
 * Application-wide setup and shared state. onCreate initializes xUtils, SharePreferenceUtils, the
 * static instance, ShareSDK, the xUtils database and JPush, in that order. Later the app reads the
 * logged-in user, a RabbitMQ Channel, a Picasso loader and the DbManager through getters on this
 * object.
 */
package com.torlara.jinanwuliu;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.torlara.jinanwuliu.been.User;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;
import com.rabbitmq.client.Channel;
import com.squareup.picasso.Picasso;

import org.xutils.DbManager;
import org.xutils.x;

public class BaseApplication extends Application {
    private static BaseApplication mInstance;
    private Picasso mImgLoader;
    private User user;
    private Channel channel;
    private DbManager mDb;

    public User getLoginUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getRegistrationId() {
        return JPushInterface.getRegistrationID(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initXUtils();
        SharePreferenceUtils.init(getApplicationContext());
        // Set only in onCreate, so getInstance returns null for any code that runs before this
        // line.
        mInstance = this;
        MobInit();
        initDb();
        initJPush();
    }

    private void initJPush() {
        // Debug mode is turned on before init.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    private void MobInit() {
        ShareSDK.initSDK(this);
    }

    private void initXUtils() {
        x.Ext.init(this);
        x.Ext.setDebug(true);
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    public Picasso getImgLoader() {
        // Created on first call and then reused.
        if (mImgLoader == null)
            mImgLoader = Picasso.with(this);
        return mImgLoader;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * 数据库配置
     */
    private void initDb() {
        // 数据库配置
        org.xutils.DbManager.DaoConfig daoConfig = new org.xutils.DbManager.DaoConfig()
                .setDbName(BaseConfig.DbConfig.DB_NAME) // 数据库名字
                .setDbVersion(BaseConfig.DbConfig.DB_VERSION).setDbOpenListener(new org.xutils.DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(org.xutils.DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                }).setDbUpgradeListener(new org.xutils.DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(org.xutils.DbManager db, int oldVersion, int newVersion) {
                    }
                });
        // The database name and version come from BaseConfig.DbConfig. WAL is turned on each time
        // the database opens, and the upgrade listener is empty, so changing the version changes
        // no tables.
        mDb = x.getDb(daoConfig);
    }

    public DbManager getmDb() {
        return mDb;
    }

}
