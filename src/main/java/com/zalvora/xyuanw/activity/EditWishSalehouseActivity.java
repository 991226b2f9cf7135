/*
 * Edits an existing house-for-sale wish. The wish id, channel and module ids come from the
 * launching intent, the wish is fetched from the server, and the form is filled from it. The
 * edited fields are then posted back to the same endpoint. Province, city and area spinners
 * cascade: picking a province requests its cities, and picking a city requests its areas. Each
 * list and the wish data arrive asynchronously in any order, so the saved names are kept in the
 * str* fields and re-applied whenever a matching list arrives. initView must run before initData
 * and setLinstener, since both use the views it finds.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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

/**
 * 编辑售房(出售)意向
 */
public class EditWishSalehouseActivity extends BaseActivity {
	/**
	 * Anchor view for the full-screen progress popup shown while a submit request runs.
	 */
	private RelativeLayout mainContent;// 主容器
	/**
	 * Filled from the wish's "picfilepath" in setWish.
	 */
	private EditText WishPicFilepath;// 意向图片提交路径
	private Button backBtn;// 返回按钮
	private Button submitBtn;// 提交意向表单
	private TextView wishDetail;// 其他说明描述
	private EditText wishMoney;// 价格
	private EditText wishTitle;// 意向标题
	private TextView textView;// 意向图片提示
	private ImageView WishPic;// 意向图片
	private ImageView WishPicUpload;// 意向图片上传
	private TextView centerTitle;// 中部标题

	private PopupWindow mPopupWindow; // 提示菜单
	/**
	 * provincesName, cityName and areaName hold the names currently picked in the spinners and are
	 * what submit sends; they stay null until a selection event sets them.
	 */
	private String provincesName;// 省份名称
	private String cityName;// 城市名称
	private String areaName;// 地区名称
	/**
	 * strProvinces, strCity and strArea hold the names saved in the loaded wish, so a selection
	 * can be restored when a list arrives after the wish data.
	 */
	private String strProvinces;// 愿望中保存的省份
	private String strCity;// 愿望中保存的城市
	private String strArea;// 愿望中保存的地区
	private Spinner spinnerProvinces;// 省份列表
	private Spinner spinnerCity;// 城市列表
	private Spinner spinnerArea;// 地区列表
	/**
	 * In each list, index 0 is a placeholder label, so a spinner position maps straight to a list
	 * index. listProvinces is only appended to, never cleared, so it relies on initProince running
	 * once.
	 */
	private ArrayList<String> listProvinces = new ArrayList<String>();// 省份数据
	private ArrayList<String> listCity = new ArrayList<String>();// 城市数据
	private ArrayList<String> listArea = new ArrayList<String>();// 地区数据
	private SpinnerAdapter adapterProvinces;// 省份适配器
	private SpinnerAdapter adapterCity;// 城市适配器
	private SpinnerAdapter adapterArea;// 地区适配器

	private ImageLoader imageLoader;
	private DisplayImageOptions optionstoppic;

	/**
	 * Defaults to 0 when the intent has no "id", in which case no wish is loaded.
	 */
	private int id;// 意向id
	private int catid;// 频道id
	private int ttid;// 模块id
	/**
	 * 0 means no stored login, and submit then refuses to send.
	 */
	private int uid;// 用户id

	/**
	 * 0 when role1 is checked and 1 when role2 is checked; sent as "role".
	 */
	private int role = 0;// 委托方式

	private EditText cellname;// 意向小区名称
	private RadioGroup roleRG;// 是否委托单选按钮
	private RadioButton role1;
	private RadioButton role2;
	private EditText firstmoney;// 首付
	private EditText monthmoney;// 月租金
	private EditText summoney;// 总价
	private EditText bedroom;// 卧室
	private EditText hall;// 客厅
	private EditText toilet;// 卫生间
	private EditText roomarea;// 室内面积
	private EditText floor;// 楼层
	private EditText sumfloor;// 总楼层

