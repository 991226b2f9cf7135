/*
 * Collects a wish's title, detail text, fee and optional picture path, posts them to the server,
 * and then hands off to payment. initData first reads the category and trade-type extras. For each
 * of eleven fieldtable values it forwards them to a dedicated form activity and finishes this one,
 * so only other values keep this generic form. Pictures are picked in PhotoActivity; onResume
 * reads the result from static AppAppliation fields and shows a compressed preview. The detail
 * text is edited in WishotherExplainActivity and comes back through onActivityResult. After a
 * successful post the shared picture state is cleared, PayTypeActivity opens with the fee and
 * wishid, and every activity in PublicWay.activityWishList is finished.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
 * 发布需求
 */
public class AddWishActivity extends BaseActivity {
	private final static String tag = "AddWishActivity";

	private Button backBtn;
	private TextView wishDetail;
	private TextView centerTitle, textView;
	
	/**
	 * WishPic shows the preview; once a preview loads, WishPicUpload and textView are hidden.
	 */
	private ImageView WishPic, WishPicUpload;			// 选择图片
	// 选择图片之后放入的输入框
	private EditText WishPicFilepath,WishMoney,wishTitle;
	
	private PopupWindow mPopupWindow;
	private Button submitBtn;
	private RelativeLayout mainContent;
	private RelativeLayout RL0;
	private String wishid;
	
	Intent intentPhoto = null;

	private int uid;
	private int catid;
	private int ttid;
	private String catname;
	private String ttname;
	private String wishfieldtable;
	private String title;
	private String hintString = "";         //提示语
	private Bitmap bmp;
	
	private MyDialog myDialog;

	@Override
	void initView() {
		setContentView(R.layout.activity_add_wish);

		backBtn = (Button) findViewById(R.id.back);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		wishTitle = (EditText) findViewById(R.id.wishTitle);
		RL0 = (RelativeLayout)findViewById(R.id.RL0);
		wishDetail = (TextView) findViewById(R.id.wishDetail);
		WishMoney = (EditText) findViewById(R.id.wishMoney);
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		WishPic = (ImageView) findViewById(R.id.WishPic);
		WishPicUpload = (ImageView) findViewById(R.id.WishPicUpload);
		WishPicFilepath = (EditText) findViewById(R.id.WishPicFilepath);
		textView = (TextView) findViewById(R.id.textView);
		PublicWay.activityWishList.add(this);
		
		View view = LayoutInflater.from(context).inflate(R.layout.item_progress, null);
		TextView stateText = (TextView) view.findViewById(R.id.stateText);
		stateText.setText("正在发布需求");
		// This popup covers the whole window. It is shown when the submit request begins and
		// dismissed when it ends.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
	}
	

