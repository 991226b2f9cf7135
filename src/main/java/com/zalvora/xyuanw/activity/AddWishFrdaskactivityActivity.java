/*
 * Builds the form for publishing an activity wish: title, a description edited on a separate
 * screen, a fee, a picture path, an activity type, tags, begin and end dates, and a province, city
 * and area location. initView binds the views and adds this screen to PublicWay.activityWishList.
 * initData resets the picture preferences, reads ids and starts the province load. setLinstener
 * wires the pickers, and each spinner selection requests the next level of the location. onClick
 * runs verify and then submit, which posts every field as JSON and, when the server answers 1,
 * opens the payment screen and finishes every listed screen. Picture state is shared through the
 * static fields of AppAppliation and Bimp: onResume reads it, and back, cancel and success clear
 * it.
 */
package com.zalvora.xyuanw.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 许愿
 */
public class AddWishFrdaskactivityActivity extends BaseActivity {
	private Button backBtn;// 返回按钮
	private Button submitBtn;// 提交按钮
	private TextView centerTitle;// 中间标题
	private EditText wishTitle;// 标题
	/**
	 * Tapping this row opens the description editor; its reply lands in wishDetail through
	 * onActivityResult.
	 */
	private RelativeLayout RL0;// 布局
	/**
	 * Read-only display of the description returned by the editor; verify rejects the form while
	 * it is empty.
	 */
	private TextView wishDetail;// 其他说明TextView
	private EditText wishMoney;// 月老费
	private TextView begindate;
	private TextView enddate;
	/**
	 * Begin and end dates parsed by verify and used only for the order check there.
	 */
	Date date;
	Date date2;
	/**
	 * Created in initData with yyyy-MM-dd; the date fields must parse with it for the order check
	 * to apply.
	 */
	SimpleDateFormat sdFormat;

	private ImageView WishPic;// 图片
	private ImageView WishPicUpload;// 上传按钮
	private TextView textView;
	private TextView activitytagSelTV;
	private EditText activitytagET;
	/**
	 * Filled in onResume from AppAppliation.returnPath and sent as picfilepath.
	 */
	private EditText WishPicFilepath;// 图片路径

	/**
	 * Both ids come from the launching intent and default to 0 when absent; they are passed
	 * through to the server unchanged.
	 */
	private int catid;// 准备大的分类id留作传递回来接口使用
	private int ttid;// 留作传递回来接口使用,准备夹类大工种id
	/**
	 * Read from preferences with a default of 0; submit sends nothing while it is 0.
	 */
	private int uid;// UID
	/** 缓存图片 */
	private Bitmap mPic, bmp;// mPic用于释放资源，bmp用于显示
	private String wishid;
	Intent intentPhoto = null;

	private MyDialog myDialog;

	private RelativeLayout mainContent;
	/**
	 * Full-screen, focusable progress overlay shown from request start to request end in submit.
	 */
	private PopupWindow mPopupWindow;

	// 三级联动Province、City、Area
	private Spinner spinnerProvinces, spinnerCity, spinnerArea;
	/**
	 * Each list backs its spinner's adapter, so a spinner position is also an index here; index 0
	 * is always the placeholder entry.
	 */
	private ArrayList<String> listProvinces = new ArrayList<String>();// 省份
	private ArrayList<String> listCity = new ArrayList<String>();// 城市
	private ArrayList<String> listArea = new ArrayList<String>();// 地区
	private SpinnerAdapter adapterProvinces, adapterCity, adapterArea;
	/**
	 * Selected texts, null until the first selection; a placeholder text counts as not chosen in
	 * onClick.
	 */
	private String provincesName, cityName, areaName;

