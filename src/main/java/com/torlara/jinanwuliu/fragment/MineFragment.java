/*
 * Shows the signed-in user's account page and handles its taps. At view creation it inflates the
 * layout, sets the toolbar title and fills the ID and expiry labels from the user stored by
 * UserUtils. One xUtils @Event handler receives taps on seven views. Five of them open other
 * screens, one clears the remember-login flag and returns to login, and one asks for confirmation
 * before ending the whole app.
 */
package com.torlara.jinanwuliu.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseFragment;
import com.torlara.jinanwuliu.ExitApplication;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.CollectionActivity;
import com.torlara.jinanwuliu.activity.FontSettingActivity;
import com.torlara.jinanwuliu.activity.LoginActivity;
import com.torlara.jinanwuliu.activity.NotifyActivity;
import com.torlara.jinanwuliu.activity.PublishHistoryActivity;
import com.torlara.jinanwuliu.activity.SearchHistoryActivity;
import com.torlara.jinanwuliu.been.User;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;
import com.torlara.jinanwuliu.utils.TimeUtils;
import com.torlara.jinanwuliu.utils.UserUtils;
import com.torlara.jinanwuliu.wedget.dialog.ConfirmDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {

    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.tv_id)
    private TextView tv_id;
    @ViewInject(R.id.tv_endtime)
    private TextView tv_endtime;
    @ViewInject(R.id.img_photo)
    private ImageView img_photo;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_mine);
        setToolbar("我的");
        initViews();

    }

    /**
     * When no stored user exists, both labels keep their layout text. The ID label is set only
     * when getId() is non-null, and it is filled with the username. The expiry value goes through
     * Long.valueOf and is then formatted by TimeUtils.formatDate.
     */
    private void initViews() {
        User userVo = UserUtils.getUser(mContext);
        if (userVo != null) {
            if (userVo.getId() != null) {
                tv_id.setText("ID:" + userVo.getUsername());
            }
            tv_endtime.setText("到期时间：" + TimeUtils.formatDate(Long.valueOf(userVo.getEndTime())));

        }
    }

    /**
     * xUtils binds this method to the listed view ids, so only these seven ids reach the switch.
     */
    @Event({R.id.container_favorite,R.id.container_searchhistory,R.id.ll_publish_history,
            R.id.ll_ringing_tone,R.id.ll_font_setting,R.id.btn_cancellation,R.id.btn_exit})
    private void myClick(View v) {
        switch (v.getId()) {
            case R.id.container_favorite://我的收藏
                CollectionActivity.open(mContext);
                break;
            case R.id.container_searchhistory://查询历史
                SearchHistoryActivity.open(mContext);
                break;
            case R.id.ll_publish_history://发布历史
                PublishHistoryActivity.open(mContext);
                break;
            case R.id.ll_ringing_tone://铃声与通知
                NotifyActivity.open(mContext);
                break;
            case R.id.ll_font_setting:
                FontSettingActivity.open(mContext);//字体设置
                break;
            case R.id.btn_cancellation://注销
                // The remember-login flag is switched off before LoginActivity opens. The host
                // activity is finished after the launch, so back does not return to this screen.
                SharePreferenceUtils.saveBoolean("jn_rememberlogin", false);
                LoginActivity.open(getActivity());
                getActivity().finish();
                break;
            case R.id.btn_exit://退出应用
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a ConfirmDialog with the exit question and cancel/confirm button labels. Confirm
     * calls ExitApplication's exit and then System.exit(0), which ends the process. Cancel runs an
     * empty handler.
     */
    private void showDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(mContext, R.style.confirmDialogStyle);
        dialog.setInfo(getString(R.string.sure_exit_soft));
        dialog.setBtnName(getString(R.string.cancel), getString(R.string.confirm));
        dialog.setonConfirmClickListener(new ConfirmDialog.onConfirmClickListener() {
            @Override
            public void onOkClick() {
                ExitApplication.getInstance().exit();
                System.exit(0);
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }

}
