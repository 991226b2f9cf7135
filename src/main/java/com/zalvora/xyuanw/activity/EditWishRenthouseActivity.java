/*
 * Lets the user edit an existing rental-house wish: it loads the wish by the id from the starting
 * intent, fills the form, and posts the edited fields back to the same endpoint. Province, city
 * and area come from three chained spinners whose lists are fetched from the server, each
 * selection starting the request for the next level. The wish and the region lists arrive by
 * separate asynchronous requests in no fixed order, so the saved region is restored both in
 * setWish and again in each list callback once the matching names exist. Role and rent type are
 * kept in fields by one shared radio-group listener and read on submit.
 */
package com.zalvora.xyuanw.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.SpinnerAdapter;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.customView.AddressSpinner;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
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
 * Overrides the BaseActivity hooks initView, initData and setLinstener, and handles clicks on
 * views registered with this in onClick.
 */
public class EditWishRenthouseActivity extends BaseActivity{

	private Button backBtn;
	private Button submitBtn;
	private TextView centerTitle;
	private EditText wishTitle;
	private TextView wishDetail;
	private EditText wishMoney;
	private RadioGroup roleRG, renttypeRG;
	private RadioButton role1, role2, renttype1, renttype2, renttype3;
	private EditText cellname, bedroom, hall, toilet, roomarea, floor, sumfloor, rentmoney;
	private ImageView WishPic, WishPicUpload;
	private EditText WishPicFilepath;
	private TextView textView;
	private Spinner spinnerProvinces;
	private Spinner spinnerCity;
	private Spinner spinnerArea;	
	private SpinnerAdapter adapterProvinces;
	private SpinnerAdapter adapterCity;
	private SpinnerAdapter adapterArea;
	
	/**
	 * Anchor view over which the progress popup is shown during submit.
	 */
	private RelativeLayout mainContent;
	/**
	 * Full-screen progress popup created in initView; it is shown in submit's begin callback and
	 * dismissed in its end callback.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Wish id from the intent; 0 means no wish is loaded, yet the value is still sent on submit.
	 */
	private int id;
	/**
	 * Logged-in user id read from shared preferences; 0 makes submit refuse to send anything.
	 */
	private int uid;
	/**
	 * catid and ttid are read from the intent and passed through unchanged in the submit request.
	 */
	private int catid;
	private int ttid;
	
	/**
	 * Defaults match the first button of each group; only the radio listener changes them.
	 */
	private int role = 0;
	private int renttype = 1;
	
	/**
	 * Stays null until loadData succeeds; initCity and initArea check it before restoring saved
	 * selections.
	 */
	private JSONObject wishresult;
    private ImageLoader imageLoader;
	private DisplayImageOptions optionstoppic;
	/**
	 * Each list keeps a placeholder label at index 0, so server entries start at index 1.
	 */
	private ArrayList<String> listProvinces = new ArrayList<String>();
	private ArrayList<String> listCity = new ArrayList<String>();
	private ArrayList<String> listArea = new ArrayList<String>();
	
	/**
	 * Current spinner choices, sent on submit; each stays null until its spinner reports a
	 * selection.
	 */
	private String provincesName;//省份
	private String cityName;//市
	private String areaName;//地区
	
	/**
	 * Region names saved in the loaded wish, used only to restore the spinner selections.
	 */
	private String strProvinces;//省份
	private String strCity;//市
	private String strArea;//地区