	/**
	 * The "list" object from the edit response, or null until loadData succeeds. initCity and
	 * initArea check it to decide whether to restore the saved city and area.
	 */
	private JSONObject wishresult;

	/**
	 * 初始化界面
	 */
	@Override
	void initView() {
		// Finds every view the other methods use, so it must run first.
		setContentView(R.layout.activity_add_wish_salehouse);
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

		cellname = (EditText) findViewById(R.id.cellname);

		// 是否委托
		roleRG = (RadioGroup) findViewById(R.id.roleRG);
		role1 = (RadioButton) findViewById(R.id.role1);
		role2 = (RadioButton) findViewById(R.id.role2);
		// Registered here, before setWish calls setChecked, so restoring the saved role also
		// updates the role field through this listener.
		roleRG.setOnCheckedChangeListener(mradiogroup);

		firstmoney = (EditText) findViewById(R.id.firstmoney);
		monthmoney = (EditText) findViewById(R.id.monthmoney);
		summoney = (EditText) findViewById(R.id.summoney);
		bedroom = (EditText) findViewById(R.id.bedroom);
		hall = (EditText) findViewById(R.id.hall);
		toilet = (EditText) findViewById(R.id.toilet);
		roomarea = (EditText) findViewById(R.id.roomarea);
		floor = (EditText) findViewById(R.id.floor);
		sumfloor = (EditText) findViewById(R.id.sumfloor);

		spinnerProvinces = (Spinner) findViewById(R.id.spinnerProvinces);
		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
		spinnerArea = (Spinner) findViewById(R.id.spinnerArea);

		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		// The progress popup is built from item_progress, with its text set to the editing
		// message. It is focusable and fills the screen, so it blocks the form until
		// onRequestServerEnd dismisses it.
		LayoutInflater inflater = LayoutInflater.from(context);
		View sv = inflater
				.inflate(R.layout.item_progress, null);
		TextView stateText = (TextView) sv.findViewById(R.id.stateText);
		stateText.setText("正在修改需求");
		// 加载进度条弹窗
		mPopupWindow = new PopupWindow(sv, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
	}

	/**
	 * Maps the checked button to role. Any other id, such as -1 after a cleared check, falls back
	 * to 0.
	 */
	private OnCheckedChangeListener mradiogroup = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == role1.getId()) {
				role = 0;
			} else if (checkedId == role2.getId()) {
				role = 1;
			} else {
				role = 0;
			}
		}
	};

	/**
	 * Reads the user id from the "sp_root_user" preferences under "sp_user_uid", defaulting to 0
	 * when none is stored.
	 */
	private void setLoginInfo() {
		// 从SharedPreferences中取出保存的登录信息
		uid = SharedPreferencesUtils.getIntPreference(context,
				"sp_root_user",
				"sp_user_uid", 0);
	}

	/**
	 * 初始化数据
	 */
	@Override
	void initData() {
		// The upload button and its hint are hidden on this screen. The price box can't take
		// focus, so the price normally comes only from the loaded wish, yet verify still requires
		// it to be non-empty.
		WishPicUpload.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		wishMoney.setFocusable(false); // 关闭输入框的焦点

		Intent intent = getIntent();
		// Missing extras default to 0.
		id = intent.getIntExtra("id", 0);
		catid = intent.getIntExtra("catid", 0);
		ttid = intent.getIntExtra("ttid", 0);
		centerTitle.setText("修改愿望");
		submitBtn.setText("修改愿望");
		setLoginInfo(); // 取得登录信息
		Log.i("愿望ID", "愿望ID：" + id);
		// The province request is fired before the wish request; their responses may come back in
		// either order, which the restore logic in setWish and initProince handles.
		initProince();// 初始化省份
		if (id != 0) {
			loadData(id);
		}
	}

	/**
	 * Posts {"id": wishId} to the edit endpoint. When "result" is 1, it parses the "list" string
	 * into wishresult, requests the saved province's cities, then fills the form. Because initCity
	 * answers asynchronously, setWish has already set strCity and strArea by the time the city
	 * response is handled.
	 */
	private void loadData(int wishId) {
		JSONObject params = new JSONObject();
		try {
			params.put("id", wishId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 请求愿望数据
		new RequestDataService(context,
				new RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						// A null result, a "result" other than 1, or a JSON error leaves the form
						// empty, with no message shown.
						if (result != null) {
							try {
								JSONObject resultJson = new JSONObject(result
										.toString());
								// 判断请求结果
								if (resultJson.has("result")
										&& resultJson.getInt("result") == 1) {
									wishresult = new JSONObject(
											resultJson.getString("list"));
									Log.i("省份", "省份:"
											+ wishresult
													.getString("houseprovince"));
									initCity(wishresult
											.getString("houseprovince"));
									setWish(
											wishresult,
											resultJson
													.getString("fieldtable"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onRequestServerBegin() {
					}
				})
				.setParams("http://www.service.example/app-editwish.html", false,
						-1)
				.execute(params);
	}

	/**
	 * Copies each field present in the wish into its view. Absent keys leave a view as it was,
	 * except "picfilepath", whose getString at the end throws JSONException to loadData's catch
	 * after every other field is already set.
	 */
	private void setWish(JSONObject wishresult, String fieldtable)
			throws JSONException {
		String resultprice;
		String roletype;
		Log.i("愿望详情", "愿望详情：" + wishresult);
		if (wishresult.has("name"))
			wishTitle.setText(wishresult.getString("name"));
		if (wishresult.has("picfilepath"))
			WishPicFilepath.setText(wishresult.getString("picfilepath"));
		if (wishresult.has("price")) {
			resultprice = wishresult.getString("price");
			// Drops the fraction only when the price has a dot and ends in "00". For example,
			// "1500.00" becomes "1500", while "12.50" and "1200" are shown unchanged.
			wishMoney
					.setText(resultprice.endsWith("00") && resultprice.contains(".") ? resultprice.substring(
							0, resultprice.lastIndexOf(".")) : resultprice);
		}
		// An empty description shows the "暂无填写要求" placeholder as real text, which then counts as
		// non-empty in verify and is sent on submit.
		if (wishresult.has("description"))
			wishDetail.setText(TextUtils.isEmpty(wishresult
					.getString("description")) ? "暂无填写要求" : wishresult
					.getString("description"));
		if (wishresult.has("cellname"))
			cellname.setText(wishresult.getString("cellname"));
		if (wishresult.has("bedroom"))
			bedroom.setText(wishresult.getString("bedroom"));
		if (wishresult.has("hall"))
			hall.setText(wishresult.getString("hall"));
		if (wishresult.has("toilet"))
			toilet.setText(wishresult.getString("toilet"));
		if (wishresult.has("floorarea"))
			roomarea.setText(wishresult.getString("floorarea"));
		if (wishresult.has("sumfloor"))
			sumfloor.setText(wishresult.getString("sumfloor"));
		if (wishresult.has("floor"))
			floor.setText(wishresult.getString("floor"));

		if (wishresult.has("summoney"))
			summoney.setText(wishresult.getString("summoney"));

		if (wishresult.has("firstmoney"))
			firstmoney.setText(wishresult.getString("firstmoney"));
		if (wishresult.has("monthmoney"))
			monthmoney.setText(wishresult.getString("monthmoney"));
		// An empty role or "0" checks role1, giving role 0; any other value, such as "1", checks
		// role2, giving role 1.
		if (wishresult.has("role")) {
			roletype = wishresult.getString("role");
			if (!roletype.equals("") && !roletype.equals("0")) {
				role2.setChecked(true);
			} else {
				role1.setChecked(true);
			}
		}
		if (wishresult.has("houseprovince")) {
			strProvinces = wishresult.getString("houseprovince");
			Log.i("省份", "省份:" + strProvinces);
			// This matches only if the province list has already arrived. Otherwise initProince
			// restores the saved province once its list arrives.
			for (int i = 0; i < listProvinces.size(); i++) {
				if (strProvinces.equals(listProvinces.get(i))) {
					spinnerProvinces.setSelection(i);
				}
			}
		}
		// As with the province, the city and area loops only match if those lists have already
		// loaded; otherwise initCity and initArea restore the selection from strCity and strArea.
		if (wishresult.has("housecity")) {
			strCity = wishresult.getString("housecity");
			Log.i("城市", "城市:" + strCity);
			for (int i = 0; i < listCity.size(); i++) {
				if (strCity.equals(listCity.get(i))) {
					spinnerCity.setSelection(i);
				}
			}
		}
		if (wishresult.has("housearea")) {
			strArea = wishresult.getString("housearea");
			Log.i("地区", "地区:" + strArea);
			for (int i = 0; i < listArea.size(); i++) {
				if (strArea.equals(listArea.get(i))) {
					spinnerArea.setSelection(i);
				}
			}
		}

		// Shows list_background while the picture loads, when the path is empty, and when loading
		// fails. The image is cached in memory and on disc as RGB_565 to save memory.
		imageLoader = ImageLoader.getInstance();
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_background)
				.showImageForEmptyUri(R.drawable.list_background)
				.showImageOnFail(R.drawable.list_background).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(wishresult.getString("picfilepath"), WishPic,
				optionstoppic);
	}

	/**
	 * 设置监听
	 */
	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		// Opens the explanation screen with request code 1. When the box is non-empty it passes
		// the current text as "wishHint1"; otherwise it passes the box's hint as "wishHint". The
		// edited text returns through onActivityResult.
		wishDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditWishSalehouseActivity.this,
						WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishActivity");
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
		// Any row, including the "省份" placeholder at position 0, records that name and requests
		// its cities by name.
		spinnerProvinces
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						provincesName = listProvinces.get(position);
						initCity(provincesName);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		// Records the chosen city and requests its areas, which rebuilds the area list.
		spinnerCity.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				cityName = listCity.get(position);
				initArea(cityName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// The area is the last level, so a selection only records its name for submit.
		spinnerArea.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				areaName = listArea.get(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	/**
	 * 事件处理
	 */
	@Override
	public void onClick(View v) {
		// The back button finishes without saving, and submit sends only after verify passes. For
		// the upload button, the keyboard is hidden through the decor view's token only when the
		// window's softInputMode is 0; otherwise nothing happens.
		switch (v.getId()) {
		case R.id.back:// 返回
			finish();
			break;
		case R.id.submitBtn:// 提交
			// 验证表单
			if (verify()) {
				// 提交表单
				submit();
			}
			break;
		case R.id.WishPicUpload: // 愿望图片上传
			// 判断软键盘是否处于打开状态
			if (getWindow().getAttributes().softInputMode != 0) {
			} else {
				View view = getWindow().peekDecorView();
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 验证表单
	 * 
	 * @return
	 */
	private boolean verify() {
		// Checks the title, then the description, then the price. The first empty one shows its
		// toast and returns false, so only one message appears per attempt.
		boolean result = false;
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
		} else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
			ViewTools.showLongToast(context, "其他说明不能为空");
		} else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
			ViewTools.showLongToast(context, "月老费不能为空");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 提交表单
	 */
	private void submit() {
		// With no stored user id nothing is sent, and the user just sees a network error toast.
		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
		} else {
			// Sends the wish id so the existing record is edited, along with catid, ttid, the
			// shared siteid and the marker "submit"="submit". Text fields go as trimmed strings
			// and role as an int.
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
				params.put("submit", "submit");

				params.put("role", role);
				params.put("cellname", cellname.getText().toString().trim());
				// These come from the spinner selections, not from the str* fields, so they are
				// set only once a selection event or a city restore in initCity has run.
				params.put("houseprovince", provincesName); // 省份
				params.put("housecity", cityName); // 地级市
				params.put("housearea", areaName); // 县
				params.put("bedroom", bedroom.getText().toString().trim()); // 卧室
				params.put("hall", hall.getText().toString().trim()); // 客厅
				params.put("toilet", toilet.getText().toString().trim()); // 卫生间
				params.put("floorarea", roomarea.getText().toString().trim()); // 室内面积
				params.put("sumfloor", sumfloor.getText().toString().trim()); // 总楼层
				params.put("floor", floor.getText().toString().trim()); // 楼层
				params.put("summoney", summoney.getText().toString().trim()); // 出售总价
				params.put("firstmoney", firstmoney.getText().toString().trim()); // 首付
				params.put("monthmoney", monthmoney.getText().toString().trim()); // 月租金

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 提交修改
			new RequestDataService(context,
					new RequestServerListener() {

						@Override
						public void onRequestServerEnd(Object result) {
							// Dismissed before anything else, so the popup closes on every
							// outcome, including a null result or a JSON error.
							mPopupWindow.dismiss(); // 隐藏提示菜单

							if (result != null) {
								try {
									JSONObject resultJson = new JSONObject(
											result.toString());
									// 判断请求结果
									if (resultJson.getInt("result") == 1) {
										ViewTools.showLongToast(
												EditWishSalehouseActivity.this.context,"修改成功");
										finish();
									} else {
										ViewTools.showLongToast(
												EditWishSalehouseActivity.this.context,
												resultJson.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ViewTools.showLongToast(
										EditWishSalehouseActivity.this.context, "网络错误");
							}
						}

						// Shows the blocking popup at the top-left of mainContent as the request
						// starts.
						@Override
						public void onRequestServerBegin() {
							// 显示提示菜单
							mPopupWindow.showAtLocation(
									EditWishSalehouseActivity.this.mainContent,
									Gravity.NO_GRAVITY, 0, 0);
						}
					})
					.setParams("http://www.service.example/app-editwish.html", false,
							-1)
					.execute(params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 is handled, and requestCode isn't checked. An empty explanation keeps
		// the current text instead of clearing it.
		if (resultCode == 1) {
			String explainet = data.getStringExtra("explainet");
			Log.i("onActivityResult", "explainet：" + explainet + "");
			if (explainet.length() != 0) {
				wishDetail.setText(explainet);
			}
		}
	}

	/**
	 * 初始化省数据
	 */

	private void initProince() {

		// Requests all provinces with empty params. On success it appends the placeholder and
		// every province name, then rebinds the spinner. If the wish has already loaded, it
		// selects the saved province; otherwise setWish does that later. A failed or rejected
		// reply leaves the spinner without an adapter.
		JSONObject params = new JSONObject();
		new RequestDataService(this,
				new RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						try {
							if (result != null) {
								JSONObject resultObj = new JSONObject(result
										.toString());
								// 判断是否为正确的数据
								if (resultObj.has("result")
										&& resultObj
												.getInt("result") == 1
										&& resultObj.has("list")) {
									ArrayList<JSONObject> datas = DataUtils
											.jsonArrayToJSONList(resultObj
													.getString("list"));
									ArrayList<Address> addresses = Address
											.fromJsonObjects(datas);
									listProvinces.add("省份");
									for (int i = 0; i < addresses.size(); i++) {
										listProvinces.add(addresses.get(i)
												.getName());
									}
									adapterProvinces = new SpinnerAdapter(
											listProvinces, context);
									spinnerProvinces
											.setAdapter(adapterProvinces);
									adapterProvinces.notifyDataSetChanged();
									if (strProvinces != null) {
										for (int i = 0; i < listProvinces.size(); i++) {
											if (strProvinces.equals(listProvinces.get(i))) {
												spinnerProvinces.setSelection(i);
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
				}).setParams("http://www.service.example/app-sysprovince.html", false, -1).execute(
				params);

	}

	/**
	 * 初始化城市数据
	 */

	private void initCity(String provincesName) {
		// Sends the province name under "provinceid". On success it rebuilds listCity with its
		// placeholder; on a null result it resets to the placeholder alone. A reply whose "result"
		// isn't 1 leaves the old list in place.
		JSONObject params = new JSONObject();

		try {
			params.put("provinceid", provincesName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(this, new RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object result) {

				if (result != null) {
					try {
						JSONObject resultObj = new JSONObject(result
								.toString());
						// 判断是否为正确的数据
						if (resultObj.has("result")
								&& resultObj.getInt("result") == 1
								&& resultObj.has("list")) {
							ArrayList<JSONObject> datas = DataUtils
									.jsonArrayToJSONList(resultObj
											.getString("list"));
							ArrayList<Address> addresses = Address
									.fromJsonObjects(datas);
							listCity.clear();
							listCity.add("城市");
							for (int i = 0; i < addresses.size(); i++) {
								listCity.add(addresses.get(i).getName());
							}
							adapterCity = new SpinnerAdapter(
									listCity, context);
							spinnerCity.setAdapter(adapterCity);
							adapterCity.notifyDataSetChanged();

							// Restoring runs only once a wish with "housearea" has loaded. A match
							// selects strCity, sets cityName and calls initArea directly instead
							// of waiting for the city listener. A newly picked province whose
							// cities lack strCity restores nothing.
							if (wishresult != null && wishresult.has("housearea")) {
								for (int i = 0; i < listCity.size(); i++) {
									if (strCity.equals(listCity.get(i))) {
										spinnerCity.setSelection(i);
										cityName = strCity;
										initArea(cityName);
									}
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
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
		}).setParams("http://www.service.example/app-syscity.html", false, -1).execute(params);
	}

	/**
	 * 初始化行政区数据
	 */
	private void initArea(String cityName) {
		// Sends the city name under "cityid" and rebuilds listArea the same way initCity rebuilds
		// listCity, with "地区" at index 0, or with the placeholder alone on a null result.
		JSONObject params = new JSONObject();
		try {
			params.put("cityid", cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(this,
				new RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						if (result != null) {
							try {
								JSONObject resultObj = new JSONObject(result
										.toString());
								// 判断是否为正确的数据
								if (resultObj.has("result")
										&& resultObj
												.getInt("result") == 1
										&& resultObj.has("list")) {
									ArrayList<JSONObject> datas = DataUtils
											.jsonArrayToJSONList(resultObj
													.getString("list"));
									ArrayList<Address> addresses = Address
											.fromJsonObjects(datas);
									listArea.clear();
									listArea.add("地区");
									for (int i = 0; i < addresses.size(); i++) {
										listArea.add(addresses.get(i)
												.getName());
									}
									adapterArea = new SpinnerAdapter(
											listArea, context);
									spinnerArea.setAdapter(adapterArea);
									adapterArea.notifyDataSetChanged();
									// Selects the saved area whenever a loaded wish has
									// "housearea", so the restore happens on every area reload
									// whose list contains that name.
									if (wishresult != null && wishresult.has("housearea")) {
										for (int i = 0; i < listArea.size(); i++) {
											if (strArea.equals(listArea.get(i))) {
												spinnerArea.setSelection(i);
											}
										}

									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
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
				})
				.setParams("http://www.service.example/app-sysarea.html", false,
						-1).execute(params);
	}

	/**
	 * 页面跳转统计
	 */
	@Override
	public void onResume() {
		// Page-view statistics: onResume and onPause must be paired so the analytics agent can
		// time each visit.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
