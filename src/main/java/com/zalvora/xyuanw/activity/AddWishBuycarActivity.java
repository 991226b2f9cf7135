/*
 * Lets a signed-in user compose a car-purchase wish and post it as one JSON request. The wish
 * holds a title, a detail text filled in by a separate explanation screen, a fee, an optional
 * photo and five spinner choices. initView builds the widgets and progress popup, initData fills
 * the spinners and reads the category ids and stored user id, and setLinstener wires the spinners
 * so each selection becomes a field value that submit later reads. Photo state is shared through
 * static fields of AppAppliation and Bimp: onResume reads the path fields, while the back button,
 * the back key and a successful submit clear them. On success every activity registered in
 * PublicWay.activityWishList is finished and the payment screen opens.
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
import android.view.Window;
import android.view.WindowManager;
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
 * Uses the inherited context field and must be a View.OnClickListener, since setLinstener passes
 * this to setOnClickListener; the overridden onClick below handles those clicks.
 */
public class AddWishBuycarActivity extends BaseActivity {
	private Bitmap mPic;
	private Button backBtn;
	private Button submitBtn;
	private TextView centerTitle;
	private EditText wishTitle;
	private RelativeLayout RL0;
	private TextView wishDetail;
	private EditText wishMoney;
	private EditText carET;
	private ImageView WishPic;
	private ImageView WishPicUpload;
	private EditText WishPicFilepath;
	private TextView textView;
	/**
	 * Submit never reads the spinners directly; each spinner's listener copies its selection into
	 * one of the fields below.
	 */
	private Spinner spinnerBrand,spinnerType,spinnerTran,spinnerEngine,spinnerLeage;  
	private EditText carmoney;
    /**
     * The brand listener sends the chosen label itself, so position 0 sends the text 不限 rather
     * than a numeric code.
     */
    private static final String[] brands = {"不限", "大众", "奥迪", "东风", "本田", 
    	"福特", "丰田", "其他"};
    /**
     * A label's position in this array is the cartype code, sent as a string: position 4, 商务车,
     * gives "4".
     */
    private static final String[] types = {"不限", "经济轿车", "中级轿车", "高档轿车", "商务车", 
    	"越野车", "面包车", "客车/中巴", "货车/皮卡", "厢式轿车", "其他车型"};
    /**
     * A label's index becomes transmission, from 0 for 不限 up to 4 for CVT.
     */
    private static final String[] trans = {"不限", "手动", "全自动", "手自一体", "CVT"};
    private static final String[] engines = {"不限", "1.0升以下", "1.0-1.6升", "1.6-2.2升", 
    	"2.2-2.8升", "2.8-4.0升", "4.0升以上"};
	private static final String[] leages = {"不限", "1万公里内", "3万公里内", "5万公里内", 
		"8万公里内", "10万公里内", "15万公里内", "20万公里内", "25万公里内", "30万公里内"};
    private ArrayAdapter<String> adapter1, adapter2,adapter3, adapter4,adapter5;
	/**
	 * Full-screen progress popup, shown when the request begins and dismissed when it ends,
	 * whatever the result.
	 */
	private PopupWindow mPopupWindow;
	private RelativeLayout mainContent;
	/**
	 * Category ids from the launching intent, 0 when absent, sent to the server unchanged.
	 */
	private int catid,ttid;
	private String wishid;
	private Bitmap bmp;
	/**
	 * 0 means no stored user id, and submit refuses to send in that case.
	 */
	private int uid;
	/**
	 * carbrand and cartype stay null until their spinner listeners first run; the int fields below
	 * start at 0, which is the code for 不限.
	 */
	private String carbrand;
	private String cartype;
	private int transmission;
	private int displacement;
	private int carmileage;
	private MyDialog myDialog;
	/**
	 * Set once 其他 is picked as brand, after which submit sends the text of carET as carbrand
	 * instead of a spinner label. Nothing in this class sets it back to false.
	 */
	private boolean flag = false;
	Intent intentPhoto = null;
	@Override
	void initView() {
		// Must run before initData and setLinstener, which use the widgets found here.
		setContentView(R.layout.activity_add_wish_buycar);
		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		wishTitle = (EditText) findViewById(R.id.wishTitle);
		RL0 = (RelativeLayout) findViewById(R.id.RL0);
		wishDetail = (TextView) findViewById(R.id.wishDetail);
		wishMoney = (EditText) findViewById(R.id.wishMoney);
		carET = (EditText) findViewById(R.id.carET);
		WishPic = (ImageView) findViewById(R.id.WishPic);
		WishPicUpload = (ImageView) findViewById(R.id.WishPicUpload);
		WishPicFilepath = (EditText) findViewById(R.id.WishPicFilepath);
		textView = (TextView) findViewById(R.id.textView);
		spinnerBrand = (Spinner)findViewById(R.id.spinnerBrand); 
		spinnerType = (Spinner)findViewById(R.id.spinnerType); 
		spinnerTran = (Spinner)findViewById(R.id.spinnerTran); 
		spinnerEngine = (Spinner)findViewById(R.id.spinnerEngine); 
		spinnerLeage = (Spinner)findViewById(R.id.spinnerLeage); 
		carmoney = (EditText) findViewById(R.id.carmoney);
		// Registers this activity so a successful submit can finish it together with the other
		// activities in that list.
		PublicWay.activityWishList.add(this);
		
		//进度条弹窗
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		// Inflated with a null parent, so the popup supplies the size: MATCH_PARENT both ways, and
		// focusable (true) so it takes touches while shown.
		View mContentView = LayoutInflater.from(context)
				.inflate(R.layout.item_progress, null);
		((TextView) mContentView.findViewById(R.id.stateText)).setText("正在发布需求");
		mPopupWindow = new PopupWindow(mContentView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
	}

	/**
	 * 获取sp中登录信息
	 */
	private void setLoginInfo() {
		// Reads key sp_user_uid from the sp_root_user preference group, defaulting to 0 when no
		// login was stored.
		uid = SharedPreferencesUtils.getIntPreference(context,
				"sp_root_user", "sp_user_uid", 0);
	}

	@Override
	void initData() {
		myDialog = new MyDialog(context, R.style.myDialogTheme);
		// Resets the PhotoActivity preferences to the values file and noPath, the same marker
		// strings that onResume compares the AppAppliation path fields against.
		SharedPreferences setSP = getSharedPreferences("PhotoActivity",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = setSP.edit();
		editor.putString("file_path", "file");
		editor.putString("returnPath", "noPath");
		editor.commit();

		Intent intent = getIntent();
		catid = intent.getIntExtra("catid", 0);

		ttid = intent.getIntExtra("ttid", 0);
		centerTitle.setText("发布愿望");
		// 获取登录信息
		setLoginInfo();

		// All five spinners get the same setup: an adapter over the matching static label array,
		// then the standard dropdown layout.
		adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, brands);

		// Set the layout resource to create the drop down views.
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Set the ArrayAdapter data on the Spinner which binds data to
		// spinner.
		spinnerBrand.setAdapter(adapter1);
		
		adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, types);

		// Set the layout resource to create the drop down views.
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Set the ArrayAdapter data on the Spinner which binds data to
		// spinner.
		spinnerType.setAdapter(adapter2);
		
		adapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, trans);

