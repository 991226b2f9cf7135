/*
 * Collects a wish to sell a used car, checks three required texts, posts all fields as one JSON
 * object, and on success opens the payment screen. initView binds widgets and builds the progress
 * popup, initData resets photo preferences, reads catid and ttid from the intent and fills the six
 * spinners, and setLinstener wires listeners that copy spinner and radio choices into fields.
 * submit reads those fields when the button is pressed. onResume picks up the chosen photo from
 * static AppAppliation fields, and the static photo state in AppAppliation and Bimp is cleared on
 * back, on confirmed cancel and after a successful publish.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvora.xyuanw.AppAppliation;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.CompressPhoto;
import com.zalvora.xyuanw.util.MyDialog;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.zalvora.xyuanw.zoom.Bimp;
import com.zalvora.xyuanw.zoom.PublicWay;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @描述：添加二手车意向
 * 
 */
public class AddWishSalecarActivity extends BaseActivity {
	private Button backBtn, submitBtn;
	private EditText wishMoney, wishTitle;
	private TextView centerTitle;
	private MyDialog myDialog;
	private TextView wishDetail, textView;
	private EditText WishPicFilepath;
	private ImageView WishPicUpload;
	private ImageView WishPic;
	/**
	 * Reused by both photo entry points in onClick; a new Intent is built on each click.
	 */
	Intent intentPhoto = null;
	/**
	 * Compressed preview of the chosen photo, built in onResume and recycled in onDestroy.
	 */
	private Bitmap bmp;
	private Bitmap mPic;
	/**
	 * Read from the launching intent in initData (0 when the extra is absent) and sent unchanged
	 * in submit.
	 */
	private int catid;// 一级分类
	private int ttid;// 二级分类
	/**
	 * Filled from the server reply after a successful publish and handed to PayTypeActivity.
	 */
	private String wishid;
	/**
	 * Set when the brand spinner's last entry is picked; submit then takes the brand from carET
	 * instead of carbrandInt.
	 */
	private boolean flag = false;// 是否选择了其他的标识符，默认是没有选择的，即选为false；
	/**
	 * Same role as flag, but for the colour spinner and carcolorET.
	 */
	private boolean flagColor = false;
	private Spinner carbrand,carcolor,firstregtime,yearcheckdue,TCIdue,VCIdue;
	private EditText carET,carcolorET,carmileage,carmoney,viewsite;
	private RelativeLayout RL0;
	private PopupWindow mPopupWindow;
	private RelativeLayout mainContent;// Popwindow弹出页
	private int uid;// 用户id
	/**
	 * Empty string for the first spinner entry and the label itself for the named entries; the
	 * last entry leaves it unchanged.
	 */
	private String carbrandInt;// 品牌
	private String carcolorInt;// 车辆颜色
	/**
	 * Holds the spinner position 0 to 7 of the chosen entry, not the label text; the other three
	 * date fields below work the same way.
	 */
	private int firstregtimeInt;// 首次登记时间
	private int yearcheckdueInt;// 年审到期
	private int TCIdueInt;
	private int VCIdueInt;
	/**
	 * 0 when the first radio button is checked, 1 for the second; stays 0 if the user never
	 * touches the group.
	 */
	private int maintenance;// 4s店保养
	private int accident;// 出险记录
	private RadioGroup maintenanceRG,accidentRG;
	private RadioButton maintenance1,maintenance2,accident1,accident2;
	/**
	 * The last entry of the brand and colour arrays swaps the spinner for a free-text field in the
	 * listeners.
	 */
	private static final String[] carbrandarr = { "请选择", "大众", "奥迪", "东风",
			"本田", "福特", "丰田", "其他" };
	private static final String[] carcolorarr = { "请选择", "红色", "黄色", "黑色",
			"白色", "蓝色", "银色", "其他" };
	/**
	 * The four date arrays hold the same labels; each listener maps a label back to its index.
	 */
	private static final String[] firstregtimearr = { "未知", "2015", "2014", "2013",
			"2012", "2011", "2010", "2010前" };
	private static final String[] yearcheckduearr = { "未知", "2015", "2014", "2013",
			"2012", "2011", "2010", "2010前" };
	private static final String[] TCIduearr = { "未知", "2015", "2014", "2013",
			"2012", "2011", "2010", "2010前" };
	private static final String[] VCIduearr = { "未知", "2015", "2014", "2013",
			"2012", "2011", "2010", "2010前" };
	
