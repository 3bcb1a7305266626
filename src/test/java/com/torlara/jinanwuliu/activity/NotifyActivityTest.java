/*
 * Checks that the notify screen's switch starts selected and that each tap flips the stored
 * "jn_issound" flag. It also checks that SoundUtils.play follows that flag. The playing state is
 * read from SoundUtils' private static player through reflection.
 */
package com.torlara.jinanwuliu.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;
import com.torlara.jinanwuliu.utils.SoundUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import static com.torlara.jinanwuliu.AppTestSupport.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    @Test
    public void switchIsSavedAndTheNewOfferSoundFollowsIt() throws Exception {
        // ShadowMediaPlayer plays only data sources it has media info for, so every source is
        // given a 60000 duration here.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        NotifyActivity activity = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        View sw = activity.findViewById(R.id.img_switch);
        assertTrue(sw.isSelected());
        // the player is private to SoundUtils: nothing else shows whether the tone plays
        SoundUtils sound = SoundUtils.getInstance(activity);
        Field f = SoundUtils.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer player = (MediaPlayer) f.get(null);
        // Starts the off case from a silent player, in case the activity's setup already set it
        // playing.
        if (player.isPlaying()) player.pause();

        tap(sw);
        // The default passed in is the opposite of the expected value, so a missing key fails the
        // assert instead of passing by accident.
        assertFalse(SharePreferenceUtils.getBoolean("jn_issound", true));
        sound.play();
        assertFalse(player.isPlaying());

        tap(sw);
        assertTrue(SharePreferenceUtils.getBoolean("jn_issound", false));
        sound.play();
        assertTrue(player.isPlaying());
        // Leaves the static player paused, since it outlives this activity.
        player.pause();
    }

}
