/*
 * Runs a form screen that publishes a house-sale wish and then hands off to payment. The user
 * fills in title, description, fee, role, house details and a picture path, and picks a province,
 * city and area from three linked spinners. initData relies on views bound in initView and starts
 * the province load. Choosing a province loads its cities, and choosing a city loads its areas.
 * Submitting validates the form, posts it as JSON and, on success, clears the shared picture
 * state, opens PayTypeActivity and finishes every activity registered in
 * PublicWay.activityWishList. The picked picture reaches this screen through AppAppliation static
 * fields, which onResume reads.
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
import android.view.ViewGroup.LayoutParams;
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

public class AddWishSalehouseActivity extends BaseActivity {
	
	/**
	 * Read from preferences with a default of 0; submit treats 0 as having no usable user and
	 * sends nothing.
	 */
	private int uid;
	private TextView centerTitle, wishDetail,textView;
	private EditText wishTitle, wishMoney,cellname,firstmoney,monthmoney,summoney,bedroom,hall,toilet,roomarea,floor,sumfloor,WishPicFilepath;
    private Button backBtn, submitBtn;
    private MyDialog myDialog;
    private ImageView WishPic,WishPicUpload;
    private RadioGroup  roleRG;
    private Spinner spinnerProvinces, spinnerCity, spinnerArea;
    private RadioButton role1, role2;
    private RelativeLayout mainContent,RL0;
	/**
	 * Set by mradiogroup to 1 only for role2; it stays 0 if no button is ever checked.
	 */
	private int role;
    /** 省份NAME */
	private String provincesName;
	/** 城市NAME */
	private String cityName;
	/** 区域NAME */
	private String areaName;
	
	/** 省份Adapter */
	private SpinnerAdapter adapterProvinces;
	/** 城市Adapter */
	private SpinnerAdapter adapterCity;
	/** 区域Adapter */
	private SpinnerAdapter adapterArea;
	
	/**
	 * Each spinner position indexes straight into its list, so a list must not change without its
	 * adapter being rebuilt. Index 0 always holds a placeholder label, which submit rejects.
	 */
	private ArrayList<String> listProvinces = new ArrayList<String>();
	private ArrayList<String> listCity = new ArrayList<String>();
	private ArrayList<String> listArea = new ArrayList<String>();
    
    /**
     * Filled from the server's reply after a successful submit and passed on to the payment
     * screen.
     */
    private String wishid;
    /**
     * Taken from intent extras with a default of 0 and sent unchanged in the submission.
     */
    private int catid,ttid;
    
    Intent intentPhoto = null;
    private Bitmap mPic;
    /**
     * Holds the compressed preview from onResume; it is recycled in onDestroy.
     */
    private Bitmap bmp;
	/**
	 * Full-screen, focusable progress popup. The submit request shows it when it begins and
	 * dismisses it when it ends, so the form is covered while the request runs.
	 */
	private PopupWindow mPopupWindow;
    
    /**
     * Any checked id other than role2 maps to 0, including an id from neither button.
     */
    private RadioGroup.OnCheckedChangeListener mradiogroup = new RadioGroup.OnCheckedChangeListener() {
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
    @Override
    void initView() {
    	// Must run before the findViewById calls below, which look up views in this layout.
    	setContentView(R.layout.activity_add_wish_salehouse);
		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submitBtn);
        centerTitle = (TextView) findViewById(R.id.centerTitle);
		wishTitle = (EditText) findViewById(R.id.wishTitle);
        RL0 = (RelativeLayout) findViewById(R.id.RL0);
        wishDetail = (TextView) findViewById(R.id.wishDetail);
        wishMoney = (EditText) findViewById(R.id.wishMoney);
        WishPic=(ImageView) findViewById(R.id.WishPic);
		WishPicUpload=(ImageView) findViewById(R.id.WishPicUpload);
		WishPicFilepath=(EditText) findViewById(R.id.WishPicFilepath);
		textView =(TextView) findViewById(R.id.textView);
		
		cellname = (EditText) findViewById(R.id.cellname);
	    roleRG = (RadioGroup) findViewById (R.id.roleRG);
	    role1 = (RadioButton) findViewById (R.id.role1);
	    role2 = (RadioButton) findViewById (R.id.role2);
		roleRG.setOnCheckedChangeListener(mradiogroup);
		firstmoney = (EditText) findViewById(R.id.firstmoney);
		monthmoney = (EditText) findViewById(R.id.monthmoney);
		summoney= (EditText) findViewById(R.id.summoney);
		bedroom = (EditText) findViewById(R.id.bedroom);
		hall = (EditText) findViewById(R.id.hall);
		toilet = (EditText) findViewById(R.id.toilet);
		roomarea = (EditText) findViewById(R.id.roomarea);
		floor = (EditText) findViewById(R.id.floor);
		sumfloor = (EditText) findViewById(R.id.sumfloor);
		spinnerProvinces = (Spinner) findViewById(R.id.spinnerProvinces);
        spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
        spinnerArea = (Spinner) findViewById(R.id.spinnerArea);
        // Registers this screen in the shared list so that a successful submit can finish it
        // together with the other activities in the wish flow.
        PublicWay.activityWishList.add(this);
        mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		// Inflated with no parent because the view becomes the content of the popup built below.
		View contentView = LayoutInflater.from(context).inflate(R.layout.item_progress, null);//发布进度布局
		TextView stateText = (TextView) contentView.findViewById(R.id.stateText);							//文字
		stateText.setText("正在发布需求");
		mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
    }

    private void setLoginInfo() {
		uid = SharedPreferencesUtils.getIntPreference(context,
				"sp_root_user", "sp_user_uid", 0);
	}
    
    @Override
    void initData() {
        myDialog = new MyDialog(context, R.style.myDialogTheme);
        // 初始化主界面相关内容
        // 清除图片路径
		SharedPreferences setSP = getSharedPreferences("PhotoActivity", MODE_PRIVATE);
		SharedPreferences.Editor editor = setSP.edit();
		editor.putString("file_path", "file");
		editor.putString("returnPath", "noPath");
		editor.commit();
	    Intent intent = getIntent();
	    // Both ids fall back to 0 when the caller supplies no extra.
	    catid=intent.getIntExtra("catid", 0);
	    ttid=intent.getIntExtra("ttid", 0);
	    centerTitle.setText("发布愿望");
	    setLoginInfo();
	    // Provinces are requested once here; the city and area lists are requested only from the
	    // spinner selection listeners below.
	    initProince();
    }

    @Override
    void setLinstener() {
    	backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		WishPic.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		
    	// Opens the explanation editor with request code 1. It passes the current text as
    	// wishHint1, or the field's hint as wishHint when the text is empty, so the editor
    	// receives exactly one non-empty value.
    	RL0.setOnClickListener(new View.OnClickListener() {

    		public void onClick(View arg0) {
    			Intent intent = new Intent(AddWishSalehouseActivity.this, WishotherExplainActivity.class);
    			intent.putExtra("fromActivity", "AddWishSalehouseActivity");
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
    	
    	// Each selection, including the placeholder at position 0, sends a city request keyed by
    	// the selected name.
    	spinnerProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The province name, not an id, is later sent as provinceid.
				provincesName = listProvinces.get(position);
				initCity();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
    	spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The city name is later sent as cityid when the areas are requested.
				cityName = listCity.get(position);
				initArea();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
    	spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long arg3) {
				// Only stored here; it is checked and sent at submit time.
				areaName = listArea.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.WishPic:
			// A softInputMode of 0 means no mode was set on the window; in that case the keyboard
			// is hidden using the decor view's window token before the photo screen opens.
			if(getWindow().getAttributes().softInputMode==0){
				View view = getWindow().peekDecorView();
				InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// The picture picked there is read back in onResume from AppAppliation.file_path and
			// returnPath.
			intentPhoto = new Intent(this, PhotoActivity.class);
		    startActivity(intentPhoto);
			break;
		case R.id.WishPicUpload:
			// Same keyboard handling and target as the WishPic case, so both views open the photo
			// screen.
			if(getWindow().getAttributes().softInputMode==0){
				View view = getWindow().peekDecorView();
				InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		intentPhoto = new Intent(this, PhotoActivity.class);
	    startActivity(intentPhoto);
		break;

		case R.id.submitBtn:
			// 提交
			if (verify()) {
				// A name is null when its spinner has never fired a selection, and it equals the
				// placeholder label when index 0 is chosen. Either case blocks submit.
				if(provincesName == null || cityName == null || areaName == null
						|| provincesName.equals("省份") || cityName.equals("城市") || areaName.equals("地区")) {
            		Toast.makeText(context, "所属地区不能为空", Toast.LENGTH_LONG).show();
            	}
				else {
				submit();
				}
			}
			break;
		// 标题返回
		case R.id.back:
			// Clears the shared picture state and Bimp before finishing, so the next wish form
			// does not start with this picture.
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
     * 验证
     */
    private boolean verify() {
		// Checks the title, then the description, then the fee, and shows a toast only for the
		// first empty one. None of the house detail fields are checked.
		boolean flag = false;
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
		}  else if (TextUtils.isEmpty(wishDetail.getText().toString()
				.trim())) {
			ViewTools
					.showLongToast(context,"其他说明不能为空");
		} else if (TextUtils.isEmpty(wishMoney.getText().toString()
				.trim())) {
			ViewTools
					.showLongToast(context,"月老费不能为空");
		} else {
			flag = true;
		}
		return flag;

	}
    /**
     * 提交
     */
    private void submit() {
    	MobclickAgent.onEvent(context, "addwish");
    	// With no stored uid, a network error toast is shown and no request is made.
    	if(uid==0){
			ViewTools.showLongToast(context,"网络异常");
		}else{
			JSONObject params = new JSONObject();
			// If a put throws, the exception is printed and the partly filled params are still
			// sent.
			try {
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
				    // The address is sent as the three selected names.
				    params.put("houseprovince", provincesName);
			        params.put("housecity", cityName);
			        params.put("housearea", areaName);
				    params.put("bedroom", bedroom.getText().toString().trim());
				    params.put("hall", hall.getText().toString().trim());
				    params.put("toilet", toilet.getText().toString().trim());
				    params.put("floorarea", roomarea.getText().toString().trim());
				    params.put("sumfloor", sumfloor.getText().toString().trim());
				    params.put("floor", floor.getText().toString().trim());
				    params.put("summoney", summoney.getText().toString().trim());
				    params.put("firstmoney", firstmoney.getText().toString().trim());
				    params.put("monthmoney", monthmoney.getText().toString().trim());
				    // This path is the text that onResume copies from AppAppliation.returnPath.
				    params.put("picfilepath", WishPicFilepath.getText().toString().trim());
		    		} catch (JSONException e) {
					e.printStackTrace();
				}
			// onRequestServerBegin shows the progress popup. onRequestServerEnd dismisses it
			// first, whatever the outcome.
			new RequestDataService(context,new BaseRequestAsyncTask.RequestServerListener() {						//调用接口

						@Override
						public void onRequestServerEnd(Object resultObject) {
							mPopupWindow.dismiss();
							if (resultObject != null) {
								try {
									JSONObject resultJSON = new JSONObject(resultObject.toString());
									// A result of 1 means success. Any other value shows the
									// server's msg text.
									if (resultJSON.getInt("result") == 1) {
										AppAppliation.file_path = null;
										AppAppliation.returnPath = null;
										Bimp.tempSelectBitmap.clear();
										Bimp.max = 0;
										
										wishid=resultJSON.getString("wishid");
										Intent intent = new Intent(AddWishSalehouseActivity.this,PayTypeActivity.class);
										intent.putExtra("wishMoney",wishMoney.getText().toString().trim());
										intent.putExtra("wishid", wishid);
										startActivity(intent);
										
										// Finishes every registered activity, this one included,
										// after the payment screen has been started.
										for (int i = 0; i < PublicWay.activityWishList.size(); i++) {
											if (null != PublicWay.activityWishList.get(i)) {
												PublicWay.activityWishList.get(i).finish();
											}
										}
										// Removing the list from itself empties it, so finished
										// activities are not kept referenced.
										PublicWay.activityWishList.removeAll(PublicWay.activityWishList);
										
									} else {
										ViewTools.showLongToast(context,resultJSON.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								ViewTools.showLongToast(context,"网络错误");
							}

						}

						@Override
						public void onRequestServerBegin() {
							// Anchored to the root layout at 0,0, so the match-parent popup covers
							// the whole form.
							mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);

						}
					}).setParams("http://www.wishsite.example/app-publishwish.html",false,-1).execute(params);

		}
    	
    }   
    
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed once the dialog is shown, so the activity closes only when the
        // user confirms.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// The dialog layout and both button listeners are set up again on each back press.
        	myDialog.setDialog(R.layout.activity_mydialog);
			myDialog.title.setText("温馨提示");
			myDialog.content.setText("确定要取消发布愿望吗？");
			myDialog.okButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clears the same shared picture state as the title back button before
							// leaving.
							AppAppliation.file_path = null;
							AppAppliation.returnPath = null;
							Bimp.clean();
							Bimp.max = 0;
							myDialog.dismiss();
							// Pauses the calling thread for 500 ms after dismissing the dialog,
							// then finishes; if the pause is interrupted, finish is skipped.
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
			// Tapping outside the dialog closes it, just as the close button does, and the screen
			// stays open.
			myDialog.setCanceledOnTouchOutside(true);
			return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The explanation editor reports success with resultCode 1. The request code is not
        // checked.
        if (resultCode == 1) {
            String explainet = data.getStringExtra("explainet");
            // An empty reply leaves the existing description as it was.
            if (explainet.length() != 0) {
                wishDetail.setText(explainet);
            }
        }
    }
    
	/**
	 * Sends empty params. On success it adds the placeholder and then every name, without clearing
	 * first, so the list only stays correct because this runs once per initData.
	 */
	private void initProince() {
		JSONObject params = new JSONObject();
		new RequestDataService(this,new BaseRequestAsyncTask.RequestServerListener() {
					@Override
					public void onRequestServerEnd(Object resultObject) {
						try {
							if (resultObject != null) {
								JSONObject resultJSON = new JSONObject(resultObject.toString());
								// The has checks keep a missing key from throwing. If the check
								// fails, or the response is null, the province spinner gets no
								// adapter.
								if (resultJSON.has("result") && resultJSON.getInt("result") == 1	&& resultJSON.has("list")) {
									ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultJSON.getString("list"));
									ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address.fromJsonObjects(datas);
									listProvinces.add("省份");
									for (int i = 0; i < addresses.size(); i++) {
										listProvinces.add(addresses.get(i).getName());
									}
									adapterProvinces = new SpinnerAdapter(listProvinces,context);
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

				}).setParams("http://www.wishsite.example/app-sysprovince.html",false,-1).execute(params);
	}
	
	/**
	 * Rebuilds the city list from a request keyed by the selected province name, then sets a new
	 * adapter, which leads to new city selections and area loads.
	 */
	private void initCity() {
		JSONObject params = new JSONObject();
		try {
			params.put("provinceid", provincesName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(this,new BaseRequestAsyncTask.RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object resultObject) {
						if (resultObject != null) {
							try {
								JSONObject resultJSON = new JSONObject(resultObject.toString());
								if (resultJSON.has("result")&& resultJSON.getInt("result") == 1	&& resultJSON.has("list")) {
									ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultJSON.getString("list"));
									ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address.fromJsonObjects(datas);
									// Clearing first keeps the previous province's cities from
									// staying in the list.
									listCity.clear();
									listCity.add("城市");
									for (int i = 0; i < addresses.size(); i++) {
										listCity.add(addresses.get(i).getName());
									}
									adapterCity = new SpinnerAdapter(listCity,context);
									spinnerCity.setAdapter(adapterCity);
									adapterCity.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null response still resets the list to the placeholder alone, so a
							// city from the previous province cannot stay selectable. A
							// non-success result leaves the old list in place.
							listCity.clear();
							listCity.add("城市");
							adapterCity = new SpinnerAdapter(listCity,context);
							spinnerCity.setAdapter(adapterCity);
							adapterCity.notifyDataSetChanged();
						}
					}

					@Override
					public void onRequestServerBegin() {
						}

		}).setParams("http://www.wishsite.example/app-syscity.html",false,-1).execute(params);
	}
	
	/**
	 * Follows the same pattern as initCity one level down, keyed by the selected city name.
	 */
	private void initArea() {
		JSONObject params = new JSONObject();
		try {
			params.put("cityid", cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object resultObject) {
						if (resultObject != null) {
							try {
								JSONObject resultJSON = new JSONObject(
										resultObject.toString());
								if (resultJSON.has("result")
										&& resultJSON.getInt("result") == 1
										&& resultJSON.has("list")) {
									ArrayList<JSONObject> datas = DataUtils
											.jsonArrayToJSONList(resultJSON
													.getString("list"));
									ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address
											.fromJsonObjects(datas);
									// Clearing first keeps the previous city's areas from staying
									// in the list.
									listArea.clear();
									listArea.add("地区");
									for (int i = 0; i < addresses.size(); i++) {
										listArea.add(addresses.get(i).getName());
									}
									adapterArea = new SpinnerAdapter(
											listArea,context);
									spinnerArea.setAdapter(adapterArea);
									adapterArea.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null response resets the list to the placeholder alone, which
							// submit then rejects.
							listArea.clear();
							listArea.add("地区");
							adapterArea = new SpinnerAdapter(
									listArea,context);
							spinnerArea.setAdapter(adapterArea);
							adapterArea.notifyDataSetChanged();
						}
					}

					@Override
					public void onRequestServerBegin() {
					}

				}).setParams("http://www.wishsite.example/app-sysarea.html",false,-1).execute(params);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the photo and explanation screens.
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
		// 读取内存值
		String file_path = AppAppliation.file_path;
		String returnPath = AppAppliation.returnPath;
		System.out.println(file_path + "         ------------     " + returnPath);
		// returnPath is copied into the path field only when it is non-null and file_path is not
		// the "noPath" sentinel.
		if (returnPath != null) {
			if (!file_path.equals("noPath")) {
				WishPicFilepath.setText(returnPath);
			}
		}
		// A file_path other than "file" is treated as a real image. It is loaded at a reduced size
		// using the arguments 250 and 200. On success the preview is shown, and the upload icon
		// and hint text are hidden.
		if (file_path != null) {
			if (!file_path.equals("file")) {
				//加载图片，压缩
				bmp = CompressPhoto.compressBySize(file_path,250,200);
				if (bmp != null) {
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
		// Frees the bitmap memory when the screen is destroyed; a null field is skipped.
		super.onDestroy();
		if(mPic!= null){
			mPic.recycle();
		}
		if(bmp!= null){
			bmp.recycle();
		}
	}
}
