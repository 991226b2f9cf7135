/*
 * Lets a user edit an existing car-for-sale wish: it fetches the record for the intent's id, fills
 * the form from the reply, and posts the edited form back to the same endpoint. initView, initData
 * and setLinstener override the base activity's setup hooks; they build the views and progress
 * popup, read the intent and stored uid, attach spinner adapters and register listeners. Text
 * fields are read straight from their widgets at submit time. Spinner and radio listeners copy the
 * current choice into fields that submit reads later. In the four year spinners, a list position
 * is also the numeric code exchanged with the server.
 */
package com.zalvora.xyuanw.activity;

import android.app.Activity;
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
import android.widget.ArrayAdapter;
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
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask.RequestServerListener;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

//编辑出售车产品页面
public class EditWishSalecarActivity extends BaseActivity {
	/**
	 * Log tag used by submit when printing the brand and colour values it is about to send.
	 */
	private static final String tag = "EditWishSalecarActivity";
	private TextView centerTitle, wishDetail, textView;
	private EditText wishTitle, wishMoney, WishPicFilepath, carmileage,
			carmoney, viewsite;
	private ImageView WishPic, WishPicUpload;
	private Button backBtn, submitBtn;
	/**
	 * uid comes from shared preferences with 0 as the fallback, and submit refuses to send while
	 * it is 0; id, catid and ttid come from the intent and are echoed back unchanged in the submit
	 * request.
	 */
	private int uid, id, ttid, catid;
	/**
	 * Full-screen progress popup built in initView; submit's listener shows it when the request
	 * begins and dismisses it when it ends.
	 */
	private PopupWindow mPopupWindow;
	private RelativeLayout mainContent;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionstoppic;

	private Spinner carbrand, carcolor;
	private EditText carET, carcolorET;
	/**
	 * Hold the chosen brand and colour text sent by submit: the label itself, "" for the "请选择"
	 * placeholder, or the free-text field's content when flag or flagColor is set.
	 */
	private String carbrandInt, carcolorInt;
	private Spinner firstregtime;
	/**
	 * Each of these four ints holds the position picked in its spinner, 0 for "未知" up to 7 for
	 * "2010前"; that position is the code submit sends.
	 */
	private int firstregtimeInt;
	private Spinner yearcheckdue;
	private int yearcheckdueInt;
	private Spinner TCIdue;
	private int TCIdueInt;
	private Spinner VCIdue;
	private int VCIdueInt;
	/**
	 * 0 or 1 from the radio group listeners (first button 0, second button 1), sent as-is by
	 * submit; stays 0 if no button is ever checked.
	 */
	private int maintenance;
	private int accident;
	private RadioGroup maintenanceRG;
	private RadioGroup accidentRG;
	private RadioButton maintenance1, maintenance2, accident1, accident2;

