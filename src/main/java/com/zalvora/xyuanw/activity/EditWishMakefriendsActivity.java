/*
 * Loads one existing matchmaking wish by the "id" intent extra, fills the edit form with it, and
 * posts the edited fields back to the same endpoint. initView binds the views and builds the
 * progress popup, initData reads the extras, fills the static spinners and starts the province and
 * wish requests, and setLinstener wires the inputs, so initView has to run before the other two.
 * The province, city and area spinners form a cascade: choosing a province requests its cities,
 * and choosing a city requests its areas. The loaded wish's stored place names (strProvinces,
 * strCity, strArea) are kept in fields so that each asynchronous list callback can reselect them
 * when its data arrives. Spinner listeners record the chosen codes and names, and submit() reads
 * them together with the text fields.
 */
package com.zalvora.xyuanw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.SpinnerAdapter;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.customView.AddressSpinner.Address;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask.RequestServerListener;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.zalvora.xyuanw.util.picturepicker.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑愿望界面
 *
 **/
public class EditWishMakefriendsActivity extends BaseActivity {

    /**
     * Log tag used when printing each place name received from the address requests.
     */
    private static final String tag = "EditWishMakefriendsActivity";
    // 返回按钮
    private Button backBtn;
    // 提交按钮
    private Button submitBtn;
    // 标题文本
    private TextView centerTitle;
    // 愿望标题
    private EditText wishTitle;
    // 其他说明
    private TextView wishDetail;
    // 最高月老费
    private EditText wishMoney;
    // 最小年龄
    private EditText minage;
    // 最大年龄
    private EditText maxage;
    // 最小身高
    private EditText minheight;
    // 最大身高
    private EditText maxheight;
    // 自我介绍
    private EditText selfintroduction;
    // 特长点击textview
    private TextView specialtySelTV;
    // 特长选中的特长
    private EditText specialtyET;
    // 学历
    private Spinner spinnerEducation;
    // 房产
    private Spinner spinnerHouse;
    // 车
    private Spinner spinnerCar;
    // 图片地址
    private EditText WishPicFilepath;
    // 图片选择
    private ImageView WishPicUpload;
    // 图片显示
    private ImageView WishPic;
    // 内容父节点
    private RelativeLayout mainContent;
    /**
     * Full-screen, focusable popup holding the progress view; submit() shows it when its request
     * begins and dismisses it when the request ends.
     */
    private PopupWindow mPopupWindow;

    /**
     * Cascading address spinners: a province selection triggers initCity, and a city selection
     * triggers initArea.
     */
    private Spinner spinnerProvinces, spinnerCity, spinnerArea;
    private TextView textView;
    private SpinnerAdapter adapterProvinces;
    /**
     * Reused for the three fixed-choice spinners; each spinner keeps the adapter it was given, so
     * reassigning this field does not affect the earlier ones.
     */
    private ArrayAdapter<String> adapter;

    /**
     * The array position is the code sent as "education", and setWish uses the server's code
     * directly as the spinner position, so the order must match the server's numbering.
     */
    private static final String[] Educationarr = new String[]{"不限", "小学", "初中", "高中", "专科", "本科及以上"};
    /**
     * Position doubles as the "house" code, both when sending and when restoring in setWish.
     */
    private static final String[] Housearr = new String[]{"不限", "有房", "无房"};
    /**
     * Position doubles as the "car" code, both when sending and when restoring in setWish.
     */
    private static final String[] Cararr = new String[]{"不限", "有车", "无车"};
    private SpinnerAdapter adapterCity;
    private SpinnerAdapter adapterArea;

    // 特长选项及其选中状态
    private String[] specialty = new String[]{"篮球", "足球", "跳远", "羽毛球", "游泳",
            "跑步", "舞蹈", "绘画", "陶艺", "手工艺", "钢琴", "小提琴", "吉他"};
    /**
     * One flag per entry of specialty, so its length must match that array (13). setWish sets
     * flags from the stored string, and the multi-choice dialog reads this array for its initial
     * checks and writes it as the user toggles items.
     */
    private boolean[] specialtyState = new boolean[13];
    // 特长多选对话框的列表
    private ListView areaCheckListView;

