/*
 * Helpers that turn JSON text into lists and maps, group parsed records by category, and store
 * login fields in preferences. Each parser catches JSONException and returns what it had built so
 * far, so callers get partial or empty results rather than errors. saveLoginInfo alone passes the
 * exception on.
 */
package com.zalvora.xyuanw.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {
	
	/**
	 * Malformed text yields an empty list; an element that is not an object stops the loop,
	 * keeping the objects before it.
	 */
	public static ArrayList<JSONObject> jsonArrayToJSONList(String arrayString) {
		ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
		try {
			JSONArray arrays = new JSONArray(arrayString);
			for (int i = 0; i < arrays.length(); i++) {
				datas.add(arrays.getJSONObject(i));
			}			
			return datas;			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	/**
	 * Appends to the caller's list, or a new one when null, a header object holding only
	 * city=groupkey, then the array's objects; for groupkey A and two elements, three entries are
	 * added. Unparseable text adds nothing, because parsing fails before the header.
	 */
	public static ArrayList<JSONObject> jsonArrayToJSONListForCityList(ArrayList<JSONObject> datas, String arrayString,
			String groupkey) {
		if (datas == null) {
			datas = new ArrayList<JSONObject>();
		}
		try {
			JSONArray arrays = new JSONArray(arrayString);
			datas.add(new JSONObject().put("city", groupkey));

			for (int i = 0; i < arrays.length(); i++) {
				datas.add(arrays.getJSONObject(i));
			}			
			return datas;			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	public static ArrayList<String> jsonArrayToStringList(String arrayString) {
		ArrayList<String> datas = new ArrayList<String>();
		try {
			JSONArray arrays = new JSONArray(arrayString);
			for (int i = 0; i < arrays.length(); i++) {
				datas.add(arrays.getString(i));
			}
			return datas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Groups records by cat_id in first-seen order, with j as the index of the newest group;
	 * cat_ids a, b, a give [[r0, r2], [r1]]. A record lacking cat_id ends grouping with the groups
	 * formed so far.
	 */
	@SuppressWarnings("unused")
	public static ArrayList<ArrayList<JSONObject>> getSearchResult(ArrayList<JSONObject> datas) {
		ArrayList<ArrayList<JSONObject>> allDatas = new ArrayList<ArrayList<JSONObject>>();
		HashMap<String, Integer> catIDs = new HashMap<String, Integer>();

		int i, j;
		j = -1;
		try {
			for (i = 0; i < datas.size(); i++) {
				JSONObject wish = datas.get(i);
				if (!catIDs.containsKey(wish.getString("cat_id"))) {
					catIDs.put(wish.getString("cat_id"), ++j);
					ArrayList<JSONObject> jsons = new ArrayList<JSONObject>();
					jsons.add(wish);
					allDatas.add(jsons);
				} else
					allDatas.get(catIDs.get(wish.getString("cat_id"))).add(wish);
			}
			return allDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return allDatas;

	}
	
	/**
	 * Returns null for null input, otherwise a map with only the keys found; the list value is a
	 * JSON string parsed again into an object. A parse failure returns the map as filled up to
	 * that point.
	 */
	public static HashMap<String, Object> getResult(Object result) {
		HashMap<String, Object> results = null;

		if (result != null) {
			try {
				results = new HashMap<String, Object>();

				JSONObject resultJson = new JSONObject(result.toString());
				if (resultJson.has("result"))
					results.put("result", resultJson.getInt("result"));
				if (resultJson.has("list"))
					results.put("list", new JSONObject(resultJson.getString("list")));
				if (resultJson.has("msg"))
					results.put("msg", resultJson.getString("msg"));
				if (resultJson.has("uid"))
					results.put("uid", resultJson.getInt("uid"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return results;

	}
	
	/**
	 * The login flag is saved first; a missing field throws after the earlier save calls have
	 * already run.
	 */
	public static void saveLoginInfo(Context context, JSONObject resultJson) throws JSONException {
        SharedPreferencesUtils.saveBooleanPreference(context, "sp_root_user", "sp_login_state", true);
        SharedPreferencesUtils.saveIntPreference(context, "sp_root_user", "sp_user_uid", resultJson.getInt("uid"));
        SharedPreferencesUtils.saveStringPreference(context, "sp_root_user", "sp_user_username", resultJson.getString("username"));
        SharedPreferencesUtils.saveStringPreference(context, "sp_root_user", "sp_user_nickname", resultJson.getString("nickname"));
        SharedPreferencesUtils.saveStringPreference(context, "sp_root_user", "sp_user_money", resultJson.getString("money"));
        SharedPreferencesUtils.saveStringPreference(context, "sp_root_user", "sp_user_avatar", resultJson.getString("avatar"));
    }

}
