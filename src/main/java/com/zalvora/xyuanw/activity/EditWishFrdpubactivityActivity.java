/*
 * Edits an existing activity-style wish: it fetches the wish by the intent's id, fills the form
 * from the returned JSON, lets the user change it, and posts the whole form back. Location is a
 * three-level cascade in which the province list loads at start, choosing a province requests its
 * cities, and choosing a city requests its areas. Each step is an asynchronous request whose
 * callback rebuilds one spinner list with a placeholder first entry. Because the wish and the
 * lists can arrive in either order, both setWish and the list callbacks try to re-select the
 * wish's stored names (strProvinces, strCity, strArea). initView must run before initData and the
 * listeners, since both use the views it looks up.
 */
package com.zalvora.xyuanw.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.zalvora.xyuanw.customView.AddressSpinner.Address;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask.RequestServerListener;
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

/**
 * 发起活动 修改活动
 */
public class EditWishFrdpubactivityActivity extends BaseActivity {
	private Button backBtn, submitBtn;
	private TextView centerTitle;
	/**
	 * WishPicFilepath shows the stored picture path as text, while WishPic shows the picture
	 * itself.
	 */
	private EditText wishTitle, wishMoney, activitysite, WishPicFilepath;
	/**
	 * wishDetail is not typed into directly; tapping it opens a separate screen, and the text
	 * comes back through onActivityResult.
	 */
	private TextView activitytagSelTV, wishDetail, begindate, enddate, textView;
	private EditText activitytagET;
	private Spinner spinnerActivityType, spinnerProvinces, spinnerCity, spinnerArea;
	private SpinnerAdapter adapterProvinces, adapterCity, adapterArea;
	private ArrayAdapter<String> adapter;
	private ListView areaCheckListView;
	/**
	 * 标签数组
	 */
	private String[] activitytag = new String[] {
			"自助游", "徒步", "杀人游戏", "单身聚会", "公益活动", "周末活动", "团购/打折", "驾车游"};
	/**
	 * 标签数组选择状态
	 */
	private boolean[] activitytagState = new boolean[8];
	/**
	 * provincesName, cityName and areaName track the current spinner choices and are what submit
	 * sends; strProvinces, strCity and strArea hold the loaded wish's values, used to re-select
	 * once the lists arrive.
	 */
	private String result = "", provincesName, cityName, areaName, strProvinces,strCity,strArea;
	/**
	 * A type's index plus one is the numeric activitytype sent to the server; for example "聚会" at
	 * index 2 becomes 3, and setWish maps it back with number - 1.
	 */
	private static final String[] activitytypearr = new String[] {
			"活动", "驴友", "聚会"};
	/**
	 * 省Array集合
	 */
	private ArrayList<String> listProvinces = new ArrayList<String>();
	/**
	 * 市Array集合
	 */
	private ArrayList<String> listCity = new ArrayList<String>();
	/**
	 * 地区Array集合
	 */
	private ArrayList<String> listArea = new ArrayList<String>();

	private String[] str;
	/**
	 * id 0 means no wish to load; uid 0 blocks submit; activitytypeInt is kept in 1..3 by the type
	 * listener; catid and ttid are taken from the intent and sent back unchanged.
	 */
	private int id, uid, activitytypeInt, catid, ttid;

	/**
	 * sdFormat parses the two date fields in verify; date and date2 hold the parsed begin and end
	 * values.
	 */
	SimpleDateFormat sdFormat;
	Date date;
	Date date2;

	/**
	 * Holds the loaded wish and stays null until loadData succeeds; the city and area callbacks
	 * test it before re-selecting.
	 */
	private JSONObject wishresult;

	private ImageView WishPic, WishPicUpload;
	/**
	 * Full-screen progress overlay that is shown only while submit's request runs.
	 */
	private PopupWindow mPopupWindow;
	private RelativeLayout mainContent;

	private ImageLoader imageLoader;
	private DisplayImageOptions optionstoppic;

