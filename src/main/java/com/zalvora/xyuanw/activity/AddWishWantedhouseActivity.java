/*
 * Collects a housing-wanted wish (title, details, fee, rent, check-in date, room type,
 * province/city/area and an optional picture path) and posts it to the server, then opens the
 * payment screen. initView binds the widgets, builds the progress popup and registers the activity
 * in PublicWay.activityWishList; initData then relies on those views to reset photo preferences,
 * read catid and ttid from the intent and load provinces. Province and city selections each
 * trigger a fetch for the next level, so the three spinners fill in a chain. The picture comes
 * back from PhotoActivity through the static AppAppliation.file_path and returnPath fields, which
 * onResume reads. On a successful submit every activity registered in the wish list is finished.
 */
package com.zalvora.xyuanw.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.AppAppliation;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.SpinnerAdapter;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.customView.AddressSpinner.Address;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask.RequestServerListener;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.CompressPhoto;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.MyDialog;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.zalvora.xyuanw.zoom.Bimp;
import com.zalvora.xyuanw.zoom.PublicWay;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布房屋界面
 * 
 */
public class AddWishWantedhouseActivity extends BaseActivity {
	private Button backBtn, submitBtn;
	private TextView centerTitle,wishDetail,textView,checkintime;
	private EditText wishTitle,wishMoney,WishPicFilepath,rentmoney;
	private RelativeLayout RL0,mainContent;
	private ImageView WishPic,WishPicUpload;

	/**
	 * The three address spinners are filled in a chain from server lists; spinnerroomtype uses the
	 * fixed roomtypearr array.
	 */
	private Spinner spinnerProvinces, spinnerCity, spinnerArea,spinnerroomtype;
	private SpinnerAdapter adapterProvinces, adapterCity, adapterArea;
	private  ArrayAdapter<String> adapter;
	/**
	 * Index 0 of each list is a placeholder label, and the server names follow it, so position N
	 * maps to list entry N.
	 */
	private ArrayList<String> listProvinces = new ArrayList<String>();
	private ArrayList<String> listCity = new ArrayList<String>();
	private ArrayList<String> listArea = new ArrayList<String>();
	/**
	 * The order of these entries matches the roomtype codes 0 to 6 assigned in the room-type
	 * selection listener.
	 */
	private static final String[] roomtypearr = {
		    "不限","整租一室","整租二室","整租三室","整租四室","整租四室以上","合租"
		  };
	/**
	 * These stay null until the matching spinner reports a selection; the submit click rejects
	 * null values and the placeholder labels.
	 */
	private String provincesName,cityName,areaName;
	
	/**
	 * uid keeps 0 when no stored user id exists, and submit refuses to send in that case; roomtype
	 * starts at 0, the first array entry.
	 */
	private int catid,ttid,uid,roomtype;
	private String wishid;
	private MyDialog myDialog;
	
	/**
	 * Full-screen, focusable progress overlay, shown when the publish request begins and dismissed
	 * when it ends.
	 */
	private PopupWindow mPopupWindow;
	private Bitmap mPic;
	/**
	 * Compressed preview of the chosen picture, recycled in onDestroy.
	 */
	private Bitmap bmp;
	
	@Override
	void initView() {
		setContentView(R.layout.activity_add_wish_wantedhouse);
		backBtn=(Button) findViewById(R.id.back);
		submitBtn=(Button) findViewById(R.id.submitBtn);
		centerTitle=(TextView) findViewById(R.id.centerTitle);
		wishTitle=(EditText) findViewById(R.id.wishTitle);
		RL0=(RelativeLayout) findViewById(R.id.RL0);
		wishDetail=(TextView) findViewById(R.id.wishDetail);
		wishMoney=(EditText) findViewById(R.id.wishMoney);
		rentmoney=(EditText) findViewById(R.id.rentmoney);
		checkintime=(TextView) findViewById(R.id.checkintime);
		spinnerroomtype=(Spinner) findViewById(R.id.spinnerroomtype);
		WishPic=(ImageView) findViewById(R.id.WishPic);
		WishPicUpload=(ImageView) findViewById(R.id.WishPicUpload);
		WishPicFilepath=(EditText) findViewById(R.id.WishPicFilepath);
		textView=(TextView) findViewById(R.id.textView);
		spinnerProvinces = (Spinner) findViewById(R.id.spinnerProvinces);
		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
		spinnerArea = (Spinner) findViewById(R.id.spinnerArea);
		

		// Registered so a successful publish can finish this screen together with the other wish
		// screens in the same list.
		PublicWay.activityWishList.add(this);
		
		mainContent=(RelativeLayout) findViewById(R.id.mainContent);
		// Inflated without a parent because the PopupWindow supplies its own container; it is
		// shown over mainContent during submit.
		View popView = LayoutInflater.from(context).inflate(R.layout.item_progress, null);
		((TextView) popView.findViewById(R.id.stateText)).setText("正在发布需求");
		// 弹出PopupWindow
		mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
	}
	private void setLoginInfo() {
		// Falls back to 0 when no user id is stored; submit treats 0 as a failure and sends
		// nothing.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid",0);
		
	}
	@Override
	void initData() {
		myDialog=new MyDialog(context,R.style.myDialogTheme);
		
		// Writes the same "file" and "noPath" sentinel strings that onResume compares the
		// AppAppliation path fields against.
		SharedPreferences setSP = getSharedPreferences("PhotoActivity", 0);
		Editor editor = setSP.edit();
		editor.putString("file_path", "file");
		editor.putString("returnPath", "noPath");
		editor.commit();
		
		Intent intent = getIntent();
		// Missing extras default to 0 and are sent unchanged in the publish request.
		catid = intent.getIntExtra("catid", 0);
		ttid=intent.getIntExtra("ttid", 0);
		centerTitle.setText("发布愿望");
		setLoginInfo();
	    // The adapter is built straight from roomtypearr, so spinner positions equal array
	    // indexes.
	    adapter =
	    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,roomtypearr);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinnerroomtype.setAdapter(adapter);