	/**
	 * Position 0 is a placeholder that maps to an empty brand, and the last entry "其他" swaps the
	 * spinner for the free-text field carET instead of storing a label.
	 */
	private static final String[] carbrandarr = { "请选择", "大众", "奥迪", "东风", "本田",
			"福特", "丰田", "其他", };
	private static final String[] carcolorarr = { "请选择", "红色", "黄色", "黑色",
			"白色", "蓝色", "银色", "其他", };
	/**
	 * The four year arrays must keep this order: setWish selects position N for server code N, and
	 * the listeners send position N back as code N, so moving an entry would shift every code.
	 */
	private static final String[] firstregtimearr = { "未知", "2015", "2014",
			"2013", "2012", "2011", "2010", "2010前", };
	private static final String[] yearcheckduearr = { "未知", "2015", "2014",
			"2013", "2012", "2011", "2010", "2010前", };
	private static final String[] TCIduearr = { "未知", "2015", "2014", "2013",
			"2012", "2011", "2010", "2010前", };
	private static final String[] VCIduearr = { "未知", "2015", "2014", "2013",
			"2012", "2011", "2010", "2010前", };
	/**
	 * One adapter per spinner, each wrapping the matching static array so listener positions index
	 * the same array that is displayed.
	 */
	private ArrayAdapter<String> carbrandadapter, carcoloradapter, firstregtimeadapter,
			yearcheckdueadapter, TCIdueadapter, VCIdueadapter;
	/**
	 * Once true, submit takes the brand from carET instead of the spinner. It is set when the
	 * server returns a non-empty brand or the user picks "其他", and nothing in this class sets it
	 * back to false.
	 */
	private boolean flag = false;
	/**
	 * Same rule as flag, for the colour field carcolorET.
	 */
	private boolean flagColor = false;

	
	/**
	 * Binds every widget from the shared add-wish layout and prepares the progress popup; its text
	 * is replaced to say the wish is being edited.
	 */
	@Override
	void initView() {
		setContentView(R.layout.activity_add_wish_salecar);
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

		carET = (EditText) findViewById(R.id.carET);
		carcolorET = (EditText) findViewById(R.id.carcolorET);
		carbrand = (Spinner) findViewById(R.id.carbrand);
		carcolor = (Spinner) findViewById(R.id.carcolor);
		firstregtime = (Spinner) findViewById(R.id.firstregtime);
		yearcheckdue = (Spinner) findViewById(R.id.yearcheckdue);
		TCIdue = (Spinner) findViewById(R.id.TCIdue);
		VCIdue = (Spinner) findViewById(R.id.VCIdue);
		maintenanceRG = (RadioGroup) findViewById(R.id.maintenanceRG);
		maintenance1 = (RadioButton) findViewById(R.id.maintenance1);
		maintenance2 = (RadioButton) findViewById(R.id.maintenance2);
		accidentRG = (RadioGroup) findViewById(R.id.accidentRG);
		accident1 = (RadioButton) findViewById(R.id.accident1);
		accident2 = (RadioButton) findViewById(R.id.accident2);
		carmileage = (EditText) findViewById(R.id.carmileage);
		carmoney = (EditText) findViewById(R.id.carmoney);
		viewsite = (EditText) findViewById(R.id.viewsite);
		
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		// The progress view is inflated without a parent and wrapped in a focusable popup that
		// covers the whole window, so the form cannot be touched while the request runs.
		View vv = LayoutInflater.from(context).inflate(
				R.layout.item_progress, null);
		TextView text = (TextView) vv.findViewById(R.id.stateText);
		text.setText("正在修改需求");
		mPopupWindow = new PopupWindow(vv, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
	}
	
	/**
	 * Reads the intent extras and the stored uid, starts loading the record when an id was given,
	 * and attaches the spinner adapters.
	 */
	@Override
	void initData() {
		// Picture upload and preview are hidden, and the price field cannot take focus, so the
		// price shown is only what setWish filled in from the server.
		WishPicUpload.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);//预览区域隐藏
		wishMoney.setFocusable(false);//不可输入
		Intent intent=getIntent();
		id = intent.getIntExtra("id", 0);
		catid = intent.getIntExtra("catid", 0);
		ttid = intent.getIntExtra("ttid", 0);
		centerTitle.setText("修改愿望");
		submitBtn.setText("修改愿望");
		uid = SharedPreferencesUtils.getIntPreference(context,
				"sp_root_user", "sp_user_uid", 0);
		// With id 0 nothing is loaded and the form stays blank, so verify will block submission
		// until the required fields are filled.
		if (id != 0) {//如果id有意义，表示是修改
			loadData(id);//加载数据
		}			
				
		// setWish calls setSelection on these spinners, so these adapters must be attached by the
		// time a load response is applied.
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
	 * Posts {"id": id} to the edit endpoint. When the reply's result is 1, it parses the "list"
	 * string as a JSON object and passes it to setWish. A null reply, another result code or a
	 * JSON error leaves the form as it was, with only a stack trace printed.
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
			public void onRequestServerEnd(Object result) {

				if (result != null) {
					try {
						JSONObject resultJson = new JSONObject(
								result.toString());
						// A reply without a result key, or with any result other than 1, is
						// ignored.
						if (resultJson.has("result")
								&& resultJson.getInt("result") == 1) {
							JSONObject wishresult = new JSONObject(
									resultJson.getString("list"));
							Log.i("EditWishSalecarActivity",
									"wishresult = " + wishresult);
							setWish(wishresult,
									resultJson.getString("fieldtable"));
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
				.setParams(
						"http://www.wishsite.example/app-editwish.html",
						false, -1).execute(params);
	}
	
	/**
	 * Copies each present key of the loaded record into its widget. For brand and colour it
	 * switches to the free-text fields, maps year codes to spinner positions and checks a radio
	 * button for each flag; it then loads the picture.
	 */
	private void setWish(JSONObject wishresult, String fieldtable)
			throws JSONException {
		if (wishresult.has("name")) {
			wishTitle.setText(wishresult.getString("name"));
		}
		if (wishresult.has("picfilepath")) {
			WishPicFilepath.setText(wishresult.getString("picfilepath"));
		}
		if (wishresult.has("price")) {
			String resultprice = wishresult.getString("price");
			// Drops the decimal part when the price has a dot and ends in "00". For example
			// "120.00" becomes "120", while "1200" has no dot and stays unchanged.
			wishMoney.setText(resultprice.endsWith("00") && resultprice.contains(".") ? 
					resultprice.substring(0, resultprice.lastIndexOf(".")):resultprice);
		}
		if (wishresult.has("description")) {
			// An empty description is replaced by the placeholder text "暂无填写要求" as real text, not
			// a hint, so verify's non-empty check on wishDetail passes for it.
			wishDetail
					.setText(TextUtils.isEmpty(wishresult
							.getString("description")) ? "暂无填写要求"
							: wishresult.getString("description"));
		}

		// A non-empty brand is shown in carET, not the spinner, because it may not be one of the
		// fixed labels; setting flag makes submit read it back from carET.
		if (wishresult.has("carbrand")) {
			String car = wishresult.getString("carbrand");
			if (!car.equals("")) {
				carbrand.setVisibility(View.GONE);
				carET.setVisibility(View.VISIBLE);
				carET.setText(car);
				flag = true;
			}
		}
		if (wishresult.has("carcolor")) {
			String color = wishresult.getString("carcolor");
			if (!color.equals("")) {
				carcolor.setVisibility(View.GONE);
				carcolorET.setVisibility(View.VISIBLE);
				carcolorET.setText(color);
				flagColor = true;
			}
		}
		// Codes 1 to 7 select the same spinner position; 0 or any other number leaves the spinner
		// at position 0, "未知", and the spinner listener then reports the shown position as the
		// code.
		if (wishresult.has("firstregtime")) {
			int firstregtimernum = wishresult.getInt("firstregtime");
			if (firstregtimernum == 1) {
				firstregtime.setSelection(1);
			} else if (firstregtimernum == 2) {
				firstregtime.setSelection(2);
			}  else if (firstregtimernum == 3) {
				firstregtime.setSelection(3);
			} else if (firstregtimernum == 4) {
				firstregtime.setSelection(4);
			} else if (firstregtimernum == 5) {
				firstregtime.setSelection(5);
			} else if (firstregtimernum == 6) {
				firstregtime.setSelection(6);
			} else if (firstregtimernum == 7) {
				firstregtime.setSelection(7);
			}
		}
		// Same code-to-position mapping as firstregtime: for example a code of 3 selects "2013",
		// and the listener turns that label back into 3.
		if (wishresult.has("yearcheckdue")) {
			int yearcheckduenum = wishresult.getInt("yearcheckdue");
			if (yearcheckduenum == 1) {
				yearcheckdue.setSelection(1);
			} else if (yearcheckduenum == 2) {
				yearcheckdue.setSelection(2);
			}  else if (yearcheckduenum == 3) {
				yearcheckdue.setSelection(3);
			} else if (yearcheckduenum == 4) {
				yearcheckdue.setSelection(4);
			} else if (yearcheckduenum == 5) {
				yearcheckdue.setSelection(5);
			} else if (yearcheckduenum == 6) {
				yearcheckdue.setSelection(6);
			} else if (yearcheckduenum == 7) {
				yearcheckdue.setSelection(7);
			}
		}
		
		// Same code-to-position mapping as firstregtime, with unknown codes left at "未知".
		if (wishresult.has("TCIdue")) {
			int TCIduenum = wishresult.getInt("TCIdue");
			if (TCIduenum == 1) {
				TCIdue.setSelection(1);
			} else if (TCIduenum == 2) {
				TCIdue.setSelection(2);
			}  else if (TCIduenum == 3) {
				TCIdue.setSelection(3);
			} else if (TCIduenum == 4) {
				TCIdue.setSelection(4);
			} else if (TCIduenum == 5) {
				TCIdue.setSelection(5);
			} else if (TCIduenum == 6) {
				TCIdue.setSelection(6);
			} else if (TCIduenum == 7) {
				TCIdue.setSelection(7);
			}
		}
		
		// Same code-to-position mapping as firstregtime, with unknown codes left at "未知".
		if (wishresult.has("VCIdue")) {
			int VCIduenum = wishresult.getInt("VCIdue");
			if (VCIduenum == 1) {
				VCIdue.setSelection(1);
			} else if (VCIduenum == 2) {
				VCIdue.setSelection(2);
			}  else if (VCIduenum == 3) {
				VCIdue.setSelection(3);
			} else if (VCIduenum == 4) {
				VCIdue.setSelection(4);
			} else if (VCIduenum == 5) {
				VCIdue.setSelection(5);
			} else if (VCIduenum == 6) {
				VCIdue.setSelection(6);
			} else if (VCIduenum == 7) {
				VCIdue.setSelection(7);
			}
		}
		
		// Any positive value checks the second button, and 0 or a negative value checks the first.
		// This local shadows the field; the field itself is only set by the radio group listener.
		if (wishresult.has("maintenance")) {
			int maintenance = wishresult.getInt("maintenance");
			if (maintenance > 0) {
				maintenance2.setChecked(true);
			} else {
				maintenance1.setChecked(true);
			}
		}
		
		// Same rule as maintenance: positive checks accident2, anything else checks accident1, and
		// the field is left to the group listener.
		if (wishresult.has("accident")) {
			int accident = wishresult.getInt("accident");
			if (accident > 0) {
				accident2.setChecked(true);
			} else {
				accident1.setChecked(true);
			}
		}
		
		if (wishresult.has("carmileage")) {
			carmileage.setText(wishresult.getString("carmileage"));
		}
		if (wishresult.has("carmoney")) {
			carmoney.setText(wishresult.getString("carmoney"));
		}
		if (wishresult.has("viewsite")) {
			viewsite.setText(wishresult.getString("viewsite"));
		}
		// One placeholder image covers loading, empty URI and failure, and results are cached in
		// memory and on disk. RGB_565 decoding uses two bytes per pixel, half of ARGB_8888.
		imageLoader = ImageLoader.getInstance();
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_background)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.list_background)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.list_background)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.build();
		imageLoader.displayImage(wishresult.getString("picfilepath"), WishPic, optionstoppic);
	}
	
	/**
	 * Routes button clicks to onClick, sends wishDetail clicks to a separate explain screen, and
	 * keeps the radio and spinner fields in step with what the user picks.
	 */
	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);//标题
		submitBtn.setOnClickListener(this);
		WishPicUpload.setOnClickListener(this);
		// Opens the explain screen with request code 1. It passes the current text as wishHint1
		// when there is some; otherwise it passes the field's hint as wishHint. The edited text
		// comes back through onActivityResult.
		wishDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new
				 Intent(EditWishSalecarActivity.this,
				 WishotherExplainActivity.class);
				 intent.putExtra("fromActivity", "AddWishActivity");
				if (!wishDetail.getText().toString().trim().equals("")) {
					intent.putExtra("wishHint1", wishDetail.getText().toString().trim());
					intent.putExtra("wishHint", "");
				} else {
					intent.putExtra("wishHint1", "");
					intent.putExtra("wishHint",
							wishDetail.getHint().toString());
				}
				startActivityForResult(intent, 1);
			}
		});
		
		// Keeps the maintenance field at 0 for the first button and 1 for the second; setChecked
		// calls in setWish also pass through here.
		maintenanceRG.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == maintenance1.getId()) {
					maintenance = 0;
				} else if (checkedId == maintenance2.getId()) {
					maintenance = 1;
				}
			}
		});

		// Same 0/1 mapping as maintenanceRG, for the accident field.
		accidentRG.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == accident1.getId()) {
					accident = 0;
				} else if (checkedId == accident2.getId()) {
					accident = 1;
				}
			}
		});

		
		carbrand.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The position indexes the same array the adapter shows, so the label here is
				// always what the user sees.
				String type = carbrandarr[arg2];

				if (type.equals("请选择")) {
					carbrandInt = "";
				} else if (type.equals("大众")) {
					carbrandInt = "大众";
				} else if (type.equals("奥迪")) {
					carbrandInt = "奥迪";
				} else if (type.equals("东风")) {
					carbrandInt = "东风";
				} else if (type.equals("本田")) {
					carbrandInt = "本田";
				} else if (type.equals("福特")) {
					carbrandInt = "福特";
				} else if (type.equals("丰田")) {
					carbrandInt = "丰田";
				} else if (type.equals("其他")) {
					// "其他" leaves carbrandInt untouched and permanently swaps the spinner for
					// carET; from then on, submit sends whatever is typed there.
					carbrand.setVisibility(View.GONE);
					carET.setVisibility(View.VISIBLE);
					flag = true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
 
		});

		
		carcolor.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String type = carcolorarr[arg2];

				if (type.equals("请选择")) {
					carcolorInt = "";
				} else if (type.equals("红色")) {
					carcolorInt = "红色";
				} else if (type.equals("黄色")) {
					carcolorInt = "黄色";
				} else if (type.equals("黑色")) {
					carcolorInt = "黑色";
				} else if (type.equals("白色")) {
					carcolorInt = "白色";
				} else if (type.equals("蓝色")) {
					carcolorInt = "蓝色";
				} else if (type.equals("银色")) {
					carcolorInt = "银色";
				} else if (type.equals("其他")) {
					// Same swap as the brand spinner: carcolorET replaces the spinner, and
					// flagColor makes submit read the typed colour.
					carcolor.setVisibility(View.GONE);
					carcolorET.setVisibility(View.VISIBLE);
					flagColor = true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		firstregtime.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The label-to-code chain below always gives back the position: "未知" is 0 and
				// "2010前" is 7.
				String type = firstregtimearr[arg2];

				if (type.equals("未知")) {
					firstregtimeInt = 0;
				} else if (type.equals("2015")) {
					firstregtimeInt = 1;
				} else if (type.equals("2014")) {
					firstregtimeInt = 2;
				} else if (type.equals("2013")) {
					firstregtimeInt = 3;
				} else if (type.equals("2012")) {
					firstregtimeInt = 4;
				} else if (type.equals("2011")) {
					firstregtimeInt = 5;
				} else if (type.equals("2010")) {
					firstregtimeInt = 6;
				} else if (type.equals("2010前")) {
					firstregtimeInt = 7;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		yearcheckdue.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Label-to-code mapping identical to firstregtime, stored in yearcheckdueInt.
				String type = yearcheckduearr[arg2];

				if (type.equals("未知")) {
					yearcheckdueInt = 0;
				} else if (type.equals("2015")) {
					yearcheckdueInt = 1;
				} else if (type.equals("2014")) {
					yearcheckdueInt = 2;
				} else if (type.equals("2013")) {
					yearcheckdueInt = 3;
				} else if (type.equals("2012")) {
					yearcheckdueInt = 4;
				} else if (type.equals("2011")) {
					yearcheckdueInt = 5;
				} else if (type.equals("2010")) {
					yearcheckdueInt = 6;
				} else if (type.equals("2010前")) {
					yearcheckdueInt = 7;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		TCIdue.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Label-to-code mapping identical to firstregtime, stored in TCIdueInt.
				String type = TCIduearr[arg2];

				if (type.equals("未知")) {
					TCIdueInt = 0;
				} else if (type.equals("2015")) {
					TCIdueInt = 1;
				} else if (type.equals("2014")) {
					TCIdueInt = 2;
				} else if (type.equals("2013")) {
					TCIdueInt = 3;
				} else if (type.equals("2012")) {
					TCIdueInt = 4;
				} else if (type.equals("2011")) {
					TCIdueInt = 5;
				} else if (type.equals("2010")) {
					TCIdueInt = 6;
				} else if (type.equals("2010前")) {
					TCIdueInt = 7;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		VCIdue.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Label-to-code mapping identical to firstregtime, stored in VCIdueInt.
				String type = VCIduearr[arg2];

				if (type.equals("未知")) {
					VCIdueInt = 0;
				} else if (type.equals("2015")) {
					VCIdueInt = 1;
				} else if (type.equals("2014")) {
					VCIdueInt = 2;
				} else if (type.equals("2013")) {
					VCIdueInt = 3;
				} else if (type.equals("2012")) {
					VCIdueInt = 4;
				} else if (type.equals("2011")) {
					VCIdueInt = 5;
				} else if (type.equals("2010")) {
					VCIdueInt = 6;
				} else if (type.equals("2010前")) {
					VCIdueInt = 7;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		
	}
	
	/**
	 * Handles the views registered with this as click listener. wishTitle has no case here, so its
	 * clicks fall through to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.WishPicUpload:
			// A softInputMode of 0 means no soft-input state or adjust mode was set for the
			// window. Only then is the keyboard closed, using the decor view's window token.
			if (getWindow().getAttributes().softInputMode==0) {
				View view = getWindow().peekDecorView();
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(
						Activity.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			break;
		case R.id.submitBtn:
			// Sends only when the required-field check passes; otherwise verify has already shown
			// the reason.
			if (verify()) {
				submit();
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks title, description and price in that order. Only the first empty one gets a toast,
	 * and the result is true only when all three are non-blank after trimming.
	 */
	private boolean verify() {
		boolean canSubmit = false;
		if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
			ViewTools.showLongToast(context, "标题不能为空");
		} else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
			ViewTools.showLongToast(context, "其他说明不能为空");
		} else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
			ViewTools.showLongToast(context, "月老费不能为空");
		} else {
			canSubmit = true;
		}
		return canSubmit;
	}
	
	/**
	 * Builds the full edit form and posts it. If uid is 0, nothing is sent and a network toast is
	 * shown. Success shows a toast and closes the screen; any other result shows the server's msg
	 * text.
	 */
	private void submit() {

		if (uid == 0) {
			ViewTools.showLongToast(context, "网络异常");
		} else {
			JSONObject params = new JSONObject();
			try {
				// When a free-text field is active, its trimmed text overrides the spinner value
				// just before sending, so late edits in carET or carcolorET are included.
				if (flag) {
					carbrandInt = carET.getText().toString().trim();
				}
				if (flagColor) {
					carcolorInt = carcolorET.getText().toString().trim();
				}
				Log.i(tag, "carbrandInt = " + carbrandInt);
				Log.i(tag, "carcolorInt = " + carcolorInt);
				
				params.put("id", id);
				params.put("catid", catid);
				params.put("ttid", ttid);
				// A JSONException from any put is caught after the puts so far, and the request is
				// still sent with the fields added before it.
				params.put("siteid", CommonData.siteid);
				params.put("uid", uid);
				params.put("name", wishTitle.getText().toString().trim());
				params.put("description", wishDetail.getText().toString().trim());
				params.put("price", wishMoney.getText().toString().trim());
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
			new RequestDataService(context, new RequestServerListener() {
				@Override
				public void onRequestServerEnd(Object result) {
					// The popup is dismissed before the reply is checked, so null replies and
					// parse errors also clear it.
					mPopupWindow.dismiss();
					if (result != null) {
						try {
							JSONObject resultJson = new JSONObject(
									result.toString());
							// Result 1 means the edit was saved; any other value is shown to the
							// user through the reply's msg field.
							if (resultJson.getInt("result") == 1) {
								ViewTools.showLongToast(context,
										"修改成功");
								finish();
							} else {
								ViewTools.showLongToast(context,
										resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ViewTools.showLongToast(context, "网络错误123");
					}
				}

				@Override
				public void onRequestServerBegin() {
					mPopupWindow.showAtLocation(mainContent,
							Gravity.NO_GRAVITY, 0, 0);
				}

				private void submit() {
					if (uid == 0) {
						ViewTools.showLongToast(context, "网络异常");
					} else {
						JSONObject params = new JSONObject();
						try {
							if (flag) {
								carbrandInt = carET.getText().toString().trim();
							}
							if (flagColor) {
								carcolorInt = carcolorET.getText().toString().trim();
							}
							Log.i(tag, "carbrandInt = " + carbrandInt);
							Log.i(tag, "carcolorInt = " + carcolorInt);
							
							params.put("id", id);
							params.put("catid", catid);
							params.put("ttid", ttid);
							params.put("siteid", "1");
							params.put("uid", uid);
							params.put("name", wishTitle.getText().toString().trim());
							params.put("description", wishDetail.getText().toString().trim());
							params.put("price", wishMoney.getText().toString().trim());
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
						new RequestDataService(context, new RequestServerListener() {
							@Override
							public void onRequestServerEnd(Object result) {
								mPopupWindow.dismiss();
								if (result != null) {
									try {
										JSONObject resultJson = new JSONObject(
												result.toString());
										if (resultJson.getInt("result") == 1) {
											ViewTools.showLongToast(context,
													"修改成功");
											finish();
										} else {
											ViewTools.showLongToast(context,
													resultJson.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									ViewTools.showLongToast(context, "网络错误123");
								}
							}

							@Override
							public void onRequestServerBegin() {
								mPopupWindow.showAtLocation(mainContent,
										Gravity.NO_GRAVITY, 0, 0);
							}
						})
								.setParams(
										"http://www.wishsite.example/app-editwish.html",
										false, -1).execute(params);
					}
				}							
			})
					.setParams(
							"http://www.wishsite.example/app-editwish.html",
							false, -1).execute(params);
		}
	}
	
	/**
	 * Picks up the text returned by the explain screen. It only acts on result code 1, and it
	 * keeps the old description when the returned text is empty.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 1) {
			String explainet = data.getStringExtra("explainet");
			Log.i("onActivityResult", "explainet：" + explainet);
			if (explainet.length() != 0) {
				wishDetail.setText(explainet);
			}
		}
	}

	/**
	 * Reports that this screen has resumed to the analytics agent, and onPause reports the
	 * matching pause, so time on this screen can be measured.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

}
