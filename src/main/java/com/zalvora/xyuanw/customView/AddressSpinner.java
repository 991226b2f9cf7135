package com.zalvora.xyuanw.customView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 省份 / 城市 / 地区下拉框的数据: 发布和修改愿望时, app-sysprovince / app-syscity / app-sysarea 的 "list"
 * 转成 Address, 由 SpinnerAdapter 显示名字, 提交时取 id
 */
public class AddressSpinner {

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
}
