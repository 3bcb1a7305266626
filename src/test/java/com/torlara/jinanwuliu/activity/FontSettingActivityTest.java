package com.torlara.jinanwuliu.activity;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.been.User;
import com.torlara.jinanwuliu.fragment.InformationFragment;
import com.torlara.jinanwuliu.utils.GsonUtils;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;
import com.torlara.jinanwuliu.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.torlara.jinanwuliu.AppTestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FontSettingActivityTest {

    @Test
    public void chosenSizeIsSavedOnConfirmAndFeedRowsRedrawAtIt() throws Exception {
        UserUtils.setUser(RuntimeEnvironment.getApplication(), GsonUtils.fromJson("{\"id\":\"7\",\"isSend\":\"1\"}", User.class));
        final InformationFragment feed = host(new InformationFragment());
        final TextView count = (TextView) feed.getView().findViewById(R.id.tv_info_count);
        // the first page request ends (no server: an error toast) before an offer is pushed in
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null || count.getText().length() > 0;
            }
        }, 10000);
        MessageHandlerStore.sendMessage(InformationFragment.class, 1006,
                "{\"id\":1,\"content\":\"济南到青岛 钢材 20吨\",\"typeId\":1,\"createTime\":1700000000000}");
        RecyclerView rv = (RecyclerView) feed.getView().findViewById(R.id.rv_info);
        assertEquals(sp(14), rowTextSize(rv), 0.01f);

        FontSettingActivity font = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        Thread.sleep(310); // xUtils drops an @Event click within 300 ms of the previous one
        font.findViewById(R.id.tv_size_biggest).performClick();
        font.findViewById(R.id.toolbar_right).performClick();
        assertEquals(25, SharePreferenceUtils.getInt("jn_fontsize", 0));
        assertTrue(font.isFinishing());
        assertEquals(sp(25), rowTextSize(rv), 0.01f);
    }

    private static float rowTextSize(RecyclerView rv) throws Exception {
        AppTestSupport.idle(50);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return ((TextView) rv.getChildAt(0).findViewById(R.id.tv_content)).getTextSize();
    }

    private static float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

}
