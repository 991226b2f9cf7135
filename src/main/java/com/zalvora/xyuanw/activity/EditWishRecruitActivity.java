/*
 * Lets a user edit an existing recruitment-type wish: it loads the saved wish from the server by
 * id, fills the form, and posts the edited fields back to the same endpoint. initView builds the
 * views and a progress overlay, initData reads the ids from the launching intent and starts the
 * load, and setLinstener wires the dialogs, spinners and buttons. The load response reaches
 * setWish, which fills the text fields, selects the spinner entries and marks the saved welfare
 * options in welfareState. On submit, verify checks the required fields, then submit sends every
 * field together with the codes that the spinner listeners keep in educationtype and worktimetype.
 */
package com.zalvora.xyuanw.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.zalvora.xyuanw.util.picturepicker.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改需求  招聘启事
 *
 */
public class EditWishRecruitActivity extends BaseActivity {
    private Button backBtn, submitBtn;
    private TextView centerTitle, textView, wishDetail, WelfareTitleTV;
    private EditText wishTitle, wishMoney, WishPicFilepath, position,
            recruitnum, wages,WelfareTitle;
    private ImageView WishPic, WishPicUpload;
    private ListView areaCheckListView;
    /**
     * Welfare options shown in the multi-choice dialog; welfareState runs parallel to it, so
     * welfareState[i] tells whether welfare[i] is checked.
     */
    private String[] welfare = new String[] { "五险一金", "包住", "包吃", "周末双休", "年底双休",
            "房补", "话补", "交补", "饭补", "加班补助" };
    private boolean[] welfareState = new boolean[welfare.length]; // 标识列表选项是否选择,默认全部没有选择
    /**
     * Pieces of the comma-separated welfare string from the server, compared one by one against
     * welfare.
     */
    private String[] welfareItems;
    /**
     * Raw welfare string from the loaded wish, kept so setWish can both parse it and show it as it
     * came.
     */
    private String result = null;
    /**
     * id, catid and ttid come from the launching intent and are sent back unchanged on submit; uid
     * comes from preferences, and 0 blocks submitting.
     */
    private int id, catid, ttid, uid; // 登录信息
    private ArrayAdapter<String> adapter1;
    private ArrayAdapter<String> adapter2;
    private Spinner education;
    /**
     * The position in this array is the education code itself: position 0 is code 0 and position 5
     * is code 5.
     */
    private static final String[] educationarr = { "不限", "小学", "初中", "高中", "专科",
            "本科及以上" };
    private Spinner worktime;
    /**
     * The worktime code is this array's position plus one: position 0 is code 1 and position 4 is
     * code 5.
     */
    private static final String[] worktimearr = { "不限", "1年", "2年", "3年", "5年及以上" };
    /**
     * Codes sent on submit, written only by the spinner listeners; the locals of the same names in
     * setWish shadow them.
     */
    private int educationtype, worktimetype;
    /**
     * Full-screen progress overlay, shown when the submit request begins and dismissed when it
     * ends.
     */
    private PopupWindow mPopupWindow;
    private RelativeLayout mainContent;
    private ImageLoader imageLoader; // 图片加载器
    private DisplayImageOptions optionstoppic; // 图片设置
    @Override
    void initView() {
        // The layout is shared with the add screen, which is why initData hides some views and
        // retitles the screen.
        setContentView(R.layout.activity_add_wish_recruit);
        backBtn = (Button) findViewById(R.id.back);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        centerTitle = (TextView) findViewById(R.id.centerTitle);
        wishTitle = (EditText) findViewById(R.id.wishTitle); //标题
        wishDetail = (TextView) findViewById(R.id.wishDetail); // 其他说明
        wishMoney = (EditText) findViewById(R.id.wishMoney); // 需求金额
        WishPic = (ImageView) findViewById(R.id.WishPic);
        WishPicUpload = (ImageView) findViewById(R.id.WishPicUpload); // 图片上传
        WishPicFilepath = (EditText) findViewById(R.id.WishPicFilepath); // 图片上传路径
        textView = (TextView) findViewById(R.id.textView);  //图片
        position = (EditText) findViewById(R.id.position); // 职位
        recruitnum = (EditText) findViewById(R.id.recruitnum); // 招聘数量
        wages = (EditText) findViewById(R.id.wages); // 薪资
        WelfareTitle = (EditText) findViewById(R.id.WelfareTitle); // 福利标题
        WelfareTitleTV = (TextView) findViewById(R.id.WelfareTitleTV); // 福利
        education = (Spinner) findViewById(R.id.education); // 学历
        worktime = (Spinner) findViewById(R.id.worktime); // 工作经验
        mainContent = (RelativeLayout) findViewById(R.id.mainContent);
        // Inflated with no parent, so the overlay view's own layout parameters are not applied;
        // the popup sizes it instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_progress, null);
        TextView stateText = (TextView) contentView.findViewById(R.id.stateText);
        stateText.setText("正在修改需求");
        // The last argument makes the popup focusable, so it takes touches and key events while
        // the request runs.
        mPopupWindow = new PopupWindow(contentView,
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, true);
    }