	@Override
	void initData() {
		myDialog = new MyDialog(context, R.style.myDialogTheme);
		// Resets the stored picture paths to the same placeholder strings, "file" and "noPath",
		// that onResume compares against.
		SharedPreferences setSP = getSharedPreferences("PhotoActivity", 0);
		SharedPreferences.Editor editor = setSP.edit();
		editor.putString("file_path", "file");
		editor.putString("returnPath", "noPath");
		editor.commit();
		Intent intent = getIntent();
		// Missing ids default to 0 here, whereas the previous screen uses -1 for a missing catid.
		catid = intent.getIntExtra("catid", 0);
		ttid = intent.getIntExtra("ttid", 0);
		catname = intent.getStringExtra("catname");
		title = intent.getStringExtra("title");				//AddTradeTypeActivity传来的title
		ttname = intent.getStringExtra("ttname");
		System.out.println("我是title的值："+title);
		// title and wishfieldtable must be present in the Intent, because equals is called on them
		// directly.
		if(title.equals("大学生专区")){
			wishTitle.setHint("请标明所在的学校名称和校区");
		}else if (title.equals("车辆")) {
			wishTitle.setHint("请注明车子的车型和价格");
		}
		wishfieldtable = intent.getStringExtra("wishfieldtable");
		// Every branch copies catid, catname, ttid, ttname and wishfieldtable (but not title) to
		// its target form and finishes this activity. A value that matches no branch keeps this
		// generic form.
		if (wishfieldtable.equals("applyjob")) {
			Intent gointent = new Intent(context, AddWishApplyjobActivity.class);
			gointent.putExtra("catid", catid);
			gointent.putExtra("catname", catname);
			gointent.putExtra("ttid", ttid);
			gointent.putExtra("ttname", ttname);
			gointent.putExtra("wishfieldtable", wishfieldtable);
			startActivity(gointent);
			finish();	
		}else if (wishfieldtable.equals("buycar")) {
			Intent gointent = new Intent(context, AddWishBuycarActivity.class);
			gointent.putExtra("catid", catid);
			gointent.putExtra("catname", catname);
			gointent.putExtra("ttid", ttid);
			gointent.putExtra("ttname", ttname);
			gointent.putExtra("wishfieldtable", wishfieldtable);
			startActivity(gointent);
			finish();	
		}else if (wishfieldtable.equals("buyhouse")) {
			Intent gointent = new Intent(context, AddWishBuyhouseActivity.class);
			gointent.putExtra("catid", catid);
			gointent.putExtra("catname", catname);
			gointent.putExtra("ttid", ttid);
			gointent.putExtra("ttname", ttname);
			gointent.putExtra("wishfieldtable", wishfieldtable);
			startActivity(gointent);
			finish();	
		}else if (wishfieldtable.equals("frdaskactivity")) {
			Intent gointent = new Intent(context, AddWishFrdaskactivityActivity.class);
			gointent.putExtra("catid", catid);
			gointent.putExtra("catname", catname);
			gointent.putExtra("ttid", ttid);
			gointent.putExtra("ttname", ttname);
			gointent.putExtra("wishfieldtable", wishfieldtable);
			startActivity(gointent);
			finish();	
		}else if (wishfieldtable.equals("frdpubactivity")) {
			Intent gointent = new Intent(context, AddWishFrdpubactivityActivity.class);
			gointent.putExtra("catid", catid);
			gointent.putExtra("catname", catname);
			gointent.putExtra("ttid", ttid);
			gointent.putExtra("ttname", ttname);
			gointent.putExtra("wishfieldtable", wishfieldtable);
			startActivity(gointent);
			finish();	
		}else if (wishfieldtable.equals("makefriends")) {
			Intent gointent = new Intent(context, AddWishMakefriendsActivity.class);
			gointent.putExtra("catid", catid);
			gointent.putExtra("catname", catname);
			gointent.putExtra("ttid", ttid);
			gointent.putExtra("ttname", ttname);
			gointent.putExtra("wishfieldtable", wishfieldtable);
			startActivity(gointent);
			finish();	
		}else if (wishfieldtable.equals("recruit")) {
			Intent gointent = new Intent(context, AddWishRecruitActivity.class);
			gointent.putExtra("catid", catid);
			gointent.putExtra("catname", catname);
			gointent.putExtra("ttid", ttid);
			gointent.putExtra("ttname", ttname);
			gointent.putExtra("wishfieldtable", wishfieldtable);
			startActivity(gointent);
			finish();	
		}else if (wishfieldtable.equals("renthouse")) {
			Intent gointent = new Intent(context, AddWishRenthouseActivity.class);
			gointent.putExtra("catid", catid);
			gointent.putExtra("catname", catname);
			gointent.putExtra("ttid", ttid);
			gointent.putExtra("ttname", ttname);
			gointent.putExtra("wishfieldtable", wishfieldtable);
			startActivity(gointent);
			finish();	
		}else if (wishfieldtable.equals("salehouse")) {
			Intent gointent = new Intent(context, AddWishSalehouseActivity.class);
			gointent.putExtra("catid", catid);
			gointent.putExtra("catname", catname);
			gointent.putExtra("ttid", ttid);
			gointent.putExtra("ttname", ttname);
			gointent.putExtra("wishfieldtable", wishfieldtable);
			startActivity(gointent);
			finish();	
		}else if (wishfieldtable.equals("wantedhouse")) {
			Intent gointent = new Intent(context, AddWishWantedhouseActivity.class);
			gointent.putExtra("catid", catid);
			gointent.putExtra("catname", catname);
			gointent.putExtra("ttid", ttid);
			gointent.putExtra("ttname", ttname);
			gointent.putExtra("wishfieldtable", wishfieldtable);
			startActivity(gointent);
			finish();	
		}else if (wishfieldtable.equals("salecar")) {
			Intent gointent = new Intent(context, AddWishSalecarActivity.class);
			gointent.putExtra("catid", catid);
			gointent.putExtra("catname", catname);
			gointent.putExtra("ttid", ttid);
			gointent.putExtra("ttname", ttname);
			gointent.putExtra("wishfieldtable", wishfieldtable);
			startActivity(gointent);
			finish();	
		}
		

		centerTitle.setText("发布愿望");
		// A uid of 0 means no user is stored; submit refuses to post in that case.
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		textView.setOnClickListener(this);
		WishPic.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		// Opens the explanation editor with request code 1. The current text is passed as
		// wishHint1, or, if the text is empty, the field's hint is passed as wishHint, so the
		// editor receives exactly one of them non-empty.
		RL0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddWishActivity.this , WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishActivity"); //跳转到一个通用的填写"其他说明"的activity
				
				//保持“其他说明”内容不被丢弃
				String strText = wishDetail.getText().toString().trim();
				if (!strText.equals("")) {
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
		case R.id.WishPic: //上传图片列表
			//解决输入框显示与界面的矛盾
					if(getWindow().getAttributes().softInputMode==0){
						// 点这个按钮.关闭软键盘
						View view = getWindow().peekDecorView();
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					// PhotoActivity is started without a result; the picked picture comes back
					// through the AppAppliation static fields that onResume reads.
					intentPhoto = new Intent(this,PhotoActivity.class);	
					startActivity(intentPhoto);
				break;
		case R.id.WishPicUpload:  //上传图片文字
			// 解决输入框显示与界面的矛盾
					if(getWindow().getAttributes().softInputMode==0){
						// 点这个按钮.关闭软键盘
						View view = getWindow().peekDecorView();
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					intentPhoto = new Intent(this,PhotoActivity.class);	
					startActivity(intentPhoto);
				break;
		case R.id.submitBtn:  //发布需求
			if (verify()) {
				submit();
			}
			break;
		case R.id.back:
			// Clears the shared picture state so that the next form opened starts without a
			// picture.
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
	 * Checks title, then detail, then fee, and shows a toast only for the first empty one. The
	 * picture path is not required.
	 */
	private boolean verify() {
		boolean valid = false;
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
		} else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
			ViewTools.showLongToast(context, "其他说明不能为空");
		} else if (TextUtils.isEmpty(WishMoney.getText().toString().trim())) {
			ViewTools.showLongToast(context, "月老费不能为空");
		}  else {
			valid = true;
		}
		return valid;
	}

	private void submit() {
		MobclickAgent.onEvent(context, "addwish");
		// A uid of 0 blocks the post and only shows a toast.
		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
		} else {
			JSONObject params = new JSONObject();
			try {
				params.put("catid", catid);
				params.put("ttid", ttid);
				params.put("uid", uid);
				params.put("siteid", CommonData.siteid);
				params.put("name", wishTitle.getText().toString().trim());
				params.put("description", wishDetail.getText().toString().trim());
				params.put("price", WishMoney.getText().toString().trim());
				// This holds the text of WishPicFilepath, which onResume fills from returnPath; it
				// stays empty if no picture was picked.
				params.put("picfilepath", WishPicFilepath.getText().toString().trim());
				params.put("submit", "submit");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

				@Override
				public void onRequestServerEnd(Object result) {
					// The popup is dismissed first, so it closes on every outcome, including a
					// null result or bad JSON.
					mPopupWindow.dismiss();
					if (result != null) {
						try {
							JSONObject resultJson = new JSONObject(result.toString());
							if (resultJson.getInt("result") == 1) {
								AppAppliation.file_path = null;
								AppAppliation.returnPath = null;
								Bimp.tempSelectBitmap.clear();
								Bimp.max = 0;
								
								wishid = resultJson.getString("wishid");
								Intent intent = new Intent(AddWishActivity.this, PayTypeActivity.class);
								intent.putExtra("wishMoney", WishMoney.getText().toString().trim());
								intent.putExtra("wishid", wishid);
								startActivity(intent);

								// Finishes every registered activity, including this one and
								// AddTradeTypeActivity, and skips null entries. removeAll with the
								// list itself empties it, so the finished activities are no longer
								// held.
								for (int i = 0; i < PublicWay.activityWishList.size(); i++) {
									if (null != PublicWay.activityWishList.get(i)) {
										PublicWay.activityWishList.get(i).finish();
									}
								}
								PublicWay.activityWishList.removeAll(PublicWay.activityWishList);
								
							} else {
								// On a server failure the server's msg is shown; JSON errors are
								// only logged.
								ViewTools.showLongToast(context, resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ViewTools.showLongToast(context, "网络错误");
					}
				}

				@Override
				public void onRequestServerBegin() {
					mPopupWindow.showAtLocation(mainContent, 0, 0, 0);
				}

			}).setParams("http://www.wishapp.example/app-publishwish.html", false,
					-1).execute(params);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key shows a confirmation instead of leaving. OK clears the picture state
			// and finishes after a 500 ms pause; the close button only dismisses the dialog.
			// Returning true stops the default back handling, and every other key goes to super.
			myDialog.setDialog(R.layout.activity_mydialog);
			myDialog.title.setText("温馨提示");           //设置标题是提示性文字
			myDialog.content.setText("确定要取消发布愿望吗？"); 
			myDialog.okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 接收从“其他说明”中返回的数据
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode. Code 1 from the editor carries explainet,
		// and data must be non-null for it. An empty explainet leaves the existing text in place.
		switch (resultCode) {
		case 1:
			String explainet = data.getStringExtra("explainet");
			Log.i("onActivityResult", "explainet：" + explainet);
			if (explainet.length() != 0) {
				wishDetail.setText(explainet);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {		
		System.out.println("123456456*********");
		super.onResume();
		MainActivity.isHint = false;
		MobclickAgent.onResume(this); //统计时长
		
		//在编辑模式下显示所选中的图片清单
		System.out.println("123456456" + Bimp.tempSelectBitmap.size());
		
		String file_path = AppAppliation.file_path;
		String returnPath = AppAppliation.returnPath;
		System.out.println(file_path + "         ------------     " + returnPath);
		
		// The returned path goes into the path field when returnPath is set and file_path is not
		// "noPath".
		if(returnPath!=null&&!file_path.equals("noPath"))
		{
			WishPicFilepath.setText(returnPath);
		}
		
		// "file" is the placeholder written in initData. Any other path is decoded through
		// CompressPhoto with bounds of 250 and 200; if that succeeds, the preview replaces the
		// upload icon and prompt text.
		if(file_path!=null&&!file_path.equals("file")){
			bmp = CompressPhoto.compressBySize(file_path, 250, 200);
			if(bmp != null)
			{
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
		// The preview bitmap is recycled only if it was loaded and is not already recycled.
		if(bmp!=null&&!bmp.isRecycled())
		{
			bmp.recycle();
			bmp=null;
		}
		System.gc();
	}
	

}