    /**
     * Codes sent as education, house and car; they stay 0 until the matching spinner listener
     * fires.
     */
    private int EducationInt, HouseInt, CarInt;
    /**
     * Taken from intent extras, defaulting to 0; id 0 skips loading the wish, and all three are
     * sent back unchanged on submit.
     */
    private int id, catid, ttid;
    /**
     * Logged-in user id read from shared preferences; 0 means none was found, and submit() refuses
     * to send in that case.
     */
    private int uid;
    private ImageLoader imageLoader;
    private DisplayImageOptions optionstoppic;
    /**
     * Parsed "list" object from the load response. It is null until loading succeeds, and
     * initCity/initArea use it to decide whether to restore the stored city and area.
     */
    private JSONObject wishresult;

    @Override
    void initView() {
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_add_wish_makefriends);
        // 返回按钮
        backBtn = (Button) findViewById(R.id.back);
        // 提交按钮
        submitBtn = (Button) findViewById(R.id.submitBtn);
        // 标题文本
        centerTitle = (TextView) findViewById(R.id.centerTitle);
        // 愿望标题
        wishTitle = (EditText) findViewById(R.id.wishTitle);
        // 其他说明
        wishDetail = (TextView) findViewById(R.id.wishDetail);
        // 最高月老费
        wishMoney = (EditText) findViewById(R.id.wishMoney);
        minage = (EditText) findViewById(R.id.minage);
        maxage = (EditText) findViewById(R.id.maxage);
        minheight = (EditText) findViewById(R.id.minheight);
        maxheight = (EditText) findViewById(R.id.maxheight);
        selfintroduction = (EditText) findViewById(R.id.selfintroduction);
        // 特长点击textview
        specialtySelTV = (TextView) findViewById(R.id.specialtySelTV);
        // 特长选中的特长
        specialtyET = (EditText) findViewById(R.id.specialtyET);
        // 学历
        spinnerEducation = (Spinner) findViewById(R.id.spinnerEducation);
        // 房产
        spinnerHouse = (Spinner) findViewById(R.id.spinnerHouse);
        // 车
        spinnerCar = (Spinner) findViewById(R.id.spinnerCar);
        // 图片显示
        WishPic = (ImageView) findViewById(R.id.WishPic);
        // 图片选择
        WishPicUpload = (ImageView) findViewById(R.id.WishPicUpload);
        // 图片地址
        WishPicFilepath = (EditText) findViewById(R.id.WishPicFilepath);
        textView = (TextView) findViewById(R.id.textView);
        // 地址的spinner
        spinnerProvinces = (Spinner) findViewById(R.id.spinnerProvinces);
        spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
        spinnerArea = (Spinner) findViewById(R.id.spinnerArea);
        // 内容父元素节点
        mainContent = (RelativeLayout) findViewById(R.id.mainContent);
        // 提交的进度条
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_progress, null);
        TextView stateText = (TextView) view.findViewById(R.id.stateText);
        stateText.setText("正在修改需求");
        // Created focusable and at match-parent size, so while it is shown it covers the form and
        // takes input.
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
    }

    /**
     * 获取用户的登录信息
     */
    private void setLoginInfo() {
        // Reads the stored uid, falling back to 0 when nothing is saved.
        uid = SharedPreferencesUtils.getIntPreference(context,
                "sp_root_user", "sp_user_uid", 0);
    }

    /**
     * Working values for the specialty field: result holds the raw comma string from the server
     * and str holds its split tokens.
     */
    private String[] str;
    private String result = null;
    /**
     * Place names from the loaded wish. They are null until setWish runs, and the address
     * callbacks compare against them to restore the stored selection.
     */
    private String strProvinces;
    private String strCity;
    private String strArea;

    @Override
    void initData() {
        // Picture upload and the extra text view are hidden, so this screen only shows the stored
        // picture and cannot replace it.
        WishPicUpload.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        // The fee field cannot be focused, so the loaded price is effectively read-only, but it is
        // still validated and submitted.
        wishMoney.setFocusable(false);
        Intent intent = getIntent();
        // Wish identifiers come from the launching intent; a missing "id" leaves 0, and no wish
        // data is then requested.
        id = intent.getIntExtra("id", 0);
        catid = intent.getIntExtra("catid", 0);
        ttid = intent.getIntExtra("ttid", 0);
        // The title and button text are set here because the layout is shared with the add
        // screen's naming.
        centerTitle.setText("修改愿望");
        submitBtn.setText("修改愿望");
        /**
         * 这个是省地址的请求
         */
        initProince();
        /*
		 * 这个是请求服务器数据的方法
		 */
        if (id != 0)
            loadData(id);

        // Read before the user can press submit, which checks uid.
        setLoginInfo();
        // Each fixed-choice spinner gets its own ArrayAdapter over the matching static array, with
        // the platform's simple item and dropdown layouts.
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Educationarr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerEducation.setAdapter(adapter);

        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Housearr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHouse.setAdapter(adapter);

        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Cararr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCar.setAdapter(adapter);
    }

    @Override
    void setLinstener() {
        // All four views route to onClick's switch, which acts on back, submit and the picture
        // view by id.
        backBtn.setOnClickListener(this);
        wishTitle.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        WishPicUpload.setOnClickListener(this);

        // 学历
        spinnerEducation
                .setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // 返回的是用户选择的项目的位置
                        String type = Educationarr[position];
                        // Maps the chosen text to its code, which equals its position in
                        // Educationarr; for example "高中" at position 3 gives 3.
                        if (type.equals("不限")) {
                            EducationInt = 0;
                        } else if (type.equals("小学")) {
                            EducationInt = 1;
                        } else if (type.equals("初中")) {
                            EducationInt = 2;
                        } else if (type.equals("高中")) {
                            EducationInt = 3;
                        } else if (type.equals("专科")) {
                            EducationInt = 4;
                        } else if (type.equals("本科及以上")) {
                            EducationInt = 5;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        // 是否有房
        spinnerHouse.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // 返回的是用户选择的项目的位置
                String type = Housearr[position];
                // Same mapping as for education: position 1 gives 1 and position 2 gives 2.
                if (type.equals("不限")) {
                    HouseInt = 0;
                } else if (type.equals("有房")) {
                    HouseInt = 1;
                } else if (type.equals("无房")) {
                    HouseInt = 2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 是否有车
        spinnerCar.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // 返回的是用户选择的项目的位置
                String type = Cararr[position];
                // Same mapping again: the text at position 0, 1 or 2 gives code 0, 1 or 2.
                if (type.equals("不限")) {
                    CarInt = 0;
                } else if (type.equals("有车")) {
                    CarInt = 1;
                } else if (type.equals("无车")) {
                    CarInt = 2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 其他说明
        wishDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the explanation editor with request code 1; onActivityResult puts the
                // returned text back into wishDetail.
                Intent intent = new Intent(EditWishMakefriendsActivity.this,
                        WishotherExplainActivity.class);
                intent.putExtra("fromActivity", "AddWishActivity");
                // When there is text, it is passed as "wishHint1" with an empty "wishHint"; when
                // the field is blank, the field's hint is passed instead so the editor can show
                // it.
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

        // 特长
        specialtySelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click from the current specialtyState, so earlier
                // choices, including those restored by setWish, appear pre-checked.
                AlertDialog ad = new AlertDialog.Builder(
                        EditWishMakefriendsActivity.this)
                        .setTitle("选择特长要求")
                        .setMultiChoiceItems(specialty, specialtyState,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton, boolean isChecked) {
                                        // 单击某个列表项会执行到这里
                                        // 第二个参数是列表项的下标，第三个参数表示这一项是选中的还是没选中的
                                    }
                                }
                        )
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Builds a comma list of checked items; for example, with
                                        // 篮球 and 游泳 checked it becomes "篮球,游泳," before the
                                        // trailing comma is cut.
                                        String s = "";
                                        for (int i = 0; i < specialty.length; i++) {
                                            // Reads checked state from specialtyState, which the
                                            // dialog keeps in step with the user's choices.
                                            if (specialtyState[i]) {
                                                // Item text is read from the dialog's own list
                                                // adapter, which holds the specialty strings in the
                                                // same order as specialtyState.
                                                s += areaCheckListView
                                                        .getAdapter().getItem(
                                                                i)
                                                        + ",";
                                            } else {
                                                areaCheckListView
                                                        .getCheckedItemPositions()
                                                        .get(i, false);
                                            }
                                        }
                                        // The labels are only rewritten when the dialog list's
                                        // checked-position map has entries; otherwise they keep
                                        // their previous text.
                                        if (areaCheckListView
                                                .getCheckedItemPositions()
                                                .size() > 0) {
                                            // Drops the trailing comma; for example, "篮球,游泳,"
                                            // becomes "篮球,游泳".
                                            if (s != "") {
                                                s = s.substring(0,
                                                        s.length() - 1);
                                            }
                                            // The label text is what submit() sends as
                                            // "specialty", so it has to be updated here together
                                            // with specialtyET.
                                            specialtySelTV.setText(s);
                                            specialtyET.setText(s);
                                        }
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .setNegativeButton("取消", null).create();
                // Taken after create() and before show(), so the positive-button handler, which
                // runs later, reads this dialog's list.
                areaCheckListView = ad.getListView();
                ad.show();
            }
        });

		/*
		 * 地址的初始化
		 */
        // 地址获取
        spinnerProvinces
                .setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter,
                                               View view, int position, long id) {
                        // Stores the displayed name, including the "省份" placeholder at position 0;
                        // the name itself, not a numeric id, is what initCity sends as
                        // "provinceid".
                        provincesName = listProvinces.get(position);
                        initCity(provincesName);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapter) {

                    }
                });
        // 地址获取
        spinnerCity.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view,
                                       int position, long id) {
                // Stores the displayed city name, which may be the "城市" placeholder, and requests
                // the areas keyed by that name.
                cityName = listCity.get(position);
                initArea(cityName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });
        // 地址获取
        spinnerArea.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view,
                                       int position, long id) {
                // Final level of the cascade: only records the name that submit() sends as
                // "residearea".
                areaName = listArea.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });
    }

    /**
     * 请求服务器加载数据
     *
     * @param parseInt
     */
    private void loadData(int parseInt) {
        // 初始化json对象，用于上传字段
        JSONObject params = new JSONObject();
        try {
            // Only the wish id is sent; the response carries the full record.
            params.put("id", parseInt);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestDataService service = new RequestDataService(
                context, new RequestServerListener() {
            @Override
            public void onRequestServerEnd(Object result) {
                // 请求结束后的回调函数
                if (result != null) {
                    try {
                        // Expected shape: an integer "result" (1 means success), a "list" string
                        // holding the wish object, and "fieldtable".
                        JSONObject results = new JSONObject(result
                                .toString());
                        if (results.has("result")) {
                            if (results.getInt("result") == 1) {
                                String string = results.getString("list");
                                wishresult = new JSONObject(string);
                                // Requests cities for the stored province right away instead of
                                // waiting for the province spinner. Because the request runs
                                // asynchronously, setWish on the next line has already set strCity
                                // by the time the city response is handled.
                                initCity(wishresult.getString("resideprovince"));
                                setWish(wishresult, results.getString("fieldtable"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestServerBegin() {
                // 请求开始前的回调函数
            }
        });
        // Same endpoint as submit(); this request differs by sending only the id and no "submit"
        // field.
        String url = "http://www.wishsite.example/app-editwish.html";
        service.setParams(url, false, -1).execute(params);
    }

    /**
     * 为各项控件设置默认
     *
     * @param wishresult
     * @param fieldtable
     * @throws JSONException
     */
    private void setWish(JSONObject wishresult, String fieldtable)
            throws JSONException {
        Log.i("+++++++", "wishresult = " + wishresult);
        if (wishresult.has("name")) {
            wishTitle.setText(wishresult.getString("name"));
        }
        if (wishresult.has("picfilepath")) {
            WishPicFilepath.setText(wishresult.getString("picfilepath"));
        }
        if (wishresult.has("price")) {
            String resultprice = wishresult.getString("price");
            // Cuts a trailing ".00" style fraction for display; for example, "150.00" is shown as
            // "150", while "150" without a dot is left as it is.
            wishMoney.setText(resultprice.endsWith("00") && resultprice.contains(".") ? resultprice.substring(0, resultprice.lastIndexOf(".")) : resultprice);
        }
        if (wishresult.has("description")) {
            // An empty description is replaced by a fixed placeholder text, which also lets
            // verify()'s non-empty check pass.
            wishDetail.setText(TextUtils.isEmpty(wishresult.getString("description")) ? "暂无填写要求" : wishresult.getString("description"));
        }
        if (wishresult.has("minage")) {
            minage.setText(wishresult.getString("minage"));
        }
        if (wishresult.has("maxage")) {
            maxage.setText(wishresult.getString("maxage"));
        }
        if (wishresult.has("minheight")) {
            minheight.setText(wishresult.getString("minheight"));
        }
        if (wishresult.has("maxheight")) {
            maxheight.setText(wishresult.getString("maxheight"));
        }

        if (wishresult.has("education")) {
            // The stored code is used directly as the spinner position, which fires the listener
            // and sets EducationInt to the same value.
            spinnerEducation.setSelection(wishresult.getInt("education"));
        }
        if (wishresult.has("house")) {
            // House and car arrive as strings and are parsed to positions, so they must be numeric
            // strings within 0–2.
            spinnerHouse.setSelection(Integer.parseInt(wishresult.getString("house")));
        }
        if (wishresult.has("car")) {
            Log.i("car", "car = " + Integer.parseInt(wishresult.getString("car")));
            spinnerCar.setSelection(Integer.parseInt(wishresult.getString("car")));
        }
		/*
		 * 地址
		 */
        if (wishresult.has("resideprovince")) {
            // listProvinces holds the "省份" placeholder at index 0, so a list index is also the
            // spinner position. If the provinces response has not arrived yet, the list is empty
            // and initProince selects the province when it comes.
            strProvinces = wishresult.getString("resideprovince");
            // If more than one entry matched, the last match would win; with the province list
            // still empty, nothing is selected here and initProince handles the selection later.
            for (int i = 0; i < listProvinces.size(); i++) {
                if (strProvinces.equals(listProvinces.get(i))) {
                    spinnerProvinces.setSelection(i);
                }
            }
        }
        if (wishresult.has("residecity")) {
            strCity = wishresult.getString("residecity");
            // On first load the city list is normally still empty, so the stored city is actually
            // selected in initCity's callback.
            for (int i = 0; i < listCity.size(); i++) {
                if (strCity.equals(listCity.get(i))) {
                    spinnerCity.setSelection(i);
                }
            }
        }
        if (wishresult.has("residearea")) {
            strArea = wishresult.getString("residearea");
            for (int i = 0; i < listArea.size(); i++) {
                if (strArea.equals(listArea.get(i))) {
                    spinnerArea.setSelection(i);
                }
            }
        }
        // Each comma token that exactly equals a specialty option pre-checks that option;
        // unmatched tokens are not checked, but the label still shows the full stored string.
        if (wishresult.has("specialty")) {
            result = wishresult.getString("specialty");
            if (!StringUtils.isEmpty(result)) {
                str = result.split(",");
                for (int t = 0; t < str.length; t++) {
                    for (int t1 = 0; t1 < specialty.length; t1++) {
                        if (str[t].equals(specialty[t1])) {
                            specialtyState[t1] = true;
                        }
                    }
                }
                specialtySelTV.setText(result);
            } else {
                // A blank stored value shows the prompt text, which submit() turns back into an
                // empty "specialty".
                specialtySelTV.setText("点击选择");
            }
        }

        if (wishresult.has("selfintroduction")) {
            selfintroduction.setText(wishresult.getString("selfintroduction"));
        }

        // The picture is loaded with the list background shown while loading, for an empty URI and
        // on failure, and is cached in memory and on disc.
        imageLoader = ImageLoader.getInstance();
        optionstoppic = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.list_background)
                .showImageForEmptyUri(R.drawable.list_background)
                .showImageOnFail(R.drawable.list_background).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Unlike the fields above, this is read without has(), so a missing "picfilepath" throws a
        // JSONException after all the form fields have already been filled.
        imageLoader.displayImage(wishresult.getString("picfilepath"), WishPic,
                optionstoppic);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the listeners set in setLinstener by view id.
        switch (v.getId()) {
            case R.id.back:
                // 返回按钮
                finish();
                break;
            case R.id.submitBtn:
                // 提交表单
                if (verify()) {
                    submit();
                }
                break;
            case R.id.WishPicUpload:
                // The keyboard is hidden only when the window's soft input mode is unspecified.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    // 隐藏软键盘
                    View view = getWindow().peekDecorView();
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
                            0);
                }
                break;
        }
    }

    /**
     * 验证填写的数据
     */
    private boolean verify() {
        // Checks title, explanation and fee in that order and toasts only the first empty one; it
        // returns true only when all three have text.
        boolean result = false;
        if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
            ViewTools.showLongToast(context, "标题不能为空");
        } else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
            ViewTools.showLongToast(context, "其他说明不能为空");
        } else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
            ViewTools.showLongToast(context, "月老费不能为空");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 修改添加愿望的数据
     */
    private void submit() {
		/*
		 * 数据的验证和获取的过程
		 */
        if (uid == 0) {
            // A missing login (uid 0) stops the submit before any request is sent.
            ViewTools.showLongToast(context, "网络异常");
            return;
        }
        // 初始化json对象，用于上传字段
        JSONObject params = new JSONObject();
        try {
            // Identifiers, user, site and trimmed form texts are sent as they stand; age and
            // height limits are not range-checked here.
            params.put("id", id);
            params.put("catid", catid);
            params.put("ttid", ttid);
            params.put("siteid", CommonData.siteid);
            params.put("uid", uid);
            params.put("name", wishTitle.getText().toString().trim());
            params.put("description", wishDetail.getText().toString().trim());
            params.put("price", wishMoney.getText().toString().trim());
            params.put("minage", minage.getText().toString().trim());
            params.put("maxage", maxage.getText().toString().trim());
            params.put("minheight", minheight.getText().toString().trim());
            params.put("maxheight", maxheight.getText().toString().trim());
            // The specialty value is taken from the label text, which holds either the loaded
            // string, the dialog's comma list or "点击选择"; the prompt is sent as empty.
            params.put("specialty", "点击选择".equals(specialtySelTV.getText().toString().trim()) ? "" : specialtySelTV.getText().toString().trim());
            params.put("selfintroduction", selfintroduction.getText().toString().trim());
            // Codes recorded by the spinner listeners, each 0 if its listener never fired.
            params.put("education", EducationInt);
            params.put("house", HouseInt);
            params.put("car", CarInt);
            // The names last chosen in the cascade; these may be a placeholder name, or null if a
            // spinner never reported a selection.
            params.put("resideprovince", provincesName);
            params.put("residecity", cityName);
            params.put("residearea", areaName);
            // This flag marks the request as an edit submission rather than the load request sent
            // to the same endpoint.
            params.put("submit", "submit");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestDataService service = new RequestDataService(
                context, new RequestServerListener() {
            @Override
            public void onRequestServerEnd(Object result) {
                // 请求结束后的回调函数
                mPopupWindow.dismiss();
                if (result != null) {
                    JSONObject results;
                    try {
                        results = new JSONObject(result.toString());
                        // Result 1 closes the screen; any other value shows the server's "msg" and
                        // keeps the form open for another try.
                        if (results.getInt("result") == 1) {
                            ViewTools.showLongToast(context, "修改成功");
                            finish();
                        } else {
                            ViewTools.showLongToast(context,
                                    results.getString("msg"));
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
                // Shown at the top-left of the content view with no gravity flags; at match-parent
                // size it covers the whole form.
                mPopupWindow.showAtLocation(mainContent, 0, 0, 0);
                // 请求开始前的回调函数
            }
        });
        String url = "http://www.wishsite.example/app-editwish.html";
        service.setParams(url, false, -1).execute(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the explanation editor is handled; an empty returned text leaves
        // the current explanation as it was.
        if (resultCode == 1) {
            String explainet = data.getStringExtra("explainet");
            if (explainet.length() != 0) {
                wishDetail.setText(explainet);
            }
        }
    }

    /**
     * Backing lists for the address spinners; once filled, each starts with its placeholder at
     * index 0, so a list index equals the spinner position.
     */
    private ArrayList<String> listProvinces = new ArrayList<>();
    private ArrayList<String> listCity = new ArrayList<>();
    private ArrayList<String> listArea = new ArrayList<>();
    private String provincesName;
    private String cityName;
    private String areaName;

    /**
     * Requests the full province list with no parameters; it is called once from initData.
     */
    private void initProince() {
        //初始化json对象，用于上传后台的字段
        JSONObject params = new JSONObject();
        //实例化自己封装的后台交互类，并传入上下文与监听器
        RequestDataService service = new RequestDataService(this, new RequestServerListener() {
            @Override
            public void onRequestServerBegin() {

            }

            @Override
            public void onRequestServerEnd(Object result) {
                try {
                    if (result != null) {
                        //返回的数据类似于{"result":"1","msg":"","list":[{},{}]}
                        JSONObject resultObj = new JSONObject(result.toString());
                        if (resultObj.has("result")) {
                            if (resultObj.getInt("result") == 1) {
                                if (resultObj.has("list")) {
                                    //将JSONArray对象转换为ArrayList<JSONObject>
                                    ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
                                    ArrayList<Address> addresses = Address.fromJsonObjects(datas);
                                    // The placeholder is added first, so the real provinces start
                                    // at position 1.
                                    listProvinces.add("省份");
                                    for (int i = 0; i < addresses.size(); i++) {
                                        Log.i(tag, addresses.get(i).getName());
                                        listProvinces.add(addresses.get(i).getName());
                                    }
                                    adapterProvinces = new SpinnerAdapter(listProvinces, context);
                                    spinnerProvinces.setAdapter(adapterProvinces);
                                    adapterProvinces.notifyDataSetChanged();
                                    // p > 0 excludes both "not found" (-1, including the case
                                    // where strProvinces is still null) and the placeholder at 0;
                                    // for example, a stored province at index 5 selects position
                                    // 5, which in turn requests its cities.
                                    int p = listProvinces.indexOf(strProvinces);
                                    if (p > 0) {
                                        spinnerProvinces.setSelection(p);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //设置要请求的后台地址并执行请求
        String url = "http://www.wishsite.example/app-sysprovince.html";
        service.setParams(url, false, -1).execute(params);
    }

    /**
     * 根据provinces的ID，得到city
     *
     * @param provincesName
     */
    private void initCity(String provincesName) {
        //初始化json对象，用于上传后台的字段
        JSONObject params = new JSONObject();
        try {
            // The province name is sent under "provinceid".
            params.put("provinceid", provincesName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //实例化自己封装的后台交互类，并传入上下文与监听器
        RequestDataService service = new RequestDataService(this, new RequestServerListener() {
            @Override
            public void onRequestServerBegin() {

            }

            @Override
            public void onRequestServerEnd(Object result) {
                if (result != null) {
                    //返回的数据类似于{"result":"1","msg":"","list":[{},{}]}
                    JSONObject resultObj;
                    try {
                        resultObj = new JSONObject(result.toString());
                        if (resultObj.has("result")) {
                            if (resultObj.getInt("result") == 1) {
                                if (resultObj.has("list")) {
                                    //将JSONArray对象转换为ArrayList<JSONObject>
                                    ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
                                    ArrayList<Address> addresses = Address.fromJsonObjects(datas);
                                    // Cleared before rebuilding, so each new province replaces the
                                    // previous cities instead of appending to them.
                                    listCity.clear();
                                    listCity.add("城市");
                                    for (int i = 0; i < addresses.size(); i++) {
                                        Log.i(tag, addresses.get(i).getName());
                                        listCity.add(addresses.get(i).getName());
                                    }
                                    adapterCity = new SpinnerAdapter(listCity, context);
                                    spinnerCity.setAdapter(adapterCity);
                                    adapterCity.notifyDataSetChanged();
                                    // When editing a loaded wish, the stored city is reselected
                                    // and its areas are requested right away.
                                    if (wishresult != null && wishresult.has("residearea")) {
                                        Log.i(tag, "listCity.size() = " + listCity.size());
                                        for (int j = 0; j < listCity.size(); j++) {
                                            if (strCity.equals(listCity.get(j))) {
                                                spinnerCity.setSelection(j);
                                                cityName = strCity;
                                                initArea(cityName);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A failed request (null result) leaves only the placeholder, so the city
                    // spinner shows no stale cities from an earlier province.
                    listCity.clear();
                    listCity.add("城市");
                    adapterCity = new SpinnerAdapter(listCity, context);
                    spinnerCity.setAdapter(adapterCity);
                    adapterCity.notifyDataSetChanged();
                }
            }
        });
        //设置要请求的后台地址并执行请求
        String url = "http://www.wishsite.example/app-syscity.html";
        service.setParams(url, false, -1).execute(params);
    }


    /**
     * 根据City的ID，得到Area
     *
     * @param cityName
     */
    private void initArea(String cityName) {
        // Logs the city name that is about to be sent as "cityid".
        Log.i(tag, "我是cityName的值：" + cityName);
        //初始化json对象，用于上传后台的字段
        JSONObject params = new JSONObject();
        try {
            params.put("cityid", cityName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //实例化自己封装的后台交互类，并传入上下文与监听器
        RequestDataService service = new RequestDataService(this, new RequestServerListener() {
            @Override
            public void onRequestServerBegin() {

            }

            @Override
            public void onRequestServerEnd(Object result) {
                if (result != null) {
                    //返回的数据类似于{"result":"1","msg":"","list":[{},{}]}
                    JSONObject resultObj;
                    try {
                        resultObj = new JSONObject(result.toString());
                        if (resultObj.has("result")) {
                            if (resultObj.getInt("result") == 1) {
                                if (resultObj.has("list")) {
                                    //将JSONArray对象转换为ArrayList<JSONObject>
                                    ArrayList<JSONObject> datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
                                    ArrayList<Address> addresses = Address.fromJsonObjects(datas);
                                    // Cleared and rebuilt with the "地区" placeholder first,
                                    // mirroring the city list.
                                    listArea.clear();
                                    listArea.add("地区");
                                    for (int i = 0; i < addresses.size(); i++) {
                                        Log.i(tag, addresses.get(i).getName());
                                        listArea.add(addresses.get(i).getName());
                                    }
                                    adapterArea = new SpinnerAdapter(listArea, context);
                                    spinnerArea.setAdapter(adapterArea);
                                    adapterArea.notifyDataSetChanged();
                                    // Restores the stored area once the area list for the restored
                                    // city has arrived.
                                    if (wishresult != null && wishresult.has("residearea")) {
                                        for (int j = 0; j < listArea.size(); j++) {
                                            if (strArea.equals(listArea.get(j))) {
                                                spinnerArea.setSelection(j);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed request resets the area spinner to just its placeholder.
                    listArea.clear();
                    listArea.add("地区");
                    adapterArea = new SpinnerAdapter(listArea, context);
                    spinnerArea.setAdapter(adapterArea);
                    adapterArea.notifyDataSetChanged();
                }
            }
        });
        //设置要请求的后台地址并执行请求
        String url = "http://www.wishsite.example/app-sysarea.html";
        service.setParams(url, false, -1).execute(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟
        MobclickAgent.onPause(this);
    }
}