	@Override
	void initView() {
		// Looks up every view into fields and builds the progress overlay; nothing here touches
		// the network.
		setContentView(R.layout.activity_add_wish_frdpubactivity);
		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		wishTitle = (EditText) findViewById(R.id.wishTitle);
		wishDetail = (TextView) findViewById(R.id.wishDetail);
		wishMoney = (EditText) findViewById(R.id.wishMoney);
		spinnerActivityType = (Spinner) findViewById(R.id.spinnerActivityType);
		activitytagSelTV = (TextView) findViewById(R.id.activitytagSelTV);
		activitytagET = (EditText) findViewById(R.id.activitytagET);
		activitysite = (EditText) findViewById(R.id.activitysite);

		begindate = (TextView) findViewById(R.id.begindate);
		enddate = (TextView) findViewById(R.id.enddate);
		WishPic = (ImageView) findViewById(R.id.WishPic);
		WishPicUpload = (ImageView) findViewById(R.id.WishPicUpload);
		WishPicFilepath = (EditText) findViewById(R.id.WishPicFilepath);
		textView = (TextView) findViewById(R.id.textView);
		// 获取省份
		spinnerProvinces = (Spinner) findViewById(R.id.spinnerProvinces);
		// 获取城市
		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
		spinnerArea = (Spinner) findViewById(R.id.spinnerArea);

		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		// The overlay is inflated with no parent and sized MATCH_PARENT with focusable true, so it
		// covers the screen and takes touches while it shows.
		View content = LayoutInflater.from(context).inflate(R.layout.item_progress, null);
		TextView stateText = (TextView) content.findViewById(R.id.stateText);
		stateText.setText("正在修改需求");
		mPopupWindow = new PopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
	}

	private void setLoginInfo() {
		// Reads the stored user id, defaulting to 0 when none is saved, which submit treats as not
		// logged in.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
	}

	@Override
	void initData() {
		sdFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The upload icon and the extra text are hidden, and the price field is made
		// non-focusable, so the price cannot be typed on this screen.
		WishPicUpload.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		wishMoney.setFocusable(false);
		Intent intent = getIntent();
		// Missing extras read as 0, and an id of 0 skips loadData.
		id = intent.getIntExtra("id", 0);
		catid = intent.getIntExtra("catid", 0);
		ttid = intent.getIntExtra("ttid", 0);
		centerTitle.setText("修改愿望");
		submitBtn.setText("修改愿望");

		// The province request starts before loadData; both are asynchronous, so either response
		// may come first.
		initProince();

		if (id != 0) {
			loadData(id);
		}

		setLoginInfo();
		// 创建一个数组适配器
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, activitytypearr);
		// 设置下拉框的样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerActivityType.setAdapter(adapter);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		activitytagSelTV.setOnClickListener(new CheckBoxClickListener());
		WishPicUpload.setOnClickListener(this);