	@Override
	void initView() {
		setContentView(R.layout.activity_add_wish_renthouse);
		
		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		wishTitle = (EditText) findViewById(R.id.wishTitle);
		wishDetail = (TextView) findViewById(R.id.wishDetail);
		wishMoney = (EditText) findViewById(R.id.wishMoney);
		roleRG = (RadioGroup) findViewById(R.id.roleRG);
		role1 = (RadioButton) findViewById(R.id.role1);
		role2 = (RadioButton) findViewById(R.id.role2);
		roleRG.setOnCheckedChangeListener(mradiogroup);
		
		cellname = (EditText) findViewById(R.id.cellname);
		bedroom = (EditText) findViewById(R.id.bedroom);
		hall = (EditText) findViewById(R.id.hall);
		toilet = (EditText) findViewById(R.id.toilet);
		roomarea = (EditText) findViewById(R.id.roomarea);
		floor = (EditText) findViewById(R.id.floor);
		sumfloor = (EditText) findViewById(R.id.sumfloor);
		rentmoney = (EditText) findViewById(R.id.rentmoney);
		
		renttypeRG = (RadioGroup) findViewById(R.id.renttypeRG);
		renttype1 = (RadioButton) findViewById(R.id.renttype1);
		renttype2 = (RadioButton) findViewById(R.id.renttype2);
		renttype3 = (RadioButton) findViewById(R.id.renttype3);
		renttypeRG.setOnCheckedChangeListener(mradiogroup);
		
		
		WishPic = (ImageView) findViewById(R.id.WishPic);
		WishPicUpload = (ImageView) findViewById(R.id.WishPicUpload);
		WishPicFilepath = (EditText) findViewById(R.id.WishPicFilepath);
		textView = (TextView) findViewById(R.id.textView);
		
		spinnerProvinces = (Spinner) findViewById(R.id.spinnerProvinces);
		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
		spinnerArea = (Spinner) findViewById(R.id.spinnerArea);	
		
		
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View view = mLayoutInflater.inflate(R.layout.item_progress,null);
		TextView stateText = (TextView) view.findViewById(R.id.stateText);
		stateText.setText("正在发布需求");
		// Both dimensions are MATCH_PARENT, so the popup covers the whole form, and it is created
		// focusable so it takes input focus while shown.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		
	}
	
	private void setLoginInfo() {
		// Returns 0 when no user id is stored, which submit treats as a failure.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid",0);
	}

	@Override
	void initData() {
		// The upload button is hidden, so the keyboard-hiding case in onClick is reachable only if
		// it is shown again.
		WishPicUpload.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		// Not focusable, so the loaded price is displayed but cannot be typed over.
		wishMoney.setFocusable(false);//不可编辑
		
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		catid = intent.getIntExtra("catid", 0);
		ttid = intent.getIntExtra("ttid", 0);
		
		centerTitle.setText("修改愿望");
		setLoginInfo();
		
		// Both this and loadData only start requests; their callbacks can arrive in either order.
		initProince();
		if(id != 0){
			loadData(id);
		}
	}
	
