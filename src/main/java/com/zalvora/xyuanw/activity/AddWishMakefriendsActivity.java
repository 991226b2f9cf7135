/*
 * Screen for publishing a matchmaking wish. It collects a title, a detail text, a fee, a photo
 * path, education, housing and car requirements, a multi-select list of specialties, a province,
 * city and area, age and height ranges, and a self-introduction. The province spinner is loaded
 * from the server when the screen starts; picking a province loads its cities, and picking a city
 * loads its areas. Photo selection goes through PhotoActivity, and onResume reads the outcome from
 * static fields on AppAppliation. Submit checks three required fields and posts everything as
 * JSON; on success it opens PayTypeActivity and finishes every activity in
 * PublicWay.activityWishList.
 */
package com.zalvora.xyuanw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound in initView, so initData and setLinstener depend on it having run first, because
 * they use those fields.
 */
public class AddWishMakefriendsActivity extends BaseActivity {
	
	private Button backBtn, submitBtn;
	private TextView centerTitle;
	private EditText wishTitle;
	private RelativeLayout RL0;
	private TextView wishDetail;
	private EditText wishMoney;
	private ImageView WishPic;
	private ImageView WishPicUpload;
	private EditText WishPicFilepath;
	private TextView textView;
	private Spinner spinnerEducation;//学历选择
	private Spinner spinnerHouse;//住房要求
	private Spinner spinnerCar;//车辆要求
	private TextView specialtySelTV;
	private EditText specialtyET;
	private Spinner  spinnerProvinces,spinnerCity,spinnerArea;
	private EditText minage,maxage,minheight,maxheight,selfintroduction;
	
	private static final String tag = "AddWishMakefriendsActivity";
	/**
	 * The position of each label is its numeric code: the education listener maps index 0 to 5
	 * onto EducationInt 0 to 5, so picking "专科" at index 4 sends education 4.
	 */
	private static final String[] Educationarr={"不限","小学","初中","高中","专科","本科及以上"};//学历要求
	/**
	 * Index 0, 1 or 2 becomes HouseInt 0, 1 or 2, so "无房" sends house 2.
	 */
	private static final String[] Housearr={"不限","有房","无房"};//住房要求
	private static final String[] Cararr={"不限","有车","无车"};//车辆要求
	
	/**
	 * catid and ttid come from the launching intent and default to 0 when the extra is missing.
	 */
	private int catid;//栏目id
	/**
	 * Read from preferences with a default of 0; submit treats 0 as having no user and sends
	 * nothing.
	 */
	private int uid;//会员id
	private int ttid;//类型ID
	private int EducationInt;//学历
	private int HouseInt;//住房
	private int CarInt;//车辆
	
	private MyDialog myDialog;
	/**
	 * Filled from the server's response after a successful publish and passed on to
	 * PayTypeActivity.
	 */
	private String wishid;//愿望id
	
	private Bitmap mPic;
	/**
	 * Holds the compressed photo preview built in onResume; onDestroy recycles it.
	 */
	private Bitmap bmp;
	/**
	 * These are the selected names, not ids; each stays null until its spinner reports a
	 * selection.
	 */
	private String provincesName,cityName,areaName;//省、市、地区名称
	/**
	 * Full-screen progress overlay that the submit request shows when it starts and dismisses when
	 * it ends.
	 */
	private PopupWindow mPopupWindow;//加载进度
	private RelativeLayout mainContent;
	