	/**
	 * One adapter per spinner, each built over its own array, so a spinner position is also an
	 * index into that array.
	 */
	private ArrayAdapter<String> carbrandadapter,carcoloradapter,firstregtimeadapter,yearcheckdueadapter,TCIdueadapter,VCIdueadapter;

	/**
	 * Binds every widget used later, registers this screen in the shared wish-activity list and
	 * prepares the full-window progress popup shown while publishing.
	 */
	@Override
	void initView() {
		setContentView(R.layout.activity_add_wish_salecar);
		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		wishTitle = (EditText) findViewById(R.id.wishTitle);// 标题
		RL0 = (RelativeLayout) findViewById(R.id.RL0);
		wishDetail = (TextView) findViewById(R.id.wishDetail);// 其他说明
		wishMoney = (EditText) findViewById(R.id.wishMoney);// 金额
		WishPic = (ImageView) findViewById(R.id.WishPic);
		WishPicUpload = (ImageView) findViewById(R.id.WishPicUpload);
		WishPicFilepath = (EditText) findViewById(R.id.WishPicFilepath);
		textView = (TextView) findViewById(R.id.textView);
		carET = (EditText) findViewById(R.id.carET);
		carcolorET = (EditText) findViewById(R.id.carcolorET);
		carbrand = (Spinner) findViewById(R.id.carbrand);// 车辆品牌选择
		carcolor = (Spinner) findViewById(R.id.carcolor);// 车颜色选择
		firstregtime = (Spinner) findViewById(R.id.firstregtime);// 车首次登记时间(年份)
		yearcheckdue = (Spinner) findViewById(R.id.yearcheckdue);//年审到期(年份)
		TCIdue = (Spinner) findViewById(R.id.TCIdue);// 交强险到期(年份)
		VCIdue = (Spinner) findViewById(R.id.VCIdue);// 商业险到期(年份)
		maintenanceRG = (RadioGroup) findViewById(R.id.maintenanceRG);
		maintenance1 = (RadioButton) findViewById(R.id.maintenance1);// 4s店保养
		maintenance2 = (RadioButton) findViewById(R.id.maintenance2);// 4s店保养
		accidentRG = (RadioGroup) findViewById(R.id.accidentRG);
		accident1 = (RadioButton) findViewById(R.id.accident1);// 出险记录
		accident2 = (RadioButton) findViewById(R.id.accident2);// 出险记录
		carmileage = (EditText) findViewById(R.id.carmileage);// 公里数
		carmoney = (EditText) findViewById(R.id.carmoney);// 车辆报价
		viewsite = (EditText) findViewById(R.id.viewsite);// 看车地点
		// Lets a successful submit finish this screen together with any other screens in
		// PublicWay.activityWishList.
		PublicWay.activityWishList.add(this);
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		// Built once here so onRequestServerBegin and onRequestServerEnd only show and dismiss it;
		// the true argument makes the popup focusable.
		View popView = LayoutInflater.from(context).inflate(
				R.layout.item_progress, null);
		TextView t = (TextView) popView.findViewById(R.id.stateText);
		t.setText("正在发布需求");
		mPopupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
	}

