/*
 * Collects a house-buying wish (title, details, fee, room counts, floor area, total price,
 * property type, photo path and province/city/district) and posts it to the server, then opens a
 * payment screen. initView binds the views and registers the activity in
 * PublicWay.activityWishList. initData reads catid/ttid from the intent, fills the property
 * spinner and starts the province load, and setLinstener wires the clicks and the cascading
 * address spinners. Picking a province requests its cities, and picking a city requests its
 * districts; each list starts with a placeholder entry that submission refuses. The photo path
 * comes back through AppAppliation static fields read in onResume, and those fields and the Bimp
 * state are cleared on back, on cancel and after a successful publish.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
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
import android.widget.Toast;

import com.zalvora.xyuanw.AppAppliation;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.SpinnerAdapter;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.customView.AddressSpinner;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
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

public class AddWishBuyhouseActivity extends BaseActivity {

	private Button backBtn, submitBtn;
	private TextView centerTitle,wishDetail;
	private EditText wishTitle, wishMoney,WishPicFilepath,bedroom,hall,toilet,roomarea,summoney;
	private ImageView WishPic, WishPicUpload;
	/**
	 * bmp holds the compressed preview built in onResume; both bitmaps are recycled in onDestroy.
	 */
	private Bitmap mPic, bmp;
	private TextView textView;
	private RelativeLayout mainContent,RL0;// 当前界面
	private PopupWindow mPopupWindow;// 进度条
	private MyDialog myDialog;// 对话框
	/**
	 * 0 means no stored user id; submit refuses to send while it stays 0.
	 */
	private int uid = 0;
	/**
	 * catid and ttid come from intent extras (default 0) and are sent to the server unchanged.
	 */
	private int catid = 0;
	private int ttid = 0;
	/**
	 * Filled from the server's reply on a successful publish and forwarded to PayTypeActivity.
	 */
	private String wishid = "";
	private Spinner property,spinnerProvinces, spinnerCity,spinnerArea;
	private ArrayAdapter<String> adapter;
	/**
	 * These lists back the three address spinners, so a spinner position is used directly as a
	 * list index; index 0 is always the placeholder entry.
	 */
	private ArrayList<String> listProvinces = new ArrayList<String>();
	private ArrayList<String> listCity = new ArrayList<String>();
	private ArrayList<String> listArea = new ArrayList<String>();
	/**
	 * Null until the matching spinner first reports a selection; the names themselves are sent in
	 * the lookups and in the submit request.
	 */
	private String provincesName, cityName, areaName;
	private SpinnerAdapter adapterProvinces, adapterCity,adapterArea;
	/**
	 * Code 0–5 derived from the property spinner and sent as "property".
	 */
	private int propertytype;
	/**
	 * The order matters: position 0 maps to code 0, position 1 to 1, and so on up to position 5
	 * mapping to 5.
	 */
	private static final String[] propertyarr = { "不限", "商品房", "商住两用","经济适用房", "使用权", "公房" };
	Intent intentPhoto = null;
	@Override
	void initView() {
		setContentView(R.layout.activity_add_wish_buyhouse);
		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		wishTitle = (EditText) findViewById(R.id.wishTitle);
		RL0 = (RelativeLayout) findViewById(R.id.RL0);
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
		// Registered so that a successful publish can finish this screen together with the other
		// activities in the wish flow.
		PublicWay.activityWishList.add(this);
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		View view = LayoutInflater.from(context).inflate(R.layout.item_progress,null);
		TextView stateTextView = (TextView) view.findViewById(R.id.stateText);
		stateTextView.setText("正在发布需求");
		// The progress popup is built once, fills the screen, shows while the submit request runs
		// and is dismissed when it ends.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
	}

	/**
	 * 获得用户登陆信息
	 */
	private void setLoginInfo() {
		// Falls back to 0 when no uid has been stored, which later blocks submission.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
	}

	@Override
	void initData() {
		myDialog = new MyDialog(context, R.style.myDialogTheme);
		// 清空存放图片地址的临时缓存
		SharedPreferences setSP = getSharedPreferences("PhotoActivity", MODE_PRIVATE);
		SharedPreferences.Editor editor = setSP.edit();
		// Resets the PhotoActivity preferences to the sentinels "file" and "noPath", the same
		// values onResume treats as "no photo" in the AppAppliation fields; commit writes
		// synchronously.
		editor.putString("file_path", "file");
		editor.putString("returnPath", "noPath");
		editor.commit();
		Intent intent = getIntent();
		catid = intent.getIntExtra("catid", 0);
		ttid = intent.getIntExtra("ttid", 0);
		centerTitle.setText("发布愿望");
		// The uid must be loaded here so that submit sees it.
		setLoginInfo();
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, propertyarr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		property.setAdapter(adapter);
		
		// 加载省份数据
		initProince();
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		WishPic.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		// The if-chain compares labels, but because propertyarr is in code order the result equals
		// the position; for example, picking "经济适用房" at position 3 gives propertytype 3.
		property.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
            @Override  
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
            	String type = propertyarr[position];  
            	if(type.equals("商品房")){
					propertytype = 1;
            	}else if(type.equals("商住两用")){
					propertytype = 2;
            	}else if(type.equals("经济适用房")){
            		propertytype = 3;
            	}else if(type.equals("使用权")){
            		propertytype = 4;
            	}else if(type.equals("公房")){
            		propertytype = 5;
            	}else{
            		propertytype = 0;
            	}
            }  
            @Override  
            public void onNothingSelected(AdapterView<?> parent) {  
            }  
        }); 
		// Opens the explanation editor with request code 1. Existing text is passed as wishHint1
		// with an empty wishHint; when the field is empty, its hint is passed as wishHint instead.
		// The edited text comes back in onActivityResult.
		RL0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddWishBuyhouseActivity.this,WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishBuyhouseActivity");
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
		spinnerProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// Any selection, the placeholder "省份" included, triggers a city request for that
				// name.
				provincesName = listProvinces.get(position);
				initCity();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// As with provinces, each city selection reloads the district list for that name.
				cityName = listCity.get(position);
				initArea();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// Only records the name; submission checks it against the placeholder.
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
		case R.id.WishPic:
			 // The keyboard is hidden only when softInputMode is unspecified. PhotoActivity is
			 // started without a result, so the chosen path returns through AppAppliation and is
			 // read in onResume.
			 if (this.getWindow().getAttributes().softInputMode == LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
		            // 隐藏输入法
		            View view = getWindow().peekDecorView();
		            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		        }
			 intentPhoto = new Intent(this,PhotoActivity.class);
				startActivity(intentPhoto);
			break;
		case R.id.WishPicUpload:
			// 选择照片
			 if (this.getWindow().getAttributes().softInputMode == LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
		            // 隐藏输入法
		            View view = getWindow().peekDecorView();
		            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		        }
				intentPhoto = new Intent(this,PhotoActivity.class);
				startActivity(intentPhoto);
			
			break;
		case R.id.submitBtn:// 提交按钮
			// verify covers only title, detail and fee. The address must then be selected and must
			// not be a placeholder: a null name or "省份", "城市" or "地区" blocks the request.
			if (verify()) {	
				if(provincesName == null || cityName == null || areaName == null || provincesName.equals("省份") || cityName.equals("城市") || areaName.equals("地区") ){
					Toast.makeText(context,"所属地区不能为空", Toast.LENGTH_LONG).show();
				}else{
					submit();
				}
			}
			break;
		case R.id.back:// 返回
			// Clears the shared photo state so that a later wish screen does not pick up this
			// screen's photo, then closes without asking.
			AppAppliation.file_path = null;
			AppAppliation.returnPath = null;
			Bimp.clean();
			Bimp.max = 0;
			this.finish();
			break;
		}
	}

	/**
	 * 验证
	 * 
	 * @return
	 */
	private boolean verify() {
		// Fields are checked in order, and the first empty one shows its toast and stops the
		// check; room counts, area and total price are not checked.
		boolean flag = false;// 默认不验证通过

		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
		} else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
			ViewTools.showLongToast(context, "其他说明不能为空");
		} else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
			ViewTools.showLongToast(context, "月老费不能为空");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 提交
	 */
	private void submit() {
		// The analytics event is logged on every attempt, including those stopped by uid 0.
		MobclickAgent.onEvent(context, "addwish");
		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
		} else {

			// Text fields are sent trimmed as strings, while catid, ttid, uid and property are
			// ints. If a put throws, the exception is only printed and the request still goes out
			// with the fields added so far.
			JSONObject params = new JSONObject();
			try {
				params.put("catid", catid);
				params.put("ttid", ttid);
				params.put("siteid", CommonData.siteid);
				params.put("uid", uid);
				params.put("name", wishTitle.getText().toString().trim());
				params.put("description", wishDetail.getText().toString().trim());
				params.put("price", wishMoney.getText().toString().trim());
				params.put("submit", "submit");
				params.put("houseprovince", provincesName);
				params.put("housecity", cityName);
				params.put("housearea", areaName);
				params.put("bedroom", bedroom.getText().toString().trim());
				params.put("hall", hall.getText().toString().trim());
				params.put("toilet", toilet.getText().toString().trim());
				params.put("floorarea", roomarea.getText().toString().trim());
				params.put("summoney", summoney.getText().toString().trim());
				params.put("property", propertytype);
				params.put("picfilepath", WishPicFilepath.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestDataService reqData = new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
					// The popup is anchored to mainContent at 0,0 and covers the form during the
					// request.
					mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);
				}

				@Override
				public void onRequestServerEnd(Object result) {
					mPopupWindow.dismiss();
					// A null result is treated as a network failure and only shows a toast.
					if (result != null) {
						try {
							JSONObject resultJson = new JSONObject(result.toString());
							// Only result 1 counts as success; any other value shows the server's
							// "msg" text.
							if (resultJson.getInt("result") == 1) {// 发布成功
								// 获取返回数据
								AppAppliation.file_path = null;
								AppAppliation.returnPath = null;
								Bimp.tempSelectBitmap.clear();
								Bimp.max = 0;
								wishid = resultJson.getString("wishid");
								// The payment screen is started first and then every registered
								// wish activity, this one included, is finished.
								Intent intent = new Intent(AddWishBuyhouseActivity.this,
										PayTypeActivity.class);
								intent.putExtra("wishMoney", wishMoney.getText().toString().trim());
								intent.putExtra("wishid", wishid);
								startActivity(intent);
								for (int i = 0; i < PublicWay.activityWishList.size(); i++) {
									if (PublicWay.activityWishList.get(i) != null) {
										PublicWay.activityWishList.get(i).finish();
									}
								}
								// Empties the registry once all its activities have been finished.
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
			});
			reqData.setParams("http://www.wish-app.example/app-publishwish.html", false, -1).execute(params);
		}
	}

	// 对话框方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is intercepted with a confirm dialog, and returning true keeps the system
		// from finishing the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			myDialog.setDialog(R.layout.activity_mydialog);

			myDialog.title.setText("温馨提示");
			myDialog.content.setText("确定要取消发布愿望吗？");

			myDialog.okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming clears the same photo state as the back button, dismisses the
					// dialog, waits 500 ms and then finishes.
					AppAppliation.file_path = null;
					AppAppliation.returnPath = null;
					Bimp.clean();
					Bimp.max = 0;
					myDialog.dismiss();
					try {
						Thread.sleep(500);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			myDialog.closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
						myDialog.dismiss();
					
				}
			});
			myDialog.show();
			// Tapping outside the dialog closes it just as the close button does.
			myDialog.setCanceledOnTouchOutside(true);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled and the request code is not checked. An empty "explainet"
		// keeps the previous detail text.
		if(resultCode == 1){		
			String explainet = data.getStringExtra("explainet");
			if(explainet.length() != 0){
				wishDetail.setText(explainet);
			}
		}
		

	}
	/**
	 * Loads the province list once, sending empty params. The placeholder is prepended so that
	 * position 0 is never a real province. A missing "result" or "list", a result other than 1, or
	 * a null reply leaves the spinner unchanged without a message.
	 */
	private void initProince() {
		JSONObject params = new JSONObject();
		RequestDataService reqData = new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerBegin() {
			}

			@Override
			public void onRequestServerEnd(Object result) {
				try {
					if (result != null) {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							if (resultObj.getInt("result") == 1) {
								if (resultObj.has("list")) {
									// 获取整个列表的JSONObject
									ArrayList<JSONObject> datas = DataUtils
											.jsonArrayToJSONList(resultObj
													.getString("list"));
									// 把datas转换成对象
									ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address
											.fromJsonObjects(datas);
									listProvinces.add("省份");
									for (int i = 0; i < addresses.size(); i++) {

										listProvinces.add(addresses.get(i).getName());

									}
									adapterProvinces = new SpinnerAdapter(
											listProvinces, context);
									spinnerProvinces.setAdapter(adapterProvinces);
									adapterProvinces.notifyDataSetChanged();
								}
							} 
						} 
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		reqData.setParams("http://www.wish-app.example/app-sysprovince.html", false, -1).execute(params);
	}
	private void initCity() {
		JSONObject params = new JSONObject();
		try {
			
			// The selected province name, not a numeric id, is sent under "provinceid".
			params.put("provinceid", provincesName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestDataService reqData = new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerBegin() {

			}

			@Override
			public void onRequestServerEnd(Object result) {
				if(result != null){
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							if (resultObj.getInt("result") == 1) {
								if (resultObj.has("list")) {
									// 获取整个列表的JSONObject
									ArrayList<JSONObject> datas = DataUtils
											.jsonArrayToJSONList(resultObj
													.getString("list"));
									// 把datas转换成对象
									ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address
											.fromJsonObjects(datas);
									// The list is cleared before it is rebuilt, so cities from the
									// previous province do not remain.
									listCity.clear();
									listCity.add("城市");
									for (int i = 0; i < addresses.size(); i++) {

										listCity.add(addresses.get(i).getName());

									}
									adapterCity = new SpinnerAdapter(
											listCity, context);
									spinnerCity.setAdapter(adapterCity);
									adapterCity.notifyDataSetChanged();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// On a null reply the list drops back to the placeholder alone; a result other
					// than 1 leaves the previous cities in place.
					listCity.clear();
					listCity.add("城市");
					adapterCity = new SpinnerAdapter(
							listCity, context);
					spinnerCity.setAdapter(adapterCity);
					adapterCity.notifyDataSetChanged();
				}	
				
			}
		});
		reqData.setParams("http://www.wish-app.example/app-syscity.html", false, -1).execute(params);
	}
	private void initArea() {
		JSONObject params = new JSONObject();
		try {
			// As with cities, the selected city name is sent under "cityid".
			params.put("cityid", cityName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestDataService reqData = new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerBegin() {

			}

			@Override
			public void onRequestServerEnd(Object result) {
				if(result != null){
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							if (resultObj.getInt("result") == 1) {
								if (resultObj.has("list")) {
									// 获取整个列表的JSONObject
									ArrayList<JSONObject> datas = DataUtils
											.jsonArrayToJSONList(resultObj
													.getString("list"));
									// 把datas转换成对象
									ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address
											.fromJsonObjects(datas);
									// The list is cleared before it is rebuilt, so districts from
									// the previous city do not remain.
									listArea.clear();
									listArea.add("地区");
									for (int i = 0; i < addresses.size(); i++) {

										listArea.add(addresses.get(i).getName());

									}
									adapterArea = new SpinnerAdapter(
											listArea, context);
									spinnerArea.setAdapter(adapterArea);
									adapterArea.notifyDataSetChanged();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// A null reply resets the districts to the placeholder alone.
					listArea.clear();
					listArea.add("地区");
					adapterArea = new SpinnerAdapter(
							listArea, context);
					spinnerArea.setAdapter(adapterArea);
					adapterArea.notifyDataSetChanged();
				}	
			}
		});
		reqData.setParams("http://www.wish-app.example/app-sysarea.html", false, -1).execute(params);

	}
	@Override
	public void onResume() {
		super.onResume();
		// This flag is cleared on every resume of this screen.
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
		// 获取照相保存的文件的地址
		String file_path = AppAppliation.file_path;
		String returnPath = AppAppliation.returnPath;
		System.out.println(file_path + "         ------------     " + returnPath);
		// The returned path is put in WishPicFilepath, whose text is sent as "picfilepath" on
		// submit.
		if (returnPath != null && !file_path.equals("noPath")) {
			WishPicFilepath.setText(returnPath);
		}
		// "file" is the sentinel for "no photo". Otherwise the image is compressed with the bounds
		// 250 and 200 for the preview, and the upload button and hint are hidden; if compression
		// returns null, the layout stays as it is.
		if (file_path != null && !file_path.equals("file")) {
			bmp = CompressPhoto.compressBySize(file_path, 250, 200);
			if (bmp != null) {
				WishPic.setImageBitmap(bmp);
				WishPicUpload.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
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
		// Recycling frees the bitmaps' pixel memory when the screen is destroyed.
		if (mPic != null) {
			mPic.recycle();
		}
		if (bmp != null) {
			bmp.recycle();
		}
	}
}
