/*
 * Lets a logged-in user fill in a recruitment wish and post it to the server as JSON: title, other
 * explanation, fee, position, headcount, education, work time, wages, welfare and an optional
 * photo path. initView builds the views and a full-screen progress popup, initData resets the
 * photo preferences and fills the two spinners, and setLinstener wires the clicks, the welfare
 * dialog and the spinner listeners. Photo selection runs in PhotoActivity, and its result comes
 * back through the static AppAppliation.file_path and returnPath fields, which onResume reads. On
 * success the activity opens PayTypeActivity with the fee and wish id, then finishes every
 * activity registered in PublicWay.activityWishList, including itself. The back button and the
 * confirmed back key both clear the shared photo state in AppAppliation and Bimp before finishing.
 */
package com.zalvora.xyuanw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * 发布愿望（招聘）
 *
 */
public class AddWishRecruitActivity extends BaseActivity {
	private Button backBtn, submitBtn;
	private TextView centerTitle;
	/**
	 * WishPicFilepath holds the returned upload path, which is sent as picfilepath; WelfareTitle
	 * receives the joined welfare text and is the field actually submitted.
	 */
	private EditText wishTitle, wishMoney, WishPicFilepath, position,
			recruitnum, wages, WelfareTitle;
	private TextView wishDetail, textView, WelfareTitleTV;
	private RelativeLayout RL0;
	private ImageView WishPic, WishPicUpload;
	/**
	 * Both bitmaps are recycled in onDestroy when non-null; bmp holds the compressed preview made
	 * in onResume.
	 */
	private Bitmap bmp,mPic;
	/**
	 * Read from the launching intent with default 0 and sent unchanged in the request.
	 */
	private int catid, ttid;
	/**
	 * Logged-in user id from preferences; 0 means none is stored, and submit then refuses to send.
	 */
	private int uid;
	private String wishid;
	private PopupWindow mPopupWindow;
	private RelativeLayout mainContent;
	private MyDialog myDialog;
	private Spinner education, worktime;
	private ArrayAdapter<String> adapter1, adapter2;
	/**
	 * List inside the welfare dialog, assigned after the dialog is created and read by its
	 * positive button handler.
	 */
	private ListView areaCheckListView;

	private String[] welfare = { "五险一金", "包住", "包吃", "周末双休", "年底双休", "房补", "话补",
			"交补", "饭补", "加班补助" };
	/**
	 * Parallel to welfare and handed to setMultiChoiceItems, which writes toggles back into it, so
	 * choices persist when the dialog is reopened.
	 */
	private boolean[] welfareState = new boolean[welfare.length];
	Intent intentPhoto = null;

	private static final String[] educationarr = { "不限", "小学", "初中", "高中",
			"专科", "本科及以上" };
	/**
	 * Holds the selected education position, 0 to 5.
	 */
	private int educationtype;// 学历类型
	private static final String[] worktimearr = { "不限", "1年", "2年", "3年",
			"5年及以上" };
	/**
	 * Holds the selected position plus one, 1 to 5; it stays 0 until the first selection callback.
	 */
	private int worktimetype;// 工作时长

	@Override
	void initView() {
		setContentView(R.layout.activity_add_wish_recruit);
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
		textView=(TextView) findViewById(R.id.textView);
		position = (EditText) findViewById(R.id.position);
		recruitnum = (EditText) findViewById(R.id.recruitnum);
		wages = (EditText) findViewById(R.id.wages);
		WelfareTitle = (EditText) findViewById(R.id.WelfareTitle);
		WelfareTitleTV = (TextView) findViewById(R.id.WelfareTitleTV);
		education = (Spinner) findViewById(R.id.education);
		worktime = (Spinner) findViewById(R.id.worktime);

		// Registers this activity so the success path can finish it together with the others in
		// the list.
		PublicWay.activityWishList.add(this);
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		View view = LayoutInflater.from(context).inflate(R.layout.item_progress,
				null);
		TextView stateText = (TextView) view.findViewById(R.id.stateText);
		stateText.setText("正在发布需求");
		// The focusable popup covers the whole screen and is shown while the publish request is in
		// flight.
		mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
	}

	private void setLoginInfo() {
		// Reads key sp_user_uid from preference file sp_root_user and falls back to 0 when it is
		// absent.
		uid = SharedPreferencesUtils.getIntPreference(context,
				 "sp_root_user","sp_user_uid", 0);
	}

	@Override
	void initData() {
		myDialog=new MyDialog(context, R.style.myDialogTheme);
		// Resets the PhotoActivity preferences to the sentinel values "file" and "noPath"; commit
		// writes them synchronously before the screen is used.
		SharedPreferences setSP = getSharedPreferences("PhotoActivity", 0);
		SharedPreferences.Editor editor = setSP.edit();
		editor.putString("file_path", "file");
		editor.putString("returnPath", "noPath");
		editor.commit();
		Intent intent = getIntent();
		catid = intent.getIntExtra("catid", 0);
		ttid = intent.getIntExtra("ttid", 0);
		centerTitle.setText("发布愿望");
		setLoginInfo();
		adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, educationarr);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		education.setAdapter(adapter1);

		adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, worktimearr);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		worktime.setAdapter(adapter2);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		WishPic.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		WelfareTitleTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// Initial checks come from welfareState, so earlier choices reappear.
				AlertDialog ad = new AlertDialog.Builder(
						AddWishRecruitActivity.this)
						.setTitle("选择特长要求")
						.setMultiChoiceItems(welfare, welfareState,
								new DialogInterface.OnMultiChoiceClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which, boolean isChecked) {
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// Each checked position's label gets a trailing comma, and
										// the substring keeps the whole string. For example,
										// checking items 0 and 2 gives "五险一金,包吃,".
										String s = "";
										for (int i = 0; i < welfare.length; i++) {
											if (areaCheckListView
													.getCheckedItemPositions()
													.get(i)) {
												s += areaCheckListView.getAdapter()
														.getItem(i) + ",";
											} else {
												areaCheckListView
														.getCheckedItemPositions()
														.get(i, false);
											}
										}
										// Both welfare fields are updated only when the list has
										// recorded at least one position; otherwise the earlier
										// text stays.
										if (areaCheckListView
												.getCheckedItemPositions()
												.size() > 0) {
											s = s.substring(0,
													s.length());
											WelfareTitleTV.setText(s);
											WelfareTitle.setText(s);
										}

										dialog.dismiss();// 关闭当前对话框
									}
								})
						.setNegativeButton("取消", null).create();

				// Taken after create() and before show(), so the positive handler's field is set
				// by the time it can run.
				areaCheckListView = ad.getListView();
				// 显示对话框
				ad.show();
			}
		});
		// 教育背景
		education
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {// 监听器

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int pos, long id) {
								// The "不限" entry maps to 0.
								String i = educationarr[pos];
								// The value equals the array position; for example, 高中 at index 3
								// gives 3.
								if (i.equals("不限")) {
									educationtype = 0;
								} else if (i.equals("小学")) {
									educationtype = 1;
								} else if (i.equals("初中")) {
									educationtype = 2;
								} else if (i.equals("高中")) {
									educationtype = 3;
								} else if (i.equals("专科")) {
									educationtype = 4;
								} else if (i.equals("本科及以上")) {
									educationtype = 5;
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
		// 工作时长
		worktime.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {// 监听器

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						String i = worktimearr[pos];
						// The value is the position plus one; 不限 at index 0 gives 1, and 5年及以上 at
						// index 4 gives 5.
						if (i.equals("不限")) {
							worktimetype = 1;
						} else if (i.equals("1年")) {
							worktimetype = 2;
						} else if (i.equals("2年")) {
							worktimetype = 3;
						} else if (i.equals("3年")) {
							worktimetype = 4;
						} else if (i.equals("5年及以上")) {
							worktimetype = 5;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// 其他说明
		RL0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddWishRecruitActivity.this,
						WishotherExplainActivity.class);
				intent.putExtra("fromActivity", "AddWishRecruitActivity");
				// Current text goes as wishHint1 with an empty wishHint; when there is no text,
				// the view's hint goes as wishHint instead. The editor's reply arrives in
				// onActivityResult with result code 1.
				if (!wishDetail.getText().toString().trim().equals("")) {
					intent.putExtra("wishHint1", wishDetail.getText()
							.toString().trim());
					intent.putExtra("wishHint", "");
				} else {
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
		case R.id.back:
			// Clears the shared photo state so the next publish screen starts with no stale
			// picture.
			AppAppliation.file_path = null;
			AppAppliation.returnPath = null;
			Bimp.clean();
			Bimp.max = 0;
			finish();
			break;
		case R.id.submitBtn:
			if (verify()) {
				submit();
			}
			break;
		case R.id.WishPic:
			// The keyboard is hidden only when the window's soft input mode equals
			// STATE_UNSPECIFIED. PhotoActivity is started without a result; its choice is read
			// back in onResume.
			if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				View v1 = this.getWindow().peekDecorView();
				InputMethodManager inputmanger = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(v1.getWindowToken(), 0);
			}
			intentPhoto = new Intent(this, PhotoActivity.class);
			this.startActivity(intentPhoto);
            break;
		case R.id.WishPicUpload:
			// Same flow as the picture itself: hide the keyboard, then open PhotoActivity.
			if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				View v1 = this.getWindow().peekDecorView();
				InputMethodManager inputmanger = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(v1.getWindowToken(), 0);
			}
			intentPhoto = new Intent(this, PhotoActivity.class);
			this.startActivity(intentPhoto);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks title, other explanation and fee in that order; the first empty one shows a toast and
	 * returns false. The other fields and the photo are not checked and may be sent empty.
	 */
	private boolean verify() {
		boolean b = false;
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
		} else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
			ViewTools.showLongToast(context, "其他说明不能为空");
		} else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
			ViewTools.showLongToast(context, "月老费不能为空");
		} else {
			b = true;
		}
		return b;
	}

	private void submit() {
		MobclickAgent.onEvent(context, "addwish");
		// With no stored user a toast is shown and no request is made.
		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
		} else {
			// A JSONException from put is only printed, and the request is still sent with the
			// keys already added.
			JSONObject params = new JSONObject();
			try {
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

				params.put("position", position.getText().toString().trim());
				params.put("recruitnum", recruitnum.getText().toString().trim());
				// Sends the numeric codes from the spinner listeners, not the labels.
				params.put("education", educationtype);
				params.put("worktime", worktimetype);
				params.put("wages", wages.getText().toString().trim());
				params.put("welfare", WelfareTitle.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestDataService service = new RequestDataService(context,
					new BaseRequestAsyncTask.RequestServerListener() {
						@Override
						public void onRequestServerEnd(Object result) {
							// The progress popup is dismissed first, whatever the outcome.
							mPopupWindow.dismiss();
							if (result != null) {
								JSONObject resultJson;
								try {
									resultJson = new JSONObject(result
											.toString());
									// A result of 1 means success; any other value shows the
									// server's msg. A parse failure is only printed and shows no
									// toast.
									if (resultJson.getInt("result") == 1) {
										//发布成功后把file_path和returnPath清空
										AppAppliation.file_path=null;
										AppAppliation.returnPath=null;
										// Empties the selected bitmaps and resets the counter, so
										// later screens start without this wish's photo.
										Bimp.tempSelectBitmap.clear();
										Bimp.max=0;
										wishid = resultJson
												.getString("wishid");
										Intent intent = new Intent(
												AddWishRecruitActivity.this,
												PayTypeActivity.class);
										intent.putExtra(
												"wishMoney",
												wishMoney.getText().toString()
														.trim());
										intent.putExtra("wishid", wishid);
										startActivity(intent);
										// Finishes each non-null registered activity, this one
										// included, and then empties the list.
										for (int i = 0; i < PublicWay.activityWishList
												.size(); i++) {
											if (null != PublicWay.activityWishList
													.get(i)) {
												PublicWay.activityWishList.get(
														i).finish();
											}
										}
										PublicWay.activityWishList
												.removeAll(PublicWay.activityWishList);
									} else {
										ViewTools.showLongToast(
												context,
												resultJson
														.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								ViewTools.showLongToast(context, "网络错误");
							}
						}

						@Override
						public void onRequestServerBegin() {
							mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);
						}

					});
			// Posts params to the publish endpoint. The popup is shown in onRequestServerBegin and
			// the reply handled in onRequestServerEnd.
			service.setParams(
					"http://www.wishsite.example/app-publishwish.html", false,
					-1).execute(params);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key opens a confirmation dialog. The event is consumed here and not
			// passed on to super.
			myDialog.setDialog(R.layout.activity_mydialog);// 画出自定义dialog界面
			myDialog.title.setText("温馨提示");
			myDialog.content.setText("确定要取消发布愿望吗？");
			myDialog.okButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the shared photo state the same way the back button does, then pauses
					// 500 ms in the click handler before finishing; an interruption skips finish.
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
			myDialog.closeButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
			myDialog.show();
			// A tap outside the dialog closes it without leaving the screen.
			myDialog.setCanceledOnTouchOutside(true);
			return true;
		}
		// Keys other than back keep the default handling.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. Code 1 carries explainet from the explanation
		// editor, and empty text leaves the previous detail untouched.
		switch (resultCode) {
		case 1:// 返回详细说明
			String explainet = data.getStringExtra("explainet");
			if (explainet.length() != 0) {
				wishDetail.setText(explainet);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.isHint=false;
		MobclickAgent.onResume(this);
		// Reads the shared static fields that photo selection fills. The path text is applied when
		// returnPath is non-null and file_path is not "noPath".
		String file_path = AppAppliation.file_path;
		String returnPath = AppAppliation.returnPath;
		System.out.println(file_path + "         ------------     " + returnPath);
		if (returnPath != null && !file_path.equals("noPath")) {
			WishPicFilepath.setText(returnPath);
		}
		// When file_path is a real path rather than the "file" sentinel, a compressed preview is
		// built with size arguments 250 and 200. If that succeeds, the upload icon and its text
		// are hidden.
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
		// Frees bitmap memory when the screen is destroyed; each bitmap is checked for null first
		// because it may never have been created.
		if (mPic != null) {
			mPic.recycle();
		}
		if (bmp != null) {
			bmp.recycle();
		}
	}
}
