package com.zalvora.xyuanw.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.SpinnerAdapter;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省份 → 城市 → 地区 三级联动下拉框 (布局 sp_address)。
 * 显示时从服务器读省份列表 (app-sysprovince); 选了省份按省份名读城市 (app-syscity, provinceid),
 * 选了城市按城市名读地区 (app-sysarea, cityid)。每级第 0 项是占位 "省份"/"城市"/"地区"。
 */
public class AddressSpinner extends LinearLayout {

	/** 服务器 "list" 里的一个省份/城市/地区 */
	public static class Address {
		private final String id;
		private final String name;

		public Address(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/** 名字取 "name", 没有时取 "province"/"city"/"area"; 两者都没有的项跳过 */
		public static ArrayList<Address> fromJsonObjects(ArrayList<JSONObject> datas) {
			ArrayList<Address> addresses = new ArrayList<Address>();
			if (datas == null) {
				return addresses;
			}
			for (JSONObject o : datas) {
				String name = o.optString("name", o.optString("province", o.optString("city", o.optString("area", ""))));
				if (name.length() > 0) {
					addresses.add(new Address(o.optString("id", ""), name));
				}
			}
			return addresses;
		}
	}

	private static final String URL_PROVINCE = "http://www.wish-app.example/app-sysprovince.html";
	private static final String URL_CITY = "http://www.wish-app.example/app-syscity.html";
	private static final String URL_AREA = "http://www.wish-app.example/app-sysarea.html";

	private final Level province;
	private final Level city;
	private final Level area;
	private boolean provincesRequested;

	public AddressSpinner(Context context) {
		this(context, null);
	}

	public AddressSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		View.inflate(context, R.layout.sp_address, this);
		province = new Level((Spinner) findViewById(R.id.spprovince), "省份");
		city = new Level((Spinner) findViewById(R.id.spcity), "城市");
		area = new Level((Spinner) findViewById(R.id.sparea), "地区");
		province.spinner.setOnItemSelectedListener(new Selected() {
			@Override
			void onSelected(int position) {
				city.reset();
				area.reset();
				if (position > 0) {
					city.load(URL_CITY, "provinceid", province.names.get(position));
				}
			}
		});
		city.spinner.setOnItemSelectedListener(new Selected() {
			@Override
			void onSelected(int position) {
				area.reset();
				if (position > 0) {
					area.load(URL_AREA, "cityid", city.names.get(position));
				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!provincesRequested && !isInEditMode()) {
			provincesRequested = true;
			province.load(URL_PROVINCE, null, null);
		}
	}

	/** 选中的省份名, 未选时 "" */
	public String getProvince() {
		return province.selected();
	}

	/** 选中的城市名, 未选时 "" */
	public String getCity() {
		return city.selected();
	}

	/** 选中的地区名, 未选时 "" */
	public String getArea() {
		return area.selected();
	}

	private abstract static class Selected implements AdapterView.OnItemSelectedListener {
		abstract void onSelected(int position);

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			onSelected(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** 一级下拉框: 名字列表 (第 0 项为占位) 及其适配器 */
	private class Level {
		final Spinner spinner;
		final String placeholder;
		final ArrayList<String> names = new ArrayList<String>();
		final SpinnerAdapter adapter;
		/** 每次 reset/load 加一; 晚到的旧回复 (上级已改选) 被丢弃 */
		int generation;

		Level(Spinner spinner, String placeholder) {
			this.spinner = spinner;
			this.placeholder = placeholder;
			names.add(placeholder);
			adapter = new SpinnerAdapter(names, getContext());
			spinner.setAdapter(adapter);
		}

		String selected() {
			int pos = spinner.getSelectedItemPosition();
			return pos > 0 && pos < names.size() ? names.get(pos) : "";
		}

		void reset() {
			generation++;
			if (names.size() > 1) {
				names.clear();
				names.add(placeholder);
				adapter.notifyDataSetChanged();
				spinner.setSelection(0);
			}
		}

		void load(String url, String key, String value) {
			final int requestGeneration = ++generation;
			JSONObject params = new JSONObject();
			try {
				if (key != null) {
					params.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new RequestDataService(getContext(), new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
				}

				@Override
				public void onRequestServerEnd(Object result) {
					if (result == null || requestGeneration != generation) {
						return;
					}
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.optInt("result") != 1 || !resultObj.has("list")) {
							return;
						}
						ArrayList<Address> addresses = Address
								.fromJsonObjects(DataUtils.jsonArrayToJSONList(resultObj.getString("list")));
						names.clear();
						names.add(placeholder);
						for (Address a : addresses) {
							names.add(a.getName());
						}
						adapter.notifyDataSetChanged();
						spinner.setSelection(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).setParams(url, false, -1).execute(params);
		}
	}
}
