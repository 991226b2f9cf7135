/*
 * Holds the app's shared constants and a few changeable static values: storage paths, preference
 * key names, list and result codes, and the first-level category tables. The home-screen category
 * names, the per-category icon arrays gathered in Categorys and the name-to-index map
 * CategoryOrders are linked only by array position, so index i of FIRST_MODULES_NAME goes with row
 * i of Categorys. CategoryOrders stays empty until getFIRST_MODULES_NAME_DEFAULT fills it, and
 * First_Modules_Name_Online stays null until orderFirstCategory is given a downloaded category
 * list. Every member is static, so all callers read and write the same values.
 */
package com.zalvora.xyuanw.common;

import android.os.Environment;

import com.zalvora.xyuanw.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 字串、标识、常量
 */
public class CommonData {
	public static final boolean isTestMode = true;

	/**
	 * Built once when the class is loaded, from the external storage directory reported at that
	 * moment; the cache and avatar paths below extend this root by plain string concatenation.
	 */
	public static final String STORAGE_ROOT = Environment.getExternalStorageDirectory() + "/xyuanw";
	public static final String STORAGE_CACHE_PATH = STORAGE_ROOT + "/cache";
	public static final String STORAGE_AVATAR_PATH = STORAGE_ROOT + "/images/avatar";
	/**
	 * Full avatar file path, which works out to the external storage directory followed by
	 * /xyuanw/images/avatar/user_avatar.jpg.
	 */
	public static final String avatarPath = STORAGE_AVATAR_PATH + "/user_avatar.jpg";

	// 在线一级分类未获取时的默认分类
	public static final String[] FIRST_MODULES_NAME_DEFAULT = { "房屋", "交友", "车辆", "招聘求职", "跳蚤市场", "项目合作", "婚庆", "美食", "生活服务", "收藏品" };
	/**
	 * Null until orderFirstCategory runs; after that it holds ten downloaded category objects,
	 * rearranged into home-screen order.
	 */
	public static ArrayList<JSONObject> First_Modules_Name_Online = null;
	// 首页的一级分类 (新版), 与 FIRST_MODULES_ICON、Categorys 的下标按同义对应
	public static final String[] FIRST_MODULES_NAME = { "房屋", "爱●圆梦", "车辆", "面试有财", "大学生专区", "项目合作", "活动", "餐饮", "许愿池", "高额悬赏" };
	public static final int[] FIRST_MODULES_ICON = { R.drawable.gv_house_icon, R.drawable.gv_friends_icon, R.drawable.gv_cars_icon,
			R.drawable.gv_jobs_icon, R.drawable.gv_tz_icon, R.drawable.gv_project_icn, R.drawable.gv_hq_icon, R.drawable.gv_ms_icon,
			R.drawable.gv_live_icon, R.drawable.gv_personal_icon, R.drawable.gv_collection_icon };

	// 数据存储
	public static final String SP_ROOT_VERSION = "version";
	/**
	 * Keys inside the "version" group named just above; each later SP_ROOT_* constant likewise
	 * heads the key names declared after it, up to the next SP_ROOT_*.
	 */
	public static final String SP_VERSION_NAME = "version_name";
	public static final String SP_VERSION_CODE = "version_code";

	public static final String SP_ROOT_SEARCH_HISTORY = "search_history";
	public static final String SP_HISTORY = "history";

	public static final String SP_ROOT_JSON = "sp_root_json";
	/**
	 * Keys for the first- and second-level category JSON data.
	 */
	public static final String SP_JSON_FIRST_CATEGORY = "json_first_category";
	public static final String SP_JSON_SECOND_CATEGORY = "json_second_category";

	public static final String SP_ROOT_LOCATION = "sp_root_location";
	/**
	 * Country, province, city and site each have a name key and an ID key, while street and street
	 * number have only a value key.
	 */
	public static final String SP_LOCATION_COUNTRY = "sp_location_country";
	public static final String SP_LOCATION_COUNTRY_ID = "sp_location_country_id";
	public static final String SP_LOCATION_PROVINCE = "sp_location_province";
	public static final String SP_LOCATION_PROVINCE_ID = "sp_location_province_id";
	public static final String SP_LOCATION_CITY = "sp_location_city";
	public static final String SP_LOCATION_CITY_ID = "sp_location_city_id";
	public static final String SP_LOCATION_STREET = "sp_location_street";
	public static final String SP_LOCATION_STREET_NUMBER = "sp_location_street_number";
	public static final String SP_LOCATION_SITE = "sp_location_site";
	public static final String SP_LOCATION_SITE_ID = "sp_location_site_id";

