/*
 * Edits an existing house-buying wish: it reads the wish id and two category ids from the
 * launching Intent, fetches the wish from the server, fills the form, and posts the edited fields
 * back to the same address. Province, city and area spinners are filled by chained requests: the
 * province list loads once, and each chosen province or city requests the next list by name. The
 * location names saved from the loaded wish (strProvinces, strCity, strArea) are kept so that
 * whichever arrives last, the wish or a list, can select them. initData needs the views bound by
 * initView, and onClick handles back, image and submit.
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
import com.zalvora.xyuanw.customView.AddressSpinner.Address;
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

public class EditWishBuyhouseActivity extends BaseActivity {

	private Button backBtn;
	private EditText WishPicFilepath;
	private TextView centerTitle;
	private Button submitBtn;
	/**
	 * Wish id from the "id" extra; 0 when missing, in which case nothing is loaded but submit
	 * still sends 0.
	 */
	private int id;
	/**
	 * Logged-in user id from preferences; 0 (the default when absent) makes submit show an error
	 * toast and send nothing.
	 */
	private int uid;
	private ImageView WishPic;
	private ImageView WishPicUpload;
	private EditText wishTitle;
	private TextView wishDetail;
	private EditText wishMoney;
	private TextView textView;
	/**
	 * The wish's "list" object; null until loadData succeeds, and initCity and initArea only
	 * reselect saved names once it is set.
	 */
	private JSONObject wishresult;
	private DisplayImageOptions optionstoppic;
	private ImageLoader imageLoader;
	private EditText summoney;
	private EditText bedroom;
	private EditText hall;
	private EditText toilet;
	private EditText roomarea;
	private Spinner property;
	private Spinner spinnerProvinces;
	private Spinner spinnerCity;
	private Spinner spinnerArea;
	/**
	 * Current spinner selections; these, not the strProvinces/strCity/strArea copies, are what
	 * submit sends.
	 */
	private String provincesName;
	private String cityName;
	private String areaName;
	/**
	 * Spinner labels whose positions equal the property codes (0 for any, 1 to 5 for the types);
	 * setWish and the property listener both rely on this order.
	 */
	private static final String[] propertyarr = { "不限", "商品房", "商住两用",
			"经济适用房", "使用权", "公房" };
	private ArrayAdapter<String> adapter;
	private RelativeLayout mainContent;
	private PopupWindow mPopupWindow;
	/**
	 * Property code sent as "property"; 0 until the property spinner reports a selection.
	 */
	private int propertytype;
	/**
	 * Location names read from the loaded wish, kept so a list that arrives later can select the
	 * matching entry.
	 */
	private String strProvinces;
	private String strCity;
	private String strArea;
	/**
	 * Passed through from the Intent to submit unchanged.
	 */
	private int catid;
	private int ttid;
	private SpinnerAdapter adapterCity;
	private SpinnerAdapter adapterProvinces;
	private SpinnerAdapter adapterArea;

	/**
	 * Spinner backing lists; index 0 always holds a placeholder label, so server names start at
	 * index 1.
	 */
	private ArrayList<String> listProvinces = new ArrayList<String>();
	private ArrayList<String> listCity = new ArrayList<String>();
	private ArrayList<String> listArea = new ArrayList<String>();
	
	
	@Override
	void initView() {
		// The layout must be set before any findViewById call below, or they would return null.
		setContentView(R.layout.activity_add_wish_buyhouse);
		// 绑定组件
		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		wishTitle = (EditText) findViewById(R.id.wishTitle);
		wishDetail = (TextView) findViewById(R.id.wishDetail);
		wishMoney = (EditText) findViewById(R.id.wishMoney);
		WishPic = (ImageView) findViewById(R.id.WishPic);
		WishPicUpload = (ImageView) findViewById(R.id.WishPicUpload);
		WishPicFilepath = (EditText) findViewById(R.id.WishPicFilepath);
		textView = (TextView) findViewById(R.id.textView);

		summoney = (EditText) findViewById(R.id.summoney);
		bedroom = (EditText) findViewById(R.id.bedroom);
		hall = (EditText) findViewById(R.id.hall);
		toilet = (EditText) findViewById(R.id.toilet);
		roomarea = (EditText) findViewById(R.id.roomarea);
		property = (Spinner) findViewById(R.id.property);
		spinnerProvinces = (Spinner) findViewById(R.id.spinnerProvinces);
		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
		spinnerArea = (Spinner) findViewById(R.id.spinnerArea);

		mainContent = (RelativeLayout) findViewById(R.id.mainContent);

		// Progress overlay for submit: full-screen and focusable (the last argument), so it covers
		// the form while the request runs.
		View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.item_progress, null);
		TextView t = (TextView) popupWindow_view.findViewById(R.id.stateText);
		t.setText("正在修改需求");
		mPopupWindow = new PopupWindow(popupWindow_view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
	}
	
	
	/**
	 * Reads the user id from the "sp_root_user" preference file, key "sp_user_uid", defaulting to
	 * 0.
	 */
	private void setLoginInfo() {
		uid = SharedPreferencesUtils.getIntPreference(context,
				"sp_root_user",
				"sp_user_uid", 0);
	}
	@Override
	void initData() {
	  // 隐藏图片
	  WishPicUpload.setVisibility(View.GONE);
	  // The upload icon and its label stay hidden on this edit screen.
	  textView.setVisibility(View.GONE);
	  
	  //设置输入框不可编辑
	 
	  wishMoney.setFocusable(false);
	  
	  
	  // Missing extras read as 0.
	  Intent intent = getIntent();
	  id = intent.getIntExtra("id", 0);
	  catid = intent.getIntExtra("catid", 0);
	  ttid = intent.getIntExtra("ttid", 0);
	  centerTitle.setText("修改愿望");
	  submitBtn.setText("修改愿望");
	  setLoginInfo();
	  // 初始化省份
	  initProince();
	  if (id != 0){
	    loadData(id);
	  }
	  
	  // The property spinner shows propertyarr with the platform's default item and dropdown
	  // layouts.
	  adapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, propertyarr);
	  adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	  property.setAdapter(adapter);
	  
	  
	}
	
	
	//加载详细信息
	  private void loadData(int id) {
	    // Only the wish id is sent; submit posts to the same address with every field plus
	    // "submit".
	    JSONObject params = new JSONObject();
	    try {
	        params.put("id", id);
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    new RequestDataService(context, new RequestServerListener() {
	        @Override
	        public void onRequestServerEnd(Object result) {
	            if (result != null) {
	                try {
	                    // Only a response with result 1 fills the form; other codes and parse
	                    // errors leave it empty, with only a stack trace printed.
	                    JSONObject resultJson = new JSONObject(result.toString());
	                    
	                    if (resultJson.has("result")) {
	                        int resultCode = resultJson.getInt("result");
	                        if (resultCode == 1) {
	                            // 成功
	                        	wishresult = new JSONObject(resultJson.getString("list"));
	                        	// Cities for the saved province are requested directly instead of
	                        	// waiting for the province spinner's listener.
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
	        public void onRequestServerBegin() {

	        }
	    }).setParams("http://www.wishapp.example/app-editwish.html", false, -1).execute(params);
	}
	
	@SuppressWarnings("deprecation")
	private void setWish(JSONObject wishresult,String resultfieldtable) throws JSONException{
		// Each field is set only when its key is present; a missing key leaves the view as it was.
		if(wishresult.has("name")){//标题
			wishTitle.setText(wishresult.getString("name"));
		}
		if(wishresult.has("picfilepath")){//图片路径
			WishPicFilepath.setText(wishresult.getString("picfilepath"));
		}
		if(wishresult.has("price")){//月老费
			String resultprice=wishresult.getString("price");
			// A price with a dot that ends in "00" loses its fraction, e.g. "150.00" shows as
			// "150", while "150.50" and "100" stay as they are.
			wishMoney.setText(resultprice.endsWith("00")&&resultprice.contains(".")?resultprice.substring(0,resultprice.lastIndexOf(".")):resultprice);
		}
		if(wishresult.has("description")){//说明
			// An empty description shows the placeholder "暂无填写要求", which is non-empty text, so
			// verify accepts it and submit sends it.
			wishDetail.setText(TextUtils.isEmpty(wishresult.getString("description"))?"暂无填写要求":wishresult.getString("description"));
		}
		if(wishresult.has("summoney")){//预算总金额
			summoney.setText(wishresult.getString("summoney"));
		}
		if(wishresult.has("bedroom")){//几室
			bedroom.setText(wishresult.getString("bedroom"));
		}
		if(wishresult.has("hall")){//几厅
			hall.setText(wishresult.getString("hall"));
		}
		if(wishresult.has("toilet")){//几卫
			toilet.setText(wishresult.getString("toilet"));
		}
		
		if(wishresult.has("property")){//得到房产类 型
			// Codes 1 to 5 select the same spinner position; any other code leaves the spinner
			// where it is, at "不限" initially.
			int propertynum=wishresult.getInt("property");
			if(propertynum==1){
				property.setSelection(1);
			}else if(propertynum==2){
				property.setSelection(2);
			}else if(propertynum==3){
				property.setSelection(3);
			}else if(propertynum==4){
				property.setSelection(4);
			}else if(propertynum==5){
				property.setSelection(5);
			}
		}
		// If the province list has not arrived yet this loop finds nothing, and initProince's
		// callback selects strProvinces later.
		if(wishresult.has("houseprovince")){//省份
			strProvinces = wishresult.getString("houseprovince");
				for(int i=0;i<this.listProvinces.size();i++){
					if(strProvinces.equals(this.listProvinces.get(i))){
						spinnerProvinces.setSelection(i);
					}
				}
		}
		// Same for the city; initCity's callback also reselects strCity once its list arrives.
		if(wishresult.has("housecity")){//城市
			strCity = wishresult.getString("housecity");

			for(int i=0;i<this.listCity.size();i++){
				if(strCity.equals(this.listCity.get(i))){
					spinnerCity.setSelection(i);
				}
			}
		}
		if(wishresult.has("housearea")){//区域
			strArea = wishresult.getString("housearea");
				for(int i=0;i<this.listArea.size();i++){
					if(strArea.equals(this.listArea.get(i))){
						spinnerArea.setSelection(i);
					}
				}
		}
		if(wishresult.has("floorarea")){//面积
			roomarea.setText(wishresult.getString("floorarea"));
		}
		
	// 图片
	    imageLoader = ImageLoader.getInstance();
		// Options show list_background while loading, for an empty address and on failure, cache
		// in memory and on disc, and decode as RGB_565 (2 bytes per pixel).
		optionstoppic = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_background)
				.showImageForEmptyUri(R.drawable.list_background).showImageOnFail(R.drawable.list_background)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// getString throws if "picfilepath" is absent; the exception reaches loadData's catch
		// after the fields above are already filled.
		imageLoader.displayImage(wishresult.getString("picfilepath"),WishPic,optionstoppic);
	}

	@Override
	void setLinstener() {
		// These views route clicks to onClick; wishTitle has no case there and falls to default.
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		
		wishDetail.setOnClickListener(new View.OnClickListener(){
			//完善其他说明
			@Override
			public void onClick(View v) {
				// Opens the explanation editor with request code 1; the current text goes as
				// "wishHint1" if non-empty, otherwise the hint goes as "wishHint". The result
				// comes back through onActivityResult.
				Intent intent = new Intent(EditWishBuyhouseActivity.this,WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishActivity");
				if(!wishDetail.getText().toString().trim().equals("")){
					intent.putExtra("wishHint1", wishDetail.getText().toString().trim());
					intent.putExtra("wishHint", "");
				} else{
					intent.putExtra("wishHint1", "");
					intent.putExtra("wishHint", wishDetail.getHint().toString());
				}
				startActivityForResult(intent,1);
			}
			
		});
		
		property.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
			
	            @Override  
	            public void onItemSelected(AdapterView<?> arg0, View arg1,  
	                    int arg2, long arg3) {  
	            	// Maps the label back to its code, which for this array equals arg2; "不限"
	            	// falls to 0.
	            	String type=EditWishBuyhouseActivity.propertyarr[arg2];
	            	if(type.equals("商品房")){
	            		propertytype=1;
	            	}else if(type.equals("商住两用")){
	            		propertytype=2;
	            	}else if(type.equals("经济适用房")){
	            		propertytype=3;
	            	}else if(type.equals("使用权")){
	            		propertytype=4;
	            	}else if(type.equals("公房")){
	            		propertytype=5;
	            	}else{
	            		propertytype=0;
	            	}
	            	

	            }  
	  
	            @Override  
	            public void onNothingSelected(AdapterView<?> arg0) {  
	            }  
	        });  
		
		//得到省份
		spinnerProvinces.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Any selection, including the placeholder at index 0, sends its label as the
				// province and reloads the city list.
				provincesName = listProvinces.get(position);
				initCity(provincesName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//得到市
		spinnerCity.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Same chaining for cities: the selected name, placeholder included, requests that
				// city's areas.
				cityName = listCity.get(position);
				initArea(cityName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		//得到地区
		spinnerArea.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The area is the last level, so it is only stored for submit.
				areaName = listArea.get(position);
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
			// 隐藏输入法
			if(getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
				View view = getWindow().peekDecorView();
				InputMethodManager inputmanger  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			break;
		case R.id.submitBtn:
			// submit runs only after every check in verify passes.
			if (verify()) {
				// 提交愿望
				submit();
			}
			break;
		default:
			break;
		}
	}

	// 验证
	private boolean verify() {
		// Checks title, description and fee in that order, showing only the first failure; returns
		// true only when all three are non-empty after trimming.
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
		}
		
		 else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
			
			ViewTools.showLongToast(context, "其他说明不能为空");
		} 
		 else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
			ViewTools.showLongToast(context, "月老费不能为空");
			} else {
			return true;
		}
		return false;
	}

	// 提交
	private void submit() {
		// uid 0 means no stored login, so a toast is shown and nothing is sent.
		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
		} else {
			JSONObject params = new JSONObject();
			try {
				params.put("id", id);  //需求ID
				params.put("catid", catid);
				params.put("ttid", ttid);				
				params.put("siteid", CommonData.siteid); // 当前站点
				params.put("uid", uid); // 当前登陆用户
				params.put("name", wishTitle.getText().toString().trim()); // 标题
				params.put("description", wishDetail.getText().toString().trim()); // 说明
				params.put("price", wishMoney.getText().toString().trim()); //月老费
				params.put("submit", "submit");	
				// Location names come from the current spinner selections and may be placeholder
				// labels; a null name leaves its key out of params.
				params.put("houseprovince", provincesName); //省份		
				params.put("housecity", cityName); //城市
				params.put("housearea", areaName); //地区
						
				params.put("bedroom", bedroom.getText().toString().trim()); //几室
				params.put("hall", hall.getText().toString().trim()); //几厅
				params.put("toilet", toilet.getText().toString().trim()); //几卫
				params.put("floorarea", roomarea.getText().toString().trim()); //面积
				params.put("summoney", summoney.getText().toString().trim()); //预算总金额
				// propertytype holds the code from the property listener, not the label.
				params.put("property", propertytype);	 //产权类型						
			
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			new RequestDataService(context, new RequestServerListener() {

				@Override
				public void onRequestServerEnd(Object result) {
					// The overlay shown in onRequestServerBegin is dismissed first on every
					// response, including errors.
					mPopupWindow.dismiss();
					if (result != null) {
						try {
							JSONObject resultJson = new JSONObject(result.toString());
							int resultCode = resultJson.getInt("result");
							// Result 1 closes the screen; any other code shows the server's "msg",
							// and a null result shows a network error.
							if (resultCode == 1) {
								ViewTools.showLongToast(context, "修改成功");
								finish();
							} else {
								ViewTools.showLongToast(context,resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ViewTools.showLongToast(context, "网络错误");
					}
				}

				@Override
				public void onRequestServerBegin() {
					// Shown at 0,0 over mainContent, so the full-screen overlay blocks the form
					// during the request.
					mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0,
						0);
				}
			}).setParams("http://www.wishapp.example/app-editwish.html", false, -1).execute(params);
			
		}
	}

	
	/**
	 * 选择页面返回后的方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Filters on resultCode 1, not on requestCode, so any child returning 1 is handled here.
		if(resultCode==1){
			String explainet =data.getStringExtra("explainet");
			Log.i("onActivityResult", "explainet："+explainet);
			// An empty string keeps the current description.
			if(explainet.length()!=0){
				wishDetail.setText(explainet);
			}

		}

	}
	/*初始化省份*/
	private void initProince() {

		// The province list needs no parameters.
		JSONObject params = new JSONObject();
		new RequestDataService(this, new RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object result) {
				try {
					if (result != null) {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							int resultCode = resultObj.getInt("result");
							if (resultCode == 1) {
								if (resultObj.has("list")) {
									ArrayList<JSONObject> datas = DataUtils
											.jsonArrayToJSONList(resultObj.getString("list"));
									ArrayList<Address> addresses = Address
											.fromJsonObjects(datas);
									// Placeholder first, then the names; the list is not cleared
									// here, and initData is its only caller.
									listProvinces.add("省份");
									for (int i = 0; i < addresses.size(); i++) {
										listProvinces.add(addresses.get(i).getName());
									}
									adapterProvinces = new SpinnerAdapter(listProvinces, context);
									spinnerProvinces.setAdapter(adapterProvinces);
									adapterProvinces.notifyDataSetChanged();
									// strProvinces is set only if setWish ran before this list
									// arrived; indexOf gives -1 when the name is missing, so
									// nothing is selected.
									if(strProvinces!=null){
										int p=listProvinces.indexOf(strProvinces);
										if(p>=0){
											spinnerProvinces.setSelection(p);
										}
									}

								}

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
		}).setParams("http://www.wishapp.example/app-sysprovince.html", false, -1).execute(params);
    }
		
	/*初始化市*/
	private void initCity(String provincesName) {
		
		JSONObject params = new JSONObject();
		try {
			// The key is "provinceid", but the value is the province name.
			params.put("provinceid", provincesName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new RequestDataService(this, new RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							int resultCode = resultObj.getInt("result");
							if (resultCode == 1) {
								if (resultObj.has("list")) {

									ArrayList<JSONObject> datas = DataUtils
											.jsonArrayToJSONList(resultObj
													.getString("list"));
									ArrayList<Address> addresses = Address
											.fromJsonObjects(datas);
									// Cleared before refilling, so choosing another province
									// replaces the old cities instead of appending.
									listCity.clear();
									listCity.add("城市");
									for (int i = 0; i < addresses.size(); i++) {
										listCity.add(addresses.get(i).getName());
									}
									adapterCity = new SpinnerAdapter(listCity,
											context);
									spinnerCity.setAdapter(adapterCity);
									adapterCity.notifyDataSetChanged();
									
									// Once a wish is loaded, the saved city is reselected, stored
									// as cityName, and its areas are requested directly.
									if(wishresult!=null && wishresult.has("housearea")){
										for(int i=0;i<listCity.size();i++){
											if(strCity.equals(listCity.get(i))){
												spinnerCity.setSelection(i);
												cityName = strCity;
												initArea(cityName);
											}
										}
									}

								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A failed request leaves only the placeholder, so cities from the previous
					// province are not shown.
					listCity.clear();
					listCity.add("城市");
					adapterCity = new SpinnerAdapter(listCity,context);
					spinnerCity.setAdapter(adapterCity);
					adapterCity.notifyDataSetChanged();
				}
			}

			@Override
			public void onRequestServerBegin() {

			}
		}).setParams("http://www.wishapp.example/app-syscity.html", false, -1).execute(params);
	}
	private void initArea(String cityName) {
		
		JSONObject params = new JSONObject();
		try {
			// The key is "cityid", but the value is the city name.
			params.put("cityid", cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new RequestDataService(this, new RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							int resultCode = resultObj.getInt("result");
							if (resultCode == 1) {
								if (resultObj.has("list")) {

									ArrayList<JSONObject> datas = DataUtils
											.jsonArrayToJSONList(resultObj
													.getString("list"));
									ArrayList<Address> addresses = Address
											.fromJsonObjects(datas);
									// Cleared and refilled like the city list, placeholder first.
									listArea.clear();
									listArea.add("地区");
									for (int i = 0; i < addresses.size(); i++) {
										listArea.add(addresses.get(i).getName());
									}
									adapterArea = new SpinnerAdapter(listArea,
											context);
									spinnerArea.setAdapter(adapterArea);
									adapterArea.notifyDataSetChanged();
									// Selects the saved area when the loaded wish has one.
									if(wishresult!=null && wishresult.has("housearea")){
										
										for(int i=0;i<listArea.size();i++){
											if(strArea.equals(listArea.get(i))){
												spinnerArea.setSelection(i);
											
											}
										}
									}

								}

							} 
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A failed request leaves only the "地区" placeholder.
					listArea.clear();
					listArea.add("地区");
					adapterArea = new SpinnerAdapter(listArea,
							context);
					spinnerArea.setAdapter(adapterArea);
					adapterArea.notifyDataSetChanged();
				}
			}

			@Override
			public void onRequestServerBegin() {

			}
		}).setParams("http://www.wishapp.example/app-sysarea.html", false, -1).execute(params);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The Umeng MobclickAgent onResume and onPause calls are paired here so the page's session
		// is timed.
		MobclickAgent.onResume(this);
		}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		}
	
}
