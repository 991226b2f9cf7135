/*
 * Shows an edit form for an existing car-purchase wish and sends the changes back to the server.
 * When the screen opens with a wish id, it fetches that wish and fills the title, price,
 * description, brand and four spinners from the response. The spinner listeners turn each
 * selection into an int code or a brand string in fields that submit later reads. The brand comes
 * either from the spinner or from the free-text carET, depending on the flag field. Submission is
 * gated by verify() and needs a stored user uid.
 */
package com.zalvora.xyuanw.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改求购车源愿望
 *
 */
public class EditWishBuycarActivity extends BaseActivity {
    /**
     * Log tag shared by the load callback and setWish.
     */
    private static final String tag = "EditWishBuycarActivity";
    private Button backBtn, submitBtn;
    private TextView centerTitle;
    private EditText wishTitle;
    private TextView wishDetail;
    private EditText wishMoney;
    private EditText carET;
    private EditText WishPicFilepath;
    private ImageView WishPic, WishPicUpload;
    private TextView textView;
    private ImageLoader imageLoader;
    private DisplayImageOptions optionstoppic;
    private Spinner spinnerBrand;
    private Spinner spinnerType;
    private Spinner spinnerTran;
    private Spinner spinnerEngine;
    private Spinner spinnerLeage;
    /**
     * Each array's order fixes the codes the listeners store: the code is the item's position, so
     * reordering an array changes what is sent. For example, "越野车" sits at index 5 of types and is
     * sent as cartype 5.
     */
    private static final String[] brands={"不限","大众","奥迪","东风","本田","福特","丰田","其他"};
    private static final String[] types={"不限","经济轿车","中级轿车","高档轿车","商务车","越野车","面包车","客车/中巴","货车/皮卡","厢式轿车","其他车型"};
    private static final String[] trans={"不限","手动","全自动","手自一体","CVT"};
    private static final String[] engines={"不限","1.0升以下","1.0-1.6升","1.6-2.2升","2.2-2.8升","2.8-4.0升","4.0升以上"};
    private static final String[] leages={"不限","1万公里内","3万公里内","5万公里内","8万公里内","10万公里内","15万公里内","20万公里内","25万公里内","30万公里内"};
    private ArrayAdapter<String> adapter1;
    private ArrayAdapter<String> adapter2;
    private ArrayAdapter<String> adapter3;
    private ArrayAdapter<String> adapter4;
    private ArrayAdapter<String> adapter5;
    /**
     * Brand text sent on submit; it is taken from the spinner unless flag is set, in which case
     * carET's text replaces it.
     */
    private String carbrand;
    /**
     * These four hold the codes of the current spinner selections, written only by the
     * item-selected listeners and read by submit.
     */
    private int cartype;
	private int transmission;
	private int displacement;
	private int carmileage;
    private EditText carmoney;
    /**
     * catid, ttid and id come from the launching intent and are sent back unchanged; id 0 means no
     * wish is loaded.
     */
    private int catid;
    private int ttid;
    private int id;
    private int uid;
    private RelativeLayout mainContent;
    private PopupWindow mPopupWindow;
    /**
     * True once the brand is entered as free text in carET instead of chosen from spinnerBrand;
     * submit checks it to choose the brand source.
     */
    private boolean flag=false;
    /**
     * Binds every view and builds the full-screen progress popup that is shown while the edit
     * request runs.
     */
    @Override
    void initView() {
        setContentView(R.layout.activity_add_wish_buycar);

        backBtn = (Button) this.findViewById(R.id.back);
        submitBtn = (Button) this.findViewById(R.id.submitBtn);
        centerTitle = (TextView) this.findViewById(R.id.centerTitle);
        wishTitle = (EditText) this.findViewById(R.id.wishTitle);
        wishDetail = (TextView) this.findViewById(R.id.wishDetail);
	    wishMoney = (EditText) this.findViewById(R.id.wishMoney);

        carET=(EditText) this.findViewById(R.id.carET);
        WishPic=(ImageView) this.findViewById(R.id.WishPic);
        WishPicUpload = (ImageView) this.findViewById(R.id.WishPicUpload);
        WishPicFilepath = (EditText) this.findViewById(R.id.WishPicFilepath);
        textView=(TextView) this.findViewById(R.id.textView);

        spinnerBrand=(Spinner) this.findViewById(R.id.spinnerBrand);
        spinnerType=(Spinner) this.findViewById(R.id.spinnerType);
        spinnerTran=(Spinner) this.findViewById(R.id.spinnerTran);
        spinnerEngine=(Spinner) this.findViewById(R.id.spinnerEngine);
        spinnerLeage=(Spinner) this.findViewById(R.id.spinnerLeage);
	    carmoney=(EditText) this.findViewById(R.id.carmoney);

        mainContent = (RelativeLayout) this.findViewById(R.id.mainContent);
        // The popup's label is set once here, so the same popup always reads as a
        // modify-in-progress message.
        View popupView = LayoutInflater.from(context).inflate(R.layout.item_progress, null);
        TextView stateText = (TextView) popupView.findViewById(R.id.stateText);
        stateText.setText("正在修改需求");
        // The final true makes the popup focusable, so it takes input while it is shown over
        // mainContent.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

    }