	public static final String SP_ROOT_USER = "sp_root_user";
	/**
	 * Keys for the logged-in user's state and profile fields.
	 */
	public static final String SP_LOGIN_STATE = "sp_login_state";
	public static final String SP_USER_UID = "sp_user_uid";
	public static final String SP_USER_NAME = "sp_user_name";
	public static final String SP_USER_MONEY = "sp_user_money";
	public static final String SP_USER_PWD = "sp_user_pwd";
	public static final String SP_USER_NICK_NAME = "sp_user_nick_name";
	public static final String SP_USER_EMAIL = "sp_user_email";
	public static final String SP_USER_PHONE = "sp_user_phone";
	public static final String SP_USER_FACE = "sp_user_face";
	public static final String SP_USER_SAX = "sp_user_sax";

	public static final String SP_ROOT_WISH = "sp_root_wish";
	/**
	 * The only key declared here for the wish group; the collect group below has no keys of its
	 * own in this class.
	 */
	public static final String SP_WISH_COLLECTED_IDS = "sp_wish_collected_ids";

	public static final String SP_ROOT_WISH_COLLECT = "sp_root_wish_collect";

	/** 跳转常量 **/
	// 愿望列表类型
	public static final int WISH_LIST_TYPE_HOUSE = 1;
	/**
	 * The two list types use the distinct values 1 and 2.
	 */
	public static final int WISH_LIST_TYPE_OTHER = 2;

	/**
	 * Three distinct list states, for loading, showing items and showing nothing.
	 */
	public static final int LIST_STATE_LOADING = 1;
	public static final int LIST_STATE_NORMAL = 2;
	public static final int LIST_STATE_EMPTY = 3;

	/**
	 * Both outcome codes are non-zero and differ, so an unset int field of 0 matches neither.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIL = 2;

	// 跳转到二级分类
	public static final String ACTION_SELECT_CATEGORY = "ACTION_SELECT_CATEGORY";
	/**
	 * Intent action strings; each value is compared as text, so changing one changes what every
	 * sender and receiver must use.
	 */
	public static final String ACTION_SCAN_CATEGORY = "ACTION_SCAN_CATEGORY";
	public static final String ACTION_SCAN_ALL_WISHIES = "ACTION_SCAN_HOUSE_WISHIES";
	public static final String ACTION_FROM_SEARCH = "ACTION_FROM_SEARCH";

	// Activity 结果码
	public static final int ACTIVITY_RESULT_CODE_SET_AVATAR = 1;
	/**
	 * Result codes 1 to 3 are distinct, so a single result handler can tell avatar, front and back
	 * picks apart.
	 */
	public static final int ACTIVITY_RESULT_CODE_CHOOSE_FRONT = 2;
	public static final int ACTIVITY_RESULT_CODE_CHOOSE_BACK = 3;

	// 二级分类图标
	// 房屋,8
	public static int[] HouseSecondCategoryIcons = new int[] { R.drawable.zzf_icon, R.drawable.hzf_hz_icon, R.drawable.dzf_icon, R.drawable.xzl_icon,
			R.drawable.esf_icon, R.drawable.ck_icon, R.drawable.td_icon, R.drawable.cw_icon };

	// 交友,4
	public static int[] FriendsSecondCategoryIcons = new int[] { R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon };
	// 车辆
	public static int[] CarsSecondCategoryIcons = new int[] { R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon };
	// 招聘求职
	public static int[] JobsSecondCategoryIcons = new int[] { R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon };
	// 跳蚤,6
	public static int[] TiaozaoSecondCategoryIcons = new int[] { R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon };
	// 项目合作，13
	public static int[] ProjectSecondCategoryIcons = new int[] { R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon };
	// 婚庆，13
	public static int[] HunqingSecondCategoryIcons = new int[] { R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon };

	// 美食,24
	public static int[] FoodSecondCategoryIcons = new int[] { R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,

			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon };

	// 生活服务,20
	public static int[] LifeSecondCategoryIcons = new int[] { R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon };

	// 收藏品,32
	public static int[] CollectionSecondCategoryIcons = new int[] { R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon,
			R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, R.drawable.hzf_hz_icon, };

