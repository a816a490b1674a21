/*
 * Builds a pinyin-sorted city list from the repository and lets the user pick a region within one
 * of those cities. Each city is tagged with an uppercase first letter or "#", and the tagged list
 * feeds the adapter. Typing in the filter box narrows the list, and touching a side-bar letter
 * jumps to that section. Tapping a city fills a region grid inside the tapped row, and tapping a
 * region sends it back to the caller. Hot cities fetched from the server are inserted at the front
 * of the same list.
 */
package com.talvatia.mgr.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.CityChooseAdapter;
import com.talvatia.mgr.adapter.RegionGridAdapter;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.model.CityChooseModel;
import com.talvatia.mgr.model.CityModel;
import com.talvatia.mgr.model.RegionInfModel;
import com.talvatia.mgr.util.CharacterParser;
import com.talvatia.mgr.util.PinyinComparator;
import com.talvatia.mgr.util.ViewUtils;
import com.talvatia.mgr.view.ClearEditText;
import com.talvatia.mgr.view.MyGridView;
import com.talvatia.mgr.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择城市页面
 */
public class ChooseCityActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private TextView hotCityView;

	private ListView countryListView;

	private CityChooseAdapter adapter;

	private ClearEditText filterEdit;
	/** 城市集合 */
	private List<CityChooseModel> cities;

	/**
	 * Reused for every hot-city response: it is cleared, refilled, then copied to the front of
	 * cities.
	 */
	private List<CityChooseModel> hotCities = new ArrayList<>();

	private CharacterParser characterParser;

	private PinyinComparator comparator;

	private SideBar sideBar;

	private TextView dialogText;

	/**
	 * Created on the first city tap and shared by every row's grid; each later tap only swaps its
	 * items.
	 */
	private RegionGridAdapter gridAdapter = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_city_choose;
	}

	@Override
	protected void initView() {
		titleBar.setTitle("选择城市");
		initViews();
		// Runs after initViews because the response callback writes into cities and refreshes the
		// adapter, both of which are created there.
		loadHotCities();

	}

	private void initViews() {
		characterParser = CharacterParser.getInstance();
		comparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialogText);

		hotCityView=(TextView) findViewById(R.id.hotCityTv);
		// Stays hidden until the hot-city request succeeds.
		ViewUtils.goneView(hotCityView);

		countryListView = (ListView) findViewById(R.id.country_lvcountry);
		countryListView.setOnItemClickListener(this);

		cities = buildCityList();
		// Sorting before the adapter is created lets the adapter work from a list already grouped
		// by sort letter.
		Collections.sort(cities, comparator);
		adapter = new CityChooseAdapter(this, cities);
		countryListView.setAdapter(adapter);

		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke re-filters the full cities list, not the previous result.
				filterCities(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is used. A position of -1 means
				// no section exists, so the list is left where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					countryListView.setSelection(position);
				}
			}
		});
	}

	/**
	 * 建立城市列表
	 */
	@SuppressLint("DefaultLocale")
	private List<CityChooseModel> buildCityList() {

		// Each repository city becomes one entry, so the result has the same size and order before
		// sorting.
		List<CityChooseModel> dataList = new ArrayList<CityChooseModel>();

		// 获取所有的城市
		List<CityModel> list = FyApplication.getRepository()
				.findAllCities();

		for (int i = 0; i < list.size(); i++) {
			CityModel model = list.get(i);
			CityChooseModel city = new CityChooseModel();
			city.setCode(model.getCityCode());
			city.setName(model.getCityNm());
			// 汉字转换成拼音
			String pinyin = city.getName().contains("重庆") ? "C" :
					characterParser.getSelling(city.getName())
							.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (pinyin.matches("[A-Z]")) {
				// For example, a name whose pinyin starts with "b" gets "B", and any name
				// containing 重庆 is fixed to "C". A first character outside A-Z, such as a digit,
				// falls to "#".
				city.setSortLetters(pinyin.toUpperCase());
			} else {
				city.setSortLetters("#");
			}
			dataList.add(city);
		}

		return dataList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	@SuppressLint("DefaultLocale")
	private void filterCities(String filterStr) {
		List<CityChooseModel> filterDateList = new ArrayList<CityChooseModel>();

		// An empty filter reuses the cities list itself, so the sort below reorders it in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = cities;
		} else {
			filterDateList.clear();
			filterStr = filterStr.toLowerCase();
			for (CityChooseModel city : cities) {
				String name = city.getName();
				// A city matches if its name contains the lowercased text, or if its pinyin starts
				// with that text. For example, typing "b" keeps every city whose pinyin begins
				// with b.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(city);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, comparator);
		adapter.setCities(filterDateList);
	}

	/**
	 * 城市列表选择
	 */
	@SuppressLint("CutPasteId")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The activity listens to both the city list and every region grid, and the parent's id
		// tells the two apart.
		switch (parent.getId()) {
		// 如果是城市列表选择
		case R.id.country_lvcountry:
			// Tapping the already selected row clears the selection with -1 and redraws the list.
			if (adapter.getSelectedPosition() == position) {
				adapter.setSelectedPosition(-1);
				adapter.notifyDataSetChanged();
				countryListView.invalidate();
			} else {
				CityChooseModel city = (CityChooseModel) adapter.getItem(position);

				List<RegionInfModel> regions = FyApplication.getRepository()
						.findRegionsByCounty(city.getCode());

				if (gridAdapter == null) {
					gridAdapter = new RegionGridAdapter(this);
				}

				// The grid is looked up inside the tapped row's view, so the regions appear within
				// that row.
				MyGridView gridView = (MyGridView) view
						.findViewById(R.id.gridLayout);
				gridView.setAdapter(gridAdapter);
				gridAdapter.setItems(regions);

				adapter.setSelectedPosition(position);

				// Grid taps come back into this method under the gridLayout case.
				gridView.setOnItemClickListener(this);
			}
			break;
		// 如果是二级列表选择
		case R.id.gridLayout:
			RegionInfModel region = (RegionInfModel) parent
					.getItemAtPosition(position);
			// The region goes back in the launching intent under "model" with RESULT_OK, then the
			// screen closes.
			getIntent().putExtra("model", region);
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		}
	}

	/** 热门城市 **/
	private void loadHotCities(){

		RequestHelper.post("addrMng/getHotCity.sxf").setSilent(false).setCallback(new RequestCallback(this) {

			@Override public void requestSuccess(String msg, Object obj) {

				updateHotCities(msg,(ResultMap) obj);
			}

			public void updateHotCities(String msg,ResultMap res){
				ViewUtils.showView(hotCityView);
				hotCities.clear();
				/*该商户只有一个热门城市返回的cities是ResultMap类型*/
				if(res.get("cities") instanceof ResultMap){
					ResultMap city = res.getMap("cities");
					hotCities.add(new CityChooseModel(city));
				}else if(res.get("cities") instanceof ResultList){
					/*该商户有多个热门城市返回的cities是ResultList类型*/
					ResultList list =res.getList("cities");
					/*当该商户有多个热门城市时才能解析显示*/
					if(list!=null && list.size()>0){
						for (int i = 0; i < list.size(); i++) {
							hotCities.add(new CityChooseModel(list.getRecord(i)));
						}
					}
				}
				// Hot cities go in at index 0 without re-sorting, then the adapter is told its
				// data changed.
				cities.addAll(0,hotCities);
				adapter.notifyDataSetChanged();
			}

		}).execute();
	}
}
