/*
 * Screen for picking provinces, cities or regions and returning them as one comma-separated
 * string. Province data comes from XmlParser.parseCity. Messages arriving at handleMsg refill the
 * city and region lists and append picks. The selection lives only in tv_selectedcity's text, and
 * setData de-duplicates it after each addition. On Done the text is sent with ON_SELECT_CITY to
 * one of three receivers, chosen by the INTENT_FLAG extra passed through open(), and the screen
 * finishes.
 */
package com.torlara.jinanwuliu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseActivity;
import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.adapter.CityAdapter;
import com.torlara.jinanwuliu.adapter.ProvinceAdapter;
import com.torlara.jinanwuliu.adapter.RegionAdapter;
import com.torlara.jinanwuliu.been.City;
import com.torlara.jinanwuliu.been.Province;
import com.torlara.jinanwuliu.been.Region;
import com.torlara.jinanwuliu.fragment.PublishFragment;
import com.torlara.jinanwuliu.fragment.SearchContentFragment;
import com.torlara.jinanwuliu.utils.KumaToast;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.XmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cityselect)
public class CitySelectActivity extends BaseActivity {
    /**
     * Extra key for the receiver: 0 selects SearchContentFragment, 1 PublishFragment, 2
     * SearchActivity; with any other value Done closes the screen without sending.
     */
    public static final String INTENT_FLAG = "INTENT_FLAG";
    private int select_city_flag;

    @ViewInject(R.id.tv_selectedcity)
    private TextView tv_selectedcity;//选择城市详情

    @ViewInject(R.id.lv_1)
    private ListView lv_1;//省
    private ProvinceAdapter provinceAdapter;

    @ViewInject(R.id.lv_2)
    private ListView lv_2;//市
    private CityAdapter cityAdapter;

    @ViewInject(R.id.lv_3)
    private ListView lv_3;//县
    private RegionAdapter regionAdapter;

    @ViewInject(R.id.sv_scrollview)
    private ScrollView sv_scrollview;

