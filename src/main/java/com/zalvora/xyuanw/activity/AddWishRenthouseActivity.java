/*
 * Drives a form that publishes a rental-house wish. It collects a title, a description, a fee, the
 * house layout, floors, rent, a role and a rent type, plus an optional photo, then posts them all
 * as one JSON request. Province, city and area spinners cascade: the province list loads in
 * initData, each province selection requests its cities, and each city selection requests its
 * areas. The photo is chosen in PhotoActivity and read back in onResume through static fields on
 * AppAppliation. When the server accepts the wish, PayTypeActivity opens with the new wishid and
 * the fee, and every activity registered in PublicWay.activityWishList is finished.
 */
package com.zalvora.xyuanw.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

public class AddWishRenthouseActivity extends BaseActivity {

	private TextView centerTitle;
	/**
	 * WishPicFilepath holds the picture path read from AppAppliation.returnPath in onResume;
	 * submit sends it as picfilepath.
	 */
	private EditText wishTitle, WishPicFilepath, wishMoney, cellname,
			bedroom, hall, toilet, roomarea, floor, sumfloor, rentmoney;
	private Button backBtn, submitBtn;
	private RelativeLayout mainContent, RL0;
	private ImageView WishPic, WishPicUpload;
	private RadioButton role1, role2, renttype1, renttype2, renttype3;
	private RadioGroup roleRG, renttypeRG;
	private TextView wishDetail, textView;
	private MyDialog myDialog;

	private int uid;
	private PopupWindow mPopupWindow;
	/**
	 * role is 0 or 1 from roleRG, and renttype is 1 to 3 from renttypeRG. These defaults match the
	 * listener's fallback branch, so an unchecked form submits role 0 and renttype 1.
	 */
	private int role = 0, renttype = 1;
	/**
	 * bmp holds the compressed photo preview built in onResume and is recycled in onDestroy.
	 */
	private Bitmap mPic, bmp;

	private int catid; // 分类id
	/**
	 * catid and ttid come from the launching intent, default to 0 when absent, and are forwarded
	 * unchanged in the submit request.
	 */
	private int ttid;
	/**
	 * Set from the server's success response, then passed to PayTypeActivity.
	 */
	private String wishid;

	private Spinner spinnerProvinces, spinnerCity, spinnerArea;
	/**
	 * Index 0 of each list is a placeholder prompt ("省份", "城市", "地区"). The submit check rejects
	 * any region still on its placeholder, so the lists must keep that entry first.
	 */
	private ArrayList<String> listProvinces = new ArrayList<String>(), listCity = new ArrayList<String>(), listArea = new ArrayList<String>();
	private SpinnerAdapter adapterProvinces, adapterCity, adapterArea;
	/**
	 * Names of the current spinner selections. Each stays null until its spinner reports a
	 * selection, and the names are sent as the province and city ids of the cascade requests.
	 */
	private String provincesName, cityName, areaName;

	/**
	 * Always targets PhotoActivity and is started without a result code, so the chosen photo is
	 * only seen when onResume runs again.
	 */
	Intent intentPhoto = null;
	
