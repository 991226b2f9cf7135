/*
 * Lets the user fill in and publish an activity-style wish: title, description, fee, activity
 * type, tags, province/city/area, site, begin and end dates and an optional picture. initView
 * binds the widgets and builds a full-screen progress popup. initData reads the category ids from
 * the launching intent and the user id from preferences, then starts the province request. Each
 * later spinner selection chains the next request, from province to city and from city to area.
 * The picture comes back from PhotoActivity through static fields on AppAppliation read in
 * onResume, and the description comes back from WishotherExplainActivity through onActivityResult.
 * Submit validates the form, posts it as JSON, and on success opens PayTypeActivity and finishes
 * every activity registered in PublicWay.activityWishList.
 */
package com.zalvora.xyuanw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWishFrdpubactivityActivity extends BaseActivity
{

	private static final String tag = "AddWishFrdpubactivityActivity";
	/**
	 * bmp holds the compressed picture preview built in onResume; onDestroy recycles it.
	 */
	private Bitmap bmp, mPic;

	private Button backBtn, submitBtn;
	private TextView centerTitle, wishDetail;
	private EditText wishTitle, wishMoney;
	private EditText WishPicFilepath, activitysite, activitytagET;
	private ImageView WishPic, WishPicUpload;
	private int uid;
	private TextView textView;
	private ListView areaCheckListView;
	/**
	 * Labels offered in the tag dialog; index i here corresponds to activitytagState[i].
	 */
	private String[] activitytag = { "自助游", "徒步", "杀人游戏", "单身聚会", "公益活动",
			"周末活动", "团购/打折 驾车游" };
	/**
	 * Id returned by the server on a successful publish, forwarded to PayTypeActivity.
	 */
	private String wishid;
	Intent intentPhoto = null;
	private MyDialog myDialog;

	/**
	 * Checked state per tag, passed to the dialog as its initial checked items; its length of 7
	 * matches activitytag.
	 */
	private boolean[] activitytagState = new boolean[7];
	private Spinner activitytype, spinnerProvinces, spinnerCity, spinnerArea;

	private TextView activitytagSelTV, begindate, enddate;
	private SpinnerAdapter adapterProvinces, adapterCity, adapterArea;
	private ArrayAdapter<String> activitytypeadapter;
	private ArrayList<String> listProvinces = new ArrayList<String>();
	private ArrayList<String> listCity = new ArrayList<String>();
	private ArrayList<String> listArea = new ArrayList<String>();
	/**
	 * Current spinner selections; each stays null until its spinner reports a selection, and
	 * submitting is refused while any is null or still its placeholder label.
	 */
	private String provincesName, cityName, areaName;
	/**
	 * Position in this array decides the code sent as activitytype: index 0, 1 and 2 become 1, 2
	 * and 3.
	 */
	private final static String[] activitytypearr =
	{ "活动", "驴友", "聚会" };
	/**
	 * ttid and catid come from the launching intent and default to 0; activitytypeInt is set by
	 * the type spinner.
	 */
	private int activitytypeInt, ttid, catid;
	private RelativeLayout mainContent, RL0;
	/**
	 * sdFormat parses the picked date texts; date is the begin day and date2 the end day, and
	 * verify compares them.
	 */
	SimpleDateFormat sdFormat;
	Date date;
	Date date2;
	/**
	 * Full-screen progress overlay shown while the publish request runs.
	 */
	private PopupWindow mPopupWindow;

	@Override
	void initView()
	{
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.activity_add_wish_frdpubactivity);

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

		activitytype = (Spinner) findViewById(R.id.spinnerActivityType);
		activitytagSelTV = (TextView) findViewById(R.id.activitytagSelTV);
		activitytagET = (EditText) findViewById(R.id.activitytagET);
		spinnerProvinces = (Spinner) findViewById(R.id.spinnerProvinces);
		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
		spinnerArea = (Spinner) findViewById(R.id.spinnerArea);
		activitysite = (EditText) findViewById(R.id.activitysite);
		begindate = (TextView) findViewById(R.id.begindate);
		enddate = (TextView) findViewById(R.id.enddate);
		// Registers this screen so that a successful publish can finish it together with the other
		// wish-flow activities.
		PublicWay.activityWishList.add(this);
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		// The popup is focusable and matches the parent in both directions, so while it shows it
		// covers the form and takes input.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_progress, null);
		TextView stateTx = (TextView) view.findViewById(R.id.stateText);
		stateTx.setText("正在发布需求");
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

	}

	@Override
	void initData()
	{
		myDialog = new MyDialog(context, R.style.myDialogTheme);
		sdFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Resets the PhotoActivity preferences to the sentinel values "file" and "noPath";
		// onResume treats the same sentinels on the AppAppliation fields as meaning no picture was
		// chosen.
		SharedPreferences setSP = getSharedPreferences("PhotoActivity",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = setSP.edit();
		editor.putString("file_path", "file");
		editor.putString("returnPath", "noPath");
		editor.commit();
		Intent intent = getIntent();
		// Both ids fall back to 0 when the caller did not supply them.
		catid = intent.getIntExtra("catid", 0);
		ttid = intent.getIntExtra("ttid", 0);
		centerTitle.setText("发布愿望");
		// A missing stored user id yields 0, which submit treats as not logged in and refuses to
		// send.
		uid = SharedPreferencesUtils.getIntPreference(context,
				"sp_root_user", "sp_user_uid", 0);

		activitytypeadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, activitytypearr);
		activitytypeadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activitytype.setAdapter(activitytypeadapter);
		// Only the province list is requested here; city and area lists are loaded later, as
		// selections arrive.
		initProince();
	}

	@Override
	void setLinstener()
	{
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		activitytagSelTV.setOnClickListener(new CheckBoxClickListener());
		WishPic.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		// Opens the description editor with request code 1; the edited text returns through
		// onActivityResult.
		RL0.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AddWishFrdpubactivityActivity.this,
						WishotherExplainActivity.class);
				intent.putExtra("fromActivity",
						"AddWishFrdpubactivityActivity");

				// The editor gets either the existing text as wishHint1 or the field's hint as
				// wishHint, and the other extra is sent empty.
				if (wishDetail.getText().toString().trim().equals(""))
				{
					intent.putExtra("wishHint1", "");
					intent.putExtra("wishHint", wishDetail.getHint()
							.toString());
				} else
				{
					intent.putExtra("wishHint1", wishDetail.getText()
							.toString().trim());
					intent.putExtra("wishHint", "");
				}

				startActivityForResult(intent, 1);
			}
		});

		// One Calendar is shared by both pickers, so each picker opens at the last day chosen in
		// either of them.
		final Calendar c = Calendar.getInstance();

		begindate.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				DatePickerDialog dialog = new DatePickerDialog(
						AddWishFrdpubactivityActivity.this, new OnDateSetListener()
						{
							public void onDateSet(DatePicker dp, int year,
									int month, int dayOfMonth)
							{
								// The picker's month is zero-based, as Calendar.set expects;
								// picking the fifth day of March passes month 2 and day 5.
								c.set(year, month, dayOfMonth);
								try
								{

									begindate
											.setText((DateFormat.format("yyy-MM-dd",
													c)));

									// The shown text is parsed back so that date holds the same
									// day the user sees; if parsing fails, date keeps its earlier
									// value.
									date = sdFormat.parse(begindate.getText()
											.toString().trim());
								} catch (ParseException e)
								{
									e.printStackTrace();
								}
							}

						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
								.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}

		});

		enddate.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				DatePickerDialog dialog = new DatePickerDialog(
						AddWishFrdpubactivityActivity.this, new OnDateSetListener()
						{
							public void onDateSet(DatePicker dp, int year,
									int month, int dayOfMonth)
							{
								// Mirrors the begin picker but fills enddate and date2.
								c.set(year, month, dayOfMonth);
								try
								{

									enddate.setText((DateFormat.format(
											"yyy-MM-dd", c)));

									date2 = sdFormat.parse(enddate.getText()
											.toString().trim());
								} catch (ParseException e)
								{
									e.printStackTrace();
								}
							}

						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
								.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}

		});

		activitytype
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{

					public void onItemSelected(
							android.widget.AdapterView<?> arg0, View arg1,
							int arg2, long arg3)
					{
						// Maps the chosen label to its code; for example, position 1 is the second
						// label, which sets activitytypeInt to 2.
						String type = activitytypearr[arg2];
						if (type.equals("活动"))
						{
							activitytypeInt = 1;
						} else if (type.equals("驴友"))
						{
							activitytypeInt = 2;
						} else if (type.equals("聚会"))
						{
							activitytypeInt = 3;
						}
					}

					public void onNothingSelected(AdapterView<?> arg0)
					{
					}
				});

		spinnerProvinces
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View v, int position, long id)
					{
						// A new province triggers a fresh city request; cityName keeps its old
						// value until the city spinner reports a new selection.
						provincesName = listProvinces.get(position);
						initCity();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0)
					{
					}
				});

		spinnerCity
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View arg1, int position, long arg3)
					{
						// A new city triggers a fresh area request keyed by this name.
						cityName = listCity.get(position);
						initArea();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0)
					{
					}
				});

		spinnerArea
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View arg1, int position, long arg3)
					{
						areaName = listArea.get(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0)
					{
					}
				});
	}

	/**
	 * Shows the tags in a multi-choice dialog. On confirm, it writes the checked labels, joined by
	 * commas, into both activitytagSelTV, which is displayed, and activitytagET, whose text is
	 * what submit sends.
	 */
	class CheckBoxClickListener implements OnClickListener
	{

		public void onClick(View v)
		{
			AlertDialog ad = new AlertDialog.Builder(
					AddWishFrdpubactivityActivity.this).setTitle("选择活动标签")
					.setMultiChoiceItems(activitytag, activitytagState,
							new DialogInterface.OnMultiChoiceClickListener()
							{
								// Nothing happens per click; the confirm handler reads the checked
								// state from the dialog's list view instead.
								public void onClick(DialogInterface dialog,
										int whichButton, boolean isChecked)
								{
								}
							}).setPositiveButton("确定",

					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int whichButton)
						{

							String s = "";

							// Appends each checked label followed by a comma; checking positions 0
							// and 2 gives the first and third labels, each followed by a comma.
							// The else branch only reads a value and changes nothing.
							for (int i = 0; i < activitytag.length; i++)
							{
								if (areaCheckListView.getCheckedItemPositions()
										.get(i))
									s += areaCheckListView.getAdapter()
											.getItem(i) + ",";
								else
									areaCheckListView.getCheckedItemPositions()
											.get(i, false);
							}
							// The size counts every position the list has recorded, including ones
							// toggled back off, so s can be empty here; Math.max then keeps the
							// cut at 0 and both views are cleared.
							if (areaCheckListView.getCheckedItemPositions()
									.size() > 0)
							{
								// drop the trailing comma
								s = s.substring(0, Math.max(0, s.length() - 1));
								activitytagSelTV.setText(s);
								activitytagET.setText(s);
							}
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).create();

			// Captured after create and before show; the confirm handler runs only after this
			// assignment, so it sees the list.
			areaCheckListView = ad.getListView();
			ad.show();
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The keyboard is hidden only when the window's soft input mode is unspecified.
			// PhotoActivity is started without a result; its choice is picked up in onResume.
			case R.id.WishPic:
				// 隐藏软键盘
				if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
				{
					View view = getWindow().peekDecorView();
					// 得到InputMethodManager的实例
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// 隐藏软键盘
					inputmanger.hideSoftInputFromWindow(
							view.getWindowToken(), 0);
				}

				intentPhoto = new Intent(this, PhotoActivity.class);
				startActivity(intentPhoto);

				break;
			// Same handling as the picture itself, so either view opens the picker.
			case R.id.WishPicUpload:
				// 隐藏软键盘
				if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
				{
					View view = getWindow().peekDecorView();
					// 得到InputMethodManager的实例
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// 隐藏软键盘
					inputmanger.hideSoftInputFromWindow(
							view.getWindowToken(), 0);
				}

				intentPhoto = new Intent(this, PhotoActivity.class);
				startActivity(intentPhoto);

				break;

			case R.id.submitBtn:
				// Field checks come first, then the region check; a placeholder label counts as no
				// choice.
				if (verify())
				{

					if (provincesName == null || provincesName.equals("省份")
							|| cityName == null || cityName.equals("城市")
							|| areaName == null || areaName.equals("地区"))
					{
						Toast.makeText(context, "所属地区不能为空", Toast.LENGTH_LONG)
								.show();
					} else
					{
						submit();
					}

				}

				break;

			// Unlike the hardware back key, this button exits without confirmation, but it clears
			// the same shared picture state first.
			case R.id.back:
				AppAppliation.file_path = null;
				AppAppliation.returnPath = null;
				Bimp.clean();
				Bimp.max = 0;
				this.finish();
				break;
		}
	}

	/**
	 * Runs the checks in order: title, description, fee, then date order. It shows the message for
	 * the first failure and returns false. Dates are compared only when both texts are non-empty.
	 * For example, a begin of 2024-05-10 and an end of 2024-05-01 is rejected, and equal days pass
	 * because before() is strict.
	 */
	private boolean verify()
	{
		boolean result = false;
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim()))
		{
			ViewTools.showLongToast(context, "标题不能为空");
		} else if (TextUtils.isEmpty(wishDetail.getText().toString().trim()))
		{
			ViewTools.showLongToast(context, "其他说明不能为空");
		} else if (TextUtils.isEmpty(wishMoney.getText().toString().trim()))
		{
			ViewTools.showLongToast(context, "月老费不能为空");
		} else if (!begindate.getText().toString().trim().equals("")
				&& !enddate.getText().toString().trim().equals("")
				&& date2.before(date))
		{
			ViewTools.showLongToast(context, "截止时间不能早于开始时间");
		} else
			result = true;

		return result;
	}

	/**
	 * Records the analytics event before the uid check, so it is counted even when nothing is
	 * sent.
	 */
	private void submit()
	{
		MobclickAgent.onEvent(context, "addwish");
		if (uid == 0)
		{
			ViewTools.showLongToast(context, "网络异常");
		} else
		{
			// Region values go out as the selected names, and the dates go out as the displayed
			// text, which is empty when no date was picked.
			JSONObject params = new JSONObject();
			try
			{
				params.put("catid", catid);
				params.put("ttid", ttid);
				params.put("siteid", CommonData.siteid);
				params.put("uid", uid);
				params.put("name", wishTitle.getText().toString().trim());
				params.put("description", wishDetail.getText().toString()
						.trim());
				params.put("price", wishMoney.getText().toString().trim());

				params.put("picfilepath", WishPicFilepath.getText().toString()
						.trim());
				params.put("submit", "submit");
				params.put("activitysite", activitysite.getText().toString()
						.trim());
				params.put("activitytype", activitytypeInt);
				Log.i(tag, provincesName);
				Log.i(tag, cityName);
				Log.i(tag, areaName);
				params.put("activityprovince", provincesName);
				params.put("activitycity", cityName);
				params.put("activityarea", areaName);
				params.put("activitytag", activitytagET.getText().toString()
						.trim());
				params.put("begindate", begindate.getText().toString().trim());
				params.put("enddate", enddate.getText().toString().trim());

			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			// onRequestServerBegin shows the progress popup over mainContent, and
			// onRequestServerEnd dismisses it before it looks at the response.
			new RequestDataService(context, new RequestServerListener()
			{

				@Override
				public void onRequestServerEnd(Object resultObj)
				{
					mPopupWindow.dismiss();
					if (resultObj != null)
					{
						try
						{
							JSONObject result = new JSONObject(resultObj
									.toString());
							// A result of 1 means success: the shared picture state is cleared and
							// the fee and wishid are passed on to payment.
							if (result.getInt("result") == 1)
							{
								AppAppliation.file_path = null;
								AppAppliation.returnPath = null;
								Bimp.tempSelectBitmap.clear();
								Bimp.max = 0;
								wishid = result.getString("wishid");

								Intent intent = new Intent(
										AddWishFrdpubactivityActivity.this,
										PayTypeActivity.class);
								intent.putExtra("wishMoney", wishMoney.getText().toString().trim());
								intent.putExtra("wishid", wishid);
								startActivity(intent);

								// Finishes every registered wish-flow activity, including this
								// one, skipping null entries, then empties the list so nothing is
								// finished twice.
								for (int i = 0; i < PublicWay.activityWishList
										.size(); i++)
								{
									if (PublicWay.activityWishList.get(i) != null)
										PublicWay.activityWishList.get(i)
												.finish();
								}
								PublicWay.activityWishList
										.removeAll(PublicWay.activityWishList);
							} else
							{
								// Any other result code shows the server's own msg text.
								ViewTools.showLongToast(context,
										result.getString("msg"));
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}

					} else
					{
						// A null result means no usable response arrived.
						ViewTools.showLongToast(context, "网络错误");
					}
				}

				@Override
				public void onRequestServerBegin()
				{
					mPopupWindow
							.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);
				}
			}).setParams("http://www.wishsite.example/app-publishwish.html", false, -1).execute(params);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is intercepted and the confirmation dialog is shown instead; returning true
		// stops the default finish. All other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			myDialog.setDialog(R.layout.activity_mydialog);
			myDialog.title.setText("温馨提示");
			myDialog.content.setText("确定要取消发布愿望吗？");
			myDialog.okButton.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Confirming clears the same static picture state as the back button before
					// closing.
					AppAppliation.file_path = null;
					AppAppliation.returnPath = null;
					Bimp.clean();
					Bimp.max = 0;
					myDialog.dismiss();
					try
					{
						Thread.sleep(500);
						AddWishFrdpubactivityActivity.this.finish();
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			});
			myDialog.closeButton.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// requestCode标示请求的标示 resultCode表示有数据
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 carries edited text; requestCode is not checked. An empty result
		// leaves the current description in place.
		if (resultCode == 1)
		{
			String explainet = data.getStringExtra("explainet");
			Log.i("onActivityResult", "explainet：" + explainet);
			if (explainet.length() != 0)
			{
				wishDetail.setText(explainet);
			}
		}
	}

	/**
	 * Loads provinces once and fills the spinner with a placeholder entry first. The list is
	 * appended to without being cleared, which relies on initData being the only caller. A null or
	 * failed response leaves the spinner empty.
	 */
	private void initProince()
	{
		JSONObject params = new JSONObject();
		new RequestDataService(this, new RequestServerListener()
		{

			@Override
			public void onRequestServerEnd(Object resultObj)
			{
				try
				{
					if (resultObj != null)
					{
						JSONObject result = new JSONObject(resultObj
								.toString());

						ArrayList<JSONObject> datas = null;
						if (result.has("result")
								&& result.getInt("result") == 1)
						{
							if (result.has("list"))
							{
								datas = DataUtils.jsonArrayToJSONList(result
										.getString("list"));
								ArrayList<Address> addresses = Address
										.fromJsonObjects(datas);
								listProvinces.add("省份");
								for (int i = 0; i < addresses.size(); i++)
								{
									Log.i(tag, addresses.get(i).getName());
									listProvinces.add(addresses.get(i)
											.getName());
								}
								adapterProvinces = new SpinnerAdapter(
										listProvinces, context);
								spinnerProvinces.setAdapter(adapterProvinces);
								adapterProvinces.notifyDataSetChanged();
							}
						}
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestServerBegin()
			{
			}
		}).setParams("http://www.wishsite.example/app-sysprovince.html", false, -1).execute(params);
	}

	private void initCity()
	{
		JSONObject params = new JSONObject();
		try
		{
			// The province name, not a numeric id, is sent as provinceid.
			params.put("provinceid", provincesName);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		new RequestDataService(this, new RequestServerListener()
		{

			@Override
			public void onRequestServerEnd(Object resultObj)
			{
				if (resultObj != null)
				{
					try
					{
						JSONObject result = new JSONObject(resultObj
								.toString());

						ArrayList<JSONObject> datas = null;
						if (result.has("result")
								&& result.getInt("result") == 1)
						{
							if (result.has("list"))
							{
								datas = DataUtils.jsonArrayToJSONList(result
										.getString("list"));
								ArrayList<Address> addresses = Address
										.fromJsonObjects(datas);
								// The list is rebuilt with the placeholder first, so position 0
								// never names a real city.
								listCity.clear();
								listCity.add("城市");
								for (int i = 0; i < addresses.size(); i++)
								{
									Log.i(tag, addresses.get(i).getName());
									listCity.add(addresses.get(i).getName());
								}
								adapterCity = new SpinnerAdapter(listCity,
										context);
								spinnerCity.setAdapter(adapterCity);
								adapterCity.notifyDataSetChanged();
							}
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				} else
				{
					// With no response, only the placeholder remains, which blocks submit until a
					// city list loads. A non-success result, by contrast, keeps the previous list.
					listCity.clear();
					listCity.add("城市");
					adapterCity = new SpinnerAdapter(listCity, context);
					spinnerCity.setAdapter(adapterCity);
					adapterCity.notifyDataSetChanged();
				}

			}

			@Override
			public void onRequestServerBegin()
			{
			}
		}).setParams("http://www.wishsite.example/app-syscity.html", false, -1).execute(params);
	}

	private void initArea()
	{
		JSONObject params = new JSONObject();
		try
		{
			// The city name is sent as cityid, in the same way initCity sends the province name.
			params.put("cityid", cityName);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		new RequestDataService(this, new RequestServerListener()
		{

			@Override
			public void onRequestServerEnd(Object resultObj)
			{
				if (resultObj != null)
				{
					try
					{
						JSONObject result = new JSONObject(resultObj
								.toString());

						ArrayList<JSONObject> datas = null;
						if (result.has("result")
								&& result.getInt("result") == 1)
						{
							if (result.has("list"))
							{
								datas = DataUtils.jsonArrayToJSONList(result
										.getString("list"));
								ArrayList<Address> addresses = Address
										.fromJsonObjects(datas);
								// The list is rebuilt with the placeholder first, as initCity does
								// for cities.
								listArea.clear();
								listArea.add("地区");
								for (int i = 0; i < addresses.size(); i++)
								{
									Log.i(tag, addresses.get(i).getName());
									listArea.add(addresses.get(i).getName());
								}
								adapterArea = new SpinnerAdapter(listArea,
										context);
								spinnerArea.setAdapter(adapterArea);
								adapterArea.notifyDataSetChanged();
							}
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				} else
				{
					// With no response, only the placeholder remains, so the region check in
					// onClick rejects the form.
					listArea.clear();
					listArea.add("地区");
					adapterArea = new SpinnerAdapter(listArea, context);
					spinnerArea.setAdapter(adapterArea);
					adapterArea.notifyDataSetChanged();
				}
			}

			@Override
			public void onRequestServerBegin()
			{
			}
		}).setParams("http://www.wishsite.example/app-sysarea.html", false, -1).execute(params);
	}

	/**
	 * Reads the picture choice that PhotoActivity left in the static fields. A non-null
	 * returnPath, with file_path not "noPath", becomes the path text submitted as picfilepath. A
	 * file_path other than "file" is decoded into a compressed preview, and the upload icon and
	 * hint are hidden only when decoding returns a bitmap.
	 */
	public void onResume()
	{
		super.onResume();
		// Resets MainActivity's static hint flag each time this screen comes forward.
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
		String file_path = AppAppliation.file_path;
		String returnPath = AppAppliation.returnPath;
		System.out.println(file_path + "         ------------     "
				+ returnPath);
		if (returnPath != null)
		{
			if (!file_path.equals("noPath"))
			{
				WishPicFilepath.setText(returnPath);
			}
		}
		if (file_path != null)

		{
			if (!file_path.equals("file"))
			{
				bmp = CompressPhoto.compressBySize(file_path, 250, 200);
				if (bmp != null)
				{
					WishPic.setImageBitmap(bmp);
					WishPicUpload.setVisibility(View.GONE);
					textView.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the bitmaps' pixel memory once the activity is gone; each is recycled only if it
		// was created.
		if (mPic != null)
		{
			mPic.recycle();
		}
		if (bmp != null)
		{
			bmp.recycle();
		}
	}
}