		// Maps the chosen label to 1, 2 or 3 by comparing names, which gives the same result as
		// position + 1.
		spinnerActivityType.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String type = activitytypearr[position];
				if (type.equals(activitytypearr[0])) {
					activitytypeInt = 1;
				} else if (type.equals(activitytypearr[1])) {
					activitytypeInt = 2;
				} else if (type.equals(activitytypearr[2])) {
					activitytypeInt = 3;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Opens the explain screen with request code 1, passing the current text as wishHint1 when
		// there is some, and otherwise the field's hint as wishHint.
		wishDetail.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(EditWishFrdpubactivityActivity.this, WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishActivity");
				if (!wishDetail.getText().toString().trim().equals("")) {
					intent.putExtra("wishHint1", wishDetail.getText().toString().trim());
					intent.putExtra("wishHint", "");
				} else {
					intent.putExtra("wishHint1", "");
					intent.putExtra("wishHint", wishDetail.getHint().toString());
				}
				startActivityForResult(intent, 1);

			}
		});

		// A single Calendar, starting at the current date, backs both pickers, so each picker
		// opens at whatever date was last chosen in either one.
		final Calendar c = Calendar.getInstance();
		begindate.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(EditWishFrdpubactivityActivity.this,
						new OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								c.set(year, monthOfYear, dayOfMonth);
								begindate.setText(DateFormat.format("yyy-MM-dd", c));
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dialog.show();

			}
		});

		enddate.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(EditWishFrdpubactivityActivity.this,
						new OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								c.set(year, monthOfYear, dayOfMonth);
								enddate.setText(DateFormat.format("yyy-MM-dd", c));
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
		// Any selection, including the placeholder at position 0, stores the name and reloads the
		// city list for it.
		spinnerProvinces.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				provincesName = listProvinces.get(position);
				initCity(provincesName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		// Choosing a city stores its name and reloads the area list for that city.
		spinnerCity.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				cityName = listCity.get(position);
				initArea(cityName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		spinnerArea.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// Choosing an area only records the name for submit; no further list depends on
				// it.
				areaName = listArea.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
	}

	/**
	 * Shows a multi-choice dialog over activitytag, with activitytagState as its checked array,
	 * which the dialog updates as rows are ticked; confirming writes the joined labels to both tag
	 * views.
	 */
	class CheckBoxClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			final AlertDialog ad = new AlertDialog.Builder(EditWishFrdpubactivityActivity.this).setTitle("选择活动标签")
					.setMultiChoiceItems(activitytag, activitytagState, new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {

						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							String sString = "";
							// For example, with indices 0 and 3 ticked the loop builds "自助游,单身聚会,"
							// and the trailing comma is cut below.
							for (int i = 0; i < activitytag.length; i++) {

								// The selection is read from activitytagState, which the dialog keeps
								// in step with the ticks, also for rows not scrolled into view.
								// areaCheckListView is assigned before show(), so it is set by the
								// time this runs.
								if (activitytagState[i]) {
									sString += areaCheckListView.getAdapter().getItem(i) + ",";
								} else {
									areaCheckListView.getCheckedItemPositions().get(i, false);
								}
							}
							// The tag text views change only when the list view reports a
							// non-empty checked-position record.
							if (areaCheckListView.getCheckedItemPositions().size() > 0) {
								if (sString != "") {
									// Removes the final comma that the loop appends after each
									// label.
									sString = sString.substring(0, sString.length() - 1);
								}
								activitytagSelTV.setText(sString);
								activitytagET.setText(sString);
							}
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).create();
			// The dialog's list view is available only after create(), so it is fetched here
			// before show().
			areaCheckListView = ad.getListView();
			ad.show();
		}
	}

	/**
	 * Sends the wish id and, when the response has result 1, parses "list" as the wish, starts the
	 * city load for its province and fills the form; a null response or bad JSON leaves the form
	 * unfilled.
	 */
	private void loadData(int id) {

		JSONObject params = new JSONObject();
		try {

			params.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context, new RequestServerListener() {

			@Override
			public void onRequestServerBegin() {

			}

			@Override
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					try {
						JSONObject resultJson = new JSONObject(result.toString());
						if (resultJson.has("result")) {
							if (resultJson.getInt("result") == 1) {// 查询数据成功
								wishresult = new JSONObject(resultJson.getString("list"));
								// The city request is given the province name straight from the
								// wish, because strProvinces is assigned only inside setWish.
								initCity(wishresult.getString("activityprovince"));
								setWish(wishresult, resultJson.getString("fieldtable"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		}).setParams("http://www.wish-app.example/app-editwish.html", false, -1).execute(params);
	}

	/**
	 * Copies each key present in the wish into its view, leaving views untouched for absent keys;
	 * the JSONException it can throw is caught by loadData's callback.
	 */
	private void setWish(JSONObject wishresult, String filedTable) throws JSONException {
		if (wishresult.has("name")) {
			wishTitle.setText(wishresult.getString("name"));
		}
		if (wishresult.has("picfilepath")) {
			WishPicFilepath.setText(wishresult.getString("picfilepath"));
		}
		if (wishresult.has("price")) {
			String s1 = wishresult.getString("price");
			// A whole-number price drops its decimals: "120.00" shows as "120", while "120.50"
			// stays as is.
			wishMoney.setText(s1.endsWith(".00") ? s1.substring(0, s1.lastIndexOf(".")) : s1);
		}
		if (wishresult.has("description")) {
			// An empty description is replaced by placeholder text, which then passes verify's
			// non-empty check.
			wishDetail.setText(TextUtils.isEmpty(wishresult.getString("description")) ? "暂无填写要求" : wishresult
					.getString("description"));
		}
		if (wishresult.has("activitytype")) {
			int number = wishresult.getInt("activitytype");
			// Server types 1..3 map to spinner positions 0..2; the spinner's listener then sets
			// activitytypeInt from that selection.
			spinnerActivityType.setSelection(number - 1);
		}
		if (wishresult.has("activitytag")) {
			result = wishresult.getString("activitytag");
			if (!StringUtils.isEmpty(result)) {
				// Each comma-separated tag is matched exactly against activitytag; for example
				// "徒步,露营" ticks only index 1, yet the label still shows the full string.
				str = result.split(",");
				for (int i = 0; i < str.length; i++) {
					for (int j = 0; j < activitytag.length; j++) {
						if (str[i].equals(activitytag[j])) {
							activitytagState[j] = true;
						}
					}
				}
				activitytagSelTV.setText(result);
			} else {
				activitytagSelTV.setText("");
				activitytagSelTV.setHint("点击选择");
			}

		}
		if (wishresult.has("activitysite")) {
			activitysite.setText(wishresult.getString("activitysite"));
		}
		if (wishresult.has("begindate")) {
			begindate.setText(wishresult.getString("begindate"));
		}
		if (wishresult.has("enddate")) {
			enddate.setText(wishresult.getString("enddate"));
		}
		// These lookups only succeed when the matching list has already loaded; otherwise the
		// province, city and area callbacks do the re-selection using the str fields set here.
		if (wishresult.has("activityprovince")) {
			strProvinces = wishresult.getString("activityprovince");
			for (int i = 0; i < listProvinces.size(); i++) {
				if (strProvinces.equals(listProvinces.get(i))) {
					spinnerProvinces.setSelection(i);
				}
			}
		}
		if (wishresult.has("activitycity")) {
			strCity = wishresult.getString("activitycity");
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

		// Shows a background drawable while loading, for an empty path and on failure, caches in
		// memory and on disk, and decodes as RGB_565 at 2 bytes per pixel.
		imageLoader = ImageLoader.getInstance();

		optionstoppic = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_background)
				.showImageForEmptyUri(R.drawable.list_background).showImageOnFail(R.drawable.list_background)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// getString throws when "picfilepath" is missing, which ends setWish here, after all the
		// text fields have been filled.
		imageLoader.displayImage(wishresult.getString("picfilepath"), WishPic, optionstoppic);

	}

	@Override
	public void onClick(View view) {
		// Back closes the screen, submit runs only when verify passes, and the upload icon only
		// hides the keyboard.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submitBtn:
			if (verify()) {
				submit();
			}
			break;
			case R.id.WishPicUpload:
				// The keyboard is hidden only when the window's soft input mode is unspecified,
				// using the decor view's window token.
				if (   getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
					View view1 = getWindow().peekDecorView();
					InputMethodManager inputmanger= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view1.getWindowToken(),0);
				}
				break;
		default:
			break;
		}

	}

	/**
	 * Checks title, detail, price and then dates in that order, with the first failure showing a
	 * toast; dates are compared only when both are filled, and an unparseable date is logged and
	 * allowed through.
	 */
	private boolean verify() {
		boolean flag = true;
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
			flag = false;
		} else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
			ViewTools.showLongToast(context, "其他说明不能为空");
			flag = false;
		} else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
			ViewTools.showLongToast(context, "月老费不能为空");
			flag = false;
		} else if (!begindate.getText().toString().trim().equals("")
				&& !enddate.getText().toString().trim().equals("")) {
			try {
				date = sdFormat.parse(begindate.getText().toString().trim());
				date2 = sdFormat.parse(enddate.getText().toString().trim());
				// An end date the same as the begin date passes; only one strictly earlier is
				// rejected.
				if (date2.before(date)) {
					ViewTools.showLongToast(context, "截止时间不能早于开始时间");
					flag = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return flag;
	}

	private void submit() {
		// Without a stored user id nothing is sent and only a toast is shown.
		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
		} else {
			// Posts to the same endpoint as loadData; the extra "submit" key and the full field
			// set make this a save rather than a fetch.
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
				params.put("activitytag", activitytagSelTV.getText().toString().trim());
				params.put("activitysite", activitysite.getText().toString().trim());
				params.put("activitytype", activitytypeInt);
				// These names come from the spinner listeners; if no selection event has fired
				// they are null, and org.json's put with a null value removes the key, so it is
				// omitted.
				params.put("activityprovince", provincesName);// 省
				params.put("activitycity", cityName);// 市
				params.put("activityarea", areaName);// 区域
				params.put("begindate", begindate.getText().toString().trim());
				params.put("enddate", enddate.getText().toString().trim());
				params.put("submit", "submit");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			new RequestDataService(context, new RequestServerListener() {

				@Override
				public void onRequestServerBegin() {
					// The overlay appears when the request begins and is dismissed first thing in
					// onRequestServerEnd, whatever the outcome.
					mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);

				}

				@Override
				public void onRequestServerEnd(Object result) {
					mPopupWindow.dismiss();
					if (result != null) {
						try {
							JSONObject resultJson = new JSONObject(result.toString());
							// Result 1 closes the screen after a toast; any other value shows the
							// server's "msg" text.
							if (resultJson.getInt("result") == 1) {// 修改成功
								ViewTools.showLongToast(context, "修改成功");
								finish();
							} else {// 修改失败
								ViewTools.showLongToast(context, resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ViewTools.showLongToast(context, "网络错误");
					}

				}
			}).setParams("http://www.wish-app.example/app-editwish.html", false, -1).execute(params);

		}
	}

	/**
	 * 回调方法,从第二个页面回来的时候会执行这个方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the explain screen is handled, and an empty returned text leaves
		// the current detail unchanged.
		if (resultCode == 1) {
			String explainet = data.getStringExtra("explainet");
			Log.i("onActivityResult", "explainet：" + explainet);
			if (explainet.length() == 0) {

			} else {
				wishDetail.setText(explainet);

			}
		}
	}

	/**
	 * 省份
	 */
	private void initProince() {
		// Requests the province list with empty params and, on result 1, appends the placeholder
		// and then the names; the list is never cleared, and initData is its only caller.
		JSONObject params = new JSONObject();
		new RequestDataService(this, new RequestServerListener() {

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
									ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj
											.getString("list"));
									ArrayList<Address> addresses = Address.fromJsonObjects(datas);
									listProvinces.add("省份");
									for (int i = 0; i < addresses.size(); i++) {
										listProvinces.add(addresses.get(i).getName());
									}
									adapterProvinces = new SpinnerAdapter(listProvinces, context);
									spinnerProvinces.setAdapter(adapterProvinces);
									adapterProvinces.notifyDataSetChanged();
									// Covers the case where the wish loaded before the provinces,
									// so setWish could not select its province yet.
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
		}).setParams("http://www.wish-app.example/app-sysprovince.html", false, -1).execute(params);
	}

	/**
	 * Sends the province name under "provinceid"; on success the list is rebuilt from scratch, on
	 * a null response it is reset to the placeholder alone, and any other result leaves the
	 * previous list in place.
	 */
	private void initCity(String provincesName) {
		JSONObject params = new JSONObject();
		try {
			params.put("provinceid", provincesName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new RequestDataService(this, new RequestServerListener() {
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
									ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj
											.getString("list"));
									ArrayList<Address> addresses = Address.fromJsonObjects(datas);
									listCity.clear();
									listCity.add("城市");
									for (int i = 0; i < addresses.size(); i++) {
										listCity.add(addresses.get(i).getName());
									}
									adapterCity = new SpinnerAdapter(listCity, context);
									spinnerCity.setAdapter(adapterCity);
									adapterCity.notifyDataSetChanged();
									// 愿望数据可能尚未加载
									if (wishresult != null && wishresult.has("activityarea")) {
										for (int i = 0; i < listCity.size(); i++) {
											if (strCity.equals(listCity.get(i))) {
												spinnerCity.setSelection(i);
												cityName=strCity;
												initArea(cityName);
											}
										}
									}
								}
							}
						}
					} else {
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
		}).setParams("http://www.wish-app.example/app-syscity.html", false, -1).execute(params);
	}

	/**
	 * Mirrors initCity one level down, sending the city name under "cityid" and rebuilding the
	 * list with the "地区" placeholder.
	 */
	private void initArea(String cityName) {
		JSONObject params = new JSONObject();
		try {
			params.put("cityid", cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new RequestDataService(this, new RequestServerListener() {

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
									ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj
											.getString("list"));
									ArrayList<Address> addresses = Address.fromJsonObjects(datas);
									listArea.clear();
									listArea.add("地区");
									for (int i = 0; i < addresses.size(); i++) {
										listArea.add(addresses.get(i).getName());
									}
									adapterArea = new SpinnerAdapter(listArea, context);
									spinnerArea.setAdapter(adapterArea);
									adapterArea.notifyDataSetChanged();
									// Re-selects the wish's stored area once the area names are in
									// the list.
									if (wishresult != null && wishresult.has("activityarea")) {

										for (int i = 0; i < listArea.size(); i++) {
											if (strArea.equals(listArea.get(i))) {
												spinnerArea.setSelection(i);

											}
										}
									}
								}

							}
						}
					} else {
						// A null response leaves only the placeholder, so the spinner never keeps
						// areas from a previously chosen city.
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
		}).setParams("http://www.wish-app.example/app-sysarea.html", false, -1).execute(params);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Forwards the resume and pause lifecycle events to the analytics agent so it can track
		// time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
