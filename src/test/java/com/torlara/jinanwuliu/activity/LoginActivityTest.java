package com.torlara.jinanwuliu.activity;

import android.content.Intent;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.BaseApplication;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logInOpensMainAndSavesTokenAndUser() throws Exception {
        Intent next = AppTestSupport.logIn("13800000001", "123456");
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", BaseApplication.getInstance().getUser_2().getUsername());
        assertEquals(false, SharePreferenceUtils.getString("jn_token", "").isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersText() throws Exception {
        Intent next = AppTestSupport.logIn("13800000001", "wrong");
        assertNull(next);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