	/**
	 * Resets the stored photo choice, reads the category ids and user id, and attaches the array
	 * adapters to the six spinners.
	 */
	@Override
	void initData() {
		myDialog = new MyDialog(context, R.style.myDialogTheme);
		// Writes the placeholder strings into the PhotoActivity preferences; onResume treats the
		// same two strings as meaning no photo was chosen.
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
		// uid is 0 when no user id is stored, and submit then refuses to send the request.
		uid = SharedPreferencesUtils.getIntPreference(context,
				"sp_root_user", "sp_user_uid", 0);
		carbrandadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, carbrandarr);
		carbrandadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		carbrand.setAdapter(carbrandadapter);
		carcoloradapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, carcolorarr);
		carcoloradapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		carcolor.setAdapter(carcoloradapter);
		firstregtimeadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, firstregtimearr);
		firstregtimeadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		firstregtime.setAdapter(firstregtimeadapter);
		yearcheckdueadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, yearcheckduearr);
		yearcheckdueadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearcheckdue.setAdapter(yearcheckdueadapter);
		TCIdueadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, TCIduearr);
		TCIdueadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		TCIdue.setAdapter(TCIdueadapter);
		VCIdueadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, VCIduearr);
		VCIdueadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		VCIdue.setAdapter(VCIdueadapter);
	}

	/**
	 * Routes plain clicks to onClick and attaches the listeners that turn each choice into the
	 * fields submit reads.
	 */
	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		WishPic.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		// Opens the explanation editor with request code 1, passing the current text if present,
		// otherwise the field's hint.
		RL0.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(AddWishSalecarActivity.this,
						WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishSalecarActivity");
				// Exactly one of wishHint1 and wishHint carries text; the other is sent as an
				// empty string.
				if (!wishDetail.getText().toString().trim().equals("")) {
					intent.putExtra("wishHint1", wishDetail.getText()
							.toString().trim());
					intent.putExtra("wishHint", "");

				} else {
					intent.putExtra("wishHint1", "");// 控件上面没有填入文字时，传值
					intent.putExtra("wishHint", wishDetail.getHint().toString());// 其他说明字段中提示的文字

				}
				startActivityForResult(intent, 1);
			}
		});
		// Maps the checked radio id to 0 or 1 by comparing with the two buttons' ids.
		maintenanceRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){  
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == maintenance1.getId()) {  
					maintenance=0;
                } else if (checkedId == maintenance2.getId()) {  
                	maintenance=1;
                }  
			}            
       }); 
		// Same 0 or 1 mapping for the accident radio group.
		accidentRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){  
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == accident1.getId()) {  
					accident=0;
                } else if (checkedId == accident2.getId()) {  
                	accident=1;
                }  
			}            
      });
		//品牌选择监听
		carbrand.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the spinner position, used as an index into the same array the adapter
				// shows.
				String type = carbrandarr[arg2];
				if (type.equals("请选择")){
					carbrandInt="";
				} else if (type.equals("大众")) {
					carbrandInt="大众";
				} else if (type.equals("奥迪")) {
					carbrandInt="奥迪";
				}else if(type.equals("东风")){
					carbrandInt="东风";
				}else if(type.equals("本田")){
					carbrandInt="本田";
				}else if(type.equals("福特")){
					carbrandInt="福特";
				}else if(type.equals("丰田")){
					carbrandInt="丰田";
				}else if (type.equals("其他")) {
					// Hides the spinner and shows carET; the typed brand replaces carbrandInt only
					// when submit runs.
					carbrand.setVisibility(View.GONE);
					carET.setVisibility(View.VISIBLE);
					flag=true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//车辆颜色选择监听
		carcolor.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String type = carcolorarr[arg2];
				if (type.equals("请选择")){
					carcolorInt="";
				} else if (type.equals("红色")) {
					carcolorInt="红色";
				} else if (type.equals("黄色")) {
					carcolorInt="黄色";
				}else if(type.equals("黑色")){
					carcolorInt="黑色";
				}else if(type.equals("白色")){
					carcolorInt="白色";
				}else if(type.equals("蓝色")){
					carcolorInt="蓝色";
				}else if(type.equals("银色")){
					carcolorInt="银色";
				}else if (type.equals("其他")) {
					// Same swap as for the brand: the spinner is hidden and carcolorET shown for
					// typed input.
					carcolor.setVisibility(View.GONE);
					carcolorET.setVisibility(View.VISIBLE);
					flagColor=true;
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//初次登记时间
		firstregtime.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The stored code always equals the position; picking the third entry (position 2)
				// sets firstregtimeInt to 2.
				String type = firstregtimearr[arg2];
				if (type.equals("未知")){
					firstregtimeInt=0;
				} else if (type.equals("2015")) {
					firstregtimeInt=1;
				} else if (type.equals("2014")) {
					firstregtimeInt=2;
				}else if(type.equals("2013")){
					firstregtimeInt=3;
				}else if(type.equals("2012")){
					firstregtimeInt=4;
				}else if(type.equals("2011")){
					firstregtimeInt=5;
				}else if(type.equals("2010")){
					firstregtimeInt=6;
				}else if (type.equals("2010前")) {
					firstregtimeInt=7;
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//年审到期
		yearcheckdue.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same position-to-code mapping as firstregtime, stored in yearcheckdueInt.
				String type = yearcheckduearr[arg2];
				if (type.equals("未知")){
					yearcheckdueInt=0;
				} else if (type.equals("2015")) {
					yearcheckdueInt=1;
				} else if (type.equals("2014")) {
					yearcheckdueInt=2;
				}else if(type.equals("2013")){
					yearcheckdueInt=3;
				}else if(type.equals("2012")){
					yearcheckdueInt=4;
				}else if(type.equals("2011")){
					yearcheckdueInt=5;
				}else if(type.equals("2010")){
					yearcheckdueInt=6;
				}else if (type.equals("2010前")) {
					yearcheckdueInt=7;
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//交强险到期
		TCIdue.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same position-to-code mapping, stored in TCIdueInt.
				String type = TCIduearr[arg2];
				if (type.equals("未知")){
					TCIdueInt=0;
				} else if (type.equals("2015")) {
					TCIdueInt=1;
				} else if (type.equals("2014")) {
					TCIdueInt=2;
				}else if(type.equals("2013")){
					TCIdueInt=3;
				}else if(type.equals("2012")){
					TCIdueInt=4;
				}else if(type.equals("2011")){
					TCIdueInt=5;
				}else if(type.equals("2010")){
					TCIdueInt=6;
				}else if (type.equals("2010前")) {
					TCIdueInt=7;
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//商业险到期
		VCIdue.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same position-to-code mapping, stored in VCIdueInt.
				String type = VCIduearr[arg2];
				if (type.equals("未知")){
					VCIdueInt=0;
				} else if (type.equals("2015")) {
					VCIdueInt=1;
				} else if (type.equals("2014")) {
					VCIdueInt=2;
				}else if(type.equals("2013")){
					VCIdueInt=3;
				}else if(type.equals("2012")){
					VCIdueInt=4;
				}else if(type.equals("2011")){
					VCIdueInt=5;
				}else if(type.equals("2010")){
					VCIdueInt=6;
				}else if (type.equals("2010前")) {
					VCIdueInt=7;
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/**
	 * Dispatches clicks from the views registered in setLinstener by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.WishPic:
			// Hides the soft keyboard, using the decor view's window token, only when the window's
			// soft input mode is unspecified.
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				View view = getWindow().peekDecorView();// 当前的View
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
						0);
			}
			intentPhoto = new Intent(this, PhotoActivity.class);
			// Started without a result code; the chosen picture is read back from static fields in
			// onResume.
			startActivity(intentPhoto);
			break;
		case R.id.WishPicUpload:
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				View view = getWindow().peekDecorView();// 当前的View
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
						0);
			}
			intentPhoto = new Intent(this, PhotoActivity.class);
			startActivity(intentPhoto);
			break;
		case R.id.submitBtn:
			// 信息的校验
			boolean f = verify();
			// 如果全部校验成功
			if (f) {
				submit();
			}
			break;
		case R.id.back: {
			// Clears the shared photo state before finishing so the next wish does not inherit
			// this photo.
			AppAppliation.file_path = null;
			AppAppliation.returnPath = null;
			Bimp.clean();
			Bimp.max = 0;
			finish();
		}
			break;
		}
	}

	/**
	 * Checks title, explanation and fee in that order; the first empty one shows its toast and the
	 * method returns false. The car fields are not checked, and the local flag shadows the field
	 * of the same name.
	 */
	private boolean verify() {
		boolean flag = false;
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
	// 提交出售二手车的需求
	private void submit() {
		// Records an analytics event, then builds the JSON body and sends it through
		// RequestDataService.
		MobclickAgent.onEvent(context, "addwish");
		// A uid of 0 means no stored user; only a toast is shown and nothing is sent.
		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
		} else {
			JSONObject params = new JSONObject();
			try {
				// Typed brand and colour take effect only here, overriding whatever the spinner
				// listener stored.
				if (flag) {
					carbrandInt = carET.getText().toString().trim();
				}
				if (flagColor) {
					carcolorInt = carcolorET.getText().toString().trim();
				}
				params.put("catid", catid);
				params.put("ttid", ttid);
				params.put("siteid", CommonData.siteid);
				params.put("uid", uid);
				params.put("name", wishTitle.getText().toString().trim());
				params.put("description", wishDetail.getText().toString().trim());
				params.put("price", wishMoney.getText().toString().trim());
				params.put("picfilepath", WishPicFilepath.getText().toString()
						.trim());
				params.put("submit", "submit");
				params.put("carbrand", carbrandInt);
				params.put("carcolor", carcolorInt);
				params.put("firstregtime", firstregtimeInt);
				params.put("yearcheckdue", yearcheckdueInt);
				params.put("TCIdue", TCIdueInt);
				params.put("VCIdue", VCIdueInt);
				params.put("maintenance", maintenance);
				params.put("accident", accident);
				params.put("carmileage", carmileage.getText().toString().trim());
				params.put("carmoney", carmoney.getText().toString().trim());
				params.put("viewsite", viewsite.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// onRequestServerBegin shows the progress popup and onRequestServerEnd dismisses it
			// before reading the reply.
			RequestDataService service = new RequestDataService(context,
					new BaseRequestAsyncTask.RequestServerListener() {
						@Override
						public void onRequestServerEnd(Object result) {
							mPopupWindow.dismiss();
							if (result != null) {
								try {
									JSONObject resultJson = new JSONObject(result
											.toString());
									// A result value of 1 is success; any other value shows the
									// server's msg text as a toast.
									if (resultJson.getInt("result") == 1) {
										AppAppliation.file_path = null;
										AppAppliation.returnPath = null;
										// Drops the selected bitmaps and resets the static photo
										// state so the next wish starts empty.
										Bimp.tempSelectBitmap.clear();
										Bimp.max = 0;
										wishid = resultJson.getString("wishid");
										// Passes the fee text and the server-issued wishid to the
										// payment screen.
										Intent intent = new Intent(
												AddWishSalecarActivity.this,
												PayTypeActivity.class);
										intent.putExtra("wishMoney", wishMoney
												.getText().toString().trim());
										intent.putExtra("wishid", wishid);
										startActivity(intent);
										// Finishes every non-null activity in the shared list,
										// this one included, then empties the list.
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
										ViewTools.showLongToast(context, resultJson
												.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// A null result is reported to the user as a network error.
								ViewTools.showLongToast(context, "网络错误");
							}
						}

						@Override
						public void onRequestServerBegin() {
							mPopupWindow.showAtLocation(mainContent,
									Gravity.NO_GRAVITY, 0, 0);
						}
					});
			// execute runs the request in the background and passes params to it.
			service.setParams("http://www.wishsite.example/app-publishwish.html", false, -1)
					.execute(params);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the confirm dialog and consumes the event; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Reuses the same MyDialog instance on each back press, setting its layout, texts and
			// button handlers again.
			myDialog.setDialog(R.layout.activity_mydialog);
			myDialog.title.setText("温馨提示");
			myDialog.content.setText("确定要取消发布愿望吗？");
			// OK clears the same static photo state as the back button, dismisses the dialog and
			// waits 500 ms before finishing.
			myDialog.okButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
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
			myDialog.closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
			myDialog.show();
			// Tapping outside the dialog closes it, like the close button, leaving the screen
			// open.
			myDialog.setCanceledOnTouchOutside(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Switches on resultCode rather than requestCode; a result code of 1 is taken as returned
	 * explanation text.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:
			String explainet = data.getStringExtra("explainet");
			// An empty returned text leaves the current explanation unchanged.
			if (explainet.length() != 0) {
				wishDetail.setText(explainet);
			}
			break;
		}
	}

	/**
	 * Runs on every return to this screen, including coming back from PhotoActivity, and refreshes
	 * the photo path and preview.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
		String file_path = AppAppliation.file_path;
		String returnPath = AppAppliation.returnPath;
		System.out.println(file_path + "         ------------     "
				+ returnPath);
		// null or the placeholder means nothing was uploaded, so the path field keeps its text.
		if (null != returnPath && !returnPath.equals("noPath")) {
			WishPicFilepath.setText(returnPath);
		}
		if (null != file_path && !file_path.equals("file")) {
			// A bitmap that fails to load leaves the placeholder icon and its text visible.
			bmp = CompressPhoto.compressBySize(file_path, 250, 200);
			if (null != bmp) {
				WishPic.setImageBitmap(bmp);
				// Once a preview is shown, the upload icon and its caption are hidden.
				WishPicUpload.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Pairs with MobclickAgent.onResume in onResume for session tracking.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Frees the native memory of any bitmaps still held when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mPic) {
			mPic.recycle();
		}
		if (null != bmp) {
			bmp.recycle();
		}
	}
}
