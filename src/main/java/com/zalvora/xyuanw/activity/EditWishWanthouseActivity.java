/*
 * Loads an existing housing-wanted wish from the server by the id in the launching intent, fills
 * the edit form with it, and posts the edited fields back to the same URL. initData starts the
 * province request, reads the user id and, when id is nonzero, the wish request. Province, city
 * and area lists are each filled by their own asynchronous request: setWish starts the city
 * request, the city callback starts the area request, and the area callback finally sets the
 * static flag. While flag is false, province and city selection events only record names; once it
 * is true, they reload the lists below them. Submitting validates the form, requires a stored user
 * id, and shows a full-screen progress popup while the request runs.
 */
package com.zalvora.xyuanw.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.SpinnerAdapter;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.customView.AddressSpinner;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask.RequestServerListener;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容：修改需求界面
 */
public class EditWishWanthouseActivity extends BaseActivity {

	private Button backBtn;
	private Button submitBtn;
	private TextView centerTitle;
	private EditText wishTitle;     // 需求标题
	private TextView wishDetail;      // 需求详情
	private EditText wishMoney;     // 需求金额
	/**
	 * Shows the picture path from the loaded wish; it is not read back or sent on submit.
	 */
	private EditText WishPicFilepath;
	private ImageView WishPic;
	private ImageView WishPicUpload;
	private EditText rentmoney;     //  月租金
	private TextView checkintime;   //  入住时间
	/**
	 * Full-screen focusable progress overlay, shown when the submit request begins and dismissed
	 * when it ends, whatever the outcome.
	 */
	private PopupWindow mPopupWindow;
	private RelativeLayout mainContent;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionstoppic;