	@Override
	void initView() {
		setContentView(R.layout.activity_add_wish_renthouse);
		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		wishTitle = (EditText) findViewById(R.id.wishTitle);
		RL0 = (RelativeLayout) findViewById(R.id.RL0);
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

		// Adds this activity to the shared list so that a successful submit can finish it together
		// with the rest of the wish flow.
		PublicWay.activityWishList.add(this);
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		// The progress popup is inflated once, sized -1 by -1 (MATCH_PARENT) and focusable. The
		// submit request shows it when it begins and dismisses it when it ends.
		View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.item_progress, null);
		TextView textView = (TextView) popupWindow_view
				.findViewById(R.id.stateText);
		textView.setText("正在发布需求");
		mPopupWindow = new PopupWindow(popupWindow_view, -1, -1, true);

	}

	/**
	 * Both radio groups share this one listener, which branches on the checked id alone. Any other
	 * id, such as -1 after a group is cleared, resets both role and renttype together.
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

	/**
	 * Falls back to 0 when no uid is stored, and submit refuses to send while uid is 0.
	 */
	private void setLoginInfo() {
		uid = SharedPreferencesUtils.getIntPreference(context,
				"sp_root_user", "sp_user_uid", 0);
	}

	@Override
	void initData() {
		myDialog = new MyDialog(context, R.style.myDialogTheme);
		// Writes the sentinel values "file" and "noPath" into the PhotoActivity preferences.
		// onResume treats the same two strings on AppAppliation's static fields as "no photo yet".
		SharedPreferences setSP = getSharedPreferences("PhotoActivity",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setSP.edit();
		editor.putString("file_path", "file");
		editor.putString("returnPath", "noPath");
		editor.commit();

		Intent intent = getIntent();
		catid = intent.getIntExtra("catid", 0);
		ttid = intent.getIntExtra("ttid", 0);

		centerTitle.setText("发布愿望");
		setLoginInfo();
		
		// Only the province request starts here. The city and area requests are triggered later by
		// spinner selections.
		initProince();
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		WishPic.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		// Opens the explanation editor with request code 1. It passes the current description as
		// wishHint1 when one exists, otherwise the field's hint as wishHint, so only one of the
		// two extras is ever non-empty.
		RL0.setOnClickListener(new View.OnClickListener() {// 备注其他说明

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddWishRenthouseActivity.this,
						WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishRenthouseActivity");
				if (!wishDetail.getText().toString().trim().equals("")) {
					intent.putExtra("wishHint1", wishDetail.getText().toString()
							.trim());
					intent.putExtra("wishHint", "");
				} else {
					intent.putExtra("wishHint1", "");
					intent.putExtra("wishHint", wishDetail.getHint().toString());
				}
				startActivityForResult(intent, 1);
			}
		});
		
		// Every selection, including the placeholder at index 0, replaces provincesName and starts
		// a city request, so the city and area lists follow the province.
		spinnerProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				provincesName = listProvinces.get(position);
				initCity();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			
		});

		// A city selection likewise starts an area request, completing the three-level cascade.
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
					cityName = listCity.get(position);
					initArea();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				areaName = listArea.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// WishPic and WishPicUpload run identical code. The keyboard is hidden only when the
		// window's soft input mode is unspecified, and then PhotoActivity is opened.
		case R.id.WishPic:
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				View view = getWindow().peekDecorView();
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			intentPhoto = new Intent(this, PhotoActivity.class);
			startActivity(intentPhoto);
			break;
		case R.id.WishPicUpload:
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				View view = getWindow().peekDecorView();
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			intentPhoto = new Intent(this, PhotoActivity.class);
			startActivity(intentPhoto);
			break;

		case R.id.submitBtn:
			// verify runs first, so field errors appear before the region error. The region check
			// needs all three names non-null and none of them on its placeholder.
			if (verify()) {
				if(provincesName != null && cityName != null && areaName != null
						&& !provincesName.equals("省份") && !cityName.equals("城市") && !areaName.equals("地区")){
					submit();
				}else{
					Toast.makeText(context, "所属地区不能为空", Toast.LENGTH_LONG).show();
				}
			}
			break;

		// Clears the static photo state and the Bimp selection so that the next wish form does not
		// show this photo.
		case R.id.back:
			// 清空已存储的数据
			AppAppliation.file_path = null;
			AppAppliation.returnPath = null;
			Bimp.clean();
			Bimp.max = 0;

			finish();
			break;

		}
	}

	/**
	 * Checks the fields in a fixed order and shows a toast only for the first empty one. Bedroom,
	 * hall, toilet and area share one layout message. Cellname, floor, sumfloor, rentmoney and the
	 * photo are not checked.
	 */
	private boolean verify() {
		boolean ret = false;
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
		} else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
			ViewTools.showLongToast(context, "其他说明不能为空");
		} else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
			ViewTools.showLongToast(context, "月老费不能为空");
		}  else if (TextUtils.isEmpty(bedroom.getText().toString().trim())) {
			ViewTools.showLongToast(context, "房屋户型不能为空");
		}  else if (TextUtils.isEmpty(hall.getText().toString().trim())) {
			ViewTools.showLongToast(context, "房屋户型不能为空");
		}  else if (TextUtils.isEmpty(toilet.getText().toString().trim())) {
			ViewTools.showLongToast(context, "房屋户型不能为空");
		}  else if (TextUtils.isEmpty(roomarea.getText().toString().trim())) {
			ViewTools.showLongToast(context, "房屋户型不能为空");
		} else {
			ret = true;
		}
		return ret;

	}

	private void submit() {
		// The analytics event is recorded before the uid check, so it also counts attempts that
		// stop at the "网络异常" toast.
		MobclickAgent.onEvent(context, "addwish");
		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
		} else {

			// Text fields are trimmed and sent as strings, while role and renttype are sent as
			// ints. The region names go in exactly as shown in the spinners.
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
				params.put("role", role);
				params.put("houseprovince", provincesName);
				params.put("housecity", cityName);
				params.put("housearea", areaName);
				params.put("cellname", cellname.getText().toString().trim());
				params.put("bedroom", bedroom.getText().toString().trim());
				params.put("hall", hall.getText().toString().trim());
				params.put("toilet", toilet.getText().toString().trim());
				params.put("floorarea", roomarea.getText().toString().trim());
				params.put("floor", floor.getText().toString().trim());
				params.put("sumfloor", sumfloor.getText().toString().trim());
				params.put("rentmoney", rentmoney.getText().toString().trim());
				params.put("renttype", renttype);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			// 网络请求回调
			BaseRequestAsyncTask.RequestServerListener requestServerListener = new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerEnd(Object result) {

					// The popup is dismissed before the result is examined, so it closes on
					// success, failure and a null result alike.
					mPopupWindow.dismiss();
					if (result != null) {
						try {
							JSONObject resultJson = new JSONObject(result
									.toString());
							// A result of 1 means success. The photo state is cleared, the wishid
							// is read, and PayTypeActivity is started before the registered
							// activities are finished.
							if (resultJson.getInt("result") == 1) {
								AppAppliation.file_path = null;
								AppAppliation.returnPath = null;
								Bimp.tempSelectBitmap.clear();
								Bimp.max = 0;

								wishid = resultJson.getString("wishid");

								Intent intent = new Intent(
										AddWishRenthouseActivity.this,
										PayTypeActivity.class);
								intent.putExtra("wishMoney", wishMoney.getText().toString().trim());
								intent.putExtra("wishid", wishid);
								startActivity(intent);

								// Finishes each non-null registered activity, this one included,
								// and then empties the list so finished activities are not kept
								// there.
								for (int i = 0; i < PublicWay.activityWishList
										.size(); i++) {
									if (null != PublicWay.activityWishList
											.get(i)) {
										PublicWay.activityWishList.get(i)
												.finish();
									}
								}
								PublicWay.activityWishList
										.removeAll(PublicWay.activityWishList);
							} else {
								// On a non-success result, the server's msg text is shown to the
								// user.
								ViewTools.showLongToast(context,
										resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// A null result is reported as a network error and the form stays open.
						ViewTools.showLongToast(context, "网络错误");
					}
				}

				@Override
				public void onRequestServerBegin() {
					mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY,
							0, 0);
				}

			};

			new RequestDataService(context, requestServerListener).setParams(
					"http://www.wishsite.example/app-publishwish.html", false, -1).execute(params);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens a confirmation dialog, and returning true stops the default back
		// handling from finishing the activity. Other keys fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myDialog.setDialog(R.layout.activity_mydialog);
			myDialog.title.setText("温馨提示");
			myDialog.content.setText("确定要取消发布愿望吗？");
			myDialog.okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 清空已存储的数据
					AppAppliation.file_path = null;
					AppAppliation.returnPath = null;
					// Mirrors the back button: it clears the photo state before leaving.
					Bimp.clean();
					Bimp.max = 0;

					myDialog.dismiss();
					try {
						// Pauses half a second on the calling thread after dismissing the dialog,
						// then finishes.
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
			// Lets a tap outside the dialog close it without leaving the form.
			myDialog.setCanceledOnTouchOutside(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 is handled, and requestCode is not checked. data is dereferenced with
		// its "explainet" extra, and an empty string keeps the previous description.
		if (1 == resultCode) {
			String explainet = data.getStringExtra("explainet");
			if (explainet.length() != 0) {
				wishDetail.setText(explainet);
			}
		}
	}

	/**
	 * 获取省份列表
	 */
	private void initProince() {

		// The province request carries no parameters.
		JSONObject params = new JSONObject();

		// 网络请求回调
		BaseRequestAsyncTask.RequestServerListener requestServerListener = new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {

				try {
					if (null != result) {
						JSONObject jsonObject = new JSONObject(result
								.toString());
						if (jsonObject.has("result")
								&& 1 == jsonObject.getInt("result")) {
							if (jsonObject.has("list")) {
								ArrayList<JSONObject> dataList = DataUtils
										.jsonArrayToJSONList(jsonObject
												.getString("list"));
								ArrayList<AddressSpinner.Address> provinces = AddressSpinner.Address
										.fromJsonObjects(dataList);

								// Unlike the city and area handlers, this one does not clear its
								// list first. It relies on the province list being loaded once,
								// from initData.
								listProvinces.add("省份");
								for(int i=0; i<provinces.size(); i++){
									listProvinces.add(provinces.get(i).getName());
								}
								adapterProvinces = new SpinnerAdapter(
										listProvinces, context);
								spinnerProvinces.setAdapter(adapterProvinces);
								adapterProvinces.notifyDataSetChanged();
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
		};

		new RequestDataService(this, requestServerListener).setParams(
				"http://www.wishsite.example/app-sysprovince.html", false, -1).execute(params);
	}

	private void initCity() {
		JSONObject params = new JSONObject();
		try {
			// The selected province's display name is sent under the key provinceid.
			params.put("provinceid", provincesName);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		// 网络请求回调
		BaseRequestAsyncTask.RequestServerListener requestServerListener = new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {
				if (null != result) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());
						if (jsonObject.has("result")
								&& 1 == jsonObject.getInt("result")) {
							if (jsonObject.has("list")) {
								ArrayList<JSONObject> dataList = DataUtils
										.jsonArrayToJSONList(jsonObject
												.getString("list"));
								ArrayList<AddressSpinner.Address> citys = AddressSpinner.Address
										.fromJsonObjects(dataList);

								// Clearing the list and re-adding the placeholder keeps index 0 as
								// the prompt. For example, a province whose response lists 3
								// cities gives 4 spinner entries.
								listCity.clear();
								listCity.add("城市");
								for(int i=0; i<citys.size(); i++){
									listCity.add(citys.get(i).getName());
								}
								adapterCity = new SpinnerAdapter(
										listCity, context);
								spinnerCity.setAdapter(adapterCity);
								adapterCity.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else { // 没有返回数据时，城市列表只保留提示项
					listCity.clear();
					listCity.add("城市");
					adapterCity = new SpinnerAdapter(
							listCity, context);
					spinnerCity.setAdapter(adapterCity);
					adapterCity.notifyDataSetChanged();
				}
			}

			@Override
			public void onRequestServerBegin() {

			}
		};

		new RequestDataService(this, requestServerListener).setParams(
				"http://www.wishsite.example/app-syscity.html", false, -1).execute(params);
	}

	private void initArea() {
		JSONObject params = new JSONObject();
		try {
			// The selected city's display name is sent under the key cityid.
			params.put("cityid", cityName);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		// 网络请求回调
		BaseRequestAsyncTask.RequestServerListener requestServerListener = new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {
				if (null != result) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());
						if (jsonObject.has("result")
								&& 1 == jsonObject.getInt("result")) {
							if (jsonObject.has("list")) {
								ArrayList<JSONObject> dataList = DataUtils
										.jsonArrayToJSONList(jsonObject
												.getString("list"));
								ArrayList<AddressSpinner.Address> citys = AddressSpinner.Address
										.fromJsonObjects(dataList);

								// Rebuilt the same way as the city list, so a new city replaces
								// all earlier areas and the placeholder stays first.
								listArea.clear();
								listArea.add("地区");
								for(int i=0; i<citys.size(); i++){
									listArea.add(citys.get(i).getName());
								}
								adapterArea = new SpinnerAdapter(
										listArea, context);
								spinnerArea.setAdapter(adapterArea);
								adapterArea.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else { // 没有返回数据时，地区列表只保留提示项
					// As with cities, a non-success response leaves the old areas showing, and
					// only a null result resets them.
					listArea.clear();
					listArea.add("地区");
					adapterArea = new SpinnerAdapter(
							listArea, context);
					spinnerArea.setAdapter(adapterArea);
					adapterArea.notifyDataSetChanged();
				}
			}

			@Override
			public void onRequestServerBegin() {

			}
		};

		new RequestDataService(this, requestServerListener).setParams(
				"http://www.wishsite.example/app-sysarea.html", false, -1).execute(params);
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);

		// Reads the static fields set by the photo flow each time the activity becomes visible
		// again, including on return from PhotoActivity.
		String file_path = AppAppliation.file_path;
		String returnPath = AppAppliation.returnPath;
		System.out.println(file_path + "         ------------     " + returnPath);
		
		// The path is copied only when it is neither null nor the "noPath" sentinel.
		if (returnPath != null && !returnPath.equals("noPath")) {
			WishPicFilepath.setText(returnPath);
		}
		if (file_path != null && !file_path.equals("file")) {
			// The chosen file is compressed with size arguments 250 and 200. Only a non-null
			// bitmap replaces the preview and hides the upload button and hint text, so a failed
			// decode leaves the upload prompt visible.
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
		// Releases the preview bitmap's pixel memory when the activity is destroyed.
		if (mPic != null) {
			mPic.recycle();
		}
		if (bmp != null) {
			bmp.recycle();
		}
	}

}
