/*
 * Lets a user edit an existing job-application wish. It fetches the wish by id, fills the form
 * with it, and posts the edited fields back to the same edit endpoint. Two cascading province,
 * city and area spinner sets are kept, one for residence and one for work. Each set is fed by
 * server requests that clear and rebuild the next level's list when a higher level is chosen.
 * initData starts the province lookups and the wish lookup together, and their replies may arrive
 * in any order, so most list-loading callbacks re-select the stored server value once their own
 * list exists. The sex radio group, the spinner listeners and the explanation screen's result all
 * write into fields that submit reads once verify passes.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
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

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.SpinnerAdapter;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.customView.AddressSpinner;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state falls into three groups: the view references, the lists and adapters behind the
 * two spinner sets, and the values carried from the loaded wish into the submit request.
 */
public class EditWishApplyjobActivity extends BaseActivity {

    private Button backBtn;

    private Button submitBtn;

    private TextView centerTitle;

    private EditText wishTitle;
    private TextView wishDetail;
    private EditText wishMoney;
    private EditText position ;
    private EditText wages ;
    private EditText fullname ;
    private RadioGroup selectSexRG;
    private RadioButton sexMale ;
    private RadioButton sexFemale ;
    private EditText birthyear ;
    private EditText birthmonth ;
    private EditText birthday ;
    private EditText mobilephone ;
    private EditText introduce ;
    private ImageView WishPic;
    private ImageView WishPicUpload;
    private EditText WishPicFilepath;
    private TextView textView;

    /**
     * The residence cascade. These spinners are backed by listProvinces, listCity and listArea and
     * use x == 1 in initCity and initArea.
     */
    private Spinner spinnerProvinces;
    private Spinner spinnerCity;
    private Spinner spinnerArea;

    /**
     * The work cascade. These spinners are backed by lProvinces, lCity and lArea and use x == 2 in
     * initCity and initArea.
     */
    private Spinner provinces;
    private Spinner city;
    private Spinner area;

    private SpinnerAdapter adapterProvinces;
    private SpinnerAdapter adapterCity;
    private SpinnerAdapter adapterArea;

    private SpinnerAdapter adProvinces;
    private SpinnerAdapter adCity;
    private SpinnerAdapter adArea;

    private DisplayImageOptions optionstoppic;
    private ImageLoader imageLoader;

    private RelativeLayout mainContent;

    /**
     * The residence names currently picked in the spinners. submit sends them as resideprovince,
     * residecity and residearea, and they stay null until a selection fires.
     */
    private String provincesName;
    private String cityName;
    private String areaName;

    /**
     * 0 for male and 1 for female, set only by mradiogroup. If the radio group never changes, 0 is
     * sent.
     */
    private int sex;

    /**
     * Taken from the launching intent and sent back unchanged with the edit. Both default to 0.
     */
    private int catid;
    private int ttid;

    /**
     * Full-screen progress overlay. It is shown when the submit request begins and dismissed when
     * it ends.
     */
    private PopupWindow mPopupWindow;

    /**
     * The work names currently picked in the provinces, city and area spinners. submit sends them
     * as workprovince, workcity and workarea.
     */
    private String pName;
    private String cName;
    private String aName;

    /**
     * The logged-in user's id read from preferences. A value of 0 makes submit refuse to send.
     */
    private int uid;

    /**
     * The residence values as stored on the server. Callbacks that rebuild a list compare against
     * these to restore the saved choice.
     */
    private String strProvinces;
    private String strCity;
    private String strArea;

    /**
     * The work values as stored on the server, used the same way as strProvinces, strCity and
     * strArea for the work spinners.
     */
    private String strP;
    private String strC;
    private String strA;

    /**
     * The loaded wish. It stays null until loadData succeeds, and the city and area callbacks test
     * it before they try to restore a saved selection.
     */
    private JSONObject wishresult;

    /**
     * The wish being edited. 0 means no wish is fetched, yet submit still sends the 0.
     */
    private int id;