	private Spinner spinnerroomtype;
	/**
	 * Zero means there is no wish to load; the value is still sent as "id" on submit.
	 */
	private int id = 0;
	private int catid; // 分类ID
	private int uid; // 用户ID
	private int ttid; // 发布模块
	private JSONObject wishresult; //  获取原信息返回
	private ArrayAdapter<String> adapter;
	/**
	 * Code sent as "roomtype" on submit; only the room-type spinner listener assigns it, so it
	 * stays 0 until a selection event fires.
	 */
	private int roomtype; //室型值
	/**
	 * Each label's index equals its room-type code: 0 is 不限, 1 to 5 are whole-flat sizes, 6 is 合租.
	 */
	private static final String[] roomtypearr = {"不限", "整租一室", "整租二室", "整租三室", "整租四室", "整租四室以上", "合租"};
	private SpinnerAdapter adapterProvinces; //省
	private SpinnerAdapter adapterCity;      //城市
	private SpinnerAdapter adapterArea;      //地区
	private Spinner spinnerProvinces;
	private Spinner spinnerCity;
	private Spinner spinnerArea;
	/**
	 * Each of the three lists keeps a placeholder label at index 0, ahead of the names the server
	 * returns.
	 */
	private ArrayList<String> listProvinces = new ArrayList<String>();
	private ArrayList<String> listCity = new ArrayList<String>();
	private ArrayList<String> listArea = new ArrayList<String>();
	/**
	 * Static, so it is shared by every instance of this activity; while false, province and city
	 * selections do not reload the lists below them.
	 */
	private static boolean flag = false;
	/**
	 * Holds this instance's flag value across a pause, because onPause clears the shared static.
	 */
	private boolean flagBeforePause = false;
	/**
	 * The three selected names stay null until a selection event fires for their spinner, and they
	 * are sent on submit as they are.
	 */
	private String cityName ; //  城市名称
	private String areaName;  // 地点名称
	private String provincesName; // 省份名称
	/**
	 * The three original location names from the loaded wish, used to restore the spinner
	 * selections once each list arrives.
	 */
	private String strProvinces; //  省份
	private String strCity;      //  城市
	private String strArea;      //  地区
	private TextView textView;
	@Override
	void initView() {
		setContentView(R.layout.activity_add_wish_wantedhouse);
		backBtn = (Button)findViewById(R.id.back);
		submitBtn = (Button)findViewById(R.id.submitBtn);
		centerTitle = (TextView)findViewById(R.id.centerTitle);
		wishTitle = (EditText)findViewById(R.id.wishTitle);
		wishDetail = (TextView)findViewById(R.id.wishDetail);
		wishMoney = (EditText)findViewById(R.id.wishMoney);
		rentmoney = (EditText)findViewById(R.id.rentmoney);
		checkintime = (TextView)findViewById(R.id.checkintime);
		spinnerroomtype = (Spinner)findViewById(R.id.spinnerroomtype);
		WishPic = (ImageView)findViewById(R.id.WishPic);
		WishPicUpload = (ImageView)findViewById(R.id.WishPicUpload);
		WishPicFilepath = (EditText)findViewById(R.id.WishPicFilepath);
		textView = (TextView)findViewById(R.id.textView);
		spinnerProvinces = (Spinner)findViewById(R.id.spinnerProvinces);  // 省份下拉框
		spinnerCity = (Spinner)findViewById(R.id.spinnerCity);    // 城市下拉框
		spinnerArea = (Spinner)findViewById(R.id.spinnerArea);    // 地区下拉框
		mainContent = (RelativeLayout)findViewById(R.id.mainContent);
		// 提交进度
		View viewww = LayoutInflater.from(context).inflate(R.layout.item_progress, null);
		TextView stateText = (TextView)viewww.findViewById(R.id.stateText);
		stateText.setText("正在修改需求");
		// Both dimensions are FILL_PARENT and focusable is true, so while shown the overlay covers
		// the screen and takes input.
		mPopupWindow = new PopupWindow(viewww, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
	}
	private void setLoginInfo(){
		// Defaults to 0 when no user is stored, and submit refuses to send while uid is 0.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
	}
	@Override
	void initData() {
		WishPicUpload.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		// With focus disabled, the fee shows the loaded price but cannot be typed into.
		wishMoney.setFocusable(false); // 只读
		Intent intent = getIntent();
		// Each extra falls back to 0 when the caller did not supply it.
		catid = intent.getIntExtra("catid", 0);
		id = intent.getIntExtra("id", 0);
		ttid = intent.getIntExtra("ttid", 0);
		centerTitle.setText("修改愿望");
		submitBtn.setText("修改愿望");
		// The province and wish requests are both asynchronous and either may finish first, so
		// each callback tries to select the original province.
		initProince();
		setLoginInfo();
		if(id != 0){
			loadData(id);
		}
		// Positions in this adapter line up with roomtypearr, so a spinner position is also the
		// room-type code.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, roomtypearr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerroomtype.setAdapter(adapter);
	}
	// 获得原信息
	private void loadData( int wishId ){
		// The load request carries only the wish id.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", wishId); // 心愿ID
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService service = new RequestDataService(context, new RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object result) {
				if(result != null){
					JSONObject resultJson;
					try {
						resultJson = new JSONObject(result.toString());
						if(resultJson.has("result")){
							int resultCode = resultJson.getInt("result"); // 返回码
							// Only result code 1 fills the form; other codes, and a missing
							// "result" key, leave the form empty without any message.
							if( resultCode == 1){

								// "list" holds a single JSON object describing the wish, not an
								// array.
								wishresult = new JSONObject(resultJson.getString("list"));
								setWish(wishresult);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onRequestServerBegin() {

			}
		});
		// 获取需求信息
		String url = "http://www.wishboard.example/app-editwish.html";
		service.setParams(url, false, -1).execute(jsonObject);
	}

	/**
	 * Each key is optional except "picfilepath" at the end; if it is missing, getString throws
	 * after the earlier fields are already set, and the exception is caught in the load callback.
	 */
	private void setWish(JSONObject wishresult) throws JSONException {
		if(wishresult.has("name")){
			wishTitle.setText(wishresult.getString("name"));
		}
		if(wishresult.has("picfilepath")){
			WishPicFilepath.setText(wishresult.getString("picfilepath"));
		}
		if(wishresult.has("price")){
			String resultprice = wishresult.getString("price");
			// A price with a decimal point that ends in "00" loses its fraction: "25.00" becomes
			// "25", while "25.50" and "100" stay unchanged.
			wishMoney.setText(resultprice.endsWith("00") && resultprice.contains(".")?resultprice.substring(0, resultprice.lastIndexOf(".")):resultprice);
		}
		if(wishresult.has("description")){
			 // An empty description is replaced with the 暂无填写要求 text instead of being left blank.
			 wishDetail.setText(TextUtils.isEmpty(wishresult.getString("description"))?"暂无填写要求":wishresult.getString("description"));
		}
		if(wishresult.has("rentmoney")){
			rentmoney.setText(wishresult.getString("rentmoney"));
		}
		if(wishresult.has("roomtype")){
			// Codes 1 to 6 select the same spinner index; 0 or any other value leaves the spinner
			// where it was, index 0 by default. The local variable shadows the field, which
			// changes only when the selection event reaches the spinner listener.
			int roomtype = wishresult.getInt("roomtype");
			if(roomtype == 1){
				spinnerroomtype.setSelection(1);
			}else if(roomtype == 2){
				spinnerroomtype.setSelection(2);
			}else if(roomtype == 3){
				spinnerroomtype.setSelection(3);
			}else if(roomtype == 4){
				spinnerroomtype.setSelection(4);
			}else if(roomtype == 5){
				spinnerroomtype.setSelection(5);
			}else if(roomtype == 6){
				spinnerroomtype.setSelection(6);
			}
		}
		// Area and city are read before province because initCity gets strCity here, and its
		// callback reads the strArea field.
		if(wishresult.has("housearea")){
			strArea = wishresult.getString("housearea");
		}
		if(wishresult.has("housecity")){
			strCity = wishresult.getString("housecity");
		}
		if(wishresult.has("houseprovince")){
			strProvinces = wishresult.getString("houseprovince");
			// Starts the city, then area, cascade with the original names; this runs while flag is
			// still false, which lets the callbacks restore all three levels without user input.
			initCity(strProvinces,strCity);
			// If the province list has not arrived yet, no entry matches here and the province
			// callback makes the selection through indexOf.
			for(int i = 0 ; i < listProvinces.size(); i ++){
				if(strProvinces.equals(listProvinces.get(i))){
					spinnerProvinces.setSelection(i);
				}
			}
		}
		if(wishresult.has("checkintime")){
			Log.i("checkintime >>","checkintime = " + wishresult.getString("checkintime"));
			checkintime.setText(wishresult.getString("checkintime"));
		}
		imageLoader = ImageLoader.getInstance();
		// RGB_565 stores two bytes per pixel; the same placeholder drawable is shown while
		// loading, for an empty URI and on failure.
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_background)
				.showImageForEmptyUri(R.drawable.list_background)
				.showImageOnFail(R.drawable.list_background)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
			imageLoader.displayImage(wishresult.getString("picfilepath"), WishPic, optionstoppic);
	}

	@Override
	void setLinstener() {
		// The activity itself handles these clicks in onClick; a click on the title falls to the
		// default case and does nothing.
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		// Opens the explanation editor with request code 1 and passes either the current text as
		// wishHint1 or the field's hint as wishHint; the reply arrives in onActivityResult.
		wishDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EditWishWanthouseActivity.this,WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishActivity");
				if(!wishDetail.getText().toString().trim().equals("")){
					intent.putExtra("wishHint1", wishDetail.getText().toString().trim());
					intent.putExtra("wishHint", "");
				}else{
					intent.putExtra("wishHint1", "");
					intent.putExtra("wishHint", wishDetail.getHint().toString());
				}
				startActivityForResult(intent, 1);
			}
		});
		spinnerroomtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				// Mapping by label gives the same code as the position arg2, because roomtypearr
				// is ordered by code.
				final String type = roomtypearr[arg2];
				if(type.equals("不限")){
					roomtype = 0;
				}else if(type.equals("整租一室")){
					roomtype = 1;
				}else if(type.equals("整租二室")){
					roomtype = 2;
				}else if(type.equals("整租三室")){
					roomtype = 3;
				}else if(type.equals("整租四室")){
					roomtype = 4;
				}else if(type.equals("整租四室以上")){
					roomtype = 5;
				}else if(type.equals("合租")){
					roomtype = 6;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// 省份
		spinnerProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {

				// Position 0 yields the 省份 placeholder, which is then stored as the selected name.
				provincesName = listProvinces.get(arg2);
				Log.i("省份的选择事件","*******************************省份的选择事件**************************");

				if(flag){   // 编辑情况下初始化时不调用
					// The original city is preselected only when the user returns to the original
					// province; otherwise "" is passed, which matches neither the placeholder nor
					// any city name the server returns.
					initCity(provincesName, provincesName.equals(strProvinces) ? strCity : "");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// 城市
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				cityName = listCity.get(arg2);
				if(flag){
					// Same rule one level down: the original area is kept only if the original
					// city is chosen again.
					initArea(cityName, cityName.equals(strCity) ? strArea : "");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// 地区
		spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				areaName = listArea.get(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.WishPicUpload:
				// Hides the soft keyboard only when the window's soft input mode is unspecified;
				// initData hides this button, so the click needs it to be made visible first.
				if(this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){//隐藏软键盘

					View view = this.getWindow().peekDecorView();
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				break;
			case R.id.submitBtn:
				if(verify()){
					submit();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 验证输入信息
	 */
	private boolean verify()
	{
		// The checks run in order and only the first empty field gets a toast; the result becomes
		// true only if title, detail and fee are all non-empty after trimming.
		boolean result = false;
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim()))
		{
			ViewTools.showLongToast(context, "标题不能为空");
		}else if(TextUtils.isEmpty(wishDetail.getText().toString().trim()))
		{
			ViewTools.showLongToast(context, "其他说明不能为空");
		}
		else if (TextUtils.isEmpty(wishMoney.getText().toString().trim()))
		{
			ViewTools.showLongToast(context, "月老费不能为空");
		}
		else{
			result = true;
		}
		return result;
	}

	/**
	 * 提交数据
	 */
	private void submit(){
		// A zero uid means no stored user, so nothing is sent.
		if(uid == 0){
			ViewTools.showLongToast(context, "网络异常");
		}else{
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", id);
				jsonObject.put("catid", catid);
				jsonObject.put("ttid", ttid);
				jsonObject.put("siteid", CommonData.siteid);
				jsonObject.put("uid", uid);
				jsonObject.put("name", wishTitle.getText().toString().trim());
				jsonObject.put("description", wishDetail.getText().toString().trim());
				jsonObject.put("price", wishMoney.getText().toString().trim());
				// This goes to the same URL as loadData, but unlike that request it carries the
				// "submit" key and every form field.
				jsonObject.put("submit", "submit");
				// In Android's JSONObject, a null value removes the key, so an unselected level is
				// left out of the request rather than sent empty.
				jsonObject.put("houseprovince",provincesName);
				jsonObject.put("housecity",cityName);
				jsonObject.put("housearea",areaName);
				jsonObject.put("rentmoney", rentmoney.getText().toString().trim());
				jsonObject.put("checkintime", checkintime.getText().toString().trim());
				jsonObject.put("roomtype", roomtype);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestDataService service = new RequestDataService(context, new RequestServerListener() {

				@Override
				public void onRequestServerEnd(Object result) {
					// Dismissing before the response is parsed closes the overlay on success, on
					// failure and on a parse error alike.
					mPopupWindow.dismiss();
					if(result != null){
						JSONObject resultJson;
						try {
							resultJson = new JSONObject(result.toString());
							// getInt throws if "result" is missing; the exception is only printed,
							// so the screen stays open without a toast.
							if(resultJson.getInt("result") == 1){
								ViewTools.showLongToast(context, "修改成功");
								finish();
							}else{
								ViewTools.showLongToast(context, resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ViewTools.showLongToast(context, "网络错误");
					}
				}

				@Override
				public void onRequestServerBegin() {
					mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);
				}
			});
			String url = "http://www.wishboard.example/app-editwish.html";
			service.setParams(url, false, -1).execute(jsonObject);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The explanation editor reports success with result code 1, not RESULT_OK; data is read
		// without a null check, and an empty explanation keeps the current text.
		if( resultCode == 1) {
			String explainet = data.getStringExtra("explainet");
			Log.i("onActivityResult", "explainet：" + explainet);
			if(explainet.length() != 0){
				wishDetail.setText(explainet);
			}
		}
	}

	/**
	 * 初始化省份
	 */
	private void initProince(){
		JSONObject jsonObject = new JSONObject();
		RequestDataService service = new RequestDataService(this, new RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {
				try {
					if (result != null) {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result") && resultObj.getInt("result") == 1 &&
								resultObj.has("list")) {
							String datas0 = resultObj.getString("list");
							ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(datas0);
							ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address.fromJsonObjects(datas); // 转换为AddressSpinner的Address类型
							int i;
							// The placeholder is added before the names, so server item i sits at
							// list index i + 1.
							listProvinces.add("省份");
							for (i = 0; i < addresses.size(); i++){
								listProvinces.add(addresses.get(i).getName());
							}
							adapterProvinces = new SpinnerAdapter(listProvinces, context);
							spinnerProvinces.setAdapter(adapterProvinces);
							adapterProvinces.notifyDataSetChanged();
							// indexOf returns -1 for a null or unknown name and 0 for the
							// placeholder, so only a real province is selected; this covers the
							// case where the wish loaded first.
							int p = listProvinces.indexOf(strProvinces);
							if (p > 0) {
								spinnerProvinces.setSelection(p);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onRequestServerBegin() {

			}
		});
		// 获取省份数据
		String url = "http://www.wishboard.example/app-sysprovince.html";
		service.setParams(url, false, -1).execute(jsonObject);
	}
	/**
	 * 初始化城市
	 */
	private void initCity(String provincesName,String strCity){
		JSONObject jsonObject = new JSONObject();
		try {
			// The province name, not a numeric id, is sent under "provinceid".
			jsonObject.put("provinceid", provincesName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService service = new RequestDataService(this, new RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					JSONObject resultObj = null;
					try {
						resultObj = new JSONObject(result.toString());
						if (resultObj.has("result") && resultObj.getInt("result") == 1
								&& resultObj.has("list")) {
							String datas0 = resultObj.getString("list");
							ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(datas0);
							ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address.fromJsonObjects(datas); // 转换为AddressSpinner的Address类型
							int i;
							// Clearing first stops names from a previously chosen province from
							// remaining in the list.
							listCity.clear();
							listCity.add("城市");
							for (i = 0; i < addresses.size(); i++){
								listCity.add(addresses.get(i).getName());
							}
							adapterCity = new SpinnerAdapter(listCity, context);
							spinnerCity.setAdapter(adapterCity);
							adapterCity.notifyDataSetChanged();
							// Each match calls setSelection, so with duplicate names the last one
							// wins.
							for(i=0; i<listCity.size();i++){
								if(listCity.get(i).equals(strCity)){
									Log.i("initCity", "默认");
									spinnerCity.setSelection(i);

								}
							}

							// Always continues into the area request with this call's city
							// argument and the original strArea field, so a newly chosen province
							// also refreshes the areas.
							initArea(strCity, strArea);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// A null response leaves only the placeholder, so no stale cities remain
					// selectable.
					listCity.clear();
					listCity.add("城市");
					adapterCity = new SpinnerAdapter(listCity, context);
					spinnerCity.setAdapter(adapterCity);
					adapterCity.notifyDataSetChanged();
				}
			}

			@Override
			public void onRequestServerBegin() {

			}
		});
		// 获取城市数据
		String url = "http://www.wishboard.example/app-syscity.html";
		service.setParams(url, false, -1).execute(jsonObject);
	}

	/**
	 * 初始化城市地区
	 */
	private void initArea(String cityName, String strArea){
		JSONObject jsonObject = new JSONObject();
		try {
			// As with provinces, the city name is sent under "cityid".
			jsonObject.put("cityid", cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService service = new RequestDataService(this, new RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					JSONObject resultObj;
					try {
						resultObj = new JSONObject(result.toString());
						if(resultObj.has("result")) {
							int resultCode = resultObj.getInt("result"); // 返回码
							if (resultCode == 1 && resultObj.has("list")) {
								String datas0 = resultObj.getString("list");
								ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(datas0);
                                ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address.fromJsonObjects(datas); // 转换为AddressSpinner的Address类型
                                int i;
                                listArea.clear();
                                listArea.add("地区");
                                for (i = 0; i < addresses.size(); i++) listArea.add(addresses.get(i).getName());
                                adapterArea = new SpinnerAdapter(listArea, context);
                                spinnerArea.setAdapter(adapterArea);
                                adapterArea.notifyDataSetChanged();

                                for (i = 0; i < listArea.size(); i++) {
                                    if (listArea.get(i).equals(strArea)) {
                                        Log.i("initArea", "默认");
                                        // Flag becomes true once the first area list has been
                                        // handled, whether or not a match is found; from then on,
                                        // province and city selections made by the user reload
                                        // their children.
                                        flag = true;
                                        spinnerArea.setSelection(i);
                                    }
                                }
                                flag = true;
                            }
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// A null response leaves the flag unchanged and shows only the 地区 placeholder.
					listArea.clear();
					listArea.add("地区");
					adapterArea = new SpinnerAdapter(listArea, context);
					spinnerArea.setAdapter(adapterArea);
					adapterArea.notifyDataSetChanged();
				}
			}
			@Override
			public void onRequestServerBegin() {

			}
		});
		String url = "http://www.wishboard.example/app-sysarea.html";
		service.setParams(url, false, -1).execute(jsonObject);
	}
	/*
	 *友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Restores the value this instance saved on pause, because the static flag is shared and
		// onPause clears it.
		flag = flagBeforePause;
		// The resume and pause calls to the analytics agent are made in pairs, matching the
		// activity lifecycle.
		MobclickAgent.onResume(this); // 友盟统计
	}
	@Override
	public void onPause() {
		super.onPause();
		flagBeforePause = flag;
		flag = false;
		MobclickAgent.onPause(this); // 友盟统计
	}

}