    /**
     * 设置用户登录信息
     */
    private void setLoginInfo() {
        // Reads the stored user id, with 0 as the default; submit treats 0 as no usable login.
        uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid",0);
    }

    @Override
    void initData() {
        // Picture upload does not exist in edit mode, so the upload button and its label are
        // hidden.
        this.WishPicUpload.setVisibility(ImageView.GONE);
        this.textView.setVisibility(TextView.GONE); //图片路径
        // Making the fee field non-focusable keeps it read-only here, while verify still requires
        // it to be non-empty.
        this.wishMoney.setFocusable(false); // 月老费不可编辑
        Intent intent = getIntent();
        // Each id defaults to 0 when the extra is missing; an id of 0 skips loading, so the form
        // stays blank.
        id = intent.getIntExtra("id", 0);
        catid = intent.getIntExtra("catid", 0);
        ttid = intent.getIntExtra("ttid", 0);
        centerTitle.setText("修改愿望");
        submitBtn.setText("修改愿望");
        setLoginInfo();
        // setWish selects spinner entries, so applying the response relies on the spinner adapters
        // being set up below by then.
        if(id!=0){
            loadData(id);
        }
        // 学历
        adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, educationarr);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        education.setAdapter(adapter1);
        // 工作年限
        adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, worktimearr);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        worktime.setAdapter(adapter2);
    }

    /**
     * Posts only the wish id; a reply whose result field is 1 carries the wish as a JSON string
     * under "list", which goes to setWish.
     */
    private void loadData(int wishId) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", wishId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestDataService requestDataService = new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

            @Override
            public void onRequestServerEnd(Object json) {
                // A null reply, a missing result field or a result other than 1 leaves the form
                // unchanged and shows nothing to the user.
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json.toString());
                        if (jsonObject.has("result")) {
                            int result = jsonObject.getInt("result");
                            if (result == 1) {
                                JSONObject wishresult = new JSONObject(jsonObject.getString("list"));
                                setWish(wishresult,jsonObject.getString("fieldtable"));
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
        String url = "http://www.wishsite.example/app-editwish.html";
        requestDataService.setParams(url, false,-1).execute(params);
    }
    /**
     * Each field is copied only when its key is present, so a missing key leaves that view as it
     * was. A JSONException thrown here reaches the caller's catch, and fields set before the
     * failure keep their new values.
     */
    private void setWish(JSONObject wishresult,String fieldtable) throws JSONException {
        if(wishresult.has("name")){
            wishTitle.setText(wishresult.getString("name"));
        }
        if(wishresult.has("picfilepath")){
            WishPicFilepath.setText(wishresult.getString("picfilepath"));
        }
        if(wishresult.has("price")){
            String resultprice = wishresult.getString("price");
            // A price ending in "00" that contains a dot loses everything from the last dot on:
            // "1500.00" becomes "1500", while "1500.50" and "100" are shown unchanged.
            wishMoney.setText(resultprice.endsWith("00") && resultprice.contains(".") ? resultprice.substring(0, resultprice.lastIndexOf(".")) : resultprice);
        }
        if(wishresult.has("description")){
            // An empty description is shown as placeholder text; that text is non-empty, so it
            // passes verify and is submitted as the description.
            wishDetail.setText(TextUtils.isEmpty(wishresult.getString("description"))?"暂无填写要求" : wishresult.getString("description"));
        }
        if(wishresult.has("position")){
            position.setText(wishresult.getString("position")); // 岗位名称
        }
        if(wishresult.has("recruitnum")){
            recruitnum.setText(wishresult.getString("recruitnum"));
        }
        if(wishresult.has("education")){
            // Codes 1 to 5 select the same position, matching educationarr; any other code, 0
            // included, leaves the spinner at its current entry.
            int educationtype = wishresult.getInt("education");
            if(educationtype==1){
                education.setSelection(1);
            }
            else if(educationtype==2){
                education.setSelection(2);
            }
            else if(educationtype==3){
                education.setSelection(3);
            }
            else if(educationtype==4){
                education.setSelection(4);
            }
            else if(educationtype==5){
                education.setSelection(5);
            }
        }
        if(wishresult.has("worktime")){
            // Codes 1 to 5 select one position lower, so code 3 selects position 2, the two-year
            // entry; any other code leaves the spinner unchanged.
            int worktimetype = wishresult.getInt("worktime");
            if(worktimetype==1){
                worktime.setSelection(0);
            }
            else if(worktimetype==2){
                worktime.setSelection(1);
            }
            else if(worktimetype==3){
                worktime.setSelection(2);
            }
            else if(worktimetype==4){
                worktime.setSelection(3);
            }
            else if(worktimetype==5){
                worktime.setSelection(4);
            }
        }
        if(wishresult.has("wages")){
            wages.setText(wishresult.getString("wages")); // 工资
        }
        if(wishresult.has("welfare")){
            result = wishresult.getString("welfare"); // 福利
            if (!StringUtils.isEmpty(result)) {
                // Each saved item is compared with every welfare option, and each match sets its
                // flag; items not in the list are ignored, and repeated items just set the same
                // flag again.
                welfareItems = result.split(",");
                for (int i = 0; i < welfareItems.length; i++) {
                    int j = 0;
                    while (j < welfare.length) {
                        if (welfareItems[i].equals(welfare[j])) {
                            welfareState[j] = true;
                        }
                        j++;
                    }
                }
                WelfareTitleTV.setText(result);
            } else {
                WelfareTitleTV.setText("");
                WelfareTitleTV.setHint("点击选择");
            }
        }
        // Images show a placeholder while loading, for an empty URI and on failure, and are cached
        // in memory and on disk; RGB_565 uses two bytes per pixel where ARGB_8888 uses four.
        imageLoader = ImageLoader.getInstance();
        optionstoppic = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.list_background) // resource or drawable
                .showImageForEmptyUri(R.drawable.list_background) // resource or drawable
                .showImageOnFail(R.drawable.list_background) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Unlike the checks above, this reads picfilepath without a has() check, so a reply
        // without it throws here after the other fields are already filled.
        imageLoader.displayImage(wishresult.getString("picfilepath"), WishPic, optionstoppic);

    }

    /**
     * The back, title, submit and upload clicks go to onClick; the description, welfare and
     * spinner views get their own listeners.
     */
    @Override
    void setLinstener() {
        backBtn.setOnClickListener(this);
        wishTitle.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        WishPicUpload.setOnClickListener(this);
        // Opens the description editor with request code 1; its reply comes back through
        // onActivityResult.
        wishDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditWishRecruitActivity.this, WishotherExplainActivity.class);
                intent.putExtra("fromActivity", "AddWishActivity");
                // Existing text is passed as the editor's starting text with an empty hint; with
                // no text, the view's hint is passed as the hint instead.
                if(!wishDetail.getText().toString().trim().equals("")){
                    intent.putExtra("wishHint1", wishDetail.getText().toString().trim());
                    intent.putExtra("wishHint","");
                }else{
                    intent.putExtra("wishHint1", "");
                    intent.putExtra("wishHint",wishDetail.getHint().toString());
                }
                startActivityForResult(intent, 1);
            }
        });
        // 福利
        WelfareTitleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // welfareState is handed to the dialog as its initial checks and read again when
                // confirmed; the item listener itself does nothing.
                AlertDialog ad = new AlertDialog.Builder(EditWishRecruitActivity.this)
                        .setTitle("选择特长要求").setMultiChoiceItems(welfare,welfareState,new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {

                    }
                })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Builds a comma-joined string of the checked options in list
                                // order; for example, checking positions 0 and 2 gives "五险一金,包吃".
                                String str = "";
                                for (int i = 0; i < welfare.length; i++) {
                                    if (welfareState[i]) {
                                        // Labels come from the dialog's own list adapter, which
                                        // holds the same entries as welfare, so index i matches
                                        // welfareState[i].
                                        str += areaCheckListView.getAdapter().getItem(i)+",";
                                    } else {
                                        areaCheckListView.getCheckedItemPositions().get(i,false);
                                    }
                                }
                                // The label views are updated only when the list's
                                // checked-position record is non-empty; otherwise they keep their
                                // previous text.
                                if (areaCheckListView.getCheckedItemPositions().size() > 0) {
                                    if (str != "") {
                                        // Drops the trailing comma left by the loop.
                                        str = str.substring(0,str.length() - 1);
                                    }
                                    WelfareTitleTV.setText(str);
                                    WelfareTitle.setText(str);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create();
                // The dialog's list is captured before show so that the confirm handler can read
                // labels and checked positions from it.
                areaCheckListView = ad.getListView();
                ad.show();
            }
        });
        // 学历
        education.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            // 选择项改变时返回
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                // arg2 is the selected position; the label is looked up and mapped to codes 0 to
                // 5, which equal the position.
                String type = educationarr[arg2];
                if (type.equals("不限")) {
                    educationtype = 0;
                } else if (type.equals("小学")) {
                    educationtype = 1;
                } else if(type.equals("初中")) {
                    educationtype = 2;
                } else if(type.equals("高中")) {
                    educationtype = 3;
                } else if(type.equals("专科")) {
                    educationtype = 4;
                } else if(type.equals("本科及以上")){
                    educationtype = 5;
                }
            }
            // 没有项选择时返回
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // 工作年限
        worktime.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            // 选择项改变时返回
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                // Maps the selected label to codes 1 to 5, one above its position, matching the
                // reverse mapping in setWish.
                String type = worktimearr[arg2];
                if (type.equals("不限")) {
                    worktimetype = 1;
                } else if (type.equals("1年")) {
                    worktimetype = 2;
                } else if (type.equals("2年")) {
                    worktimetype = 3;
                } else if (type.equals("3年")) {
                    worktimetype = 4;
                } else if (type.equals("5年及以上")) {
                    worktimetype = 5;
                }
            }
            // 没有项选择时返回
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Any view without a case here, such as the title field, falls through to default and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.WishPicUpload:
                // Hides the keyboard only when the window's soft-input mode is unspecified; this
                // case does nothing else.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    View v = getWindow().peekDecorView();
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
            case R.id.submitBtn:
                // Nothing is sent unless every required field passes.
                if(verify()){
                    submit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks title, then description, then fee, and stops at the first empty one with a toast; the
     * other recruitment fields are not checked.
     */
    private boolean verify() {
        boolean isPassed = false;
        if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
            ViewTools.showLongToast(context,"标题不能为空");
        } else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
            ViewTools.showLongToast(context,"其他说明不能为空");
        } else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
            ViewTools.showLongToast(context,"月老费不能为空");
        } else {
            isPassed = true;
        }
        return isPassed;
    }
    /**
     * Sends every form field to the same endpoint used for loading; the extra "submit" field is
     * what sets this request apart from the load.
     */
    private void submit() {
        // With no stored user id, the user gets a network-error toast and no request is made.
        if (uid == 0) {
            ViewTools.showLongToast(context,"网络异常");
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("id", id);
                params.put("catid", catid);
                params.put("ttid", ttid);
                params.put("siteid", CommonData.siteid);
                params.put("uid", uid);
                params.put("name", wishTitle.getText().toString().trim());  // 需求标题
                params.put("description", wishDetail.getText().toString().trim()); // 其他说明
                params.put("price", wishMoney.getText().toString().trim()); // 月老费
                params.put("submit", "submit");
                params.put("position",position.getText().toString().trim());
                params.put("recruitnum",recruitnum.getText().toString().trim());
                params.put("education",educationtype);
                params.put("worktime",worktimetype);
                params.put("wages",wages.getText().toString().trim());
                // Welfare is taken from the visible label, not the hidden WelfareTitle field,
                // though the dialog updates both with the same text.
                params.put("welfare",WelfareTitleTV.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestDataService requestDataService = new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
                @Override
                public void onRequestServerEnd(Object json) {
                    // The overlay is dismissed first, so it closes whether the reply is null, a
                    // success or an error.
                    mPopupWindow.dismiss();
                    if (json != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(json.toString());
                            int result = jsonObject.getInt("result");
                            // Result 1 closes the screen after a success toast; any other result
                            // shows the server's msg text. A reply without result or msg throws,
                            // and the error is only logged.
                            if (result == 1) {
                                ViewTools.showLongToast(context,"修改成功");
                                finish();
                            } else {
                                String msg = jsonObject.getString("msg");
                                ViewTools.showLongToast(context,msg);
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
                    // The overlay covers the main content at the top-left corner, with no gravity
                    // and no offset.
                    mPopupWindow.showAtLocation(mainContent,0,0,0);
                }
            });
            String url = "http://www.wishsite.example/app-editwish.html";
            requestDataService.setParams(url, false,-1).execute(params);
        }
    }
    /**
     * The request code is not checked, so any child that returns result code 1 with an "explainet"
     * extra updates the description.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            String explainet = data.getStringExtra("explainet");
            Log.i("onActivityResult","explainet："+explainet);
            // An empty reply keeps the current description rather than clearing it.
            if(explainet.length() != 0){
                wishDetail.setText(explainet);
            }
        }
    }
    /**
     * Together with onPause, this marks the start and end of the page session for Umeng analytics.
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