    /**
     * Residence spinner contents. Index 0 always holds a header entry, so a real name is at index
     * 1 or later.
     */
    private ArrayList<String> listProvinces = new ArrayList<String>();
    private ArrayList<String> listCity = new ArrayList<String>();
    private ArrayList<String> listArea = new ArrayList<String>();

    /**
     * Work spinner contents, laid out like the residence lists with a header entry at index 0.
     */
    private ArrayList<String> lProvinces = new ArrayList<String>();
    private ArrayList<String> lCity = new ArrayList<String>();
    private ArrayList<String> lArea = new ArrayList<String>();

    private static final String tag = "EditWishApplyjobActivity";

    /**
     * Binds every view from the shared add-wish layout and builds the progress popup. No data is
     * loaded here.
     */
    @Override
    void initView() {
        setContentView(R.layout.activity_add_wish_applyjob);

        backBtn = (Button) findViewById(R.id.back);
        submitBtn = (Button) findViewById(R.id.submitBtn);

        centerTitle = (TextView) findViewById(R.id.centerTitle);
        wishTitle = (EditText) findViewById(R.id.wishTitle);
        wishDetail = (TextView) findViewById(R.id.wishDetail);
        wishMoney = (EditText) findViewById(R.id.wishMoney);
        position = (EditText) findViewById(R.id.position);
        wages = (EditText) findViewById(R.id.wages);
        fullname = (EditText) findViewById(R.id.fullname);
        selectSexRG = (RadioGroup) findViewById(R.id.selectSexRG);
        sexMale = (RadioButton) findViewById(R.id.sexMale);
        sexFemale = (RadioButton) findViewById(R.id.sexFemale);

        // Keeps the sex field in step with the checked radio button. This also covers the
        // programmatic setChecked calls in setWish.
        selectSexRG.setOnCheckedChangeListener(mradiogroup);

        birthyear = (EditText) findViewById(R.id.birthyear);
        birthmonth = (EditText) findViewById(R.id.birthmonth);
        birthday = (EditText) findViewById(R.id.birthday);
        mobilephone = (EditText) findViewById(R.id.mobilephone);
        introduce = (EditText) findViewById(R.id.introduce);
        WishPic = (ImageView) findViewById(R.id.WishPic);
        WishPicUpload = (ImageView) findViewById(R.id.WishPicUpload);
        WishPicFilepath = (EditText) findViewById(R.id.WishPicFilepath);
        textView = (TextView) findViewById(R.id.textView);

        spinnerProvinces = (Spinner) findViewById(R.id.spinnerProvinces);
        spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
        spinnerArea = (Spinner) findViewById(R.id.spinnerArea);

        provinces = (Spinner) findViewById(R.id.provinces);
        city = (Spinner) findViewById(R.id.city);
        area = (Spinner) findViewById(R.id.area);

        mainContent = (RelativeLayout) findViewById(R.id.mainContent);

        // The popup is inflated without a parent and sized to fill the screen. It is focusable, so
        // it takes input while shown.
        View popupWindowView = LayoutInflater.from(context).inflate(
                R.layout.item_progress, null);
        TextView stateText = (TextView) popupWindowView
                .findViewById(R.id.stateText);
        stateText.setText("正在修改需求");
        mPopupWindow = new PopupWindow(popupWindowView,
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);

    }

    /**
     * Reads the stored uid, falling back to 0 when no user has been saved.
     */
    private void setLoginInfo() {

        uid = SharedPreferencesUtils.getIntPreference(context,
                "sp_root_user", "sp_user_uid", 0);

    }

    /**
     * Sets the screen to edit mode and starts the remote loads. None of these requests is awaited,
     * so their callbacks can finish in any order.
     */
    @Override
    void initData() {

        // The upload control and its label are hidden, so an existing picture can be shown but not
        // replaced here.
        WishPicUpload.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);

