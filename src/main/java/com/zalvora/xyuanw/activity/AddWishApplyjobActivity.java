/*
 * Collects and publishes a job-application wish: a title, detail text, fee, personal details, a
 * picture path, and two addresses (residence and work). Each address is picked through its own
 * chain of province, city and area spinners, where each choice fetches the next level's names from
 * the server. The picture comes back from PhotoActivity through the static AppAppliation fields,
 * which are read in onResume, and the detail text comes back from WishotherExplainActivity via
 * onActivityResult. Submit validates the form, posts everything as one JSON object behind a
 * full-screen progress popup, and on success opens PayTypeActivity and finishes every activity
 * registered in PublicWay.activityWishList.
 */
package com.zalvora.xyuanw.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.AppAppliation;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.SpinnerAdapter;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.customView.AddressSpinner.Address;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AddWishApplyjobActivity extends BaseActivity{
	
	private static final String tag = "AddWishApplyjobActivity";
	/**
	 * The first spinner trio (spinnerProvinces, spinnerCity, spinnerArea) feeds the reside* fields
	 * of the submission; the trio below feeds the work* fields.
	 */
	private Spinner spinnerProvinces;//居住地区
	private Spinner spinnerCity;
	private Spinner spinnerArea;
	private Spinner provinces;//工作地区
	private Spinner city;
	private Spinner area;
	private EditText wishTitle;
	private RelativeLayout mainContent;
	/**
	 * Full-screen, focusable loading view built in initView; shown when the submit request begins
	 * and dismissed when it ends.
	 */
	private PopupWindow  mPopupWindow;
	private Bitmap mPic ;
	/**
	 * Preview decoded from the chosen photo in onResume; recycled in onDestroy.
	 */
	private Bitmap bmp;//控件显示的bitmap
	private RelativeLayout RL;
	private TextView wishDetail;
	private EditText wishMoney;
	private Button backBtn;
	private Button submitBtn;
	private TextView centerTitle;
	private TextView textView;
	private EditText position ;
	private EditText wages ;
	private EditText fullname ;
	private RadioGroup selectSexRG;
	private RadioButton sexMale;
	private RadioButton sexFemale;
	private EditText birthyear ;
	private EditText birthmonth ;
	private EditText birthday ;
	private EditText mobilephone ;
	private EditText introduce ;
	
	private ImageView WishPic;
	private ImageView WishPicUpload;
	private EditText WishPicFilepath;
	/**
	 * Selected names for the residence chain, null until its spinner reports a selection; each
	 * name is also sent as the lookup key for the next level.
	 */
	private String provincesName;
	private String cityName;
	private String areaName;
	/**
	 * Selected names for the work chain, filled the same way; the submit check does not require
	 * them.
	 */
	private String pName;
	private String cName;
	private String aName;
	/**
	 * Wish id returned by a successful submit and forwarded to PayTypeActivity.
	 */
	private String wishid;
	private MyDialog myDialog;
	private SpinnerAdapter adapterProvinces,adapterCity,adapterArea;
	private SpinnerAdapter adProvinces,adCity,adArea;
	/**
	 * Each list starts with a placeholder entry at index 0, so a spinner position indexes its list
	 * directly.
	 */
	private ArrayList<String> listProvinces = new ArrayList<String>();
	private ArrayList<String> listCity = new ArrayList<String>();
	private ArrayList<String> listArea = new ArrayList<String>();
	private ArrayList<String> lProvinces = new ArrayList<String>();
	private ArrayList<String> lCity = new ArrayList<String>();
	private ArrayList<String> lArea = new ArrayList<String>();
	Intent intentPhoto =null;
	/**
	 * Taken from the launching intent (default 0) and sent unchanged in the submission.
	 */
	private int catid;
	private int ttid ;
	/**
	 * 0 for male, 1 for female; stays 0 if neither radio button is ever checked.
	 */
	private int sex;
	/**
	 * Logged-in user id from shared preferences, 0 when none is stored; submit refuses to send
	 * while it is 0.
	 */
	private int  uid;
	/**
	 * Binds every view and registers this activity in PublicWay.activityWishList so a successful
	 * submit can finish it along with the others in the list.
	 */
	@Override
	void initView() {
		setContentView(R.layout.activity_add_wish_applyjob);
		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		wishTitle = (EditText) findViewById(R.id.wishTitle);
		RL = (RelativeLayout) findViewById(R.id.RL);
		wishDetail = (TextView) findViewById(R.id.wishDetail);
		wishMoney = (EditText) findViewById(R.id.wishMoney);
				
		position = (EditText) findViewById(R.id.position);
		wages = (EditText) findViewById(R.id.wages);
		fullname = (EditText) findViewById(R.id.fullname);
		selectSexRG = (RadioGroup) findViewById(R.id.selectSexRG);
		sexMale = (RadioButton) findViewById(R.id.sexMale);
		sexFemale = (RadioButton) findViewById(R.id.sexFemale);
		selectSexRG.setOnCheckedChangeListener(mradiogroup);
		
		birthyear = (EditText) findViewById(R.id.birthyear);
		birthmonth = (EditText) findViewById(R.id.birthmonth);
		birthday = (EditText) findViewById(R.id.birthday);
		mobilephone = (EditText) findViewById(R.id.mobilephone);
		introduce = (EditText) findViewById(R.id.introduce);
		
		
		WishPic = (ImageView) findViewById(R.id.WishPic);
		WishPicUpload = (ImageView) findViewById(R.id.WishPicUpload);
		WishPicFilepath = (EditText) findViewById(R.id.WishPicFilepath);
		textView = (TextView) findViewById(R.id.textView);
		
		
		spinnerProvinces = (Spinner) findViewById(R.id.spinnerProvinces);
		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
		spinnerArea = (Spinner) findViewById(R.id.spinnerArea);
		provinces = (Spinner) findViewById(R.id.provinces);
		city = (Spinner) findViewById(R.id.city);
		area = (Spinner) findViewById(R.id.area);
		//添加Activity到堆栈
		PublicWay.activityWishList.add(this);
		mainContent = (RelativeLayout)findViewById(R.id.mainContent);
		View	loadingView= LayoutInflater.from(context).inflate(R.layout.item_progress, null);
		TextView 	stateText = (TextView)loadingView.findViewById(R.id.stateText);
		stateText.setText("正在发布需求");
		// Both dimensions fill the parent and the popup is focusable, so it covers the form and
		// takes input while the request runs.
		mPopupWindow = new PopupWindow(loadingView,LayoutParams
				.FILL_PARENT, LayoutParams.FILL_PARENT,true);
	}
	private void setLoginInfo() {
		// Default 0 means no stored user; see the check in submit.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
	}

	/**
	 * Resets photo state, reads the intent extras and user id, then starts both province requests;
	 * their responses may arrive in either order.
	 */
	@Override
	void initData() {
		myDialog = new MyDialog(context, R.style.myDialogTheme);
		SharedPreferences setSP = getSharedPreferences("PhotoActivity", MODE_PRIVATE); 
		SharedPreferences.Editor editor = setSP.edit(); 
		// These are the same sentinel strings, file and noPath, that onResume treats as meaning no
		// picture.
		editor.putString("file_path", "file"); 
		editor.putString("returnPath", "noPath");
		editor.commit(); 
		Intent intent = getIntent();
		catid = intent.getIntExtra("catid", 0);
		ttid = intent.getIntExtra("ttid", 0);
		
		centerTitle.setText("发布愿望");
	
		setLoginInfo();
		initProince();
		proince();
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		
		WishPic.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		// Opens the explain screen with request code 1, passing the current detail as wishHint1
		// or, when the detail is empty, the hint text as wishHint, so only one of the two carries
		// text.
		RL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddWishApplyjobActivity.this,WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishApplyjobActivity");
				if (!wishDetail.getText().toString().trim().equals("")) {
					intent.putExtra("wishHint1",  wishDetail.getText().toString().trim());
					intent.putExtra("wishHint","");
				}else{
					intent.putExtra("wishHint1","");
					intent.putExtra("wishHint", wishDetail.getHint().toString());
				}
				startActivityForResult(intent, 1);
			}
		});
		// Stores the chosen residence province and fetches its cities; choosing the placeholder at
		// position 0 still sends a request, using the placeholder text as the key.
		spinnerProvinces.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				provincesName = listProvinces.get(position);
				initCity(1);
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				
			}
		});
		// Stores the chosen residence city and fetches its areas for chain 1.
		spinnerCity.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				cityName=listCity.get(position);
				initArea(1);
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				
			}
		});
		// Areas are the last level, so a selection only records the name.
		spinnerArea.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				areaName=listArea.get(position);			
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				
			}
		});
		
		// Work chain: the same cascade, but it passes 2 so the results fill lCity and lArea.
		provinces.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				pName = lProvinces.get(position);
				initCity(2);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				
			}
		});
		city.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				cName = lCity.get(position);
				initArea(2);
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				
			}
		});
		area.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				aName = lArea.get(position);			
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				
			}
		});
		
	}

	/**
	 * Both picture views open the same photo screen, and the back button clears the shared photo
	 * state without asking first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.WishPic:
			// The keyboard is hidden only when the window's soft input mode is unspecified; the
			// decor view supplies the window token.
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {

				  View view = getWindow().peekDecorView();
			      InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			      inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// Started without a request code; the chosen path is not returned here but through
			// AppAppliation fields that onResume reads.
			intentPhoto = new Intent(this,PhotoActivity.class);
			startActivity(intentPhoto);
			break;
		case R.id.WishPicUpload:
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {

				  View view = getWindow().peekDecorView();
			      InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			      inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			intentPhoto = new Intent(this,PhotoActivity.class);
			startActivity(intentPhoto);
			break;
		case R.id.submitBtn:
			// Form fields are checked first, then only the residence address: a null name or a
			// placeholder name (for example, provincesName still equal to the province
			// placeholder) blocks the submit.
			if (verify()) {
				if (provincesName != null && cityName != null && areaName != null
						&& !provincesName.equals("省份") && !cityName.equals("城市") && !areaName.equals("地区")) {
					submit();
				}else {
					Toast.makeText(context, "所属地区不能为空", Toast.LENGTH_LONG).show();
				}
				
			}
			break;
		case R.id.back:
			// Clears the picture paths and the Bimp selection so the next wish form starts with no
			// picture.
			AppAppliation.file_path = null;
			AppAppliation.returnPath = null;
			Bimp.clean();
			Bimp.max = 0;
			finish();
			break;
		}
	}
	/**
	 * Checks the fields in order and shows a toast for the first failure only; returns true only
	 * when title, detail and fee are filled and the phone number is either blank or well-formed.
	 */
	private boolean verify() {
	

		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
		}else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
			ViewTools.showLongToast(context, "其他说明不能为空");
		}else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
			ViewTools.showLongToast(context, "月老费不能为空");
		}else if (mobilephone.getText().toString().trim().equals("") || mobilephone.getText().toString().trim().matches("^[1][34578][0-9]{9}$")) {
			return true;
		}else {
			ViewTools.showLongToast(context, "请输入正确的手机号码");
		}
		return false;
	}
	

	/**
	 * Sends the whole form as one JSON object, using the selections held in the name fields and
	 * the text of every input.
	 */
	private void submit() {
		MobclickAgent.onEvent(context, "addwish");
		// Without a stored user id no request is made, and the user sees a network-error toast
		// instead.
		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("catid", catid);
			params.put("ttid", ttid);
			params.put("siteid", CommonData.siteid);
			params.put("uid", uid);
			params.put("name", wishTitle.getText().toString().trim());
			params.put("description", wishDetail.getText().toString().trim());
			params.put("price", wishMoney.getText().toString().trim());
			
			params.put("position", position.getText().toString().trim());
			params.put("wages", wages.getText().toString().trim());
			params.put("fullname", fullname.getText().toString().trim());
			params.put("sex", sex);
			params.put("resideprovince", provincesName);
			params.put("residecity", cityName);
			params.put("residearea", areaName);
			// The work names stay null when that chain was never used, and org.json's put removes
			// a key when the value is null, so those keys are simply left out.
			params.put("workprovince", pName);
			params.put("workcity", cName);
			params.put("workarea", aName);
			params.put("birthyear", birthyear.getText().toString().trim());
			params.put("birthmonth", birthmonth.getText().toString().trim());
			params.put("birthday", birthday.getText().toString().trim());
			params.put("mobilephone", mobilephone.getText().toString().trim());
			params.put("introduce", introduce.getText().toString().trim());
			
			
			
			// The path text set in onResume is sent, not the image data.
			params.put("picfilepath", WishPicFilepath.getText().toString().trim());
			params.put("submit", "submit");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context,new RequestServerListener() {
				
				@Override
				public void onRequestServerEnd(Object result) {
					// The popup is dismissed before the response is examined, so it closes
					// whatever the outcome.
					mPopupWindow.dismiss();
					Log.i(tag, "这里是result的值："+result);
					if (result!=null) {
						try {
							JSONObject resultJson = new JSONObject(result.toString());
							// A result of 1 means the wish was created; any other value shows the
							// server's msg text.
							if (resultJson.getInt("result") == 1) {
								AppAppliation.file_path = null;
								AppAppliation.returnPath = null;
								// Resets the shared photo selection so the next wish form starts
								// empty.
								Bimp.tempSelectBitmap.clear();
								Bimp.max = 0;
								wishid = resultJson.getString("wishid");
								Intent intent = new Intent(AddWishApplyjobActivity.this,PayTypeActivity.class);
								intent.putExtra("wishMoney", wishMoney.getText().toString().trim());
								intent.putExtra("wishid", wishid);
								startActivity(intent);
								// Finishes every registered wish activity, including this one, and
								// then empties the list by removing all of its own elements.
								for (int i = 0; i < PublicWay.activityWishList.size(); i++) {
									if (null != PublicWay.activityWishList.get(i)) {
										PublicWay.activityWishList.get(i).finish();
									}
								}
								PublicWay.activityWishList.removeAll(PublicWay.activityWishList);
							}else {
								ViewTools.showLongToast(context, resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}else {
						// A null result is treated as a network failure.
						ViewTools.showLongToast(context, "网络错误");
					}
				}

				@Override
				public void onRequestServerBegin() {
					mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);
				}
			}).setParams("http://www.wishboard.example/app-publishwish.html", false, -1)
			.execute(params);
		

	}
	
	
	/**
	 * The hardware back key asks for confirmation instead of closing at once; returning true
	 * consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myDialog.setDialog(R.layout.activity_mydialog);
			myDialog.title.setText("温馨提示");
			myDialog.content.setText("确定要取消发布愿望吗？");
			myDialog.okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					// On confirmation the same photo state as the back button is cleared, then the
					// activity waits 500 ms before finishing.
					AppAppliation.file_path = null;
					AppAppliation.returnPath = null;
					Bimp.clean();
					Bimp.max = 0;
					try {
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
		// The back key is handled by the confirmation dialog; other keys are passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The explain screen reports success with result code 1 rather than RESULT_OK, and the request
	 * code is not checked. An empty explainet leaves the earlier detail text unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			String explainet = data.getStringExtra("explainet");
			Log.i("onActivityResult", "explainet："+explainet);
			if (explainet.length() != 0) {
				wishDetail.setText(explainet);
			}
		}
	}
	/**
	 * Maps the checked radio id to the sex code sent in submit; any other id leaves the value
	 * unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener mradiogroup = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == sexMale.getId()) {
				sex = 0;
			}else if (checkedId == sexFemale.getId()) {
				sex = 1;
			}
		}
	};
	/**
	 * Loads the province names for the residence chain with an empty request body; the placeholder
	 * entry is added before the names. If the server does not report success, or the response has
	 * no list, the spinner gets no adapter.
	 */
	private void initProince() {
		JSONObject params = new JSONObject();
		new RequestDataService(this,new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object result) {
				try{
					if (result!= null) {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result") && resultObj.getInt("result") == 1) {
							if (resultObj.has("list")) {
								ArrayList<JSONObject>  datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
								ArrayList<Address> addresses = Address.fromJsonObjects(datas);
								listProvinces.add("省份");
								for(int i = 0; i < addresses.size() ; i++){
									listProvinces.add(addresses.get(i).getName());
								}
							
								adapterProvinces = new SpinnerAdapter(listProvinces, context);
								spinnerProvinces.setAdapter(adapterProvinces);
								adapterProvinces.notifyDataSetChanged();
							}
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestServerBegin() {
			}
		}).setParams("http://www.wishboard.example/app-sysprovince.html", false, -1)
		.execute(params);
	}
	/**
	 * x chooses the chain: 1 uses provincesName and fills listCity and spinnerCity, 2 uses pName
	 * and fills lCity and city. Any other value sends an empty body and updates nothing.
	 */
	private void initCity(final int x) {
		
		JSONObject params = new JSONObject();
		if (x == 1) {
			try {
				// The province name itself is sent under the provinceid key.
				params.put("provinceid", provincesName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (x == 2) {
			try {
				params.put("provinceid", pName);	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		new RequestDataService(this,new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					try{
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							int resultCode = resultObj.getInt("result");
							if (resultCode == 1) {
								if (resultObj.has("list")) {
									ArrayList<JSONObject>  datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
									ArrayList<Address> addresses = Address.fromJsonObjects(datas);
									if (x == 1) {
										// The list is cleared before refilling so cities of a
										// previously chosen province do not remain.
										listCity.clear();
										listCity.add("城市");
										for(int i = 0; i < addresses.size() ; i++){
											listCity.add(addresses.get(i).getName());
										}
										adapterCity = new SpinnerAdapter(listCity, context);
										spinnerCity.setAdapter(adapterCity);
										adapterCity.notifyDataSetChanged();
									}else if (x == 2) {
										lCity.clear();
										lCity.add("城市");
										for(int i = 0; i < addresses.size() ; i++){
											lCity.add(addresses.get(i).getName());
										}
										adCity = new SpinnerAdapter(lCity, context);
										city.setAdapter(adCity);
										adCity.notifyDataSetChanged();
									}
									
								}
							}
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}else {
					// With no response, the list is reset to just the placeholder, so no stale
					// cities can be picked.
					if (x == 1) {
						listCity.clear();
						listCity.add("城市");
						adapterCity = new SpinnerAdapter(listCity, context);
						spinnerCity.setAdapter(adapterCity);
						adapterCity.notifyDataSetChanged();
					}else if (x == 2) {
						lCity.clear();
						lCity.add("城市");
						adCity = new SpinnerAdapter(lCity, context);
						city.setAdapter(adCity);
						adCity.notifyDataSetChanged();
					}
				}
				
			}

			@Override
			public void onRequestServerBegin() {
				
			}
		}).setParams("http://www.wishboard.example/app-syscity.html", false, -1)
		.execute(params);
	}
	/**
	 * Same pattern as initCity, one level down: the chosen city name is sent as cityid, and x
	 * picks which area list and spinner are rebuilt.
	 */
	private void initArea(final int x) {
		JSONObject params = new JSONObject();
		if (x == 1) {
			try {
				params.put("cityid", cityName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (x == 2) {
			try {
				params.put("cityid", cName);	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		new RequestDataService(this,new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object result) {
				
				if (result != null) {
					try{
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							int resultCode = resultObj.getInt("result");
							if (resultCode == 1) {
								if (resultObj.has("list")) {
									ArrayList<JSONObject>  datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
									ArrayList<Address> addresses = Address.fromJsonObjects(datas);
									if (x == 1) {
										listArea.clear();
										listArea.add("地区");
										for(int i = 0; i < addresses.size() ; i++){
											listArea.add(addresses.get(i).getName());
										}
										adapterArea = new SpinnerAdapter(listArea, context);
										spinnerArea.setAdapter(adapterArea);
										adapterArea.notifyDataSetChanged();
									}else if (x == 2) {
										lArea.clear();
										lArea.add("地区");
										for(int i = 0; i < addresses.size() ; i++){
											lArea.add(addresses.get(i).getName());
										}
										adArea = new SpinnerAdapter(lArea, context);
										area.setAdapter(adArea);
										adArea.notifyDataSetChanged();
									}
								}
							}
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}else {
					// A null response leaves only the area placeholder, so the area check in
					// onClick then blocks the submit for the residence chain.
					if (x == 1) {
						listArea.clear();
						listArea.add("地区");
						adapterArea = new SpinnerAdapter(listArea, context);
						spinnerArea.setAdapter(adapterArea);
						adapterArea.notifyDataSetChanged();
					}else if (x == 2) {
						lArea.clear();
						lArea.add("地区");
						adArea = new SpinnerAdapter(lArea, context);
						area.setAdapter(adArea);
						adArea.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onRequestServerBegin() {
				
			}
		}).setParams("http://www.wishboard.example/app-sysarea.html", false, -1)
		.execute(params);
	}
	
	/**
	 * Loads the province list for the work chain into lProvinces; it sends the same request as
	 * initProince but keeps a separate list and adapter.
	 */
	private void proince() {
		JSONObject params = new JSONObject();
		new RequestDataService(this,new RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object result) {
				try{
					if (result!= null) {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result") && resultObj.getInt("result") == 1) {
							if (resultObj.has("list")) {
								ArrayList<JSONObject>  datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
								ArrayList<Address> addresses = Address.fromJsonObjects(datas);
								lProvinces.add("省份");
								for(int i = 0; i < addresses.size() ; i++){
									lProvinces.add(addresses.get(i).getName());
								}
								
								adProvinces = new SpinnerAdapter(lProvinces, context);
								provinces.setAdapter(adProvinces);
								adProvinces.notifyDataSetChanged();
							}
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestServerBegin() {
			}
		}).setParams("http://www.wishboard.example/app-sysprovince.html", false, -1)
		.execute(params);
	}
	/**
	 * Runs again after the photo screen closes, so this is where a newly chosen picture shows up
	 * on the form.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
		String file_path = AppAppliation.file_path;
		String returnPath = AppAppliation.returnPath;
		System.out.println(file_path + "         ------------     " + returnPath);
		
		// Shows the returned path in the path field, and submit sends that text as picfilepath.
		if (returnPath!=null&&!file_path.equals("noPath")) {
			//显示图片路径
			WishPicFilepath.setText(returnPath);
		}
		// Any path other than null or the file sentinel is decoded with size arguments 250 and
		// 200. When decoding works, the preview replaces the upload icon and its hint text; a null
		// bitmap leaves them visible.
		if (file_path!=null&&!file_path.equals("file")) {
			bmp = CompressPhoto.compressBySize(file_path, 250, 200);
			if (bmp != null) {
				WishPic.setImageBitmap(bmp);
				WishPicUpload.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Pairs the MobclickAgent onResume call so the analytics session for this screen is closed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Releases the bitmap memory held by the preview fields once the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPic!=null) {
			mPic.recycle();
		}
		if (bmp!=null) {
			bmp.recycle();
		}
	}
	
}