	@Override
	void initView() {
		// The layout must be set before any findViewById call, or every lookup returns null.
		setContentView(R.layout.activity_add_wish_makefriends);
		
		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		wishTitle = (EditText)findViewById(R.id.wishTitle);
		RL0 = (RelativeLayout) findViewById(R.id.RL0);
		wishDetail = (TextView) findViewById(R.id.wishDetail);
		wishMoney = (EditText)findViewById(R.id.wishMoney);
		WishPic = (ImageView)findViewById(R.id.WishPic);
		WishPicUpload = (ImageView)findViewById(R.id.WishPicUpload);
		WishPicFilepath = (EditText)findViewById(R.id.WishPicFilepath);
		textView = (TextView)findViewById(R.id.textView);
		spinnerEducation = (Spinner)findViewById(R.id.spinnerEducation);
		spinnerHouse = (Spinner)findViewById(R.id.spinnerHouse);
		spinnerCar = (Spinner)findViewById(R.id.spinnerCar);
		specialtySelTV = (TextView)findViewById(R.id.specialtySelTV);
		specialtyET = (EditText)findViewById(R.id.specialtyET);
		spinnerProvinces = (Spinner)findViewById(R.id.spinnerProvinces);
		spinnerCity = (Spinner)findViewById(R.id.spinnerCity);
		spinnerArea = (Spinner)findViewById(R.id.spinnerArea);
		minage = (EditText)findViewById(R.id.minage);
		maxage = (EditText)findViewById(R.id.maxage);
		minheight = (EditText)findViewById(R.id.minheight);
		maxheight = (EditText)findViewById(R.id.maxheight);
		selfintroduction = (EditText)findViewById(R.id.selfintroduction);
		
		// Registers this screen so that a successful submit can finish it along with the other
		// wish-flow screens.
		PublicWay.activityWishList.add(this);
		
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		// The progress view is inflated once here and reused by every submit; its text is fixed to
		// the publishing message.
		View viewProgress = LayoutInflater.from(context).inflate(
				R.layout.item_progress, null);
		TextView stateText = (TextView) viewProgress
				.findViewById(R.id.stateText);
		stateText.setText("正在发布需求");
		mPopupWindow = new PopupWindow(viewProgress, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);
	}

	@Override
	void initData() {
		myDialog = new MyDialog(context, R.style.myDialogTheme);
		// Resets PhotoActivity's preferences to the sentinels "file" and "noPath", the same values
		// onResume treats as meaning no photo. commit writes them synchronously before the screen
		// continues.
		SharedPreferences setSP = getSharedPreferences("PhotoActivity", MODE_PRIVATE);
        Editor editor = setSP.edit();
        editor.putString("file_path", "file");
        editor.putString("returnPath", "noPath");
        editor.commit();

		Intent intent = getIntent();
		catid = intent.getIntExtra("catid", 0 );
		ttid = intent.getIntExtra("ttid", 0);
		
		centerTitle.setText("发布愿望");
		
		// If no uid is stored, 0 is returned, and submit later refuses to post.
		uid=SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
		//学历
		Educationadapter=new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,Educationarr);
		Educationadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerEducation.setAdapter(Educationadapter);
		