		// Only provinces load here; cities and areas load later from the selection listeners.
		initProince();
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		WishPic.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		RL0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddWishWantedhouseActivity.this,WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishWantedhouseActivity");
				// Sends the current text as wishHint1 when present, otherwise passes the view's
				// hint as wishHint so the explain screen can show it.
				if (!wishDetail.getText().toString().trim().equals("")) {
					intent.putExtra("wishHint1", wishDetail.getText().toString().trim());
					intent.putExtra("wishHint", "");
				} else {
					intent.putExtra("wishHint1", "");
					intent.putExtra("wishHint", wishDetail.getHint().toString());
				}
				// The reply is handled in onActivityResult, which checks resultCode 1 rather than
				// this request code.
				startActivityForResult(intent, 1);
			}
		});
		spinnerroomtype.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// arg2 indexes roomtypearr directly, so the chain of comparisons yields the
				// position itself; for example, position 3 matches the fourth entry and sets
				// roomtype to 3.
				String type = roomtypearr[arg2];
				if(type.equals("不限")){
				roomtype = 0;
				}else if(type.equals("整租一室")){
				roomtype=1;
				}else if(type.equals("整租二室")){
				roomtype=2;
				}else if(type.equals("整租三室")){
				roomtype=3;
				}else if(type.equals("整租四室")){
				roomtype=4;
				}else if(type.equals("整租四室以上")){
				roomtype=5;
				}else if(type.equals("合租")){
				roomtype=6;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

		});
		spinnerProvinces.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int arg2, long arg3) {
				// Each selection, including the placeholder at index 0, starts a city fetch for
				// the chosen name.
				provincesName = listProvinces.get(arg2);

				initCity();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		spinnerCity.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int arg2, long arg3) {
				// Picking a city sets cityName and fetches its areas; the area spinner holds its
				// previous list until that reply arrives.
				cityName = listCity.get(arg2);
				initArea();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		spinnerArea.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int arg2, long arg3) {
				areaName = listArea.get(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		// The same Calendar is captured by every dialog, so reopening the picker starts at the
		// last chosen date.
		final Calendar c = Calendar.getInstance();

		checkintime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(AddWishWantedhouseActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								 c.set(year, monthOfYear, dayOfMonth);
								 // The text shown is dash-separated; the submit click strips the
								 // dashes before sending.
								 checkintime.setText(DateFormat.format("yyy-MM-dd", c));
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
		
	}
	/**
	 * Both picture views open PhotoActivity through this field; the chosen path returns via
	 * AppAppliation and is read in onResume.
	 */
	Intent intentPhoto=null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.WishPic:
			// The keyboard is hidden only when softInputMode is 0, before PhotoActivity opens.
			if (getWindow().getAttributes().softInputMode == 0) {
				View view = getWindow().peekDecorView();
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			intentPhoto = new Intent(AddWishWantedhouseActivity.this, PhotoActivity.class);
			startActivity(intentPhoto);
			break;
		case R.id.WishPicUpload:
			if (getWindow().getAttributes().softInputMode == 0) {
				View view = getWindow().peekDecorView();
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			intentPhoto = new Intent(AddWishWantedhouseActivity.this, PhotoActivity.class);
			startActivity(intentPhoto);
			break;
		case R.id.submitBtn:
			// Field checks run first, then the region check; any null name or any of the three
			// placeholder labels blocks the send with a toast.
			if (verify()) {
				if (provincesName == null || cityName == null || areaName == null
						|| provincesName.equals("省份") || cityName.equals("城市") || areaName.equals("地区")) {
					Toast.makeText(context, "所属地区不能为空", Toast.LENGTH_LONG).show();
				} else {
					// Dashes are removed by splitting and concatenating, so each date part is kept
					// in order; empty text splits to one empty string and sends an empty
					// checkintime.
					String[] value=checkintime.getText().toString().trim().split("-");
					String checkin="";
					for(int i=0;i<value.length;i++){
						checkin+=value[i];
					}
					checkinDate=checkin;
					submit();
				}
			}
			break;
		case R.id.back:
			// Clears the shared photo state so the next form starts without the old picture, then
			// closes the screen.
			AppAppliation.file_path=null;
			AppAppliation.returnPath=null;
			Bimp.clean();
			Bimp.max = 0;
			finish();
			break;
		}
	}

	/**
	 * 表单数据验证
	 */
	private boolean verify() {
		// Checks title, details and fee in that order and shows a toast only for the first empty
		// one; rent and check-in time are not required.
		boolean isCanSend = false;
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
		}else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
			ViewTools.showLongToast(context, "其他说明不能为空");
		} else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
			ViewTools.showLongToast(context, "月老费不能为空");
		}  else {
			isCanSend = true;
		}
		return isCanSend;
	}
	/**
	 * Filled from the check-in text just before submit runs.
	 */
	String checkinDate="";
	/**
	 * 提交数据
	 */
	private void submit() {
		//统计愿望添加
		MobclickAgent.onEvent(context, "addwish");
		// A zero uid shows a network-error toast and no request is made.
		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
		} else {
			// A JSONException while filling params is only logged, and the request is still sent
			// with whatever was put.
			JSONObject params = new JSONObject();
			try {
				params.put("catid", catid);
				params.put("ttid", ttid);
				params.put("siteid", CommonData.siteid);
				params.put("uid", uid);
				params.put("name", wishTitle.getText().toString().trim());
				params.put("description", wishDetail.getText().toString().trim());
				params.put("price", wishMoney.getText().toString().trim());
				params.put("picfilepath", WishPicFilepath.getText().toString().trim());
				params.put("submit", "submit");

				//房屋的省市区
				params.put("houseprovince", provincesName);
				params.put("housecity", cityName);
				params.put("housearea", areaName);

				params.put("rentmoney", rentmoney.getText().toString().trim());
				params.put("checkintime", checkinDate);
				params.put("roomtype", roomtype);
				} catch (JSONException e) {
				e.printStackTrace();
			}

			new RequestDataService(context, new RequestServerListener() {
				@Override
				public void onRequestServerEnd(Object result) {
					// The overlay is dismissed before the result is inspected, so it closes on
					// success, failure and a null result alike.
					mPopupWindow.dismiss();
					if (result != null) {
						try {
							JSONObject resultJson = new JSONObject(result.toString());
							// Only result 1 counts as success; a missing wishid throws
							// JSONException, which is logged, so no payment screen opens.
							if (resultJson.getInt("result") == 1) {
								AppAppliation.file_path=null;
								AppAppliation.returnPath=null;
								Bimp.tempSelectBitmap.clear();
								Bimp.max = 0;

								wishid=resultJson.getString("wishid");
								Intent intent=new Intent(AddWishWantedhouseActivity.this,PayTypeActivity.class);
								intent.putExtra("wishMoney", wishMoney.getText().toString().trim());
								intent.putExtra("wishid", wishid);
								startActivity(intent);
								// Finishes every registered wish screen, this one included, after
								// the payment activity has been started.
								for(int i=0;i<PublicWay.activityWishList.size();i++){
									if(null!=PublicWay.activityWishList.get(i)){
										PublicWay.activityWishList.get(i).finish();
									}
								}
								// Passing the list to its own removeAll empties it, so later wish
								// screens start from an empty registry.
								PublicWay.activityWishList.removeAll(PublicWay.activityWishList);
							} else {
								ViewTools.showLongToast(context, resultJson.getString("msg"));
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
					mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);
				}

			}).setParams("http://www.appserver.example/app-publishwish.html", false, -1).execute(params);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced with a confirm dialog; other keys go to the default
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			myDialog.setDialog(R.layout.activity_mydialog);
			myDialog.title.setText("温馨提示");
			myDialog.content.setText("确定要取消发布愿望吗？");
			myDialog.okButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming clears the shared photo state the same way the back button does
					// before closing.
					AppAppliation.file_path=null;
					AppAppliation.returnPath=null;
					Bimp.clean();
					Bimp.max = 0;
					myDialog.dismiss();
					try {
						// Pauses half a second after dismissing the dialog, then finishes.
						Thread.sleep(500);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					
				}
			});
			myDialog.closeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					myDialog.dismiss();
				}
			});
			myDialog.show();
			myDialog.setCanceledOnTouchOutside(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only resultCode 1 is read; an empty explainet leaves the previous details text in place.
	    if(resultCode==1){
	    	String explainet=data.getStringExtra("explainet");
            if (explainet.length()!=0) {
            	wishDetail.setText(explainet);
			}
	    }
	}
	/**
	 * 获取省列表
	 */
	private void initProince() {
		// Sent with empty params; this list is not cleared first and is filled once, from
		// initData.
		JSONObject params = new JSONObject();
		new RequestDataService(AddWishWantedhouseActivity.this, new RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object result) {
				try {
					if (result != null) {
						JSONObject resultObj = new JSONObject(result.toString());
						// Any reply other than result 1 with a list leaves the province spinner
						// with no adapter.
						if (resultObj.has("result") && resultObj.getInt("result") == 1 && resultObj.has("list")) {
							ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
							ArrayList<Address> addresses = Address.fromJsonObjects(datas);

							listProvinces.add("省份");
							for (int i = 0; i < addresses.size(); i++) {
								listProvinces.add(addresses.get(i).getName());
							}
							adapterProvinces = new SpinnerAdapter(listProvinces, context);
							spinnerProvinces.setAdapter(adapterProvinces);
							adapterProvinces.notifyDataSetChanged();

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestServerBegin() {

			}
		}).setParams("http://www.appserver.example/app-sysprovince.html", false, -1).execute(params);
	}

	/**
	 * 获取市列表
	 */
	private void initCity() {
		JSONObject params = new JSONObject();
		try {
			// The province display name is sent under provinceid.
			params.put("provinceid", provincesName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(AddWishWantedhouseActivity.this, new RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result") && resultObj.getInt("result") == 1 && resultObj.has("list")) {
							ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
							ArrayList<Address> addresses = Address.fromJsonObjects(datas);

							// The list is cleared before refilling so repeated province picks do
							// not pile up cities.
							listCity.clear();
							listCity.add("城市");
							for (int i = 0; i < addresses.size(); i++) {
								listCity.add(addresses.get(i).getName());
							}
							adapterCity = new SpinnerAdapter(listCity, context);
							spinnerCity.setAdapter(adapterCity);
							adapterCity.notifyDataSetChanged();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null reply resets the spinner to the placeholder alone so cities from the
					// previous province do not remain.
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
		}).setParams("http://www.appserver.example/app-syscity.html", false, -1).execute(params);
	}

	/**
	 * 获取地区列表
	 */
	private void initArea() {
		JSONObject params = new JSONObject();
		try {
			// The city display name is sent under cityid.
			params.put("cityid", cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(AddWishWantedhouseActivity.this, new RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result") && resultObj.getInt("result") == 1 && resultObj.has("list")) {
							ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
							ArrayList<Address> addresses = Address.fromJsonObjects(datas);

							// Cleared before refilling so each city pick replaces the areas of the
							// previous one.
							listArea.clear();
							listArea.add("地区");
							for (int i = 0; i < addresses.size(); i++) {
								listArea.add(addresses.get(i).getName());
							}
							adapterArea = new SpinnerAdapter(listArea, context);
							spinnerArea.setAdapter(adapterArea);
							adapterArea.notifyDataSetChanged();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null reply leaves only the placeholder, which the submit click rejects.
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
		}).setParams("http://www.appserver.example/app-sysarea.html", false, -1).execute(params);
	}
	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		MainActivity.isHint = false;

		// 图片选择
		String file_path=AppAppliation.file_path;// 需要上传图片的路径
		String returnPath=AppAppliation.returnPath;
		System.out.println(file_path+"         ------------     "+returnPath);
		if(returnPath!=null){
			if(!file_path.equals("noPath")){
				WishPicFilepath.setText(returnPath);
			}
		}
		
		if(file_path!= null){
			if(!file_path.equals("file")){
		// Compressed with sizes 250 and 200; a non-null result replaces the upload icon and the
		// hint text with the preview.
		bmp = CompressPhoto.compressBySize(file_path, 250, 200);
		if(bmp!=null)
		{
			
				WishPic.setImageBitmap(bmp);
				WishPicUpload.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
			}
		}
		}
		

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each bitmap is recycled only when it was created, since both start null.
		if (mPic != null) {
			mPic.recycle();
		}
		if (bmp != null) {
			bmp.recycle();
		}
	}
	
}