		// Set the layout resource to create the drop down views.
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Set the ArrayAdapter data on the Spinner which binds data to
		// spinner.
		spinnerTran.setAdapter(adapter3);
		
		adapter4 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, engines);

		// Set the layout resource to create the drop down views.
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Set the ArrayAdapter data on the Spinner which binds data to
		// spinner.
		spinnerEngine.setAdapter(adapter4);
		
		adapter5 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, leages);

		// Set the layout resource to create the drop down views.
		adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Set the ArrayAdapter data on the Spinner which binds data to
		// spinner.
		spinnerLeage.setAdapter(adapter5);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		WishPic.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		 // Maps the selected position back to its label. Each listed brand except 其他 is copied
		 // into carbrand unchanged. 其他 leaves carbrand as it was, swaps the spinner for the
		 // free-text carET field and sets flag, so the typed brand is read at submit.
		 spinnerBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
	            @Override  
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
	            	String select = brands[position];
	                if (select.equals("不限")) {
	                	carbrand = "不限";
	                } else if (select.equals("大众")) {
	                	carbrand = "大众";
	                } else if (select.equals("奥迪")) {
	                	carbrand = "奥迪";
	                } else if (select.equals("东风")) {
	                	carbrand = "东风";
	                } else if (select.equals("本田")) {
	                	carbrand = "本田";
	                } else if (select.equals("福特")) {
	                	carbrand = "福特";
	                } else if (select.equals("丰田")) {
	                	carbrand = "丰田";
	                } else if (select.equals("其他")) {
	                	spinnerBrand.setVisibility(View.GONE);
						carET.setVisibility(View.VISIBLE);
						flag = true;
	                }
	            }  
	            public void onNothingSelected(AdapterView<?> parent) {}  
	        });  	 
		 
		 // Each branch yields the label's index as a string, so 越野车 at position 5 sets cartype to
		 // "5".
		 spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
	            @Override  
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
	            	String select = types[position];
	                if (select.equals("不限")) {
	                	cartype = "0";
	                } else if (select.equals("经济轿车")) {
	                	cartype = "1";
	                } else if (select.equals("中级轿车")) {
	                	cartype = "2";
	                } else if (select.equals("高档轿车")) {
	                	cartype = "3";
	                } else if (select.equals("商务车")) {
	                	cartype = "4";
	                } else if (select.equals("越野车")) {
	                	cartype = "5";
	                } else if (select.equals("面包车")) {
	                	cartype = "6";
	                } else if (select.equals("客车/中巴")) {
	                	cartype = "7";
	                } else if (select.equals("货车/皮卡")) {
	                	cartype = "8";
	                } else if (select.equals("厢式轿车")) {
	                	cartype = "9";
	                } else if (select.equals("其他车型")) {
	                	cartype = "10";
	                } 
	            }  
	            public void onNothingSelected(AdapterView<?> parent) {}  
	        });  	 
		 // Same index mapping as the type spinner, but stored as an int.
		 spinnerTran.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
	            @Override  
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
	            	String select = trans[position];
	                if (select.equals("不限")) {
	                	transmission = 0;
	                } else if (select.equals("手动")) {
	                	transmission = 1;
	                } else if (select.equals("全自动")) {
	                	transmission = 2;
	                } else if (select.equals("手自一体")) {
	                	transmission = 3;
	                } else if (select.equals("CVT")) {
	                	transmission = 4;
	                } 
	            }  
	            public void onNothingSelected(AdapterView<?> parent) {}  
	        });  	             
		 // Stores the range index, not a volume: 1.6-2.2升 at position 3 gives displacement 3.
		 spinnerEngine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
	            @Override  
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
	            	String select = engines[position];
	                if (select.equals("不限")) {
	                	displacement = 0;
	                } else if (select.equals("1.0升以下")) {
	                	displacement = 1;
	                } else if (select.equals("1.0-1.6升")) {
	                	displacement = 2;
	                } else if (select.equals("1.6-2.2升")) {
	                	displacement = 3;
	                } else if (select.equals("2.2-2.8升")) {
	                	displacement = 4;
	                } else if (select.equals("2.8-4.0升")) {
	                	displacement = 5;
	                } else if (select.equals("4.0升以上")) {
	                	displacement = 6;
	                } 
	            }  
	            public void onNothingSelected(AdapterView<?> parent) {}  
	        });  
		 // The code is a range index, not a distance: 10万公里内 at position 5 gives carmileage 5.
		 spinnerLeage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
	            @Override  
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
	            	String select = leages[position];
	                if (select.equals("不限")) {
	                	carmileage = 0;
	                } else if (select.equals("1万公里内")) {
	                	carmileage = 1;
	                } else if (select.equals("3万公里内")) {
	                	carmileage = 2;
	                } else if (select.equals("5万公里内")) {
	                	carmileage = 3;
	                } else if (select.equals("8万公里内")) {
	                	carmileage = 4;
	                } else if (select.equals("10万公里内")) {
	                	carmileage = 5;
	                } else if (select.equals("15万公里内")) {
	                	carmileage = 6;
	                } else if (select.equals("20万公里内")) {
	                	carmileage = 7;
	                } else if (select.equals("25万公里内")) {
	                	carmileage = 8;
	                } else if (select.equals("30万公里内")) {
	                	carmileage = 9;
	                } 
	            }  
	            public void onNothingSelected(AdapterView<?> parent) {}  
	        });
		 // Passes the current detail as wishHint1 when it is non-empty; otherwise passes the
		 // field's hint as wishHint, with the other extra empty. The edited text comes back
		 // through onActivityResult with result code 1.
		 RL0.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(AddWishBuycarActivity.this,
							WishotherExplainActivity.class);
					intent.putExtra("fromActivity", "AddWishBuycarActivity");
					if (!wishDetail.getText().toString().trim().equals("")) {
						intent.putExtra("wishHint1", wishDetail.getText().toString().trim());
						intent.putExtra("wishHint", "");
					}else {
						intent.putExtra("wishHint1", "");
						intent.putExtra("wishHint", wishDetail.getHint().toString());
					}
					startActivityForResult(intent, 1);
				}
			});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both photo views behave the same. The keyboard is hidden only when the window's soft
		// input mode is unspecified, then PhotoActivity starts without asking for a result.
		// onResume is where this activity reads the photo path fields.
		case R.id.WishPic:// 愿望拍照
			{
				Window window = getWindow(); 
				  if (window.getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
					  View view = getWindow().peekDecorView();
					  InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
					  inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);  
				  }
				 
				intentPhoto = new Intent(this, PhotoActivity.class);
				startActivity(intentPhoto);
			}

			break;
		case R.id.WishPicUpload:// 愿望拍照
			{
				Window window = getWindow(); 
				  if (window.getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
					  View view = getWindow().peekDecorView();
					  InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
					  inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);  
				  }
				 
				intentPhoto = new Intent(this, PhotoActivity.class);
				startActivity(intentPhoto);
			}

			break;

		case R.id.submitBtn:// 提交
			// submit runs only after verify passes, and verify shows its own toast on failure.
			if (verify()) {
				submit();
			}
			break;

		// The on-screen back button clears the shared photo state and leaves at once, with no
		// confirmation, unlike the hardware back key handled in onKeyDown.
		case R.id.back:
			// 愿望缩略图 存储路径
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

	/**
	 * 检验输入信息
	 * 
	 * @return
	 */
	private boolean verify() {
		// Checks title, detail and fee in that order and toasts only the first empty one; text
		// that is only whitespace counts as empty. The car fields and the photo are not checked.
		boolean isFull = false;
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
		} else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
			ViewTools.showLongToast(context, "其他说明不能为空");
		} else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
			ViewTools.showLongToast(context, "月老费不能为空");
		} else {
			isFull = true;
		}
		return isFull;
	}

	/**
	 * 提交愿望
	 */
	private void submit() {
		// The analytics event is recorded before the uid check, so it is counted even when nothing
		// is sent.
		MobclickAgent.onEvent(context, "addwish");
		// uid 0 comes from the preference default, meaning no stored login; a network-error toast
		// is shown even though no request is made.
		if (uid == 0) {
			ViewTools.showLongToast(context,"网络异常");
		} else {
			JSONObject params = new JSONObject();
			try {
				// With flag set, the typed brand replaces the spinner value; an empty carET sends
				// an empty string.
				if (flag) {
					carbrand = carET.getText().toString().trim();
				}
				params.put("catid", catid);
				params.put("ttid", ttid);
				params.put("siteid", CommonData.siteid);
				params.put("uid", uid);
				params.put("name", wishTitle.getText().toString().trim());
				params.put("description", wishDetail.getText().toString().trim());
				params.put("price", wishMoney.getText().toString().trim());
				params.put("picfilepath", WishPicFilepath.getText().toString().trim());

				params.put("submit", "submit");
				params.put("carbrand", carbrand);
				params.put("cartype", cartype);
				params.put("transmission", transmission);
				params.put("displacement", displacement);
				params.put("carmileage", carmileage);
				// carmoney is sent as typed and may be empty, while price is the fee that verify
				// required.
				params.put("carmoney", carmoney.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The begin callback shows the progress popup, and the end callback dismisses it
			// before looking at the result.
			new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

				public void onRequestServerEnd(Object result) {
					mPopupWindow.dismiss();
					// A null result is treated as a network failure. Otherwise the body must parse
					// as JSON with an integer result field, where 1 means success and any other
					// value shows the server's msg text.
					if (result != null) {
						JSONObject resultJson;
						try {
							resultJson = new JSONObject(result.toString());
							if (resultJson.getInt("result") == 1) {
								// 愿望缩略图 存储路径
								AppAppliation.file_path = null;
								AppAppliation.returnPath = null;
								// Photo state is cleared before leaving, so the next wish starts
								// without this one's picture.
								Bimp.tempSelectBitmap.clear();
								Bimp.max = 0;
								wishid = resultJson.getString("wishid");
								// The payment screen receives the fee text and the wishid returned
								// by the server.
								Intent intent = new Intent(
										AddWishBuycarActivity.this,
										PayTypeActivity.class);
								intent.putExtra("wishMoney", wishMoney.getText().toString().trim());
								intent.putExtra("wishid", wishid);
								startActivity(intent);
								
								// Finishes every registered activity, including this one since
								// initView added it, then empties the shared list.
								for (int i = 0; i < PublicWay.activityWishList.size(); i++) {
									if (null != PublicWay.activityWishList.get(i)) {
										PublicWay.activityWishList.get(i).finish();
									}
								}
								PublicWay.activityWishList.removeAll(PublicWay.activityWishList);
							} else {
								ViewTools.showLongToast(context,
										resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						ViewTools.showLongToast(context,"网络错误");
					}
				}

				public void onRequestServerBegin() {
					mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY,
							0, 0);
				}

			}).setParams("http://www.wishsite.example/app-publishwish.html", false,
					-1).execute(params);
		}
	}

	/**
	 * 返回键监听 提示用户是否取消发布
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The dialog is shown and the back event is consumed, so the default back handling does
		// not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The dialog is rebuilt and its buttons rebound on each back press.
			myDialog.setDialog(R.layout.activity_mydialog);
			myDialog.title.setText("温馨提示");
			myDialog.content.setText("确定要取消发布愿望吗？");
			// Confirming clears the shared photo state, waits 500 ms on the calling thread, then
			// finishes.
			myDialog.okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myDialog.dismiss();
					// 愿望缩略图 存储路径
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
			myDialog.closeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
			myDialog.show();
			// Touching outside the dialog dismisses it, the same as the close button.
			myDialog.setCanceledOnTouchOutside(true);
			return true;
		}
		// Keys other than back fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据返回码来区别
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, and 1 is the code whose data carries the
		// explainet extra. An empty returned text leaves the current detail unchanged.
		switch (resultCode) {
		case 1:
			String explainet = data.getStringExtra("explainet");
			if (explainet.length() != 0) {
				wishDetail.setText(explainet);
			}
			break;
		default:
			break;
		}
	}
	public void onResume() {
		super.onResume();
		// MainActivity.isHint is cleared on every return to this screen.
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
		
		// The path fields are read on each resume, which is how a photo chosen in PhotoActivity
		// reaches this screen.
		String file_path = AppAppliation.file_path;
		String returnPath = AppAppliation.returnPath;
				System.out.println(file_path+"         ------------     "+returnPath);
		// The file-path field is filled from returnPath only when file_path is not the noPath
		// marker.
		if (returnPath!=null) {
			if (!file_path.equals("noPath")) {
				WishPicFilepath.setText(returnPath);
			}
		}
		if (file_path!=null) {
			// file is the marker meaning no photo. Any other path is decoded to fit 250 by 200,
			// and if decoding succeeds it is shown in place of the upload icon and label.
			if (!file_path.equals("file")) {
				bmp = CompressPhoto.compressBySize(file_path, 250, 200); 
				if (bmp != null) {
					WishPic.setImageBitmap(bmp);
					WishPicUpload.setVisibility(View.GONE);
					textView.setVisibility(View.GONE);
				}
			}
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Recycles the bitmaps this activity holds, so they must not be drawn afterwards.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(mPic!=null) {
			mPic.recycle();
		}
		if(bmp!=null) {
			bmp.recycle();
		}
	}
}