	private void loadData(int wishId) {
		JSONObject params = new JSONObject();
		try {
			params.put("id", wishId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RequestDataService service = new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {
				JSONObject resultJson;
				if (result != null) {
					try {
						resultJson = new JSONObject(result.toString());
						if (resultJson.has("result")){
							int resultNum = resultJson.getInt("result");
							if(resultNum == 1){
								// The wish is delivered as a JSON string under list and is parsed
								// a second time here.
								wishresult = new JSONObject(resultJson.getString("list"));
								// initCity is started before setWish, but its result arrives
								// through a later callback, so strCity is already set by setWish
								// when that callback reads it.
								initCity(wishresult.getString("houseprovince"));
								setWish(wishresult,resultJson.getString("fieldtable"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			@Override
			public void onRequestServerBegin() { }
		});
		// Same endpoint as submit; this request carries only the id.
		service.setParams("http://www.wishsite.example/app-editwish.html", false,-1).execute(params);
	}
	
	private void setWish(JSONObject wishresult, String fieldtable) throws JSONException {
		
		if(wishresult.has("name")){
			wishTitle.setText(wishresult.getString("name"));
		}
		
		if(wishresult.has("picfilepath")){
			WishPicFilepath.setText(wishresult.getString("picfilepath"));
		}
		if(wishresult.has("price")){
			String resultprice = wishresult.getString("price");
			// A price ending in "00" that contains a dot is cut at its last dot, so "1500.00"
			// shows as "1500"; "1500" has no dot and is shown as is.
			wishMoney.setText(resultprice.endsWith("00")&&resultprice.contains(".")?resultprice.substring(0,resultprice.lastIndexOf(".")):resultprice);
		}
		
		if(wishresult.has("description")){
			// An empty description is replaced by placeholder text, which also lets the detail
			// check in verify pass.
			wishDetail.setText(TextUtils.isEmpty(wishresult.getString("description"))?"暂无填写要求":wishresult.getString("description"));
		}
		
		if(wishresult.has("cellname")){
			cellname.setText(wishresult.getString("cellname"));
		}
		if(wishresult.has("bedroom")){
			bedroom.setText(wishresult.getString("bedroom"));
		}
		if(wishresult.has("hall")){
			hall.setText(wishresult.getString("hall"));
		}
		if(wishresult.has("toilet")){
			toilet.setText(wishresult.getString("toilet"));
		}
		if(wishresult.has("floorarea")){
			roomarea.setText(wishresult.getString("floorarea"));
		}
		if(wishresult.has("floor")){
			floor.setText(wishresult.getString("floor"));
		}
		if(wishresult.has("sumfloor")){
			sumfloor.setText(wishresult.getString("sumfloor"));
		}
		if(wishresult.has("rentmoney")){
			rentmoney.setText(wishresult.getString("rentmoney"));
		}
		if(wishresult.has("houseprovince")){
			strProvinces = wishresult.getString("houseprovince");
			// Finds a match only if the province list has already arrived; otherwise initProince
			// restores the selection through indexOf when it does.
			for (int i = 0; i <listProvinces.size(); i++) {
	            if (strProvinces.equals(listProvinces.get(i))){
	            	spinnerProvinces.setSelection(i);
	            }
	        }
		}
		if(wishresult.has("housecity")){
			strCity = wishresult.getString("housecity");
			// Same situation for cities: initCity's callback repeats this lookup once its list is
			// filled.
			for (int i = 0; i <listCity.size(); i++) {
	            if (strCity.equals(listCity.get(i))){
	            	spinnerCity.setSelection(i);
	            }	            
	        }
		}
		if(wishresult.has("housearea")){
			strArea = wishresult.getString("housearea");
			for (int i = 0; i <listArea.size(); i++) {
	            if (strArea.equals(listArea.get(i))){
	            	spinnerArea.setSelection(i);
	            }
	        }
		}
		if(wishresult.has("role")){
			int roletype = wishresult.getInt("role");
			// Any positive role checks the second button, zero or negative checks the first; the
			// check fires mradiogroup, which updates the role field.
			if(roletype > 0){
				role2.setChecked(true);
			}else {
				role1.setChecked(true);
			}
		}
		if(wishresult.has("renttype")){
			int type = wishresult.getInt("renttype");
			// Only values 1 to 3 are mapped; any other leaves the buttons and the renttype field
			// unchanged.
			if(type == 1){
				renttype1.setChecked(true);
			}else if(type == 2){
				renttype2.setChecked(true);
			}else if(type == 3){
				renttype3.setChecked(true);
			}
		}
		imageLoader = ImageLoader.getInstance();
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_background) // loading图片
				.showImageForEmptyUri(R.drawable.list_background) // 空url
				.showImageOnFail(R.drawable.list_background) // 错误图
				.cacheInMemory(true) // 缓存至内存
				.cacheOnDisc(true) // 缓存至sd卡
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// getString throws if picfilepath is absent; the exception reaches loadData's catch after
		// all fields above have been filled.
		imageLoader.displayImage(wishresult.getString("picfilepath"), WishPic, optionstoppic);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		// The title is registered, but onClick has no case for it, so a click falls to the default
		// branch and does nothing.
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		wishDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EditWishRenthouseActivity.this, WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishActivity");
				// Passes the current text for editing when present, otherwise the field's hint, so
				// the explain screen always receives both keys with one of them empty.
				if(!wishDetail.getText().toString().trim().equals("")){
					intent.putExtra("wishHint1", wishDetail.getText().toString().trim());
					intent.putExtra("wishHint", "");
				} else {
					intent.putExtra("wishHint1", "");
					intent.putExtra("wishHint", wishDetail.getHint().toString());
				}
				// Request code 1; onActivityResult tests only the result code, not this request
				// code.
				startActivityForResult(intent, 1);
			}
		});
		
		spinnerProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {

				// The placeholder at position 0 is passed to initCity as a province name as well.
				provincesName = listProvinces.get(position);
				initCity(provincesName);
	            
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});		
		
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				
				// Selecting a city always reloads the area list for it.
				cityName = listCity.get(position);
				initArea(cityName);
	            
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});	
		
		spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				
				areaName = listArea.get(position);
	            
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.WishPicUpload:
			// The keyboard is hidden only when the window's soft-input mode is exactly
			// SOFT_INPUT_STATE_UNCHANGED.
			int mode = this.getWindow().getAttributes().softInputMode; 
			   if ( mode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED ) { 
			   View v2 = this.getWindow().peekDecorView(); 
			    InputMethodManager inputmanger = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE); 
			    inputmanger.hideSoftInputFromWindow(v2.getWindowToken(), 0); 
			}
			break;
		case R.id.submitBtn:
			if (verify()) {
				submit();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shared by both radio groups, so checkedId is matched against the buttons of both.
	 */
	private RadioGroup.OnCheckedChangeListener mradiogroup = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == role1.getId()) {
				role = 0;
			} else if (checkedId == role2.getId()) {
				role = 1;
			} else if (checkedId == renttype1.getId()) {
				renttype = 1;
			} else if (checkedId == renttype2.getId()) {
				renttype = 2;
			} else if (checkedId == renttype3.getId()) {
				renttype = 3;
			} else {
				role = 0;
				renttype = 1;
			}
		}
	};

	private boolean verify() {
		boolean ret = false;
		// Fields are checked in this order and only the first empty one is reported; the result is
		// true only when all seven are non-empty after trimming.
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
		} else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
			ViewTools.showLongToast(context, "其他说明不能为空");
		} else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
			ViewTools.showLongToast(context, "月老费不能为空");
		} else if (TextUtils.isEmpty(bedroom.getText().toString().trim())) {
			ViewTools.showLongToast(context, "房屋户型不能为空");
		} else if (TextUtils.isEmpty(hall.getText().toString().trim())) {
			ViewTools.showLongToast(context, "房屋户型不能为空");
		} else if (TextUtils.isEmpty(toilet.getText().toString().trim())) {
			ViewTools.showLongToast(context, "房屋户型不能为空");
		} else if (TextUtils.isEmpty(roomarea.getText().toString().trim())) {
			ViewTools.showLongToast(context, "房屋户型不能为空");
		}else{
			ret = true;
		}
		return ret;
	}

	private void submit(){
		// A missing user id is reported with a network-error toast and no request is made.
		if(uid == 0){
			ViewTools.showLongToast(context, "网络异常");
		}else{
			JSONObject params = new JSONObject();
			try {
				
				params.put("id", id);
				params.put("catid", catid);
				params.put("ttid", ttid);
				params.put("siteid", CommonData.siteid);
				params.put("uid", uid);
				params.put("name", wishTitle.getText().toString().trim());
				params.put("description", wishDetail.getText().toString().trim());
				params.put("price", wishMoney.getText().toString().trim());
				// Unlike loadData's id-only request, this one carries the full form plus this
				// submit field.
				params.put("submit", "submit");
				
				params.put("role", role);//供求
				// Region names are null until their spinners fire, and org.json's put with a null
				// value removes the key, so such fields are omitted.
				params.put("houseprovince", provincesName);//所在地区
				params.put("housecity", cityName);//所在地区
				params.put("housearea", areaName);//所在地区
				params.put("cellname", cellname.getText().toString().trim());//小区名称
				params.put("bedroom", bedroom.getText().toString().trim());//卧室
				params.put("hall", hall.getText().toString().trim());//厅
				params.put("toilet", toilet.getText().toString().trim());//卫生间
				params.put("floorarea", roomarea.getText().toString().trim());//面积
				params.put("floor", floor.getText().toString().trim());//楼层
				params.put("sumfloor", sumfloor.getText().toString().trim());//总楼层
				params.put("rentmoney", rentmoney.getText().toString().trim());//租金
				params.put("renttype", renttype);//租房类型
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestDataService service = new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener(){
				public void onRequestServerEnd(Object result){
					// Dismissed first so the popup closes on every outcome, including a response
					// that fails to parse.
					mPopupWindow.dismiss();
					Log.i("onRequestServerEnd","onRequestServerEnd:000:"+result);
					if(result != null){
						try {
							JSONObject resultJson = new JSONObject(result.toString());
							// getInt throws when result is missing; the catch then swallows it and
							// no toast is shown.
							if(resultJson.getInt("result") == 1){
								ViewTools.showLongToast(context, "修改成功");
								// The screen closes only on success; on failure the server's msg
								// text is shown and the form stays open.
								finish();
							}else {
								ViewTools.showLongToast(context, resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ViewTools.showLongToast(context, "网络错误");
					}
				}
				
				public void onRequestServerBegin(){
					Log.i("onRequestServerBegin","onRequestServerBegin:000");
					// Shown when the request starts and kept until onRequestServerEnd.
					mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);
				}
			});
			service.setParams("http://www.wishsite.example/app-editwish.html",false,-1).execute(params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries the edited text under explainet; an empty string keeps the current
		// detail.
		if(resultCode == 1){
			String explainet = data.getStringExtra("explainet");
			Log.i("onActivityResult", "explainet："+explainet);
			if(explainet.length() != 0){
				wishDetail.setText(explainet);
			}
		}
	}
	
	private void initProince(){
		JSONObject params = new JSONObject();
		
		// The request has no parameters and asks for the whole province list.
		RequestDataService service = new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {
				try {
					if (result != null){
						JSONObject resultObj =new JSONObject( result.toString());
						if (resultObj.has("result")) {
							int resultNum = resultObj.getInt("result");
							if (resultNum == 1 && resultObj.has("list")) { // 查询成功，返回结果不为空
								ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
								ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address.fromJsonObjects(datas);
								// Unlike the city and area lists, this list is not cleared before
								// the placeholder and names are appended.
								listProvinces.add("省份");
								for (int i = 0; i <addresses.size(); i++) {
									AddressSpinner.Address address = addresses.get(i);
									listProvinces.add(address.getName());
								}
								adapterProvinces = new SpinnerAdapter(listProvinces, context);
								spinnerProvinces.setAdapter(adapterProvinces);
								adapterProvinces.notifyDataSetChanged();
								// indexOf gives -1 when the saved province is absent or null and 0
								// for the placeholder; both are skipped.
								int p = listProvinces.indexOf(strProvinces);
								if (p > 0) {
									spinnerProvinces.setSelection(p);
								}
								// Only the success path sets an adapter; any other response leaves
								// the province spinner without one.
								return;
								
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
		service.setParams("http://www.wishsite.example/app-sysprovince.html", false,-1).execute(params);
	}
	
	private void initCity(String provincesName){
		JSONObject params = new JSONObject();
		
		try {
			// The key is provinceid, but the value sent is the province name.
			params.put("provinceid", provincesName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		RequestDataService service = new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {

				if (result != null){
					JSONObject resultObj;
					try {
						resultObj = new JSONObject( result.toString());
						if (resultObj.has("result")) {
							int resultNum = resultObj.getInt("result");
							if (resultNum == 1 && resultObj.has("list")) { // 查询成功，返回结果不为空
								ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
								ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address.fromJsonObjects(datas);
								// Cleared and refilled so cities of a previously selected province
								// do not remain.
								listCity.clear();
								listCity.add("城市");
								for (int i = 0; i <addresses.size(); i++) {
									listCity.add(addresses.get(i).getName());
								}
								adapterCity = new SpinnerAdapter(listCity, context);
								spinnerCity.setAdapter(adapterCity);
								adapterCity.notifyDataSetChanged();
								
								// restore the wish's saved city once it is in the list
								if(wishresult != null && wishresult.has("housearea")){
									// Besides selecting the row, sets cityName directly and starts
									// initArea, so the area list loads without waiting for the
									// spinner callback.
									for (int i = 0; i <listCity.size(); i++) {
							            if (strCity.equals(listCity.get(i))){
							            	spinnerCity.setSelection(i);
							            	cityName = strCity;
							            	initArea(cityName);
							            }
							        }
								}
								
								return;
								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					// With no response the list falls back to the placeholder alone; a response
					// that is not a success leaves the previous list in place.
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
		service.setParams("http://www.wishsite.example/app-syscity.html", false,-1).execute(params);
	}
	
	private void initArea(String cityName){
		JSONObject params = new JSONObject();
		
		try {
			// The key is cityid, but the value sent is the city name.
			params.put("cityid", cityName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		RequestDataService service = new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result)
			{

				if (result != null)
				{
					JSONObject resultObj;
					try
					{
						resultObj = new JSONObject( result.toString());
						if (resultObj.has("result"))
						{
							int resultNum = resultObj.getInt("result");
							if (resultNum == 1 && resultObj.has("list"))
							{
								ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
								ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address.fromJsonObjects(datas);
								// Cleared and refilled so areas of a previously selected city do
								// not remain.
								listArea.clear();
								listArea.add("地区");
								for (int i = 0; i <addresses.size(); i++)
								{
									listArea.add(addresses.get(i).getName());
								}
								adapterArea = new SpinnerAdapter(listArea, context);
								spinnerArea.setAdapter(adapterArea);
								adapterArea.notifyDataSetChanged();
								// restore the wish's saved area once it is in the list
								if(wishresult != null && wishresult.has("housearea")){
									// Only the spinner row is set here; areaName is updated by the
									// area spinner's listener.
									for (int i = 0; i <listArea.size(); i++) {
							            if (strArea.equals(listArea.get(i))){
							            	spinnerArea.setSelection(i);
							            }
							        }
								}
								return;
								
							}
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}else {
					// With no response the area list falls back to its placeholder alone.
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
		service.setParams("http://www.wishsite.example/app-sysarea.html", false,-1).execute(params);
	}
	
	public void onResume() {
		super.onResume();
		// Reports this screen's resume to the MobclickAgent analytics; it is paired with the
		// onPause call below.
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		// Ends the analytics session opened in onResume.
		MobclickAgent.onPause(this);
	}
}