    /**
     * Reads the logged-in user's uid from shared preferences, falling back to 0 when none is
     * stored; submit treats 0 as unusable.
     */
    private void setLoginInfo() {
        uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user",
                "sp_user_uid", 0);
    }

    /**
     * Hides the upload controls, reads the wish keys from the intent, starts loading the wish if
     * an id was passed, and then attaches the fixed option arrays to the five spinners.
     */
    @Override
    void initData() {
        WishPicUpload.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        // The price field can't take focus here, so the user can't type into it on this screen and
        // the loaded value stays as shown.
        wishMoney.setFocusable(false);
        Intent intent = getIntent();
        // A missing extra gives 0, and then nothing is fetched and the form starts empty.
        id = intent.getIntExtra("id", 0);
        catid = intent.getIntExtra("catid", 0);
        ttid=intent.getIntExtra("ttid", 0);

        centerTitle.setText("修改愿望");
	    submitBtn.setText("修改愿望");

        setLoginInfo();

        // loadData only sends the request; the fields are filled later in its callback, through
        // setWish.
        if (id != 0) {
            loadData(id);
        }

        //设置汽车品牌下拉框
        adapter1=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, brands);
        // Each spinner gets the platform's simple item and dropdown layouts over its static array,
        // so position n shows array item n.
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBrand.setAdapter(adapter1);
        //设置车型下拉框
        adapter2=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, types);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(adapter2);
        //设置变速箱下拉框
        adapter3=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, trans);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTran.setAdapter(adapter3);
        //设置排量下拉框
        adapter4=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, engines);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerEngine.setAdapter(adapter4);
        //设置车程下拉框
        adapter5=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, leages);
        adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLeage.setAdapter(adapter5);

    }

    /**
     * 根据id得到求购车愿望
     */
    private void loadData(int wishId) {
        // Builds a request holding only the wish id and fills the form from the reply. A
        // JSONException while building params is only printed, so the request still goes out.
        JSONObject params = new JSONObject();
        try {
            params.put("id", wishId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is parsed as JSON and used only when "result" is present and equals 1; a null
        // reply, another code, or a parse error leaves the form unchanged.
        RequestDataService service = new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
            @Override
            public void onRequestServerEnd(Object result) {
                if (result != null) {
                    try {
                        JSONObject resultJson = new JSONObject(result.toString());
                        if (resultJson.has("result")) {
                            int resultCode = resultJson.getInt("result");
                            if (resultCode == 1) {
                                // The "list" value holds the wish as a JSON string, so it is
                                // parsed a second time into its own object.
                                JSONObject wishresult = new JSONObject(resultJson.getString("list"));
                                Log.i(tag, "wishresult = " + wishresult);
                                setWish(wishresult, resultJson.getString("fieldtable"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestServerBegin() {
            }
        });
        service.setParams("http://www.wishsite.example/app-editwish.html", false, -1).execute(params);
    }

    /**
     * 将愿望数据显示到界面
     */
    private void setWish(JSONObject wishresult, String fieldtable) throws JSONException {
        // Copies each key that is present into its view; keys that are missing leave that view
        // untouched. Numeric codes become spinner positions, and the picture path is shown through
        // the image loader.
        if (wishresult.has("name"))
            wishTitle.setText(wishresult.getString("name"));
        if (wishresult.has("picfilepath"))
			WishPicFilepath.setText(wishresult.getString("picfilepath"));
        // A price that contains a dot and ends in "00" loses its decimal part: "120.00" is shown
        // as "120". "1500" has no dot, so it is kept as is.
        if (wishresult.has("price")){
	        String resultprice = wishresult.getString("price");
	        wishMoney.setText(resultprice.endsWith("00") && resultprice.contains(".") ? resultprice.substring(0, resultprice.lastIndexOf(".")) : resultprice);
        }
        // An empty description is replaced with a placeholder text, which verify then counts as
        // non-empty.
        if (wishresult.has("description"))
            wishDetail.setText(TextUtils.isEmpty(wishresult.getString("description")) ? "暂无填写要求" : wishresult.getString("description"));
        // A non-empty brand always switches the form to free-text mode, even when it matches a
        // spinner entry. The spinner is hidden, carET shows the text, and flag makes submit send
        // carET's content.
        if (wishresult.has("carbrand")){
        	String  car=wishresult.getString("carbrand");
        	if(!car.equals("")){
        		spinnerBrand.setVisibility(View.GONE);
        		carET.setVisibility(View.VISIBLE);
        		carET.setText(car);
        		flag=true;
        	}
        }

        // The code maps straight to a spinner position: 3 selects index 3, "高档轿车". Codes outside
        // the listed values leave the selection as it was. Changing the selection fires the type
        // listener, which writes the code back into the cartype field.
        if(wishresult.has("cartype")){
        	int cartype=wishresult.getInt("cartype");
        	Log.i(tag,"**********cartype = "+cartype);
        	if(cartype==0){
        		spinnerType.setSelection(0);
        	}else if(cartype==1){
        		spinnerType.setSelection(1);
        	}else if(cartype==2){
        		spinnerType.setSelection(2);
        	}else if(cartype==3){
        		spinnerType.setSelection(3);
        	}else if(cartype==4){
        		spinnerType.setSelection(4);
        	}else if(cartype==5){
        		spinnerType.setSelection(5);
        	}else if(cartype==6){
        		spinnerType.setSelection(6);
        	}else if(cartype==7){
        		spinnerType.setSelection(7);
        	}else if(cartype==8){
        		spinnerType.setSelection(8);
        	}else if(cartype==9){
        		spinnerType.setSelection(9);
        	}else if(cartype==10){
        		spinnerType.setSelection(10);
        	}
        }
        // Same position mapping for transmission; the selection listener then stores the matching
        // code in the field.
        if(wishresult.has("transmission")){
        	int transmission=wishresult.getInt("transmission");
        	Log.i(tag, "transmission = "+transmission);
        	if(transmission==0){
        		spinnerTran.setSelection(0);
        	}else if(transmission==1){
        		spinnerTran.setSelection(1);
        	}else if(transmission==2){
        		spinnerTran.setSelection(2);
        	}else if(transmission==3){
        		spinnerTran.setSelection(3);
        	}else if(transmission==4){
        		spinnerTran.setSelection(4);
        	}else if(transmission==5){
        		spinnerTran.setSelection(5);
        	}else if(transmission==6){
        		spinnerTran.setSelection(6);
        	}else if(transmission==7){
        		spinnerTran.setSelection(7);
        	}else if(transmission==8){
        		spinnerTran.setSelection(8);
        	}else if(transmission==9){
        		spinnerTran.setSelection(9);
        	}
        }
        // Displacement codes 0 to 6 select the matching engine-size entry.
        if(wishresult.has("displacement")){
        	int displacement=wishresult.getInt("displacement");
        	Log.i(">>>>>>>>>>>>>", "displacement = "+displacement);
        	if(displacement==0){
        		spinnerEngine.setSelection(0);
        	}else if(displacement==1){
        		spinnerEngine.setSelection(1);
        	}else if(displacement==2){
        		spinnerEngine.setSelection(2);
        	}else if(displacement==3){
        		spinnerEngine.setSelection(3);
        	}else if(displacement==4){
        		spinnerEngine.setSelection(4);
        	}else if(displacement==5){
        		spinnerEngine.setSelection(5);
        	}else if(displacement==6){
        		spinnerEngine.setSelection(6);
        	}
        }
        // Mileage codes 0 to 9 select the matching entry in leages.
        if(wishresult.has("carmileage")){
        	int carmileage=wishresult.getInt("carmileage");
        	if(carmileage==0){
        		spinnerLeage.setSelection(0);
        	}else if(carmileage==1){
        		spinnerLeage.setSelection(1);
        	}else if(carmileage==2){
        		spinnerLeage.setSelection(2);
        	}else if(carmileage==3){
        		spinnerLeage.setSelection(3);
        	}else if(carmileage==4){
        		spinnerLeage.setSelection(4);
        	}else if(carmileage==5){
        		spinnerLeage.setSelection(5);
        	}else if(carmileage==6){
        		spinnerLeage.setSelection(6);
        	}else if(carmileage==7){
        		spinnerLeage.setSelection(7);
        	}else if(carmileage==8){
        		spinnerLeage.setSelection(8);
        	}else if(carmileage==9){
        		spinnerLeage.setSelection(9);
        	}
        }
        // carmoney is copied as the raw string, with no trimming of decimals unlike price.
        if(wishresult.has("carmoney")){
        	carmoney.setText(wishresult.getString("carmoney"));
        }
		// 显示图片
		imageLoader = ImageLoader.getInstance();
		// The placeholder is shown while loading, for an empty URI, and on failure. Images are
		// cached in memory and on disk and decoded as RGB_565 to cut memory use.
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_background)
				.showImageForEmptyUri(R.drawable.list_background)
				.showImageOnFail(R.drawable.list_background).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// getString here throws JSONException when "picfilepath" is absent, and that ends up in
		// loadData's catch after the other fields have been set.
		imageLoader.displayImage(wishresult.getString("picfilepath"),WishPic, optionstoppic);
    }

    @Override
    void setLinstener() {
        // The back, submit and upload buttons, and the title click, all go through onClick in this
        // class.
        backBtn.setOnClickListener(this);
        wishTitle.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        WishPicUpload.setOnClickListener(this);

        // Opens the description editor for a result (request code 1). When the description is
        // empty it passes the hint instead, and onActivityResult takes the edited text back.
        wishDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditWishBuycarActivity.this, WishotherExplainActivity.class);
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
        // The brand names match their labels, so carbrand gets the label itself. Picking "其他"
        // doesn't set carbrand; it switches to free-text entry in carET instead.
        spinnerBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				String type1=brands[position];
				if(type1.equals("不限")){
					carbrand="不限";
				}else if(type1.equals("大众")){
					carbrand="大众";
				}else if(type1.equals("奥迪")){
					carbrand="奥迪";
				}else if(type1.equals("东风")){
					carbrand="东风";
				}else if(type1.equals("本田")){
					carbrand="本田";
				}else if(type1.equals("福特")){
					carbrand="福特";
				}else if(type1.equals("丰田")){
					carbrand="丰田";
				}else if(type1.equals("其他")){
					// Once switched, the spinner stays hidden for the rest of this screen, because
					// nothing here sets it visible again.
					spinnerBrand.setVisibility(View.GONE);
					carET.setVisibility(View.VISIBLE);
					flag=true;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {

			}
        });

        // Turns the chosen label into its index code, 0 for "不限" through 10 for "其他车型", and stores
        // it in cartype.
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				String type2=types[position];
				if(type2.equals("不限")){
					cartype=0;
				}else if(type2.equals("经济轿车")){
					cartype=1;
				}else if(type2.equals("中级轿车")){
					cartype=2;
				}else if(type2.equals("高档轿车")){
					cartype=3;
				}else if(type2.equals("商务车")){
					cartype=4;
				}else if(type2.equals("越野车")){
					cartype=5;
				}else if(type2.equals("面包车")){
					cartype=6;
				}else if(type2.equals("客车/中巴")){
					cartype=7;
				}else if(type2.equals("货车/皮卡")){
					cartype=8;
				}else if(type2.equals("厢式轿车")){
					cartype=9;
				}else if(type2.equals("其他车型")){
					cartype=10;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {

			}
        });

        // Transmission labels map to 0 to 4 in array order, so "CVT" is stored as 4.
        spinnerTran.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				String type3=trans[position];
				if(type3.equals("不限")){
					transmission=0;
				}else if(type3.equals("手动")){
					transmission=1;
				}else if(type3.equals("全自动")){
					transmission=2;
				}else if(type3.equals("手自一体")){
					transmission=3;
				}else if(type3.equals("CVT")){
					transmission=4;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });

        // Engine-size labels map to 0 to 6; "1.6-2.2升" is stored as 3.
        spinnerEngine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				String type4=engines[position];
				if(type4.equals("不限")){
					displacement=0;
				}else if(type4.equals("1.0升以下")){
					displacement=1;
				}else if(type4.equals("1.0-1.6升")){
					displacement=2;
				}else if(type4.equals("1.6-2.2升")){
					displacement=3;
				}else if(type4.equals("2.2-2.8升")){
					displacement=4;
				}else if(type4.equals("2.8-4.0升")){
					displacement=5;
				}else if(type4.equals("4.0升以上")){
					displacement=6;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });

        // Mileage labels map to 0 to 9; "10万公里内" is stored as 5.
        spinnerLeage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				String type5=leages[position];
				if(type5.equals("不限")){
					carmileage=0;
				}else if(type5.equals("1万公里内")){
					carmileage=1;
				}else if(type5.equals("3万公里内")){
					carmileage=2;
				}else if(type5.equals("5万公里内")){
					carmileage=3;
				}else if(type5.equals("8万公里内")){
					carmileage=4;
				}else if(type5.equals("10万公里内")){
					carmileage=5;
				}else if(type5.equals("15万公里内")){
					carmileage=6;
				}else if(type5.equals("20万公里内")){
					carmileage=7;
				}else if(type5.equals("25万公里内")){
					carmileage=8;
				}else if(type5.equals("30万公里内")){
					carmileage=9;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, and submit posts only after verify passes.
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.submitBtn:
            if (verify())
                submit();
            break;
        case R.id.WishPicUpload:
            // The keyboard is hidden only when the window's soft input mode is unspecified; in any
            // other mode this click does nothing.
            if (this.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                View view = getWindow().peekDecorView();
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 验证数据
     */
    private boolean verify() {
    	// This local flag is separate from the brand-mode field. Checks run in order (title,
    	// description, price), and only the first empty one shows a toast, so the user sees one
    	// message per tap.
    	boolean flag = false;
    	if(TextUtils.isEmpty(wishTitle.getText().toString().trim())){
    		ViewTools.showLongToast(context, "标题不能为空");
    	}else if(TextUtils.isEmpty(wishDetail.getText().toString().trim())){
    		ViewTools.showLongToast(context, "其他说明不能为空");
    	}else if(TextUtils.isEmpty(wishMoney.getText().toString().trim())){
    		ViewTools.showLongToast(context, "月老费不能为空");
		}else{
    		flag=true;
    	}
		return flag;	
    }

    /**
     * 提交数据
     */
    private void submit() {
		// A uid of 0 means no stored login, so nothing is sent and a toast is shown instead.
		if (uid == 0)
			ViewTools.showLongToast(context,"网络异常");
		else {
			JSONObject params = new JSONObject();
			try {
				// In free-text mode, the brand typed in carET replaces whatever the spinner last
				// stored.
				if(flag){
					carbrand = carET.getText().toString().trim();
				}
				// The request carries the original keys, the site id, the user, and all edited
				// fields; the "submit" entry goes to the same address that loadData uses.
				params.put("id", id);
				params.put("catid", catid);
				params.put("ttid",ttid);
				params.put("siteid", CommonData.siteid);
				params.put("uid", uid);
				params.put("name", wishTitle.getText().toString().trim());
				params.put("description", wishDetail.getText().toString().trim());
				params.put("price", wishMoney.getText().toString().trim());
				params.put("submit", "submit");
				params.put("carbrand",carbrand);
				params.put("cartype", cartype);
				params.put("transmission",transmission);
				params.put("displacement",displacement);
				params.put("carmileage",carmileage);
				params.put("carmoney", carmoney.getText().toString().trim());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestDataService service = new RequestDataService(context,
					new BaseRequestAsyncTask.RequestServerListener() {

						@Override
						public void onRequestServerEnd(Object result) {
							// The progress popup is dismissed before the reply is looked at, so it
							// closes on success, on failure, and on a null reply.
							mPopupWindow.dismiss();
							if (result != null) {
								try {
									JSONObject resultJson = new JSONObject(result.toString());
									// A result of 1 closes the screen after a success toast. Any
									// other code shows the server's "msg". A reply without
									// "result" throws, and the exception is only printed.
									int resultCode = resultJson.getInt("result");
									if (resultCode == 1) {
										ViewTools.showLongToast(context, "修改成功");
										finish();
									} else
										ViewTools.showLongToast(context, resultJson.getString("msg"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else
								ViewTools.showLongToast(context,"网络错误");
						}

						@Override
						public void onRequestServerBegin() {
							// Shown at the top-left of mainContent; since the popup is
							// MATCH_PARENT and focusable, it covers the form while the request
							// runs.
							mPopupWindow.showAtLocation(mainContent, 0, 0, 0);
						}
					});

			service.setParams("http://www.wishsite.example/app-editwish.html", false, -1).execute(params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is the one this screen expects from the description editor; the request
        // code isn't checked.
        if (resultCode == 1) {
            String explainet = data.getStringExtra("explainet");
            Log.i("onActivityResult", "explainet：" + explainet);
            // An empty returned text keeps the current description instead of clearing it.
            if (explainet.length() != 0) {
                wishDetail.setText(explainet);
            }
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// Tells the analytics agent that this screen is active; onPause reports that it left, so
		// each visit is recorded as a session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
