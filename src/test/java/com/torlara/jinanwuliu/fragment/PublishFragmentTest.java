package com.torlara.jinanwuliu.fragment;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.SelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishFragmentTest {

    @Test
    public void quickWordOpensItsUnitsAndTheChosenUnitIsAppended() throws Exception {
        PublishFragment publish = host();
        TextView content = (TextView) publish.getView().findViewById(R.id.et_content);
        content.setText("济南到青岛 20");
        RecyclerView words = (RecyclerView) publish.getView().findViewById(R.id.rv_word);
        words.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        words.layout(0, 0, 480, 800);
        View unitWord = words.getChildAt(1);
        assertEquals("单位", ((TextView) unitWord.findViewById(R.id.tv_word)).getText().toString());
        unitWord.performClick();

        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class, i).setup().get();
        GridView grid = (GridView) select.findViewById(R.id.gv_gridview);
        View ton = grid.getAdapter().getView(0, null, grid);
        assertEquals("吨", ((TextView) ton.findViewById(R.id.tv_name)).getText().toString());
        ton.performClick();
        AppTestSupport.idle(50);
        assertTrue(select.isFinishing());
        assertEquals("济南到青岛 20吨", content.getText().toString());
    }

    @Test
    public void textIsCutTo80CharactersWithTheCounterFollowing() throws Exception {
        PublishFragment publish = host();
        TextView content = (TextView) publish.getView().findViewById(R.id.et_content);
        TextView counter = (TextView) publish.getView().findViewById(R.id.tv_word_length);
        content.setText("济南到青岛");
        assertEquals("剩余输入75个字", counter.getText().toString());
        String text = "";
        for (int n = 0; n < 17; n++) text += "济南到青岛";
        content.setText(text);
        assertEquals(text.substring(0, 80), content.getText().toString());
        assertEquals("剩余输入0个字", counter.getText().toString());
    }

    private static PublishFragment host() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(R.style.AppTheme);
        PublishFragment fragment = new PublishFragment();
        c.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