		//住房
		Houseadapter=new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,Housearr);
		Houseadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerHouse.setAdapter(Houseadapter);
		
		//车辆
		Caradapter=new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,Cararr);
		Caradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCar.setAdapter(Caradapter);
		
		// Starts the asynchronous province load; cities and areas are fetched only when a
		// selection is made.
		initProince();
	}

	@Override
	void setLinstener() {

		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		WishPic.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		
		specialtySelTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// specialtyState is passed as the initial checked array, so every item starts
				// unchecked the first time the dialog opens.
				AlertDialog ad = new AlertDialog.Builder(AddWishMakefriendsActivity.this)
						.setTitle("选择特长要求")
						.setMultiChoiceItems(specialty, specialtyState, new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
							}
							})
						.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
							// Builds a comma-separated string from the labels at checked positions
							// in the dialog's list. For example, checking 篮球 and 游泳 gives
							// "篮球,游泳,". The same text goes into specialtyET, which is what submit
							// sends.
							public void onClick(DialogInterface dialog, int whichButton) {
								String s = "" ;
								for (int i = 0; i < specialty.length; i++) {
									if (areaCheckListView.getCheckedItemPositions().get(i)) {
										s += areaCheckListView.getAdapter().getItem(i)+",";
									} else {
										areaCheckListView.getCheckedItemPositions().get(i,false);
									}
								}
								
								int count; 
								// The views are updated only when the checked-positions array
								// holds any entry; otherwise the earlier text stays.
								count = areaCheckListView.getCheckedItemPositions().size();
								if(count>0){//实现多选
									s = s.substring(0, s.length());
									specialtySelTV.setText(s);
									specialtyET.setText(s);
								}
								dialog.dismiss();
						}}).setNegativeButton("取消", null)
						.create();
				// The list view is captured after create() and before show(), so that the OK
				// handler can read its checked positions.
				areaCheckListView = ad.getListView();
				ad.show();
			}
		});
		
		spinnerEducation.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The position is looked up in the label array and then compared by text; any
				// label not matched would leave EducationInt unchanged.
				String type = Educationarr[arg2];
				if (type.equals("不限")) {
					EducationInt = 0;
				} else if(type.equals("小学")){
					EducationInt = 1;
				} else if(type.equals("初中")){
					EducationInt = 2;
				} else if(type.equals("高中")){
					EducationInt = 3;
				} else if(type.equals("专科")){
					EducationInt = 4;
				} else if(type.equals("本科及以上")){
					EducationInt = 5;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		spinnerHouse.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Same mapping as education: index 0 gives 0, "有房" gives 1 and "无房" gives 2.
				String type = Housearr[arg2];
				if (type.equals("不限")) {
					HouseInt = 0;
				} else if(type.equals("有房")){
					HouseInt = 1;
				} else if(type.equals("无房")){
					HouseInt = 2;
				} 
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		spinnerCar.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Same mapping again: "不限" gives 0, "有车" gives 1 and "无车" gives 2.
				String type = Cararr[arg2];
				if (type.equals("不限")) {
					CarInt = 0;
				} else if(type.equals("有车")){
					CarInt = 1;
				} else if(type.equals("无车")){
					CarInt = 2;
				} 
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		/**
		 * 填写其他说明
		 */
		RL0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the detail editor with request code 1. Existing text is sent as wishHint1;
				// when the field is empty, the field's hint is sent as wishHint instead.
				Intent intent = new Intent(AddWishMakefriendsActivity.this,
						WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishMakefriendsActivity");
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
		
		spinnerProvinces.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				// Position 0 is the "省份" placeholder, so choosing it stores the placeholder text
				// as the province name. Every selection triggers a fresh city request.
				provincesName = listProvinces.get(position) ;//省份名称
				initCity();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				
			}
		});
		
		spinnerCity.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				// Position 0 is the "城市" placeholder. Each city selection triggers an area request
				// for that name.
				cityName = listCity.get(position);
				initArea();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				
			}
		});
		
		spinnerArea.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				// Area selection ends the cascade; it only records the name for submit.
				areaName = listArea.get(position) ;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.WishPic:
			// The soft keyboard is hidden only when the window's softInputMode is unspecified. The
			// chosen photo comes back through AppAppliation fields in onResume, not through an
			// activity result.
			if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
		         //隐藏软键盘
		        View view = getWindow().peekDecorView();
		        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		    }
			intentPhoto = new Intent(this, PhotoActivity.class);
			startActivity(intentPhoto);
			break;

		// The upload icon does the same thing as tapping the picture.
		case R.id.WishPicUpload:
			if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
		         //隐藏软键盘
		        View view = getWindow().peekDecorView();
		        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		    }
			intentPhoto = new Intent(this, PhotoActivity.class);
			startActivity(intentPhoto);
			break;
		// submit runs only when all three required fields are filled.
		case R.id.submitBtn:
			if (verify()) {
				submit();
			}

			break;
		case R.id.back:
			// Clears the shared photo state and the Bimp selection so that the next wish starts
			// with no photo. It then finishes right away, without the confirmation shown for the
			// hardware back key.
			AppAppliation.file_path = null;
			AppAppliation.returnPath = null;
			Bimp.clean();
			Bimp.max = 0;
			this.finish();
			break;
			
		default:
			break;
		}

	}

	/**
	 * Checks title, then detail, then fee, in that order. Only the first empty one gets its toast,
	 * and false is returned. The other fields are optional.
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

	/**
	 * The analytics event is logged before the uid check, so it is also counted when nothing is
	 * posted.
	 */
	private void submit() {
		MobclickAgent.onEvent(context, "addwish");
		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
		} else {
			// Age and height are sent as the trimmed text, with no number check. If no province,
			// city or area was reported, the name is null, and org.json's put with a null value
			// leaves that key out.
			JSONObject params = new JSONObject();
			try {
				params.put("catid", catid);
				params.put("ttid", ttid);
				params.put("siteid", CommonData.siteid);
				params.put("uid", uid);
				params.put("name",
						wishTitle.getText().toString().trim());
				params.put("description",
						wishDetail.getText().toString().trim());
				params.put("price", wishMoney.getText().toString().trim());
				params.put("picfilepath",
						WishPicFilepath.getText().toString().trim());
				params.put("submit", "submit");
				params.put("specialty", specialtyET.getText().toString().trim());
				params.put("education", EducationInt);
				params.put("house", HouseInt);
				params.put("car", CarInt);
				params.put("resideprovince", provincesName);
				params.put("residecity", cityName);
				params.put("residearea", areaName);
				params.put("minage", minage.getText().toString().trim());
				params.put("maxage", maxage.getText().toString().trim());
				params.put("minheight", minheight.getText().toString().trim());
				params.put("maxheight", maxheight.getText().toString().trim());
				params.put("selfintroduction", selfintroduction.getText().toString().trim());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The listener brackets the request: onRequestServerBegin shows the progress overlay
			// and onRequestServerEnd dismisses it, before the result is looked at.
			RequestDataService service = new RequestDataService(context,
					new RequestServerListener() {
						@Override
						public void onRequestServerEnd(Object result) {
							mPopupWindow.dismiss();
							if (result != null) {
								JSONObject resultJson;
								try {
									resultJson = new JSONObject(
											result.toString());
									// A result of 1 means success. A missing result or wishid
									// throws JSONException, which is only printed, so the screen
									// stays open.
									int value = resultJson.getInt("result");
									if (value == 1) {
										// On success the static photo state is cleared before
										// moving on to payment, so the payment step gets only the
										// fee text and the new wishid.
										AppAppliation.file_path = null;
										AppAppliation.returnPath = null;
										Bimp.tempSelectBitmap.clear();
										Bimp.max = 0;
										wishid=resultJson.getString("wishid");
										Intent intent = new Intent(AddWishMakefriendsActivity.this, 
												PayTypeActivity.class);
										intent.putExtra("wishMoney", wishMoney.getText().toString().trim());
										intent.putExtra("wishid", wishid);
										startActivity(intent);
										
										// Finishes every registered wish-flow screen, including
										// this one, then empties the list so the finished
										// activities are no longer referenced.
										for (int i = 0; i < PublicWay.activityWishList.size(); i++) {
											if (null != PublicWay.activityWishList.get(i)) {
												PublicWay.activityWishList.get(i).finish();
											}
										}
										PublicWay.activityWishList.removeAll(PublicWay.activityWishList);
										
									} else {
										// Any other result shows the server's msg text as a toast.
										ViewTools.showLongToast(context,
												resultJson.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// A null result, which is what the request service reports here as
								// a failure, is shown as a network error.
								ViewTools.showLongToast(context,
										"网络错误");
							}
						}

						@Override
						public void onRequestServerBegin() {
							mPopupWindow
									.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);
						}
					});
			// Sends the params as the task's argument; the callbacks above run when the request
			// begins and ends.
			service.setParams("http://www.appserver.example/app-publishwish.html", false, -1).execute(
					params);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first shows a confirmation dialog. The key is consumed, so the default back
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				myDialog.setDialog(R.layout.activity_mydialog);
				myDialog.title.setText("温馨提示");
				myDialog.content.setText("确定要取消发布愿望吗？");
				// Confirming clears the same shared photo state as the back button, dismisses the
				// dialog, waits 500 ms on the calling thread and then finishes.
				myDialog.okButton.setOnClickListener(new OnClickListener() {

					@Override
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
				// Cancelling only closes the dialog and leaves the form as it is.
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

	/**
	 * Reused for each launch of PhotoActivity from either picture view.
	 */
	Intent intentPhoto;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 is checked, not requestCode. A non-empty explainet replaces the detail
		// text; an empty one keeps the earlier text.
		if (resultCode == 1) {
			String explainet = data.getStringExtra("explainet");
			Log.i("onActivityResult", "explainet："+explainet);
			if (explainet.length() != 0) {
				wishDetail.setText(explainet);
			}
		}
	}
	
	/**
	 * areaCheckListView is null until the specialty dialog has been created once.
	 */
	private ArrayAdapter<String> Caradapter,Educationadapter, Houseadapter;
	private ListView areaCheckListView;
	
	//省、市、地区下拉数据
	private SpinnerAdapter adapterProvinces, adapterCity, adapterArea;
	/**
	 * Each list holds a placeholder at index 0 followed by the server names, so a spinner position
	 * indexes straight into its list.
	 */
	private ArrayList<String> listProvinces = new ArrayList<String>();
	private ArrayList<String> listCity = new ArrayList<String>();
	private ArrayList<String> listArea = new ArrayList<String>();
	
	//特长要求显示
	private String[] specialty = new String[] { "篮球", "足球", "跳远", "羽毛球", "游泳", "跑步", "舞蹈",
			"绘画", "陶艺", "手工艺", "钢琴", "小提琴", "吉他" };
	/**
	 * Java initialises this array to all false, one entry per specialty label.
	 */
	private boolean[] specialtyState = new boolean[specialty.length];
	
	/**
	 * 初始化省份
	 */
	private void initProince() {
		JSONObject params = new JSONObject();
		RequestDataService service = new RequestDataService(this,
				new RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						try {
							if (result != null) {
								JSONObject resultObj = new JSONObject(result.toString());
								if(resultObj.has("result")) {
									int error = resultObj.getInt("result");
									if (1 == error && resultObj.has("list")) {
										ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
										ArrayList<Address> addresses = Address.fromJsonObjects(datas);
										listProvinces.add("省份");
										for(int i=0; i<addresses.size(); i++) {
											Log.i(tag, addresses.get(i).getName());
											listProvinces.add(addresses.get(i).getName());
										}
										adapterProvinces = new SpinnerAdapter(listProvinces,context);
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
				});
		service.setParams("http://www.appserver.example/app-sysprovince.html", false,
				-1).execute(params);
	}
	
	/**
	 * 选择省份后，改变下拉的城市
	 */
	private void initCity() {
		JSONObject params = new JSONObject();
		try {
			params.put("provinceid",provincesName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService service = new RequestDataService(this,
				new RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						try {
							
							if (result != null) {
								JSONObject resultObj = new JSONObject(result.toString());
								if(resultObj.has("result")) {
									int error = resultObj.getInt("result");
									if (1 == error && resultObj.has("list")) {
										ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
										ArrayList<Address> addresses = Address.fromJsonObjects(datas);
										listCity.clear();
										listCity.add("城市");
										for(int i=0; i<addresses.size(); i++) {
											Log.i(tag, addresses.get(i).getName());
											listCity.add(addresses.get(i).getName());
										}
										adapterCity = new SpinnerAdapter(listCity,context);
										spinnerCity.setAdapter(adapterCity);
										adapterCity.notifyDataSetChanged();
									}
								}
							} else {
								listCity.clear();
								listCity.add("城市");
								adapterCity = new SpinnerAdapter(listCity,context);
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
				});
		service.setParams("http://www.appserver.example/app-syscity.html", false,
				-1).execute(params);
	}
	
	/**
	 * 选择城市后，改变地区
	 */
	private void initArea() {
		Log.i(tag, "我是cityName的值："+cityName);
		JSONObject params = new JSONObject();
		try {
			params.put("cityid", cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService service = new RequestDataService(this,
				new RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						try {
							if (result != null) {
								JSONObject resultObj = new JSONObject(result.toString());
								if (resultObj.has("result")) {
									int error = resultObj.getInt("result");
									if (1 == error && resultObj.has("list")) {
										ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
										ArrayList<Address> addresses = Address.fromJsonObjects(datas);
										listArea.clear();
										listArea.add("地区");
										for(int i=0; i<addresses.size(); i++) {
											Log.i(tag, addresses.get(i).getName());
											listArea.add(addresses.get(i).getName());
										}
										adapterArea = new SpinnerAdapter(listArea,context);
										spinnerArea.setAdapter(adapterArea);
										adapterArea.notifyDataSetChanged();
									}
								}
							} else {
								listArea.clear();
								listArea.add("地区");
								adapterArea = new SpinnerAdapter(listArea,context);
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
				});
		service.setParams("http://www.appserver.example/app-sysarea.html", false,
				-1).execute(params);
	}
    
    /**
     * Runs after returning from PhotoActivity. Values still equal to the "noPath" or "file"
     * sentinel set in initData, or null, are ignored. A real file path is compressed with the
     * limits 250 and 200; only when that gives a bitmap are the upload icon and hint hidden.
     */
    @Override
	public void onResume() {
		super.onResume();
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
		String file_path = AppAppliation.file_path;
		String returnPath  = AppAppliation.returnPath;
		System.out.println(file_path+"         ------------     "+returnPath);
		if (returnPath != null&&!returnPath.equals("noPath")) {
			WishPicFilepath.setText(returnPath);
		}
		if (file_path != null&&!file_path.equals("file")) {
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
	
	/**
	 * Recycles whichever bitmaps were created so their pixel memory is released when the screen
	 * goes away.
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
