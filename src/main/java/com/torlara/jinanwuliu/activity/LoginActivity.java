/*
 * Runs the login screen in two stages. On creation it asks for storage permission, downloads an
 * XML version descriptor and decides whether to offer an update. initViews, which restores the
 * saved credentials and may log in automatically, is called from the outcome of that check (no
 * newer version, an optional update, a parse error or a download error), not from onCreate. A
 * manual login validates both fields, then requests location, storage and phone-state permission,
 * and that permission's success callback sends the request. The reply arrives through the
 * inherited onSuccess callback, which saves the user, token and remember flags before MainActivity
 * opens.
 */
package com.torlara.jinanwuliu.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.baidu.location.BDLocation;
import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.BaseActivity;
import com.torlara.jinanwuliu.ExitApplication;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.been.User;
import com.torlara.jinanwuliu.been.Version;
import com.torlara.jinanwuliu.gson.GsonLogin;
import com.torlara.jinanwuliu.http.HttpStore;
import com.torlara.jinanwuliu.http.KumaHttp;
import com.torlara.jinanwuliu.http.KumaParams;
import com.torlara.jinanwuliu.utils.BGpsManager;
import com.torlara.jinanwuliu.utils.CommonUtils;
import com.torlara.jinanwuliu.utils.DialogUtils;
import com.torlara.jinanwuliu.utils.GsonUtils;
import com.torlara.jinanwuliu.utils.KumaLog;
import com.torlara.jinanwuliu.utils.KumaToast;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;
import com.torlara.jinanwuliu.utils.UserUtils;
import com.torlara.jinanwuliu.wedget.ClearEditText;
import com.torlara.jinanwuliu.wedget.dialog.AlertDialog;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.et_phone)
    private ClearEditText et_phone;
    @ViewInject(R.id.et_password)
    private ClearEditText et_password;
    @ViewInject(R.id.btn_login)
    private ImageButton btn_login;
    @ViewInject(R.id.cb_remeberpassword)
    private CheckBox cb_remeberpassword;
    @ViewInject(R.id.cb_rememberlogin)
    private CheckBox cb_rememberlogin;
    /**
     * Read from the launching intent; true when the screen was opened to end the session, which
     * also stops the automatic login.
     */
    private boolean isExit;
    private BDLocation bdLocation;

    /**
     * Settings.Secure.ANDROID_ID read in init and sent with every login request as the device
     * identifier.
     */
    private String hardpanNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(getString(R.string.login), false);
        init();
        // Starts the version check; the permission callbacks for request 100 decide when and
        // whether the form gets populated.
        updateCheckPermission();
    }

    private void init() {
        hardpanNum = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        isExit = getIntent().getBooleanExtra("isExit", false);
        // When opened with isExit, the other activities are closed through ExitApplication and the
        // remember-login flag is cleared before initViews later reads it, so no automatic login
        // follows; the dialog only informs the user.
        if (isExit) {
            ExitApplication.getInstance().exit();
            SharePreferenceUtils.saveBoolean("jn_rememberlogin", false);
            showExitDialog();
        }
    }

    private void initViews() {
        // isUpdate is set by fetchVersion before it calls initViews, so clearing remember-login
        // here keeps the automatic login below from firing behind an update dialog.
        if (isUpdate) {
            SharePreferenceUtils.saveBoolean("jn_rememberlogin", false);
        }
        // On a fresh install remember-password defaults to checked and remember-login to
        // unchecked.
        boolean isRememberPwd = SharePreferenceUtils.getBoolean("jn_isrememberpwd", true);
        cb_remeberpassword.setChecked(isRememberPwd);
        boolean isRememberLogin = SharePreferenceUtils.getBoolean("jn_rememberlogin", false);
        cb_rememberlogin.setChecked(isRememberLogin);
        et_phone.setText(SharePreferenceUtils.getString("jn_unamne", ""));
        et_password.setText(SharePreferenceUtils.getString("jn_pwd", ""));
        // Automatic login uses the restored text and calls fetchLogin directly, without going
        // through permission request 101.
        if (isRememberLogin) {
            fetchLogin();
        }
    }


    @Event({R.id.cb_rememberlogin, R.id.btn_login, R.id.cb_remeberpassword})
    private void myClick(View v) {
        switch (v.getId()) {
            case R.id.cb_remeberpassword:
                // Copies the checked state into the selected state, and the two cases keep one
                // rule: remember-login is only checked while remember-password is checked.
                // Unchecking the password box clears the login box, and checking the login box
                // checks the password box.
                cb_remeberpassword.setSelected(cb_remeberpassword.isChecked());
                if (!cb_remeberpassword.isSelected()) {
                    cb_rememberlogin.setSelected(false);
                    cb_rememberlogin.setChecked(false);
                }
                break;
            case R.id.cb_rememberlogin:
                cb_rememberlogin.setSelected(cb_rememberlogin.isChecked());
                if (cb_rememberlogin.isSelected()) {
                    cb_remeberpassword.setSelected(true);
                    cb_remeberpassword.setChecked(true);
                }
                break;
            case R.id.btn_login:
                // Empty fields only show a toast; with both filled the login itself starts later
                // from getMyLocation once request 101 is granted.
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    KumaToast.show(mContext, getString(R.string.uname_no_empty));
                } else if (TextUtils.isEmpty(et_password.getText().toString())) {
                    KumaToast.show(mContext, getString(R.string.pwd_no_empty));
                } else {
                    locationCheckPermission();
                }
                break;
        }
    }

    private void fetchLogin() {
        // Must run before the request is built because it fills longitude and latitude, which stay
        // null when no fix is available.
        getLocation();
        DialogUtils.showProgressDialog(this, getString(R.string.login_loading));
        // The user name is lowercased and trimmed and the password trimmed before sending.
        KumaParams kp = HttpStore.login(mHashCode, CommonUtils.changeLowerCase(et_phone.getText().toString().trim()),
                et_password.getText().toString().trim(), hardpanNum,
                longitude, latitude, CommonUtils.getPhoneInfo(this));
        KumaHttp.post(kp);
    }

    @Override
    public void onSuccess(KumaParams params) {
        super.onSuccess(params);
        DialogUtils.closeProgressDialog();
        // The inherited callback receives results for every request made by this activity, so the
        // URL check limits handling to login replies.
        if (params.getUrl().equals(BaseConfig.UrlBank.login)) {
            GsonLogin result = GsonUtils.fromJson(params.getResult(), GsonLogin.class);
            // Status "0" is success; any other status only shows the server's result text and
            // leaves the form in place.
            if ("0".equals(result.status)) {
                User user = result.object;
                String token = result.token;
                completeLogin(user, token);
                showMsg(result.result);
                // MainActivity is opened with FLAG_ACTIVITY_CLEAR_TOP and this screen finishes so
                // Back does not return to the login form.
                MainActivity.openClearTop(mContext);
                finish();
            } else {
                showMsg(result.result);
            }
        }
    }

    @Override
    public void onError(KumaParams params) {
        super.onError(params);
        DialogUtils.closeProgressDialog();
        KumaToast.show(mContext, getString(R.string.internet_error));
    }


    private void completeLogin(User user, String token) {
        UserUtils.setUser(mContext, user);
        SharePreferenceUtils.saveString("jn_token", token);
        // The stored password is the one in the User returned by the server, not the typed text,
        // and it is what initViews puts back into the password field on the next start.
        if (cb_remeberpassword.isChecked()) {
            SharePreferenceUtils.saveBoolean("jn_isrememberpwd", true);
            SharePreferenceUtils.saveString("jn_unamne", et_phone.getText().toString().trim());
            SharePreferenceUtils.saveString("jn_pwd", user.getPassword());
        } else {
            SharePreferenceUtils.saveBoolean("jn_isrememberpwd", false);
            SharePreferenceUtils.saveString("jn_unamne", "");
            SharePreferenceUtils.saveString("jn_pwd", "");
        }
        if (cb_rememberlogin.isChecked()) {
            SharePreferenceUtils.saveBoolean("jn_rememberlogin", true);
        } else {
            SharePreferenceUtils.saveBoolean("jn_rememberlogin", false);
        }
    }

    /**
     * The intent carries no isExit extra, so init takes the normal path.
     */
    public static void open(Context context) {
        Intent i = new Intent(context, LoginActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to PermissionGen, which calls the annotated method whose request
        // code and outcome match.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void locationCheckPermission() {
        // Request 101 guards login; granting it calls getMyLocation, refusing it calls
        // getMyLocationFail and no login is sent.
        PermissionGen.needPermission(this, 101,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                }
        );
    }

    @PermissionSuccess(requestCode = 101)
    public void getMyLocation() {
        fetchLogin();
    }

    @PermissionFail(requestCode = 101)
    public void getMyLocationFail() {
        showMsg("没有定位权限，不能定位");
    }

    private String latitude;
    private String longitude;

    /**
     * Reads the last fix held by the BGpsManager singleton. With no fix both coordinates become
     * null; with a fix but a null city both keep their earlier values. The city is saved without
     * its last character, so a three-character name is stored as its first two characters.
     */
    private void getLocation() {
        bdLocation = BGpsManager.getInstance().getCurrentLocation();
        if (bdLocation == null) {
            longitude = null;
            latitude = null;
            return;
        }

        if (bdLocation.getCity() != null) {
            longitude = String.valueOf(bdLocation.getLongitude());
            latitude = String.valueOf(bdLocation.getLatitude());
            String city = bdLocation.getCity().substring(0, bdLocation.getCity().length() - 1);
            SharePreferenceUtils.saveString("city", city);
        }
    }

    @Override
    protected void onDestroy() {
        bdLocation = null;
        // Stops the location client that the BGpsManager singleton owns.
        BGpsManager.getInstance().mLocationClient.stop();
        super.onDestroy();
    }

    private void showExitDialog() {
        AlertDialog dialog = new AlertDialog(this, R.style.confirmDialogStyle);
        // The confirm listener is empty, so the dialog only closes.
        dialog.setonConfirmClickListener(new AlertDialog.onConfirmClickListener() {
            @Override
            public void onOkClick() {
            }
        });
        dialog.setInfo(getString(R.string.show_equipment_login_msg), getString(R.string.confirm));
        dialog.show();
    }


    /**
     * Becomes true whenever fetchVersion finds a newer server version, and initViews reads it to
     * disable automatic login.
     */
    private boolean isUpdate = false;

    private void updateCheckPermission() {
        // Request 100 guards the version check; on refusal doUpdateFail only shows a message and
        // initViews is never called, so the form stays unfilled.
        PermissionGen.needPermission(this, 100,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
        );
    }

    @PermissionSuccess(requestCode = 100)
    public void updateApp() {
        fetchVersion();
    }

    @PermissionFail(requestCode = 100)
    public void doUpdateFail() {
        showMsg("没有读写权限，不能版本更新");
    }

    private void fetchVersion() {
        DialogUtils.showProgressDialog(this, "正在检测版本更新...");
        // The descriptor is downloaded to a File handed to onSuccess.
        RequestParams params = new RequestParams(BaseConfig.InternetConfig.UPDATE_ADDRESS);
        org.xutils.x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                InputStreamReader reader = null;
                try {
                    // The file is decoded as GBK and read in 1024-character chunks until read
                    // returns -1.
                    reader = new InputStreamReader(new FileInputStream(result), Charset.forName("gbk"));
                    StringBuilder sb = new StringBuilder();
                    char[] cbuf = new char[1024];
                    while (true) {
                        int len = reader.read(cbuf);
                        if (len == -1)
                            break;
                        sb.append(cbuf, 0, len);
                    }
                    KumaLog.kuma("更新xml内容为" + sb.toString());
                    XStream xstream = new XStream(new DomDriver());
                    // NoTypePermission.NONE first removes every permission, then null, primitives,
                    // Version and String are allowed. Any other type in the XML makes fromXML
                    // throw, and the catch below falls back to initViews.
                    xstream.addPermission(NoTypePermission.NONE);
                    xstream.addPermission(NullPermission.NULL);
                    xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
                    xstream.allowTypes(new Class[]{Version.class, String.class});
                    // Maps the root element name version to the Version class.
                    xstream.alias("version", Version.class);
                    Version version = (Version) xstream.fromXML(sb.toString());
                    // Fields are compared in the order B, M, S, MOD, V, and the first one that
                    // differs decides. Only a larger B forces the update; a larger value in a
                    // later field offers an optional one; otherwise initViews runs. For example,
                    // local 2.1.0.0.3 against remote 2.1.0.0.4 reaches the V comparison and calls
                    // showUpdateDialog, while remote 3.0.0.0.0 forces the update.
                    if (version.getB() > BaseConfig.VERSION_B) {
                        isUpdate = true;
                        // This branch never calls initViews, so the saved credentials are not
                        // restored.
                        showForceUpdateDialog(LoginActivity.this, version);
                        disableLogin();
                    } else if (version.getB() == BaseConfig.VERSION_B) {
                        if (version.getM() > BaseConfig.VERSION_M) {
                            isUpdate = true;
                            showUpdateDialog(LoginActivity.this, version);
                        } else if (version.getM() == BaseConfig.VERSION_M) {
                            if (version.getS() > BaseConfig.VERSION_S) {
                                isUpdate = true;
                                showUpdateDialog(LoginActivity.this, version);
                            } else if (version.getS() == BaseConfig.VERSION_S) {
                                if (version.getMod() > BaseConfig.VERSION_MOD) {
                                    isUpdate = true;
                                    showUpdateDialog(LoginActivity.this, version);
                                } else if (version.getMod() == BaseConfig.VERSION_MOD) {
                                    if (version.getV() > BaseConfig.VERSION_V) {
                                        isUpdate = true;
                                        showUpdateDialog(LoginActivity.this, version);
                                    } else {
                                        initViews();
                                    }
                                } else {
                                    initViews();
                                }
                            } else {
                                initViews();
                            }
                        } else {
                            initViews();
                        }
                    } else {
                        initViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    initViews();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed download also continues to the login form.
                initViews();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the progress dialog from the start of
                // fetchVersion is always closed.
                DialogUtils.closeProgressDialog();

            }
        });
    }

    // 强制更新
    public void showForceUpdateDialog(Context context, final Version version) {
        // The dialog cannot be cancelled; the negative button kills the process, leaving only
        // update or exit.
        new android.support.v7.app.AlertDialog.Builder(context).setTitle("您的版本过低，请更新后重试")
                .setMessage(version.getMsg()).setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadFile(version.getUrl().trim());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).setCancelable(false).create().show();
    }

    // 下载文件
    private void downloadFile(String url) {
        // Created now but first shown in onLoading, which also sets the style, message, maximum
        // and progress on every call.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        RequestParams requestParams = new RequestParams(url);
        // Downloading happens only while external storage is mounted; the APK is saved as
        // jinanupdate.apk in the public Downloads directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            requestParams.setSaveFilePath(Environment
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getPath()
                    + "/jinanupdate.apk");
            Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getPath();
            x.http().get(requestParams, new Callback.ProgressCallback<File>() {
                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current,
                                      boolean isDownloading) {
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage("亲，努力下载中。。。");
                    progressDialog.show();

                    progressDialog.setMax((int) total);
                    progressDialog.setProgress((int) current);
                }

                @Override
                public void onSuccess(File result) {
                    KumaToast.show(LoginActivity.this, "下载成功");
                    progressDialog.dismiss();
                    // The downloaded file is passed to CommonUtils.installAPK.
                    CommonUtils.installAPK(LoginActivity.this, result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    progressDialog.dismiss();
                    KumaToast.show(LoginActivity.this, getString(R.string.internet_error));
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                }
            });
        } else {
            // 手机中未插入SD卡
            KumaToast.show(this, "请插入SD卡后重试");
        }
    }

    private void disableLogin() {
    }

    // 普通更新
    public void showUpdateDialog(Context context, final Version version) {
        // initViews runs first with isUpdate already true, so the form is filled but
        // remember-login is cleared; choosing cancel leaves the user on that form.
        initViews();
        new android.support.v7.app.AlertDialog.Builder(context).setTitle("检测到新的版本")
                .setMessage(version.getMsg()).setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadFile(version.getUrl().trim());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(false).create().show();
    }

}
