/*
 * Lets a signed-in user edit an existing activity wish: it loads the wish by the id passed in the
 * Intent, fills the form, and posts the edited fields back to the same edit endpoint. Province,
 * city and area spinners form a cascade in which each selection requests the next level's list.
 * The wish and these lists load by separate asynchronous requests, so the saved location is
 * applied whenever the matching list arrives. The fields wishresult, strProvinces, strCity and
 * strArea keep the loaded wish so those later callbacks can select it. Tags are picked in a
 * multi-choice dialog whose state array setWish also fills, and submit runs only after verify
 * passes.
 */
package com.zalvora.xyuanw.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.zalvora.xyuanw.util.picturepicker.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EditWishFrdaskactivityActivity extends BaseActivity {
	private Button backBtn, submitBtn;
	private TextView centerTitle, wishDetail;
	private EditText wishTitle, wishMoney,activitytagET;
	private Spinner spinnerActivityType;
	private TextView activitytagSelTV;
	private TextView begindate,enddate;
	private ImageView WishPic,WishPicUpload;
	private EditText WishPicFilepath;
	/**
	 * The position in this array decides the type code: indexes 0, 1 and 2 map to activitytypeInt
	 * 1, 2 and 3 in the spinner listener, and setWish selects position activitytype-1.
	 */
	private static final String[] activitytypearr={"活动","驴友","聚会"};
	private ArrayAdapter<String> adapter;
	/**
	 * Stays 0 until the type spinner reports a selection, and is sent as activitytype by submit.
	 */
	private int activitytypeInt; 
	
	/**
	 * Full-screen progress overlay shown while the edit request is running.
	 */
	private PopupWindow mPopupWindow;
	private RelativeLayout mainContent;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionstoppic;
	
	private Spinner spinnerProvinces,spinnerCity,spinnerArea;
	/**
	 * id, catid and ttid come from the launching Intent and are sent back unchanged; uid comes
	 * from saved preferences, and 0 means no stored user.
	 */
	private int id,catid,ttid,uid;
	/**
	 * Loaded wish JSON, null until loadData gets result 1; initCity and initArea test it to decide
	 * whether to select the saved city and area.
	 */
	private JSONObject wishresult;
	
	/**
	 * Tag names offered in the dialog; activitytagState must have the same length (7) and order,
	 * because setWish and the dialog index both arrays with the same i.
	 */
	private String[] activitytag=new String[]{"自助游","徒步","杀人游戏","单身聚会","公益活动","周末活动","团购/打折 驾车游"};
	private boolean [] activitytagState=new boolean[7];
	/**
	 * Raw comma-separated tag string taken from the loaded wish.
	 */
	private String  result = "";
	private String[] activitytagParts;
	/**
	 * The tag dialog's ListView, set each time the dialog is built and read by its confirm button.
	 */
	private ListView areaCheckListView;
	
	private TextView textView;
	Date date,date2;
	SimpleDateFormat sdFormat;
	
	/**
	 * Each location list holds a placeholder entry at index 0 followed by the server's names, so
	 * spinner position i maps straight to list index i.
	 */
	private ArrayList<String> listProvinces= new ArrayList<String>();
	private SpinnerAdapter adapterProvinces;
    private String provincesName;
    /**
     * Saved province, city and area names from the wish, kept so lists that arrive after setWish
     * can still select them.
     */
    private String strProvinces;
   
    private ArrayList<String> listCity= new ArrayList<String>();
    private SpinnerAdapter adapterCity;
    private String cityName;
    private String strCity;
    
    private ArrayList<String> listArea= new ArrayList<String>();
    private SpinnerAdapter adapterArea;
    private String areaName;
    private String strArea;
	@Override
	void initView() {
		// Finds every view that the listener and data steps use; setLinstener and initData read
		// these fields, so they need them to be set here first.
		setContentView(R.layout.activity_add_wish_frdaskactivity);
		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		wishTitle = (EditText) findViewById(R.id.wishTitle);
		wishDetail = (TextView) findViewById(R.id.wishDetail);
		wishMoney = (EditText) findViewById(R.id.wishMoney);
		spinnerActivityType = (Spinner) findViewById(R.id.spinnerActivityType);
		activitytagSelTV = (TextView) findViewById(R.id.activitytagSelTV);
		activitytagET = (EditText) findViewById(R.id.activitytagET);
		begindate = (TextView) findViewById(R.id.begindate);
		enddate = (TextView) findViewById(R.id.enddate);
		WishPic = (ImageView) findViewById(R.id.WishPic);
		WishPicUpload = (ImageView) findViewById(R.id.WishPicUpload);	
		WishPicFilepath = (EditText) findViewById(R.id.WishPicFilepath);
		textView = (TextView) findViewById(R.id.textView);
		
	
		spinnerProvinces = (Spinner) findViewById(R.id.spinnerProvinces);
		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
		spinnerArea = (Spinner) findViewById(R.id.spinnerArea);
		

		mainContent=(RelativeLayout) findViewById(R.id.mainContent);
		View popView = LayoutInflater.from(context).inflate(R.layout.item_progress, null);
		TextView stateText=(TextView) popView.findViewById(R.id.stateText);
		stateText.setText("正在修改需求");
		// The popup matches the parent in both directions and is focusable, so while it is shown
		// it covers the form and takes input.
		mPopupWindow=new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		

	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		// The tag label opens the multi-choice dialog built by CheckBoxClickListener instead of
		// going through onClick.
		activitytagSelTV.setOnClickListener(new CheckBoxClickListener());
		WishPicUpload.setOnClickListener(this);
		
		
		spinnerActivityType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes activitytypearr, so the code follows the array order; for
				// example, position 1 gives activitytypeInt 2.
				String activityarry = activitytypearr[position];
				if (activityarry.equals("活动")) {
					activitytypeInt = 1;
				} else if (activityarry.equals("驴友")) {
					activitytypeInt = 2;
				} else if (activityarry.equals("聚会")) {
					activitytypeInt = 3;
				} 
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});	
		
		wishDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the explanation editor with request code 1; onActivityResult reads what it
				// returns.
				Intent intent = new Intent(EditWishFrdaskactivityActivity.this,WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishActivity");
								
				// When the detail already has text, that text goes as wishHint1 with an empty
				// wishHint; otherwise wishHint1 is empty and the view's hint is passed instead.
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
		
		// Both pickers share one Calendar, so each dialog opens on the date last picked in either
		// of them, not on the date shown in its own field.
		final Calendar c = Calendar.getInstance();
		begindate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(EditWishFrdaskactivityActivity.this, 
						new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day){
						
						// month is zero-based as DatePicker reports it, which is also what
						// Calendar.set expects, so no adjustment is needed.
						c.set(year, month, day);
						begindate.setText(DateFormat.format("yyy-MM-dd", c));
						
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
		
		enddate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(EditWishFrdaskactivityActivity.this, 
						new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day){
						
						c.set(year, month, day);
						enddate.setText(DateFormat.format("yyy-MM-dd", c));
						
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
		
		spinnerProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
								
					// Position 0 is the placeholder, so picking it requests cities for the
					// placeholder text itself; each selection starts a new city request whose
					// callback replaces listCity and the city adapter.
					provincesName = listProvinces.get(position);					
					initCity(provincesName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							
					// The same cascade one level down: the chosen city name starts an area
					// request.
					cityName = listCity.get(position);
					initArea(cityName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {		
					// Only stores the name; submit sends whatever area is selected, including the
					// placeholder at position 0.
					areaName = listArea.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	void initData() {
		
		// Pattern that verify uses to parse both date fields; text that does not match it skips
		// the date check.
		sdFormat = new  SimpleDateFormat("yyyy-MM-dd");
		// The upload button and the extra text view are hidden on this edit screen, and the price
		// field cannot take focus, so the loaded price is the one sent back.
		WishPicUpload.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		wishMoney.setFocusable(false);
		
		Intent intent = getIntent();
		// A missing id gives 0, in which case no wish is loaded and the form stays empty.
		id = intent.getIntExtra("id", 0);
		catid = intent.getIntExtra("catid", 0);
		ttid = intent.getIntExtra("ttid", 0);
				
		centerTitle.setText("修改愿望");
		submitBtn.setText("修改愿望");
		
		// The province request starts before the wish request, and either may finish first, so
		// both paths try to select the saved province.
		initProince();
		
		if (id != 0) {
			loadData(id);
		}
		setLoginInfo();
		adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,activitytypearr);  
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
		spinnerActivityType.setAdapter(adapter);   
	}
	
	private void setLoginInfo() {
		// Reads the stored user id, or 0 when none is saved, which submit treats as a failure.
		uid = SharedPreferencesUtils.getIntPreference(context,
				"sp_root_user", "sp_user_uid", 0);
	}

	/**
	 * Posts only the wish id to the edit endpoint; on result 1 the list object becomes wishresult
	 * and is copied into the form.
	 */
	private void loadData(int id) {
		JSONObject data = new JSONObject();
		try {
			data.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerBegin() {
			}
			
			@Override
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							int intResult = resultObj.getInt("result");
							if (intResult == 1) {
								wishresult = new JSONObject(resultObj.getString("list"));
								// The city request for the saved province starts before setWish
								// sets strCity and strArea; its callback reads those fields once
								// the city list arrives.
								initCity(wishresult.getString("activityprovince"));
								setWish(wishresult,resultObj.getString("fieldtable"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}).setParams("http://www.wishapp.example/app-editwish.html", false, -1)
		.execute(data);
	}
	
	/**
	 * Copies each field present in the loaded wish into the form; a missing key leaves that view
	 * as it was, and a JSONException here is caught in loadData.
	 */
	private void setWish(JSONObject wishresult,String fieldtable) throws JSONException{
		
		Log.i(">>>>><<<<<<<-------", "wishresult = "+wishresult);
		if (wishresult.has("name")) {
			wishTitle.setText(wishresult.getString("name"));
		}
		if (wishresult.has("picfilepath")) {
			WishPicFilepath.setText(wishresult.getString("picfilepath"));
		}

		if (wishresult.has("price")) {
			String resultprice = wishresult.getString("price");
			// Drops a zero fraction: "12.00" ends with "00" and has a dot, so it becomes "12";
			// "12.50" and "100" are shown as they are.
			wishMoney.setText(resultprice.endsWith("00") && resultprice.contains(".") ? resultprice
					.substring(0, resultprice.lastIndexOf(".")) : resultprice);
		}
		
		if (wishresult.has("description")) {
			// An empty description is shown as placeholder text, so verify treats the detail as
			// filled in.
			wishDetail.setText(TextUtils.isEmpty(wishresult.getString("description")) ? "暂无填写要求" : wishresult.getString("description"));
		}
		if (wishresult.has("activitytype")) {
			// Server types start at 1 and spinner positions at 0; for example, type 3 selects
			// position 2.
			spinnerActivityType.setSelection(wishresult.getInt("activitytype")-1);
		}

		if (wishresult.has("activitytag")) {
			result = wishresult.getString("activitytag");
			if (!StringUtils.isEmpty(result)) {
				// Marks each saved tag that matches a dialog entry, so saved tags at dialog
				// positions 1 and 5 set activitytagState[1] and [5]; unknown tags set nothing but
				// stay in the label text below.
				activitytagParts = result.split(",");
				for (int i = 0; i < activitytagParts.length; i++) {
					for (int j = 0; j < activitytag.length; j++) {
						if (activitytagParts[i].equals(activitytag[j])) {
							activitytagState[j] = true;
						}
					}
				}
				activitytagSelTV.setText(result);
			} else {
				// With no saved tags, the label is empty and shows the "tap to select" text as its
				// hint, so submit sends an empty activitytag.
				activitytagSelTV.setText("");
				activitytagSelTV.setHint("点击选择");
			}
		}

		if (wishresult.has("begindate")) {
			begindate.setText(wishresult.getString("begindate"));
		}
		
		if (wishresult.has("enddate")) {
			enddate.setText(wishresult.getString("enddate"));
		}
		
		if (wishresult.has("activityprovince")) {
			strProvinces = wishresult.getString("activityprovince");
			// Selects the saved province if the province list has already arrived; if it has not,
			// initProince makes the same match when it does, and with no match nothing changes.
			for (int i = 0; i < listProvinces.size(); i++) {
				  if (strProvinces.equals(listProvinces.get(i))) {
					  spinnerProvinces.setSelection(i);				
				 }
			
			}
		}
		
		if (wishresult.has("activitycity")) {
			strCity = wishresult.getString("activitycity");
			// listCity may still be empty or hold an earlier list at this point; initCity repeats
			// the match when its own list arrives.
			for (int i = 0; i < listCity.size(); i++) {
				  if (strCity.equals(listCity.get(i))) {
					  spinnerCity.setSelection(i);
				 }
			}
		}
		if (wishresult.has("activityarea")) {
			strArea = wishresult.getString("activityarea");
			for (int i = 0; i < listArea.size(); i++) {
				  if (strArea.equals(listArea.get(i))) {
					  spinnerArea.setSelection(i);				
				 }
			}
		}
		// The image shows the list_background drawable while loading, for an empty URL and on
		// failure; RGB_565 uses 2 bytes per pixel instead of 4.
		imageLoader=ImageLoader.getInstance();
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_background)
				.showImageForEmptyUri(R.drawable.list_background)
				.showImageOnFail(R.drawable.list_background)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Reads picfilepath with getString, so a wish without that key throws here after the other
		// fields have been filled.
		imageLoader.displayImage(wishresult.getString("picfilepath"), WishPic, optionstoppic);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submitBtn:
			// submit runs only when every check in verify passes.
			if (verify()) {
				submit();
		}
			break;
		case R.id.WishPicUpload:
        // Hides the keyboard only when the window's soft-input mode is unspecified; nothing else
        // happens on this button.
        if(getWindow().getAttributes().softInputMode==
            WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            View view = getWindow().peekDecorView();
           InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
			break;
		default:
			break;
		}
}
	/**
	 * Checks title, detail and price in that order and stops at the first empty one with a toast;
	 * the date order is checked only when all three are present and both dates are filled.
	 */
	private boolean verify() {
		boolean isOk = true;
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			isOk = false;
			ViewTools.showLongToast(context, "标题不能为空");
		}else if(TextUtils.isEmpty(wishDetail.getText().toString().trim())){
			isOk = false;
			ViewTools.showLongToast(context, "其他说明不能为空");
		}else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
			isOk = false;
			ViewTools.showLongToast(context, "月老费不能为空");
		}else if (!begindate.getText().toString().trim().equals("") && !enddate.getText().toString().trim().equals("")) {				
			try {
				date=sdFormat.parse(begindate.getText().toString().trim());
				date2=sdFormat.parse(enddate.getText().toString().trim());
				// before is strict, so equal dates pass; a date that fails to parse skips the
				// check and leaves isOk true.
				if (date2.before(date)) {
					isOk = false;
					ViewTools.showLongToast(context, "截止时间不能早于开始时间");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}			
		}
		return isOk;
	}
	
	private void submit() {
		// Without a saved user id nothing is sent, and the toast reports a network error.
		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
		} else {
			JSONObject data = new JSONObject();
			try {
				data.put("id", id);
				data.put("catid", catid);
				data.put("ttid", ttid);
				data.put("siteid", CommonData.siteid);
				data.put("uid", uid);
				data.put("name", wishTitle.getText().toString().trim());
				data.put("description", wishDetail.getText().toString().trim());
				// The price is sent as the text shown, for example "12" for a loaded "12.00".
				data.put("price", wishMoney.getText().toString().trim());
				// Tags come from the label text, so tags loaded from the wish go back unchanged
				// unless the dialog's confirm button rewrote the label.
				data.put("activitytag", activitytagSelTV.getText().toString().trim());
				data.put("activitytype", activitytypeInt);	
				// These are the names last reported by the location spinners: a placeholder entry
				// when position 0 is selected, or null if a spinner never reported a selection.
				data.put("activityprovince",provincesName);
				data.put("activitycity",cityName);
				data.put("activityarea",areaName);				
				data.put("begindate",begindate.getText().toString().trim());
				data.put("enddate",enddate.getText().toString().trim());
				// This submit key is what sets this request apart from the load request sent to
				// the same endpoint.
				data.put("submit", "submit");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

				@Override
				public void onRequestServerBegin() {
					mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);
				}

				@Override
				public void onRequestServerEnd(Object result) {
					// Dismissed before the result is checked, so the overlay closes on success, on
					// a server error and on a null result.
					mPopupWindow.dismiss();
					if (result != null) {
						try {
							JSONObject resultObj = new JSONObject(result
									.toString());
							int intResult = resultObj.getInt("result");
							// On result 1 the screen closes; any other result shows the server's
							// msg text.
							if (intResult == 1) {
								ViewTools.showLongToast(context, "修改成功");
								finish();
							} else {
								ViewTools.showLongToast(context,resultObj.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ViewTools.showLongToast(context, "网络错误");
					}
				}
			}).setParams("http://www.wishapp.example/app-editwish.html", false, -1)
			.execute(data);
}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Matches result code 1 rather than RESULT_OK; an empty explainet keeps the current detail
		// text.
		if(resultCode == 1){
			String explainet = data.getStringExtra("explainet");
			Log.i("onActivityResult", "explainet："+explainet);
			if(explainet.length()!=0){
				wishDetail.setText(explainet);
			}	
		}
	}
	
	  /**
	   * Requests the province list; listProvinces is not cleared first, so each call appends
	   * another placeholder and another copy of every name.
	   */
	  private void initProince() {
		  
		  JSONObject data = new JSONObject();		  
			new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {
						
				@Override
				public void onRequestServerEnd(Object result1) {
				
				   try {
					if (result1 != null) {
							JSONObject resultObj = new JSONObject(result1.toString());
							if (resultObj.has("result")) {
								int res=resultObj.getInt("result");						
								if(res==1){
									if(resultObj.has("list")){
										ArrayList<JSONObject> listJson = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
										ArrayList<AddressSpinner.Address> address=AddressSpinner.Address.fromJsonObjects(listJson);
										
										listProvinces.add("省份");
										for (int i = 0; i < address.size(); i++) {
											listProvinces.add(address.get(i).getName());
										}
										
										adapterProvinces = new SpinnerAdapter(listProvinces, context);
										spinnerProvinces.setAdapter(adapterProvinces);
										adapterProvinces.notifyDataSetChanged();									
										// the wish may already be loaded, so select its saved province now
										if (strProvinces != null) {
											for (int i = 0; i < listProvinces.size(); i++) {
												if (strProvinces.equals(listProvinces.get(i))) {
													spinnerProvinces.setSelection(i);
												}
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
			}).setParams("http://www.wishapp.example/app-sysprovince.html", false, -1)
			  .execute(data);			  
		}
	  
	  
private void initCity(String provincesName) {
		JSONObject data = new JSONObject();		  
		  try {
			// The province name itself is sent under the key provinceid.
			data.put("provinceid", provincesName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
			new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {
						
				@Override
				public void onRequestServerEnd(Object result1) {
				   try {
					if (result1 != null) {
							JSONObject resultObj = new JSONObject(result1.toString());
							if (resultObj.has("result")) {
								int res=resultObj.getInt("result");						
								if(res==1){
									if(resultObj.has("list")){
										ArrayList<JSONObject> listJson = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
										ArrayList<AddressSpinner.Address> address=AddressSpinner.Address.fromJsonObjects(listJson);
										
										// Cleared before refilling, so repeated province changes
										// replace the list rather than add to it.
										listCity.clear();
										listCity.add("城市");
										for (int i = 0; i < address.size(); i++) {
											listCity.add(address.get(i).getName());
										}
										
										adapterCity = new SpinnerAdapter(listCity, context);
										spinnerCity.setAdapter(adapterCity);
										adapterCity.notifyDataSetChanged();	
										
										// the wish may not be loaded yet when a province gets selected
										if(wishresult != null && wishresult.has("activityarea")){
											for (int i = 0; i < listCity.size(); i++) {	
												if (strCity.equals(listCity.get(i))) {
													spinnerCity.setSelection(i);
													// cityName is assigned and the area request started
													// directly here, so the saved city is in place for
													// submit and its area list gets loaded.
													cityName = strCity;
													initArea(cityName);
												}
											}										
										}
									}															
								}
							}
						}else{
							// A null response cuts the city list down to its placeholder.
							listCity.clear();
							listCity.add("城市");
							adapterCity = new SpinnerAdapter(listCity, context);
							spinnerCity.setAdapter(adapterCity);
							adapterCity.notifyDataSetChanged();	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
				@Override
				public void onRequestServerBegin() {
				} 
			}).setParams("http://www.wishapp.example/app-syscity.html", false, -1)
			  .execute(data);
		}
  
private void initArea(String cityName) {
			
			JSONObject data = new JSONObject();		  
			  try {
				// The city name itself is sent under the key cityid.
				data.put("cityid", cityName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
				new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {
							
					@Override
					public void onRequestServerEnd(Object result1) {
					   try {
						if (result1 != null) {
								JSONObject resultObj = new JSONObject(result1.toString());
								if (resultObj.has("result")) {
									int res=resultObj.getInt("result");						
									if(res==1){
										if(resultObj.has("list")){
											ArrayList<JSONObject> listJson = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
											ArrayList<AddressSpinner.Address> address=AddressSpinner.Address.fromJsonObjects(listJson);
											
											listArea.clear();
											listArea.add("地区");
											for (int i = 0; i < address.size(); i++) {			
												listArea.add(address.get(i).getName());
											}
											
											adapterArea = new SpinnerAdapter(listArea, context);
											spinnerArea.setAdapter(adapterArea);
											adapterArea.notifyDataSetChanged();	
											
											if(wishresult != null && wishresult.has("activityarea")){
												for (int i = 0; i < listArea.size(); i++) {	
													// Selects the saved area once its list has arrived,
													// provided the loaded wish has an area.
													if (strArea.equals(listArea.get(i))) {
														spinnerArea.setSelection(i);
													}
												}										
											}
										}															
									}
								}
							}else{
								// A null response cuts the area list down to its placeholder.
								listArea.clear();
								listArea.add("地区");	
								
								adapterArea = new SpinnerAdapter(listArea, context);
								spinnerArea.setAdapter(adapterArea);
								adapterArea.notifyDataSetChanged();	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onRequestServerBegin() {
					} 
				}).setParams("http://www.wishapp.example/app-sysarea.html", false, -1)
				  .execute(data);		 
	}
	  
	    @Override
		public void onResume() {
			super.onResume();
			// Reports this screen's resume and pause to the analytics agent so it can track time
			// spent on the page.
			MobclickAgent.onResume(this);
		}
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		
	

/**
 * Builds the tag dialog on every tap over the shared activitytagState, which the dialog updates as
 * items are toggled, so checks carry over between openings and include the tags set by setWish.
 */
class CheckBoxClickListener implements View.OnClickListener {

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		AlertDialog ad = new  AlertDialog.Builder(EditWishFrdaskactivityActivity.this)
		.setTitle("选择活动标签")
		.setMultiChoiceItems(activitytag, activitytagState,
				new DialogInterface.OnMultiChoiceClickListener() {
			// Left empty because the state array already records each toggle.
			public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
				}
				}) 
		.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Joins the checked tags with commas: with positions 1 and 5 checked the loop
					// builds "徒步,周末活动," and the trailing comma is cut below.
					String checkedItems = "";											    
					/**********获取List选中值 start******************/
					for (int i = 0; i < activitytag.length; i++) {
						// Positions in the dialog's list follow the order of activitytag, so index
						// i here is the tag activitytag[i]. activitytagState, which the dialog keeps
						// in step, also holds saved tags in rows not scrolled into view.
						if (activitytagState[i]) { 
								checkedItems += areaCheckListView.getAdapter().getItem(i) + ",";
						} else {
						    areaCheckListView.getCheckedItemPositions().get(i, false);
						}
					}
					/**********获取List选中值 end******************/
					/*****获取 进行额外业务处理 start******************/
					if (areaCheckListView.getCheckedItemPositions().size() > 0) {
						if (checkedItems != "") {
							checkedItems = checkedItems.substring(0,checkedItems.length() - 1);
						}
					    activitytagSelTV.setText(checkedItems);	
					    activitytagET.setText(checkedItems);
					}
					/*****获取 进行额外业务处理 end******************/
					dialog.dismiss();
					}
				})
		.setNegativeButton("取消", null).create();
		// Taken after create and before show so that the confirm handler can read the list when it
		// is tapped.
		areaCheckListView = ad.getListView();
		ad.show();
	}
}

}