        // The price field cannot take focus, so its loaded value is shown and sent back as it
        // stands.
        wishMoney.setFocusable(false);

        Intent intent = getIntent();
        // A missing "id" extra gives 0. catid and ttid are read the same way.
        id = intent.getIntExtra("id",0);

        catid = intent.getIntExtra("catid",0);
        ttid = intent.getIntExtra("ttid",0);

        centerTitle.setText("修改愿望");
        submitBtn.setText("修改愿望");

        // Residence provinces, then work provinces. Both hit the same province endpoint.
        initProince();
        proince();
        // Only a non-zero id fetches the wish. Otherwise the form starts empty apart from the
        // province lists.
        if(id != 0){
            loadData(id);
        }
        // uid is read last, but it is only needed at submit time, so it does not depend on any
        // reply.
        setLoginInfo();

    }

    /**
     * Registers click handlers and the six spinner listeners that drive the cascades.
     */
    @Override
    void setLinstener() {
        backBtn.setOnClickListener(this);
        wishTitle.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        WishPicUpload.setOnClickListener(this);
        // Opens the explanation editor with request code 1. Its reply comes back through
        // onActivityResult.
        wishDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditWishApplyjobActivity.this,
                        WishotherExplainActivity.class);
                intent.putExtra("fromActivity", "AddWishActivity");
                // When the field has text, that text is passed as wishHint1 with an empty
                // wishHint. When it is empty, the field's hint is passed as wishHint instead.
                if(!wishDetail.getText().toString().trim().equals("")){
                    intent.putExtra("wishHint1", wishDetail.getText().toString().trim());
                    intent.putExtra("wishHint", "");
                }else{
                    intent.putExtra("wishHint1","");
                    intent.putExtra("wishHint",wishDetail.getHint().toString());
                }
                startActivityForResult(intent, 1);
            }
        });
        spinnerProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Any selection requests that province's cities, including the header entry at
                // position 0.
                provincesName = listProvinces.get(position);
                initCity(provincesName, 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Choosing a residence city reloads the residence area list for that name.
                cityName = listCity.get(position);
                initArea(cityName, 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The area is the end of the cascade, so only the name is stored.
                areaName = listArea.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        provinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Work province selection. initCity with x == 2 sends pName, which is set just
                // before the call.
                pName = lProvinces.get(position);
                initCity(pName, 2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                // Work city selection. initArea with x == 2 sends cName, which is set just before
                // the call.
                cName = lCity.get(position);
                initArea(cName, 2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The end of the work cascade, so only aName is recorded.
                aName = lArea.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetches one wish by id from the edit endpoint. Only the id is sent, while submit sends the
     * same URL a full form with "submit" added.
     */
    private void loadData(int id) {

        JSONObject params = new JSONObject();

        try {
            params.put("id", id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        new RequestDataService(context,
                new BaseRequestAsyncTask.RequestServerListener() {

                    @Override
                    public void onRequestServerBegin() {

                    }

                    @Override
                    public void onRequestServerEnd(Object result) {
                        // A null result, a missing "result" key or any code other than 1 leaves
                        // the form untouched. Parse errors are only printed.
                        try {
                            if (result != null) {
                                JSONObject resultObj = new JSONObject(result.toString());
                                if (resultObj.has("result")) {
                                    int resultCode = resultObj.getInt("result");
                                    if (resultCode == 1) {
                                        // The "list" value is itself a JSON object string holding
                                        // the wish fields.
                                        wishresult = new JSONObject(resultObj.getString("list"));
                                        // If resideprovince or workprovince is absent, getString
                                        // throws here and setWish is never reached.
                                        initCity(wishresult.getString("resideprovince"), 1);
                                        // With x == 2, initCity ignores this argument and sends
                                        // the current pName, which may still be null at this
                                        // point.
                                        initCity(wishresult.getString("workprovince"), 2);

                                        // The fieldtable string is passed in but setWish does not
                                        // read it.
                                        setWish(wishresult, resultObj.getString("fieldtable"));
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }).setParams("http://www.wishsite.example/app-editwish.html", false, -1)
                .execute(params);

    }

    /**
     * Copies each present key into its view and stores the location values in the str fields.
     * Missing keys leave a view as it was. The spinners can only be selected here if their lists
     * have already arrived.
     */
    private void setWish(JSONObject wishresult, String fieldtable) throws JSONException {
        Log.i(tag, " wishresult  = " + wishresult);
        if (wishresult.has("name"))
            wishTitle.setText(wishresult.getString("name"));
        if (wishresult.has("picfilepath"))
            WishPicFilepath.setText(wishresult.getString("picfilepath"));
        // A price that ends in "00" and contains a dot is cut at the last dot. For example
        // "120.00" becomes "120", while "120.50" and "100" stay as they are.
        if (wishresult.has("price")) {
            String resultprice = wishresult.getString("price");
            wishMoney.setText(resultprice.endsWith("00") && resultprice.contains(".")
                    ? resultprice.substring(0, resultprice.lastIndexOf(".")) : resultprice);
        }

        // An empty description is replaced by a fixed placeholder text. That text is non-empty, so
        // it also passes the description check in verify.
        if (wishresult.has("description"))
            wishDetail.setText(TextUtils.isEmpty(wishresult.getString("description")) ?
                    "暂无填写要求" : wishresult.getString("description"));


        if (wishresult.has("position"))
            position.setText(wishresult.getString("position"));
        if (wishresult.has("wages"))
            wages.setText(wishresult.getString("wages"));
        if (wishresult.has("fullname"))
            fullname.setText(wishresult.getString("fullname"));
        // Any positive value checks female, and zero or negative checks male. The checked-change
        // listener then sets sex to match.
        if (wishresult.has("sex")) {
            int sextype = wishresult.getInt("sex");
            if (sextype > 0)
                sexFemale.setChecked(true);
            else
                sexMale.setChecked(true);
        }
        if (wishresult.has("resideprovince")) {
            strProvinces = wishresult.getString("resideprovince");
            // The selection can only happen if the province list has already loaded. Otherwise the
            // loop finds nothing, and initProince selects it when the list arrives.
            for (int k = 0; k < listProvinces.size(); k++) {
                if (strProvinces.equals(listProvinces.get(k))) {
                    spinnerProvinces.setSelection(k);
                }

            }
        }
        // City and area lists usually arrive after setWish runs, so these loops often find
        // nothing. The initCity and initArea callbacks repeat the match once their lists exist.
        if (wishresult.has("residecity")) {
            strCity = wishresult.getString("residecity");
            for (int k = 0; k < listCity.size(); k++) {
                if (strCity.equals(listCity.get(k))) {
                    spinnerCity.setSelection(k);
                }

            }
        }
        if (wishresult.has("residearea")) {
            strArea = wishresult.getString("residearea");
            for (int k = 0; k < listArea.size(); k++) {
                if (strArea.equals(listArea.get(k))) {
                    spinnerArea.setSelection(k);
                }

            }
        }
        // Only the work province can be restored from here. The proince callback does not
        // re-select it after its list arrives.
        if (wishresult.has("workprovince")) {
            strP = wishresult.getString("workprovince");
            for (int k = 0; k < lProvinces.size(); k++) {
                if (strP.equals(lProvinces.get(k))) {
                    provinces.setSelection(k);
                }

            }
        }
        if (wishresult.has("workcity")) {
            strC = wishresult.getString("workcity");
            for (int k = 0; k < lCity.size(); k++) {
                if (strC.equals(lCity.get(k))) {
                    city.setSelection(k);
                }

            }
        }
        if (wishresult.has("workarea")) {
            strA = wishresult.getString("workarea");
            for (int k = 0; k < lArea.size(); k++) {
                if (strA.equals(lArea.get(k))) {
                    area.setSelection(k);
                }

            }
        }
        if (wishresult.has("birthyear"))
            birthyear.setText(wishresult.getString("birthyear"));
        if (wishresult.has("birthmonth"))
            birthmonth.setText(wishresult.getString("birthmonth"));
        if (wishresult.has("birthday"))
            birthday.setText(wishresult.getString("birthday"));
        if (wishresult.has("mobilephone"))
            mobilephone.setText(wishresult.getString("mobilephone"));
        if (wishresult.has("introduce"))
            introduce.setText(wishresult.getString("introduce"));

        // Pictures are shown through the shared loader with the list background drawable for the
        // loading, empty and failed states. They are cached in memory and on disk and decoded as
        // RGB_565.
        imageLoader = ImageLoader.getInstance();

        optionstoppic = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.list_background)
                // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.list_background)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.list_background)
                // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
        // This call has no has() guard, so a missing picfilepath throws, and the exception is
        // caught in loadData's callback.
        imageLoader.displayImage(wishresult.getString("picfilepath"),
                WishPic, optionstoppic);
    }


    /**
     * Handles back, submit and the upload control. The sex radios, the detail field and the
     * spinners have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.submitBtn:
                if (verify()) {
                    submit();
                }
                break;

            case R.id.WishPicUpload:
                // The keyboard is hidden only when the window's softInputMode is exactly
                // unspecified. Any other mode leaves it alone.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    View view = getWindow().peekDecorView();
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the title, then the description, then the price, then the phone. The first failure
     * shows a toast and returns false, so only one message appears per attempt.
     */
    private boolean verify() {
        if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
            ViewTools.showLongToast(context, "标题不能为空");
        } else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
            ViewTools.showLongToast(context, "其他说明不能为空");
        } else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
            ViewTools.showLongToast(context, "月老费不能为空");
        } else if (!mobilephone.getText().toString().trim().equals("") && !mobilephone.getText().toString().trim().matches("^[1][34578][0-9]{9}$")) {

            // Reached when a phone number was entered but does not match the pattern: 11 digits,
            // starting with 1, with a second digit of 3, 4, 5, 7 or 8. For example "13812345678"
            // passes and "12812345678" fails. An empty phone is allowed.
            ViewTools.showLongToast(context, "请输入正确的手机号码");
        } else {
            return true;
        }

        return false;
    }

    /**
     * Sends the whole form to the edit endpoint. On success it shows a toast and closes the
     * screen, and otherwise it shows the server's msg text.
     */
    private void submit() {

        // With no stored uid the request is never sent, and only a toast is shown.
        if (uid == 0) {
            ViewTools.showLongToast(context, "网络异常");
        } else {

            JSONObject params = new JSONObject();

            try {
                params.put("id", id);
                params.put("catid", catid);
                params.put("ttid", ttid);
                params.put("siteid", CommonData.siteid);
                params.put("uid", uid);
                params.put("name", wishTitle.getText().toString().trim());
                params.put("description", wishDetail.getText().toString().trim());
                params.put("price", wishMoney.getText().toString().trim());
                params.put("position", position.getText().toString().trim());
                params.put("wages",wages.getText().toString().trim());
                params.put("fullname",fullname.getText().toString().trim());
                // sex reflects the last radio change, or 0 if none happened.
                params.put("sex", sex);
                // The residence names come from the spinner listeners, not from the str fields, so
                // they hold whatever was last selected. They may be a header entry or null.
                params.put("resideprovince", provincesName);
                params.put("residecity", cityName);
                params.put("residearea", areaName);

                // The work names are sent as last recorded by the work spinner listeners.
                params.put("workprovince", pName);
                params.put("workcity", cName);
                params.put("workarea", aName);

                params.put("birthyear",birthyear.getText().toString().trim());
                params.put("birthmonth",birthmonth.getText().toString().trim());
                params.put("birthday",birthday.getText().toString().trim());
                params.put("mobilephone",mobilephone.getText().toString().trim());
                params.put("introduce",introduce.getText().toString().trim());
                // This marker is what separates a save from the fetch in loadData, which sends
                // only an id.
                params.put("submit", "submit");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new RequestDataService(context,
                    new BaseRequestAsyncTask.RequestServerListener() {

                        @Override
                        public void onRequestServerBegin() {
                            // mainContent serves only as the anchor for the full-screen popup.
                            mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);
                        }

                        @Override
                        public void onRequestServerEnd(Object result) {
                            // Dismissed before the result is checked, so the overlay also closes
                            // on null or unparsable replies.
                            mPopupWindow.dismiss();
                            if (result != null) {
                                try {
                                    JSONObject resultObject = new JSONObject(result.toString());
                                    int resultCode = resultObject.getInt("result");
                                    // A reply without "result" throws, and the exception is only
                                    // printed, so the user sees no message.
                                    if (resultCode == 1) {
                                        ViewTools.showLongToast(context, "修改成功");
                                        finish();
                                    } else {
                                        ViewTools.showLongToast(context, resultObject.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else
                                ViewTools.showLongToast(context, "网络错误");
                        }

                    }).setParams("http://www.wishsite.example/app-editwish.html", false, -1)
                    .execute(params);
        }

    }

    /**
     * Receives the edited explanation from the activity started with request code 1. The check is
     * on resultCode 1, not on a request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-empty explainet replaces the detail text. An empty string keeps the current text.
        if (resultCode == 1) {
            String explainet = data.getStringExtra("explainet");
            Log.i("onActivityResult", "explainet：" + explainet);
            if (explainet.length() != 0)
                wishDetail.setText(explainet);
        }

    }

    /**
     * Maps the checked button's id to the sex code. Any other id leaves sex unchanged.
     */
    private RadioGroup.OnCheckedChangeListener mradiogroup = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == sexMale.getId()) {
                sex = 0;
                return;
            }

            if (checkedId == sexFemale.getId()) {
                sex = 1;
            }

        }

    };

    /**
     * Loads the residence province list once. It then selects the saved strProvinces if setWish
     * has already stored it.
     */
    private void initProince() {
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
                        if (resultObj.has("result")
                                && resultObj.getInt("result") == 1) {
                            if (resultObj.has("list")) {
                                ArrayList<JSONObject> datas = DataUtils
                                        .jsonArrayToJSONList(resultObj
                                                .getString("list"));
                                ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address
                                        .fromJsonObjects(datas);

                                // Nothing is cleared first, so each call appends another header
                                // entry and another copy of the names.
                                listProvinces.add("省份");
                                for (int i = 0; i < addresses.size(); i++) {
                                    listProvinces.add(addresses.get(i).getName());
                                }
                                adapterProvinces = new SpinnerAdapter(listProvinces,
                                        context);
                                spinnerProvinces.setAdapter(adapterProvinces);
                                adapterProvinces.notifyDataSetChanged();
                                // indexOf returns -1 when strProvinces is null or not listed, and
                                // 0 for the header entry. For example, with a list of header, A, B
                                // and strProvinces "B", p is 2 and gets selected, while p values
                                // of 0 or -1 select nothing.
                                int p = listProvinces.indexOf(strProvinces);
                                if (p > 0) {
                                    spinnerProvinces.setSelection(p);
                                }
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).setParams("http://www.wishsite.example/app-sysprovince.html", false, -1)
                .execute(params);

    }

    /**
     * Loads cities for one cascade. x == 1 fills the residence list from the argument, and x == 2
     * fills the work list using pName. Any other x sends no province and updates no list.
     */
    private void initCity(String provincesName, final int x) {
        JSONObject params = new JSONObject();
        // Only x == 1 uses the provincesName argument. This parameter shadows the field of the
        // same name.
        if (x == 1) {
            try {
                params.put("provinceid", provincesName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (x == 2) {
            try {
                params.put("provinceid", pName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {
            @Override
            public void onRequestServerBegin() {

            }

            @Override
            public void onRequestServerEnd(Object result) {
                try {
                    if (result != null) {
                        JSONObject resultObj = new JSONObject(result.toString());
                        if (resultObj.has("result")) {
                            int resultCode = resultObj.getInt("result");
                            if (resultCode == 1) {
                                if (resultObj.has("list")) {
                                    ArrayList<JSONObject> datas = DataUtils
                                            .jsonArrayToJSONList(resultObj
                                                    .getString("list"));
                                    ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address
                                            .fromJsonObjects(datas);

                                    // The list is rebuilt from scratch with a new header entry and
                                    // a new adapter, so a stale city from an earlier province is
                                    // never left behind.
                                    if (x == 1) {

                                        // Clearing first keeps repeated replies from stacking
                                        // duplicate entries, unlike the province lists.
                                        listCity.clear();

                                        listCity.add("城市");
                                        for (int i = 0; i < addresses.size(); i++) {
                                            Log.i(tag, addresses.get(i).getName());
                                            listCity.add(addresses.get(i).getName());
                                        }

                                        adapterCity = new SpinnerAdapter(listCity,
                                                context);
                                        spinnerCity.setAdapter(adapterCity);
                                        adapterCity.notifyDataSetChanged();
                                        // wishresult is only set once the wish has been loaded
                                        if (wishresult != null && wishresult.has("residearea")) {
                                            for (int k = 0; k < listCity.size(); k++) {
                                                if (strCity.equals(listCity.get(k))) {
                                                    spinnerCity.setSelection(k);
                                                    cityName = strCity;
                                                    initArea(cityName, 1);
                                                }

                                            }
                                        }

                                    } else if (x == 2) {
                                        // The work city list is rebuilt the same way. A match
                                        // against strC then selects it and asks for areas with x
                                        // == 2.
                                        lCity.clear();
                                        lCity.add("城市");
                                        for (int i = 0; i < addresses.size(); i++) {
                                            lCity.add(addresses.get(i).getName());

                                        }
                                        adCity = new SpinnerAdapter(lCity, context);
                                        city.setAdapter(adCity);
                                        adCity.notifyDataSetChanged();
                                        if (wishresult != null && wishresult.has("workarea")) {
                                            for (int k = 0; k < lCity.size(); k++) {
                                                if (strC.equals(lCity.get(k))) {
                                                    city.setSelection(k);
                                                    cityName = strCity;
                                                    initArea(cityName, 2);
                                                }

                                            }
                                        }

                                    }

                                }

                            }
                        }
                    } else {
                        // A null reply still resets this cascade's city list to only the header,
                        // so the spinner never shows another province's cities.
                        if (x == 1) {

                            listCity.clear();
                            listCity.add("城市");
                            adapterCity = new SpinnerAdapter(listCity, context);
                            spinnerCity.setAdapter(adapterCity);
                            adapterCity.notifyDataSetChanged();

                        } else if (x == 2) {
                            lCity.clear();
                            lCity.add("城市");
                            adCity = new SpinnerAdapter(lCity, context);
                            city.setAdapter(adCity);
                            adCity.notifyDataSetChanged();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).setParams("http://www.wishsite.example/app-syscity.html", false, -1)
                .execute(params);
    }

    /**
     * Loads areas for one cascade. x == 1 uses the cityName argument, x == 2 sends the current
     * cName, and a null reply leaves just the header entry.
     */
    private void initArea(String cityName, final int x) {
        JSONObject params = new JSONObject();
        if (x == 1) {
            try {
                params.put("cityid", cityName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (x == 2) {
            try {
                params.put("cityid", cName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {
            @Override
            public void onRequestServerBegin() {

            }

            @Override
            public void onRequestServerEnd(Object result) {
                try {
                    if (result != null) {
                        JSONObject resultObj = new JSONObject(result.toString());
                        if (resultObj.has("result")) {
                            int resultCode = resultObj.getInt("result");
                            if (resultCode == 1) {
                                if (resultObj.has("list")) {
                                    ArrayList<JSONObject> datas = DataUtils
                                            .jsonArrayToJSONList(resultObj
                                                    .getString("list"));
                                    ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address
                                            .fromJsonObjects(datas);

                                    // A new header entry and a new adapter are built each time,
                                    // then the saved residence area is matched against the fresh
                                    // list.
                                    if (x == 1) {
                                        listArea.clear();

                                        listArea.add("地区");
                                        for (int i = 0; i < addresses.size(); i++) {

                                            listArea.add(addresses.get(i).getName());
                                        }

                                        adapterArea = new SpinnerAdapter(listArea,
                                                context);
                                        spinnerArea.setAdapter(adapterArea);
                                        adapterArea.notifyDataSetChanged();
                                        // The restore runs only after the wish has loaded. Earlier
                                        // replies build the list without selecting anything.
                                        if (wishresult != null && wishresult.has("residearea")) {
                                            for (int k = 0; k < listArea.size(); k++) {
                                                if (strArea.equals(listArea.get(k))) {
                                                    spinnerArea.setSelection(k);

                                                }

                                            }
                                        }

                                    } else if (x == 2) {
                                        lArea.clear();
                                        lArea.add("地区");
                                        for (int i = 0; i < addresses.size(); i++) {
                                            lArea.add(addresses.get(i).getName());

                                        }
                                        adArea = new SpinnerAdapter(lArea, context);
                                        area.setAdapter(adArea);
                                        adArea.notifyDataSetChanged();
                                        if (wishresult != null && wishresult.has("workarea")) {
                                            for (int k = 0; k < lArea.size(); k++) {
                                                if (strA.equals(lArea.get(k))) {
                                                    area.setSelection(k);

                                                }

                                            }
                                        }

                                    }

                                }
                            }

                        }
                    } else {
                        // On a null reply only the cascade named by x is reset to its header.
                        if (x == 1) {

                            listArea.clear();
                            listArea.add("地区");
                            adapterArea = new SpinnerAdapter(listArea, context);
                            spinnerArea.setAdapter(adapterArea);
                            adapterArea.notifyDataSetChanged();

                        } else if (x == 2) {
                            lArea.clear();
                            lArea.add("地区");
                            adArea = new SpinnerAdapter(lArea, context);
                            area.setAdapter(adArea);
                            adArea.notifyDataSetChanged();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).setParams("http://www.wishsite.example/app-sysarea.html", false, -1)
                .execute(params);

    }

    /**
     * Loads the work province list with the same request as initProince, but it makes no attempt
     * to select the saved work province.
     */
    private void proince() {
        JSONObject params = new JSONObject();
        new RequestDataService(this, new BaseRequestAsyncTask.RequestServerListener() {

            @Override
            public void onRequestServerEnd(Object result) {
                try {
                    if (result != null) {
                        JSONObject resultObj = new JSONObject(result.toString());
                        if (resultObj.has("result")
                                && resultObj.getInt("result") == 1) {
                            if (resultObj.has("list")) {
                                ArrayList<JSONObject> datas = DataUtils
                                        .jsonArrayToJSONList(resultObj
                                                .getString("list"));
                                ArrayList<AddressSpinner.Address> addresses = AddressSpinner.Address
                                        .fromJsonObjects(datas);

                                // Like listProvinces, this list is appended to without clearing.
                                lProvinces.add("省份");
                                for (int i = 0; i < addresses.size(); i++) {
                                    lProvinces.add(addresses.get(i).getName());
                                }
                                adProvinces = new SpinnerAdapter(lProvinces, context);
                                provinces.setAdapter(adProvinces);
                                adProvinces.notifyDataSetChanged();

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
        }).setParams("http://www.wishsite.example/app-sysprovince.html", false, -1)
                .execute(params);

    }
    /**
     * Reports the screen's resume to the analytics agent, paired with the pause report below.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * The matching pause report, so the analytics agent can time each visit to this screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