    private List<Province> provinces;
    private List<City> cities;
    private List<Region> regions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent, so a plain start routes the result to
        // SearchContentFragment.
        select_city_flag = getIntent().getIntExtra(INTENT_FLAG, 0);
        setToolbar("城市筛选", true, "完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty selection Done only shows a toast, and the screen stays open.
                if(!TextUtils.isEmpty(tv_selectedcity.getText().toString())){
                    switch (select_city_flag) {
                        case 0:
                            MessageHandlerStore.sendMessage(SearchContentFragment.class, MessageCode.ON_SELECT_CITY, tv_selectedcity.getText().toString());
                            break;
                        case 1:
                            MessageHandlerStore.sendMessage(PublishFragment.class, MessageCode.ON_SELECT_CITY, tv_selectedcity.getText().toString());
                            break;
                        case 2:
                            MessageHandlerStore.sendMessage(SearchActivity.class, MessageCode.ON_SELECT_CITY, tv_selectedcity.getText().toString());
                            break;
                        default:
                            break;
                    }
                    finish();
                }else
                    KumaToast.show(mContext,getString(R.string.input_select_city));
            }
        });
        // initListView creates the cities and regions lists that handleMsg later clears and
        // refills.
        initViews();
        initListView();
        sv_scrollview.smoothScrollTo(0,0);

    }

    public static void open(Context context, int select_city_flag) {
        Intent i = new Intent(context, CitySelectActivity.class);
        i.putExtra(INTENT_FLAG, select_city_flag);
        context.startActivity(i);
    }

    private void initViews() {

    }

    private void initListView() {
        try {
            // On any of the three parse exceptions the trace is printed and provinces is left
            // null.
            provinces = XmlParser.parseCity(this);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        // handleMsg refills these same list objects in place and then notifies the adapters,
        // rather than swapping in new lists.
        cities = new ArrayList<>();
        regions = new ArrayList<>();
        provinceAdapter = new ProvinceAdapter(mContext, provinces);
        cityAdapter = new CityAdapter(mContext, cities);
        regionAdapter = new RegionAdapter(mContext, regions);
        lv_1.setAdapter(provinceAdapter);
        lv_2.setAdapter(cityAdapter);
        lv_3.setAdapter(regionAdapter);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            // msg.obj is cast unchecked, so a payload of another type throws ClassCastException
            // here.
            case MessageCode.ON_SELECT_PROVINCE:
                cities.clear();
                cities.addAll((List<City>) msg.obj);
                cityAdapter.notifyDataSetChanged();
                break;
            // Choosing a city replaces only the region list; the city list keeps its contents.
            case MessageCode.ON_SELECT_CITY:
                regions.clear();
                regions.addAll((List<Region>) msg.obj);
                regionAdapter.notifyDataSetChanged();
                break;
            case MessageCode.ON_ADD_REGION:
                // The first name goes in without a leading comma, and later ones are prefixed with
                // ",".
                if (TextUtils.isEmpty(tv_selectedcity.getText().toString()))
                    tv_selectedcity.append((String) msg.obj);
                else
                    tv_selectedcity.append("," + msg.obj);
                // Collapses the repeat if the same region was picked twice.
                setData();
                break;
        }
    }

    @Event(value = {R.id.tv_clear, R.id.tv_addall_province, R.id.tv_addall_city, R.id.tv_addall_region})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                // Clears only the selection; the three lists keep their contents.
                tv_selectedcity.setText("");
                break;
            case R.id.tv_addall_province:
                // Appends every province name, for example selection "A" with provinces A and B
                // gives "A,A,B", which setData then reduces to "A,B".
                for (Province p : provinces) {
                    if (TextUtils.isEmpty(tv_selectedcity.getText().toString()))
                        tv_selectedcity.append(p.name);
                    else
                        tv_selectedcity.append("," + p.name);
                }
                setData();
                break;
            case R.id.tv_addall_city:
                for (City c : cities) {
                    if (TextUtils.isEmpty(tv_selectedcity.getText().toString()))
                        tv_selectedcity.append(c.name);
                    else
                        tv_selectedcity.append("," + c.name);
                }
                setData();
                break;
            case R.id.tv_addall_region:
                for (Region r : regions) {
                    if (TextUtils.isEmpty(tv_selectedcity.getText().toString()))
                        tv_selectedcity.append(r.name);
                    else
                        tv_selectedcity.append("," + r.name);
                }
                setData();
                break;
        }
    }


    /**
     * Splits the text on commas, drops duplicates while keeping first-seen order, and joins the
     * result back into the text view.
     */
    private void setData(){
        List<String> words = getListData(tv_selectedcity.getText().toString()); //先转为列表
        List<String> list = removeDuplicate(words);//去重
        String result = getStringData(list);//转为String结果
        tv_selectedcity.setText(result);
    }



    private List<String> getListData(String s){
        List<String>list=new ArrayList<>();
        String[]words=s.split(",");
        for(int i=0;i<words.length;i++){
            list.add(words[i]);
        }
        return list;
    }

    private String getStringData(List<String> list){
        String result="";
        for(int i=0;i<list.size();i++){
            // Reads the text view before setData overwrites it, for example "A,B,A" gives the list
            // [A,B], so i=0 yields "A," and the last index adds "B", giving "A,B"; a comma is
            // omitted only after the last item or when the original text had one part.
            if(tv_selectedcity.getText().toString().split(",").length==1|| list.size()==1 ||list.size()-1==i){//如果原文中只有单个字或者使用列表中为只有单个字
                        result=result+list.get(i);
            }else{
                result=result+list.get(i)+",";
            }
        }
        return result;
    }

    private List<String> removeDuplicate(List<String> list) {
        // LinkedHashSet keeps the first occurrence of each name in original order; the passed list
        // is emptied, refilled and returned as the same object.
        Set<String> set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);

        return list;
    }
}