	/**
	 * Reassigned each time the tag dialog is built; the confirm handler reads the check states
	 * from it.
	 */
	private ListView areaCheckListView; // 活动标签选择ListView
	/**
	 * Opens a multi-choice dialog over activitytag, with activitytagState as the starting checks.
	 * The per-item callback is empty, so checks are read only on confirm, from the dialog's own
	 * ListView, and copied both to the visible label and to the hidden field that submit sends.
	 */
	class CheckBoxClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			AlertDialog ad = new AlertDialog.Builder(AddWishFrdaskactivityActivity.this).setTitle("选择活动标签").setMultiChoiceItems(
					activitytag, activitytagState, new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// 保存添加的标签
					String s = "";
					// Each checked position adds its name and a comma; e.g. checking positions 0
					// and 2 gives those two names, each followed by a comma, trailing comma
					// included.
					for (int i = 0; i < activitytag.length; i++) {
						if (areaCheckListView.getCheckedItemPositions().get(i)) {
							s += areaCheckListView.getAdapter().getItem(i) + ",";
						} else {
							@SuppressWarnings("unused")
							boolean tempA = areaCheckListView.getCheckedItemPositions().get(i, false);
						}
					}
					// size() counts every position the list has recorded, including ones toggled
					// back off, so this branch can write an empty string into both fields.
					if (areaCheckListView.getCheckedItemPositions().size() > 0) {
						s = s.substring(0, s.length());
						activitytagSelTV.setText(s);
						activitytagET.setText(s);
					}
					dialog.dismiss();
				}
			}).setNegativeButton("取消", null).create();
			// The list is taken after create() and before show(); the confirm handler runs later,
			// so the field is set by then.
			areaCheckListView = ad.getListView();
			ad.show();
		}
	}
	/**
	 * Seven labels, index-aligned with the seven entries of activitytagState.
	 */
	private String[] activitytag = { "自助游", "徒步", "杀人游戏", "单身聚会", "公益活动", "周末活动", "团购/打折 驾车游" };// 加载活动标签
	/**
	 * Length must equal activitytag.length, because the dialog pairs them by index.
	 */
	private boolean[] activitytagState = new boolean[7];// 活动标签复选返回
	private static final String[] activitytypearr = { "活动", "驴友", "聚会" };// 活动类型下拉
	private ArrayAdapter<String> activitytypeadapter;// 活动类型适配器
	private Spinner activitytype;// 活动类型下拉框
	/**
	 * 1, 2 or 3 by type label; it stays 0 until the spinner reports a selection.
	 */
	private int activitytypeInt;// 活动类型下拉框返回值

	@Override
	void initView() {
		setContentView(R.layout.activity_add_wish_frdaskactivity);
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

		activitytype = (Spinner) findViewById(R.id.spinnerActivityType);// 初始化活动类型下拉框ID
		activitytagSelTV = (TextView) findViewById(R.id.activitytagSelTV);// 初始化活动标签复选框TextView
		activitytagET = (EditText) findViewById(R.id.activitytagET);// 初始化活动标签复选框EditText后面隐藏准备传递数据用的

		spinnerProvinces = (Spinner) findViewById(R.id.spinnerProvinces);// 初始化省下拉框
		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);// 初始化城市下拉框
		spinnerArea = (Spinner) findViewById(R.id.spinnerArea);// 初始化地区下拉框
		
		begindate = (TextView) findViewById(R.id.begindate);// 初始化开始日期
		enddate = (TextView) findViewById(R.id.enddate);// 初始化截至日期

		// Registration lets a successful submit finish this screen together with the other screens
		// in the shared list.
		PublicWay.activityWishList.add(this);
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);// 初始化主布局
		// 弹出发布的提示框
		View view = LayoutInflater.from(context).inflate(R.layout.item_progress, null);
		TextView stateText = (TextView) view.findViewById(R.id.stateText);
		stateText.setText("正在发布需求");
		// MATCH_PARENT in both directions with focus true, so the overlay covers the form and
		// takes input while the request runs.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
	}

	@Override
	void initData() {
		// 自定义提示框
		myDialog = new MyDialog(context, R.style.myDialogTheme);
		sdFormat = new SimpleDateFormat("yyyy-MM-dd");//日期格式
		// Writes the same sentinels, "file" and "noPath", that onResume treats as meaning no
		// picture.
		SharedPreferences setSP = getSharedPreferences("PhotoActivity", MODE_PRIVATE);
		SharedPreferences.Editor editor = setSP.edit();
		editor.putString("file_path", "file");
		editor.putString("returnPath", "noPath");
		editor.commit();
		Intent intent = getIntent();

		// 动态获取大类id和大工种id
		catid = intent.getIntExtra("catid", 0);
		ttid = intent.getIntExtra("ttid", 0);
		centerTitle.setText("发布愿望");// 标题
		// A missing stored id yields 0, which submit refuses.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user",
				"sp_user_uid", 0);
		// 活动类型适配器
		activitytypeadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, activitytypearr);
		// 设置下拉框的布局样式
		activitytypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activitytype.setAdapter(activitytypeadapter);

		// 初始化省下拉框
		initProince();
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		activitytagSelTV.setOnClickListener(new CheckBoxClickListener());// 活动标签复选框点击监听器
		WishPic.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);

		RL0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 opens the editor. Exactly one of wishHint1 (the current text) and
				// wishHint (the field's hint, sent when the text is empty) is non-empty.
				Intent intent = new Intent(AddWishFrdaskactivityActivity.this, WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishFrdaskactivityActivity");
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
		
		//点击日期弹出日期选择框
		final Calendar c = Calendar.getInstance();  
		begindate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {						
		        DatePickerDialog dialog = new DatePickerDialog(AddWishFrdaskactivityActivity.this, new DatePickerDialog.OnDateSetListener() {
		           @Override  
		            public void onDateSet(DatePicker view, int year, int month, int day) {
		               c.set(year,month,day);
		               // This text is what verify later parses with sdFormat; if it fails to
		               // parse, the order check is skipped.
		               begindate.setText(DateFormat.format("yyy-MM-dd", c)); //返回选择的日期datetime
		           }  
		        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		        dialog.show();
		    } 
		});
		enddate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {						
		        DatePickerDialog dialog = new DatePickerDialog(AddWishFrdaskactivityActivity.this, new DatePickerDialog.OnDateSetListener() {
		           @Override  
		            public void onDateSet(DatePicker view, int year, int month, int day) {
		               c.set(year,month,day);
		               enddate.setText(DateFormat.format("yyy-MM-dd", c)); //返回选择的日期datetime
		           }  
		        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		        dialog.show();
		    } 
		});
		//活动类型下拉框点击选择事件
		activitytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Maps the chosen label to a code: position 0 gives 1, position 1 gives 2,
				// position 2 gives 3.
				String type = activitytypearr[position];
				if(type.equals("活动")){
					activitytypeInt = 1;
				}else if(type.equals("驴友")) {
					activitytypeInt = 2;
				}else if(type.equals("聚会")){
					activitytypeInt = 3;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		//省份下拉框选择监听
		spinnerProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// Choosing the placeholder still triggers initCity, which then sends the
				// placeholder text as the province.
				provincesName = listProvinces.get(position);
				// 初始化城市下拉框
				initCity();
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		//城市下拉框选择监听
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// Same chain one level down: a city choice reloads the area list for that name.
				cityName = listCity.get(position);
				// 初始化地区下拉框
				initArea();
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
		//地区下拉框选择监听
		spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// Last level; only records the name for onClick and submit.
				areaName = listArea.get(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.WishPic:// 上传照片
			// Hides the keyboard only when the soft input mode is unspecified. PhotoActivity
			// reports the chosen picture back through AppAppliation fields, which onResume reads.
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				View view = getWindow().peekDecorView();// 这里必须用一个view去获取decorView
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			intentPhoto = new Intent(this, PhotoActivity.class);
			startActivity(intentPhoto);
			break;
		// Same flow as tapping the picture itself.
		case R.id.WishPicUpload:
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				View view = getWindow().peekDecorView();// 这里必须用一个view去获取decorView
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			intentPhoto = new Intent(this, PhotoActivity.class);
			startActivity(intentPhoto);
			break;
		case R.id.submitBtn:// 提交
			if (verify()) {
				// verify checks the text fields first, then this checks the location: null means
				// no selection yet, and the placeholder texts mean one was never changed.
				if(provincesName != null && cityName != null && areaName != null
						&& !provincesName.equals("省份") && !cityName.equals("城市") && !areaName.equals("地区")){
					submit();
				}else{
					Toast.makeText(context, "所属地区不能为空",Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.back:
			// Clears the shared picture state so the next form starts without a picture.
			AppAppliation.file_path = null;
			AppAppliation.returnPath = null;
			Bimp.clean();
			Bimp.max = 0;
			finish();
			break;
		default:
			break;
		}
	}

	// 校验
	private boolean verify() {
		// Fields are checked in the order title, description, fee, and only the first failure is
		// shown.
		boolean flag = false;
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
		} else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
			ViewTools.showLongToast(context, "其他说明不能为空");
		} else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
			ViewTools.showLongToast(context, "月老费不能为空");
		} else {
			// Dates are optional; the order is checked only when both are filled in. before() is
			// strict, so equal days pass.
			if(!(begindate.getText().toString().trim()).equals("")&&!(enddate.getText().toString().trim()).equals("")){			
				try {
					date = sdFormat.parse(begindate.getText().toString().trim());
					date2 = sdFormat.parse(enddate.getText().toString().trim());
					if(date2.before(date)){
						ViewTools.showLongToast(context,"截止时间不能早于开始时间");
						return flag;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}			
			flag = true;
		}
		return flag;
	}

	private void submit() {
		MobclickAgent.onEvent(context, "addwish");
		// A uid of 0 means no stored user id; the error toast replaces the request.
		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
		} else {
			// All text values are trimmed; the location names and the tag string are sent as
			// displayed.
			JSONObject params = new JSONObject();
			try {
				params.put("catid", catid);// 大类catid
				params.put("ttid", ttid);// 准备大类ttid
				params.put("siteid", CommonData.siteid);// 宏定义成站点siteid
				params.put("uid", uid);// 用户uid
				params.put("name", wishTitle.getText().toString().trim());// 标题
				params.put("description", wishDetail.getText().toString().trim());// 描述
				params.put("price", wishMoney.getText().toString().trim());// 赏金
				params.put("picfilepath", WishPicFilepath.getText().toString().trim());// 图片
				params.put("submit", "submit");// 发布申请提交符
				params.put("activitytype", activitytypeInt);// 活动类型
				params.put("activityprovince", provincesName);// 省
				params.put("activitycity", cityName);// 市
				params.put("activityarea", areaName);// 区域
				params.put("activitytag", activitytagET.getText().toString().trim());// 活动的标签
				params.put("begindate", begindate.getText().toString().trim());// 开始时间
				params.put("enddate", enddate.getText().toString().trim());// 截至时间
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Begin shows the overlay anchored on mainContent; End dismisses it first on every
			// path.
			new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
				// 网络请求开始
				@Override
				public void onRequestServerBegin() {
					mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);
				}
				// 网络请求有结果
				@Override
				public void onRequestServerEnd(Object result) {
					mPopupWindow.dismiss();
					if (result != null) {
						JSONObject resultJson;
						try {
							resultJson = new JSONObject(result.toString());
							// Only a result of 1 is success; any other value shows the server's
							// msg text.
							if (resultJson.getInt("result") == 1) {
								// 成功处理
								AppAppliation.file_path = null;
								AppAppliation.returnPath = null;
								// Clears the picked bitmaps and limit before leaving, so a later
								// form starts empty.
								Bimp.tempSelectBitmap.clear();
								Bimp.max = 0;
								// The server's wishid and the typed fee are the two values handed
								// to the payment screen.
								wishid = resultJson.getString("wishid");
								Intent intent = new Intent(AddWishFrdaskactivityActivity.this, PayTypeActivity.class);
								intent.putExtra("wishMoney", wishMoney.getText().toString().trim());
								intent.putExtra("wishid", wishid);
								startActivity(intent);
								// 关闭Activity
								for (int i = 0; i < PublicWay.activityWishList.size(); i++) {
									if (null != PublicWay.activityWishList.get(i)) {
										PublicWay.activityWishList.get(i).finish();
									}
								}
								PublicWay.activityWishList.removeAll(PublicWay.activityWishList);
								
							}else{
								ViewTools.showLongToast(context, resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ViewTools.showLongToast(context, "网络错误");
					}
				}
			}).setParams("http://www.wishsite.example/app-publishwish.html", false, -1).execute(params);
		}
	}

	/**
	 * Intercepts Back and returns true, so the default finish is skipped and a confirmation dialog
	 * is shown instead; other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键,弹出自定义对话框,类似dialog
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myDialog.setDialog(R.layout.activity_mydialog);
			myDialog.title.setText("温馨提示");
			myDialog.content.setText("确定要取消发布愿望吗？");
			myDialog.okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming clears the shared picture state, dismisses the dialog, sleeps 500
					// ms on this thread, then finishes.
					AppAppliation.file_path = null;
					AppAppliation.returnPath = null;
					Bimp.clean();
					Bimp.max = 0;
					myDialog.dismiss();
					try {
						Thread.sleep(500);
						// 关闭当前Activity
						AddWishFrdaskactivityActivity.this.finish();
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
			// Touching outside closes the dialog without clearing anything, like the close button.
			myDialog.setCanceledOnTouchOutside(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled, and an empty explainet leaves the current description
		// unchanged.
		if (resultCode == 1) {
			// extract data
			String explainet = data.getStringExtra("explainet");
			if (explainet.length() != 0) {
				wishDetail.setText(explainet);
			}
		}
	}

	/** 初始化省下拉框信息 */
	private void initProince() {
		// Sends an empty body. On success it appends the placeholder and then every name, without
		// clearing first, so each call adds to the list; any other reply leaves the spinner
		// without an adapter.
		JSONObject params = new JSONObject();
		new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerBegin() {
			}

			@Override
			public void onRequestServerEnd(Object result) {
				try {
					if (result != null) {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result") && resultObj.getInt("result") == 1
								&& resultObj.has("list")) {
							ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj
									.getString("list"));
							ArrayList<com.zalvora.xyuanw.customView.AddressSpinner.Address> addresses = AddressSpinner.Address
									.fromJsonObjects(datas);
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
		}).setParams("http://www.wishsite.example/app-sysprovince.html", false, -1).execute(params);
	}

	/** 初始化城市下拉框信息 */
	private void initCity() {
		// Sends the selected province name as provinceid. A null reply resets the list to the
		// placeholder alone, while a reply other than 1 leaves the previous cities in place.
		JSONObject params = new JSONObject();
		try {
			params.put("provinceid", provincesName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerBegin() {
			}

			@Override
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result") && resultObj.getInt("result") == 1
								&& resultObj.has("list")) {
							ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj
									.getString("list"));
							ArrayList<com.zalvora.xyuanw.customView.AddressSpinner.Address> addresses = AddressSpinner.Address
									.fromJsonObjects(datas);
							// Cleared before refilling so cities from the previous province do not
							// remain.
							listCity.clear();
							listCity.add("城市");
							for (int i = 0; i < addresses.size(); i++) {
								listCity.add(addresses.get(i).getName());
							}
							// A new adapter resets the spinner to position 0, so the placeholder
							// becomes the selection and the area level is requested again for it.
							adapterCity = new SpinnerAdapter(listCity, context);
							spinnerCity.setAdapter(adapterCity);
							adapterCity.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					listCity.clear();
					listCity.add("城市");
					adapterCity = new SpinnerAdapter(listCity, context);
					spinnerCity.setAdapter(adapterCity);
					adapterCity.notifyDataSetChanged();
				}
			}
		}).setParams("http://www.wishsite.example/app-syscity.html", false, -1).execute(params);
	}

	/** 初始化地区下拉框信息 */
	private void initArea() {
		// Mirrors initCity one level down, sending the selected city name as cityid and rebuilding
		// the area list with its placeholder.
		JSONObject params = new JSONObject();
		try {
			params.put("cityid", cityName);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerBegin() {
			}

			@Override
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result") && resultObj.getInt("result") == 1
								&& resultObj.has("list")) {
							ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj
									.getString("list"));
							ArrayList<com.zalvora.xyuanw.customView.AddressSpinner.Address> addresses = AddressSpinner.Address
									.fromJsonObjects(datas);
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
				}else{
					// On a null reply, only the placeholder is left, so onClick blocks submission
					// until a real area is chosen.
					listArea.clear();
					listArea.add("地区");
					adapterArea = new SpinnerAdapter(listArea, context);
					spinnerArea.setAdapter(adapterArea);
					adapterArea.notifyDataSetChanged();
				}
			}
		}).setParams("http://www.wishsite.example/app-sysarea.html", false, -1).execute(params);
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
		String file_path = AppAppliation.file_path;
		String returnPath = AppAppliation.returnPath;
		System.out.println(file_path + "         ------------     " + returnPath);
		// Runs on every resume, so a path chosen in PhotoActivity shows up when the user returns;
		// the sentinel noPath is ignored.
		if (returnPath != null && !returnPath.equals("noPath")) {
			WishPicFilepath.setText(returnPath);
		}
		if (null != file_path && !file_path.equals("file")) {
			// Builds a reduced preview from the file; on success it hides the upload button and
			// caption, and on null the form keeps them.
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
		// Recycled after super.onDestroy, once no view should draw them again.
		if (mPic != null) {
			mPic.recycle();
		}
		if (bmp != null) {
			bmp.recycle();
		}
	}
}