	/**
	 * Must stay declared after the ten icon arrays: static fields are initialised in textual
	 * order, so moving it above them would store null rows. Row order matches FIRST_MODULES_NAME,
	 * e.g. row 3 is the jobs icons (24 entries) for "面试有财". It keeps references to the arrays, so
	 * changing an element of an icon array is seen through Categorys too.
	 */
	public static final int[][] Categorys = { HouseSecondCategoryIcons, FriendsSecondCategoryIcons, CarsSecondCategoryIcons,
			JobsSecondCategoryIcons, TiaozaoSecondCategoryIcons, ProjectSecondCategoryIcons, HunqingSecondCategoryIcons,
			FoodSecondCategoryIcons, LifeSecondCategoryIcons, CollectionSecondCategoryIcons };

	/**
	 * Maps a category name, old or new, to its row in Categorys; empty until
	 * getFIRST_MODULES_NAME_DEFAULT runs.
	 */
	public static HashMap<String, Integer> CategoryOrders = new HashMap<String, Integer>();

	// 需要时时更新时间缓存，如Json文件
	// 一级分类
	public static final int CACHE_TYPE_FIRST_CATEGORY = 1;

	/** 状态变量 **/
	public static boolean isCityChange = false;
	/**
	 * Shared flags with no reset in this class; whoever reads one must clear it.
	 */
	public static boolean isAvatarChange = false;
	public static boolean isNicknameChange = false;
	public static boolean isAvatarChangeForChat = false;

	// 当前城市的站点ID (切换城市时设置, 发布/搜索/列表时提交)
	public static String siteid;
	// 城市列表按首字母分组的键
	public static final String[] key = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };
	// 聊天头像目录, 与 FileUtils.fileDown("chat","picture","head",...) 的保存位置相同
	public static final String path = Environment.getExternalStorageDirectory() + "/chat/picture/head/";

	/**
	 * Null until assigned elsewhere.
	 */
	public static ArrayList<JSONObject> searchTemDatas;

	// SMSSDK 应用配置
	public static final String SMSSDK_APP_KEY = "YOUR_SMSSDK_APP_KEY";
	public static final String SMSSDK_APP_SCRET = "YOUR_SMSSDK_APP_SECRET";

	/**
	 * 让 CategoryOrders 含有新旧两版一级分类名 (分类名 -> 图标下标), 返回默认分类名
	 */
	public static String[] getFIRST_MODULES_NAME_DEFAULT() {
		// Default names first, e.g. "交友" maps to 1 and "跳蚤市场" to 4.
		for (int i = 0; i < FIRST_MODULES_NAME_DEFAULT.length; i++) {
			CategoryOrders.put(FIRST_MODULES_NAME_DEFAULT[i], i);
		}
		// New names second; names found in both arrays ("房屋" 0, "车辆" 2, "项目合作" 5) sit at the same
		// index in each, so the overwrite leaves their value unchanged and repeated calls give the
		// same map.
		for (int i = 0; i < FIRST_MODULES_NAME.length; i++) {
			CategoryOrders.put(FIRST_MODULES_NAME[i], i);
		}
		// The shared array itself is returned, not a copy, so writes to its elements are seen by
		// every other reader.
		return FIRST_MODULES_NAME_DEFAULT;
	}

	/**
	 * 一级分类变动，查找对应的ID与图标位置
	 * 
	 * @param temDatas
	 */
	public static void orderFirstCategory(ArrayList<JSONObject> temDatas) {
		// A new list is made on each call, so anyone still holding the earlier list keeps the old
		// order.
		First_Modules_Name_Online = new ArrayList<JSONObject>();
		// Slot 0 takes downloaded entry 6, slot 1 entry 5, slot 2 entry 7, and so on until slot 9
		// takes entry 3; the input needs at least ten entries or get(9) throws
		// IndexOutOfBoundsException, and entries beyond index 9 are dropped. The same JSONObject
		// instances are stored, not copies.
		First_Modules_Name_Online.add(temDatas.get(6));
		First_Modules_Name_Online.add(temDatas.get(5));
		First_Modules_Name_Online.add(temDatas.get(7));
		First_Modules_Name_Online.add(temDatas.get(1));
		First_Modules_Name_Online.add(temDatas.get(2));
		First_Modules_Name_Online.add(temDatas.get(0));
		First_Modules_Name_Online.add(temDatas.get(9));
		First_Modules_Name_Online.add(temDatas.get(8));
		First_Modules_Name_Online.add(temDatas.get(4));
		First_Modules_Name_Online.add(temDatas.get(3));
	}

}
