/*
 * Turns JSON text from server replies into Java collections and stores a logged-in user's profile.
 * The list helpers parse a JSON array string. getSearchResult splits a list of objects into groups
 * by their cat_id, and getResult picks known keys out of a reply. saveLoginInfo writes one reply's
 * user fields into the sp_root_user preferences through SharedPreferencesUtils. The other methods
 * print and swallow parse errors and return whatever they built before the failure, while
 * saveLoginInfo throws.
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
     * 将返回的json字符串数组转为需要的对象列表
     * jsonArrayToJSONList
     */
    public static ArrayList<JSONObject> jsonArrayToJSONList(
            String arrayString) {
        // Created before the try, so a parse failure still returns a list: empty if the string is
        // not a JSON array, or holding the objects read before an element that is not a JSON
        // object.
        ArrayList<JSONObject> datas = new ArrayList<>();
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
     * 将返回的json字符串节点转为String list
     * jsonArrayToStringList
     */
    public static ArrayList<String> jsonArrayToStringList(
            String arrayString) {
        // Same contract as jsonArrayToJSONList: on a JSONException the strings collected so far
        // are returned.
        ArrayList<String> datas = new ArrayList<>();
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
     * 搜索结果分组
     * getSearchResult
     * @return
     */
    public static ArrayList<ArrayList<JSONObject>> getSearchResult(ArrayList<JSONObject> datas) {
    	ArrayList<ArrayList<JSONObject>> allDatas = new ArrayList<>();
    	// Maps each cat_id to the index of its group in allDatas, so groups keep the order in
    	// which their cat_id first appears; j is the last index handed out. Example: cat_ids a, b,
    	// a give [[a1, a2], [b1]].
    	HashMap<String, Integer> catIDs = new HashMap<>();
    	int j = -1;
        try {
    		for(int i=0;i<datas.size();i++){
    			JSONObject wish = datas.get(i);
    			if(!catIDs.containsKey(wish.getString("cat_id"))){
    				j++;
    				catIDs.put(wish.getString("cat_id"), j);
    				ArrayList<JSONObject> jsons = new ArrayList<>();
    				jsons.add(wish);
    				allDatas.add(jsons);
    			}else{
    				allDatas.get(catIDs.get(wish.getString("cat_id"))).add(wish);
    			}
    		}
    		return allDatas;
        } catch (JSONException e) {
            // An item without cat_id stops grouping there, and the groups built from earlier items
            // are returned.
            e.printStackTrace();
        }
    	return allDatas;
    }

    /**
     * 获取返回的结果
     */
    public static HashMap<String, Object> getResult(Object result) {
    	// Stays null only for a null input; a reply that fails to parse yields an empty map, or a
    	// map holding the keys read before the failure.
    	HashMap<String, Object> results = null;
    	if (result != null) {
            results = new HashMap<>();
            try {
            	JSONObject resultJson = new JSONObject(result.toString());
				if(resultJson.has("result")){
					results.put("result", resultJson.getInt("result"));
				}
				if(resultJson.has("list")){
					// The list value is parsed again from its string form as a JSON object; if
					// that fails, msg and uid are not read.
					results.put("list", new JSONObject(resultJson.getString("list")));
				}
				if(resultJson.has("msg")){
					results.put("msg", resultJson.getString("msg"));
				}
				if(resultJson.has("uid")){
					results.put("uid", resultJson.getInt("uid"));
				}
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    	return results;
    }
    
    /**
     * 保存用户的登录信息 
     *
     */
    public static void saveLoginInfo(Context context, JSONObject resultJson)
            throws JSONException {
    	
        // The login flag is written first, so if a later key is missing, the JSONException leaves
        // the flag and the earlier values already saved.
        SharedPreferencesUtils.saveBooleanPreference(
                context, "sp_root_user",
                "sp_login_state", true);
    	
        SharedPreferencesUtils.saveIntPreference(
                context, "sp_root_user",
                "sp_user_uid", resultJson.getInt("uid"));
        
        SharedPreferencesUtils.saveStringPreference(
                context, "sp_root_user",
                "sp_user_name", resultJson.getString("username"));
        
        SharedPreferencesUtils.saveStringPreference(
                context, "sp_root_user",
                "sp_user_money", resultJson.getString("money"));
        
        SharedPreferencesUtils.saveStringPreference(
                context, "sp_root_user",
                "sp_user_email", resultJson.getString("email"));
        
        SharedPreferencesUtils.saveStringPreference(
                context, "sp_root_user",
                "sp_user_phone", resultJson.getString("phone"));
        
        SharedPreferencesUtils.saveStringPreference(
                context, "sp_root_user",
                "sp_user_nick_name", resultJson.getString("nickname"));
        
        SharedPreferencesUtils.saveStringPreference(
                context, "sp_root_user",
                "sp_user_face", resultJson.getString("face"));
        
        SharedPreferencesUtils.saveStringPreference(
                context, "sp_root_user",
                "sp_user_sax", resultJson.getString("sex"));
    }
}
