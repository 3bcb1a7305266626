/*
 * Shows a grid of units read from a local XML file, using the group chosen by the INTENT_WHICH
 * extra. The chosen value arrives as an ON_SELECT_WHAT message carrying a String; it is forwarded
 * to PublishFragment through MessageHandlerStore, and then the screen closes.
 */
package com.torlara.jinanwuliu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.GridView;

import com.torlara.jinanwuliu.BaseActivity;
import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.adapter.SelectAdapter;
import com.torlara.jinanwuliu.been.Unit;
import com.torlara.jinanwuliu.fragment.PublishFragment;
import com.torlara.jinanwuliu.utils.KumaLog;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.XmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select)
public class SelectActivity extends BaseActivity {
    /**
     * Group index used when the INTENT_WHICH extra is absent.
     */
    public static final int WHICH_DANWEI = 0;
    public static final String INTENT_WHICH = "INTENT_WHICH";

    @ViewInject(R.id.gv_gridview)
    private GridView gv_gridview;

    private SelectAdapter selectAdapter;

    private int which;
    private List<Unit> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar("发布", true);
        init();
        initGridView();
    }

    private void init() {
        which = getIntent().getIntExtra(INTENT_WHICH, WHICH_DANWEI);
    }

    private void initGridView() {
        // Starts as an empty list so the grid still gets a list if parsing throws.
        data = new ArrayList<>();
        try {
            //解析本地配置文件
            data = XmlParser.parseUnit(this).get(which).getList();
            KumaLog.kuma(data.toString());
        } catch (IOException e) {
            e.printStackTrace();
            showMsg(getString(R.string.xml_parse_error));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            showMsg(getString(R.string.xml_parse_error));
        } catch (SAXException e) {
            e.printStackTrace();
            showMsg(getString(R.string.xml_parse_error));
        }
        selectAdapter = new SelectAdapter(this, data);
        gv_gridview.setAdapter(selectAdapter);
    }

    public static void open(Context context, int which) {
        Intent i = new Intent(context, SelectActivity.class);
        i.putExtra(INTENT_WHICH, which);
        context.startActivity(i);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MessageCode.ON_SELECT_WHAT:
                // This setResult(String) is an overload of its own: it does not set an Activity
                // result, but forwards the value by message and finishes.
                setResult((String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * 设置结果
     */
    private void setResult(String str) {
        MessageHandlerStore.sendMessage(PublishFragment.class, MessageCode.ON_SELECT_WHAT, str);
        finish();
    }
}
