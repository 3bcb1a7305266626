/*
 * Lets the user pick a city and reports the choice to InformationFragment through
 * MessageHandlerStore before closing. On creation it first builds the full alphabetical list from
 * XmlParser and wires the side letter bar, search box and row clicks, then requests the hot-city
 * list from the server. The hot-city reply fills the citys list, and each entry becomes a tappable
 * chip in the flow layout. Both the sorted list and the chips send the same ON_SWITCH_CITY message
 * carrying the chosen name, so the receiver cannot tell which one was used.
 */
package com.torlara.jinanwuliu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.BaseActivity;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.adapter.CitySortAdapter;
import com.torlara.jinanwuliu.been.CitySort;
import com.torlara.jinanwuliu.been.HotCity;
import com.torlara.jinanwuliu.fragment.InformationFragment;
import com.torlara.jinanwuliu.gson.GsonHotCity;
import com.torlara.jinanwuliu.http.HttpStore;
import com.torlara.jinanwuliu.http.KumaHttp;
import com.torlara.jinanwuliu.http.KumaParams;
import com.torlara.jinanwuliu.utils.DialogUtils;
import com.torlara.jinanwuliu.utils.GsonUtils;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.XmlParser;
import com.torlara.jinanwuliu.wedget.ClearEditText;
import com.torlara.jinanwuliu.wedget.FlowLayout;
import com.torlara.jinanwuliu.wedget.sort.CharacterParser;
import com.torlara.jinanwuliu.wedget.sort.SideBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_city_sort)
public class CitySortActivity extends BaseActivity {
	/**
	 * Intent extra key under which open() passes the current city name for the header line.
	 */
	public static final String CURRENT_CITY = "current_city";
	/**
	 * Full, unfiltered list loaded once in init(); filterData() always filters from this list,
	 * never from the adapter's current view.
	 */
	private List<CitySort> SourceDateList; // 城市列表
	@ViewInject(R.id.country_lvcountry)
	private ListView sortListView;
	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;
	@ViewInject(R.id.dialog)
	private TextView dialog; // 中间弹出对话框
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar; // 侧边字母栏
	@ViewInject(R.id.tv_current_city)
	private TextView tv_current_city;
	@ViewInject(R.id.flow_layout)
	private FlowLayout flow_layout;
	/**
	 * Names from the last successful hot-city reply; each chip's tag is its index into this list.
	 */
	private List<String> citys = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init() must run before the request, because onSuccess adds chips to flow_layout and the
		// adapter must already exist.
		init();
		fetchHotCityList();
	}

	/**
	 * Appends one chip per name without removing existing children, so a repeated call adds a
	 * second set of chips. Each chip stores its loop index as its tag, and the click handler reads
	 * the name back through that tag.
	 */
	private void addChildTo(FlowLayout flowLayout) {
		for (int i = 0; i < citys.size(); i++) {

			TextView textView = new TextView(getApplicationContext());
			textView.setTag(i);
			textView.setTextSize(14);
			textView.setText(citys.get(i));
			textView.setPadding(10, 5, 10, 5);
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundResource(R.color.shallow_gray);

			// 将子控件加到容器上
			flowLayout.addView(textView);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is the index set above, e.g. the chip for the second name has tag 1
					// and sends citys.get(1).
					MessageHandlerStore.sendMessage(InformationFragment.class,
							MessageCode.ON_SWITCH_CITY, citys.get((Integer) textView.getTag()));
					finish();
				}
			});
		}
	}

	public static void open(Context context, String current_city) {
		Intent intent = new Intent(context, CitySortActivity.class);
		intent.putExtra(CURRENT_CITY, current_city);
		context.startActivity(intent);
	}

	private void init() {
		// Null when the caller did not go through open(); the concatenation then shows "null"
		// after the label.
		String current_city = getIntent().getStringExtra(CURRENT_CITY);
		tv_current_city.setText("当前城市：" + current_city);
		setToolbar("选择城市", true);
		characterParser = CharacterParser.getInstance();

		// Hands the centered letter view to the side bar so that it can show the letter being
		// touched.
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				MessageHandlerStore.sendMessage(InformationFragment.class,
						MessageCode.ON_SWITCH_CITY, ((CitySort) adapter.getItem(position)).getName());
				finish();
			}
		});

		SourceDateList = filledData();

		adapter = new CitySortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}

	/**
	 * Returns whatever XmlParser produces, or null if parsing throws any of the three caught
	 * exceptions; the error is only printed.
	 */
	private List<CitySort> filledData() {
		List<CitySort> mSortList = null;
		try {
			mSortList = XmlParser.parseCitySort(this);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return mSortList;

	}

	private CharacterParser characterParser;

	private CitySortAdapter adapter;

	/**
	 * An empty query restores the full list. Otherwise a city is kept when its name contains the
	 * query anywhere, or when characterParser.getSelling(name) starts with it, so a query of "j"
	 * keeps a name whose getSelling value begins with "j".
	 */
	private void filterData(String filterStr) {
		List<CitySort> filterDateList = new ArrayList<CitySort>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (CitySort sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		adapter.updateListView(filterDateList);
	}

	private void fetchHotCityList() {
		// Shows the progress dialog, which onSuccess closes; onError only defers to the base
		// class.
		DialogUtils.showProgressDialog(this, getString(R.string.login_loading));

		KumaParams kp = HttpStore.hotcityList(mHashCode);
		KumaHttp.getL(kp);
	}

	@Override
	public void onSuccess(KumaParams params) {
		super.onSuccess(params);
		DialogUtils.closeProgressDialog();
		String url = params.getUrl();
		// Replies for any other URL are ignored here apart from closing the dialog.
		if (url.equals(BaseConfig.UrlBank.hotcityList)) {
			GsonHotCity result = GsonUtils.fromJson(params.getResult(),
					GsonHotCity.class);
			// Status "0" means success; any other status shows the server's result text instead.
			if ("0".equals(result.status)) {
				HotCity vo = result.object;
				if (vo != null) {
					citys.clear();
					// The hot cities arrive as one comma-separated string, e.g. "A,B,C" becomes
					// three entries and three chips.
					String[] mycities = vo.getHotCity().split(",");
					for (String s : mycities) {
						citys.add(s);
					}
					addChildTo(flow_layout);
				}
			} else {

				showMsg(result.result);

			}
		}
	}

	@Override
	public void onError(KumaParams params) {
		super.onError(params);
	}
}
