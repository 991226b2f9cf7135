/*
 * Shows one wish and lets the signed-in user rate one of two parties on it, through either the
 * yuelao views or the xuyuanren views, picked by a "type" string stored under the "pinglun"
 * preferences. initView reads that mode once and hides the rating row that does not apply.
 * initData, which also runs on every resume, reads the wish id and labels from the intent, loads
 * the user id and fetches the wish from the server. setWish fills the wish fields and, when the
 * server reports a rating already exists, locks it to the stored grade and text. The grades 1 to 3
 * are kept in type and type1 by the group listeners and onClick, and submit posts the one matching
 * the mode to one of two endpoints.
 */
package com.zalvora.xyuanw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewWishActivity extends BaseActivity {
    private static final String tag ="DraftWishFrdpubactivityActivity";
    /**
     * goodRB, middleRB and badRB map to grades 1, 2 and 3 in type, both in the group listener and
     * in onClick.
     */
    private RadioButton goodRB;
    private RadioButton middleRB;
    private RadioButton badRB;
    private RadioGroup groupRG;

    /**
     * Same three-grade mapping, but into type1, which is only sent when ctype is not "1".
     */
    private RadioButton xuyuanrengoodRB;
    private RadioButton xuyuanrenmiddleRB;
    private RadioButton xuyuanrenbadRB;
    private RadioGroup xuyuanrengroupRG;

    private Button backBtn;
    private Button search;
    private EditText wishTitle;
    private EditText wishDetail;
    private EditText wishMoney;
    private TextView CategoryTV;
    private TextView TradetypeTV;
    private Button ensureBut;
    private ImageView WishPicUpload;
    private ImageView WishPic;
    private EditText WishPicFilepath;
    private TextView username;
    private EditText commentsMsg;
    private EditText xuyuanrencommentsMsg;
    private ImageView avatar;
    /**
     * Zero when the intent has no "wishid" extra, in which case initData skips the server load.
     */
    private int wishid;
    private String catname;
    private String ttname;

    /**
     * Name taken from the intent, shown only when the server returns an empty "username" in mode
     * "1".
     */
    private String myname;
    private RelativeLayout yuelaorl;
    private RelativeLayout xuyuanrenrl;
    private ImageLoader imageLoader;
    private DisplayImageOptions optionstoppic;
    private TextView pingjiaren;
    /**
     * Signed-in user id from preferences, 0 when none is stored; sent with both the load and the
     * submit.
     */
    private int uid;

    //类型默认是好评
    private int type = 1;
    /**
     * Grade for the xuyuanren rating, on the same 1 to 3 scale and with the same default as type.
     */
    private int type1 = 1;
    private TextView centerTitle;
    /**
     * Rating mode: "1" rates through the yuelao views and posts servecomment; any other value uses
     * the xuyuanren views and posts usercomment.
     */
    String ctype="1";
    /**
     * Loading dialog shown while loadData waits for the server; submit does not use it.
     */
    Dialog dialog=null;


    @Override
    void initView() {
        setContentView(R.layout.activity_review_wish);
        // Created once here so the begin and end callbacks in loadData show and dismiss the same
        // instance.
        dialog=AlertDialog.createLoadingDialog(context,"正在努力加载...",false);
        pingjiaren= (TextView) findViewById(R.id.t1);
        backBtn = (Button) findViewById(R.id.back);
        centerTitle = (TextView) findViewById(R.id.centerTitle);
        search = (Button) findViewById(R.id.search);
        wishTitle = (EditText) findViewById(R.id.wishTitle);
        wishDetail = (EditText) findViewById(R.id.wishDetail);
        wishMoney = (EditText) findViewById(R.id.wishMoney);
        CategoryTV = (TextView) findViewById(R.id.CategoryTV);
        TradetypeTV = (TextView) findViewById(R.id.TradetypeTV);
        ensureBut = (Button) findViewById(R.id.ensureBut);
        WishPicUpload = (ImageView) findViewById(R.id.WishPicUpload);
        WishPicUpload.setVisibility(View.GONE);
        WishPic = (ImageView) findViewById(R.id.WishPic);
        WishPicFilepath = (EditText) findViewById(R.id.WishPicFilepath);
        username = (TextView) findViewById(R.id.username);
        avatar = (ImageView) findViewById(R.id.avatar);
        groupRG = (RadioGroup) findViewById(R.id.groupRG);
        goodRB = (RadioButton) findViewById(R.id.goodRB);
        middleRB = (RadioButton) findViewById(R.id.middleRB);
        badRB = (RadioButton) findViewById(R.id.badRB);
        commentsMsg = (EditText) findViewById(R.id.commentsMsg);
        badRB = (RadioButton) findViewById(R.id.badRB);
        commentsMsg = (EditText) findViewById(R.id.commentsMsg);
        yuelaorl = (RelativeLayout) findViewById(R.id.yuelaorl);
        xuyuanrenrl = (RelativeLayout) findViewById(R.id.xuyuanrenrl);
        xuyuanrengroupRG = (RadioGroup) findViewById(R.id.xuyuanrengroupRG);
        xuyuanrengoodRB = (RadioButton) findViewById(R.id.xuyuanrengoodRB);
        xuyuanrenmiddleRB = (RadioButton) findViewById(R.id.xuyuanrenmiddleRB);
        xuyuanrenbadRB = (RadioButton) findViewById(R.id.xuyuanrenbadRB);
        xuyuanrencommentsMsg = (EditText) findViewById(R.id.xuyuanrencommentsMsg);


        //类型type   1、评价月老，2、评价许愿人  默认评价月老
        ctype=SharedPreferencesUtils.getStringPreference(context,"pinglun","type","1");
        // Only the exact string "1" selects the first mode, and a missing preference defaults to
        // "1"; every other value takes the else branch, which relabels the screen and hides the
        // yuelao row.
        if(ctype.equals("1")){//月老
            centerTitle.setText("评价月老");
            xuyuanrengroupRG.setVisibility(View.GONE);
            xuyuanrenrl.setVisibility(View.GONE);
        }else{//参加许愿人
            pingjiaren.setText("许愿人：");
            centerTitle.setText("评价许愿人");
            ensureBut.setText("评价许愿人");
            groupRG.setVisibility(View.GONE);
            yuelaorl.setVisibility(View.GONE);
        }


    }

    //获取登录信息
    private void setLoginInfo(){
        // Falls back to 0 when no user id is stored.
        uid = SharedPreferencesUtils.getIntPreference(this, "sp_root_user", "sp_user_uid", 0);
    }

    @Override
    void initData() {
        //隐藏右上角按钮
        search.setVisibility(View.GONE);

        Intent intent = getIntent();
        // The extras are read again on every resume because onResume calls initData; a missing
        // catname or ttname is concatenated below as the text "null".
        wishid = intent.getIntExtra("wishid",0);
        catname = intent.getStringExtra("catname");
        ttname =intent.getStringExtra("ttname");
        myname = intent.getStringExtra("username");

        CategoryTV.setText(catname+" >>");
        TradetypeTV.setText(ttname);


        // Shared loader. optionstoppic shows the list background while loading, for an empty URI
        // and on failure, caches in memory and on disk, and decodes as RGB_565, which takes two
        // bytes per pixel instead of four.
        imageLoader = ImageLoader.getInstance();
        optionstoppic = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.list_background)
                .showImageForEmptyUri(R.drawable.list_background)
                .showImageOnFail(R.drawable.list_background)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Must run before loadData so the request carries the current uid rather than 0 or an
        // older value.
        setLoginInfo();
        // With no wish id there is no fetch, and the form keeps whatever text it already shows.
        if(wishid!=0){
            loadData(wishid);
        }
    }

    @Override
    void setLinstener() {
        // The three xuyuanren buttons also go through onClick, which sets type1 to the same values
        // the group listener does.
        backBtn.setOnClickListener(this);
        wishTitle.setOnClickListener(this);
        ensureBut.setOnClickListener(this);
        xuyuanrengoodRB.setOnClickListener(this);
        xuyuanrenmiddleRB.setOnClickListener(this);
        xuyuanrenbadRB.setOnClickListener(this);

        // Highlights the good option up front to match the default type of 1 before any check
        // change fires.
        goodRB.setTextColor(Color.parseColor("#fcb64c"));
        // Each change sets type to 1, 2 or 3 and recolors so only the checked button is
        // highlighted and the other two are black.
        groupRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == goodRB.getId()) {
                    Log.i("评价月老", "你选择了好评");
                    type = 1;
                    goodRB.setTextColor(Color.parseColor("#fcb64c"));
                    middleRB.setTextColor(Color.parseColor("#000000"));
                    badRB.setTextColor(Color.parseColor("#000000"));

                } else if (checkedId == middleRB.getId()) {
                    type = 2;
                    goodRB.setTextColor(Color.parseColor("#000000"));
                    middleRB.setTextColor(Color.parseColor("#fcb64c"));
                    badRB.setTextColor(Color.parseColor("#000000"));
                    Log.i("评价月老", "你选择了中评");
                } else if (checkedId == badRB.getId()) {
                    Log.i("评价月老", "你选择了差评");
                    goodRB.setTextColor(Color.parseColor("#000000"));
                    middleRB.setTextColor(Color.parseColor("#000000"));
                    badRB.setTextColor(Color.parseColor("#fcb64c"));
                    type = 3;
                }
            }
        });

        xuyuanrengoodRB.setTextColor(Color.parseColor("#fcb64c"));
        // Same pattern as the group above, but writing type1 and recoloring the xuyuanren buttons.
        xuyuanrengroupRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == xuyuanrengoodRB.getId()) {
                    Log.i("评价许愿人", "你选择了好评");
                    xuyuanrengoodRB.setTextColor(Color.parseColor("#fcb64c"));
                    xuyuanrenmiddleRB.setTextColor(Color.parseColor("#000000"));
                    xuyuanrenbadRB.setTextColor(Color.parseColor("#000000"));
                    type1 = 1;
                } else if (checkedId == xuyuanrenmiddleRB.getId()) {
                    Log.i("评价许愿人", "你选择了中评");
                    type1 = 2;
                    xuyuanrengoodRB.setTextColor(Color.parseColor("#000000"));
                    xuyuanrenmiddleRB.setTextColor(Color.parseColor("#fcb64c"));
                    xuyuanrenbadRB.setTextColor(Color.parseColor("#000000"));
                } else if (checkedId == xuyuanrenbadRB.getId()) {
                    Log.i("评价许愿人", "你选择了差评");
                    type1 = 3;
                    xuyuanrengoodRB.setTextColor(Color.parseColor("#000000"));
                    xuyuanrenmiddleRB.setTextColor(Color.parseColor("#000000"));
                    xuyuanrenbadRB.setTextColor(Color.parseColor("#fcb64c"));
                }
            }
        });

    }

    private void loadData(int wishId) {
        // Body of the "view" request: the wish id, the user id and the op.
        JSONObject params = new JSONObject();
        try {
            params.put("id", wishId);
            params.put("uid",uid);
            params.put("op", "view");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The begin callback shows the loading dialog and the end callback dismisses it before
        // checking the result, so a null or failed reply still clears it.
        new RequestDataService(context,
                new BaseRequestAsyncTask.RequestServerListener() {
                    @Override
                    public void onRequestServerEnd(Object result) {
                        dialog.dismiss();
                        if (result != null) {
                            try {
                                JSONObject resultJson = new JSONObject(
                                        result.toString());
                                // Only a "result" of 1 fills the form; a missing key, another code
                                // or a parse error leaves the fields as they were.
                                if (resultJson.has("result")) {
                                    int resultCode = resultJson
                                            .getInt("result");
                                    if (resultCode == 1) {

                                        // The "list" value is read as a string and parsed again
                                        // into an object for setWish; a JSONException thrown
                                        // inside setWish lands in the catch below and stops
                                        // filling the remaining fields.
                                        JSONObject wishresult = new JSONObject(resultJson.getString("list"));
                                        Log.i(tag, "wishresult = " + wishresult);
                                        setWish(wishresult);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onRequestServerBegin() {
                        dialog.show();
                    }
                }).setParams(
                "http://www.wishapp.example/app-mywishcomment.html", false,-1).execute(
                params);
    }

    /**
     * Copies each present field of the wish into the views; a key that is absent leaves its view
     * untouched.
     */
    private void setWish(JSONObject wishresult) throws JSONException {
        if (wishresult.has("name"))
            wishTitle.setText(wishresult.getString("name"));
        if (wishresult.has("picfilepath")) {
            Log.i("*******图片路径*******", "图片路径：" + wishresult.getString("picfilepath"));
            WishPicFilepath.setText(wishresult.getString("picfilepath"));
            imageLoader.displayImage(
                    wishresult.getString("picfilepath"),
                    WishPic, optionstoppic);
        }

        if (wishresult.has("price")){
            String resultprice=wishresult.getString("price");
            // Drops the fraction when the price has a dot and ends in "00": "12.00" becomes "12",
            // while "12.50" and "1200" are shown as given.
            wishMoney.setText(resultprice.endsWith("00") && resultprice.contains(".")?resultprice.substring(0,resultprice.lastIndexOf(".")):resultprice);
        }
        if (wishresult.has("description")){
            // An empty description shows the fixed placeholder text instead.
            wishDetail.setText(TextUtils.isEmpty(wishresult.getString("description"))?"暂无填写要求":wishresult.getString("description"));
        }
        //判断是被评价方信息（月老还是许愿人）
        Log.i("/** 被平价方信息 */","ctype:"+ctype);
        Log.i("/** 被平价*****方信息 */","wishresult:"+ wishresult);
        // In mode "1" the name comes from "username", falling back to the name passed in the
        // intent when it is empty.
        if (ctype.equals("1")) {                                        //月老
            if (wishresult.has("username")){
                Log.i("/** 被平价方（月老）信息 */","昵称:"+ myname);
                if(!wishresult.getString("username").equals("")){
                    username.setText("昵称："+wishresult.getString("username"));
                }else{
                    username.setText("昵称："+myname);
                }
            }
        }else{//如果是被评价方是    许愿人
            // In the other mode "member" gates the block but "membername" is read first, so both
            // keys are needed: getString throws when "membername" is absent. An empty "membername"
            // falls back to "member".
            if(wishresult.has("member")){                              //昵称
                Log.i("/** 被平价方（许愿人）信息 */","昵称:"+ wishresult.getString("membername"));
                if(wishresult.getString("membername").equals("")) {
                    username.setText("昵称：" + wishresult.getString("member"));
                }else{
                    username.setText("昵称："+wishresult.getString("membername"));
                }
            }
        }

        if (wishresult.has("servecomment")) {
            Log.i(tag, "servecomment = " + wishresult.getInt("servecomment"));
            int com1 = wishresult.getInt("servecomment");
            Log.i("评论等级", "是否已评：" + com1);
            // A value of 1 means this rating already exists: the stored grade is checked, the
            // other two options are hidden and the key listeners are cleared.
            if (com1 == 1) {
                if (wishresult.has("scgrade")) {           //评论等级
                    Log.i("评论等级", "评论等级：" + wishresult.getString("scgrade"));
                    if (wishresult.getString("scgrade").equals("好评")) {
                        goodRB.setChecked(true);
                        middleRB.setVisibility(View.GONE);
                        badRB.setVisibility(View.GONE);
                    } else if (wishresult.getString("scgrade").equals("中评")) {
                        middleRB.setChecked(true);
                        goodRB.setVisibility(View.GONE);
                        badRB.setVisibility(View.GONE);
                    } else if (wishresult.getString("scgrade").equals("差评")) {
                        badRB.setChecked(true);
                        goodRB.setVisibility(View.GONE);
                        middleRB.setVisibility(View.GONE);
                    }
                    goodRB.setKeyListener(null);
                    middleRB.setKeyListener(null);
                    badRB.setKeyListener(null);

                }
                if (wishresult.has("sccontent")) {     //评论内容
                    // An empty stored comment shows "无", and clearing the key listener stops
                    // typing into the box.
                    if(wishresult.getString("sccontent").equals("")){
                        commentsMsg.setText("无");
                    }else{
                        commentsMsg.setText(wishresult.getString("sccontent"));
                    }
                    commentsMsg.setKeyListener(null);
                }
                // The button hides only when the existing rating belongs to the current mode;
                // groupRG is shown even in the other mode, where initView hid it, while yuelaorl
                // stays hidden.
                if(ctype.equals("1")){
                    ensureBut.setVisibility(View.GONE);
                }
                groupRG.setVisibility(View.VISIBLE);
            }

        }
        if (wishresult.has("usercomment")) {
            Log.i(tag, "usercomment = " + wishresult.getInt("usercomment"));
            int com1 = wishresult.getInt("usercomment");
            // Mirrors the servecomment block for the xuyuanren views, except that an empty
            // "uccontent" is shown as it is.
            if (com1 == 1) {
                if (wishresult.has("ucgrade")) {           //评论等级
                    if (wishresult.getString("ucgrade").equals("好评")) {
                        xuyuanrengoodRB.setChecked(true);
                        xuyuanrenmiddleRB.setVisibility(View.GONE);
                        xuyuanrenbadRB.setVisibility(View.GONE);
                    } else if (wishresult.getString("ucgrade").equals("中评")) {
                        xuyuanrenmiddleRB.setChecked(true);
                        xuyuanrengoodRB.setVisibility(View.GONE);
                        xuyuanrenbadRB.setVisibility(View.GONE);
                    } else if (wishresult.getString("ucgrade").equals("差评")) {
                        xuyuanrenbadRB.setChecked(true);
                        xuyuanrengoodRB.setVisibility(View.GONE);
                        xuyuanrenmiddleRB.setVisibility(View.GONE);
                    }
                    xuyuanrengoodRB.setKeyListener(null);
                    xuyuanrenmiddleRB.setKeyListener(null);
                    xuyuanrenbadRB.setKeyListener(null);
                }
                if (wishresult.has("uccontent")) {     //评论内容
                    xuyuanrencommentsMsg.setText(wishresult.getString("uccontent"));
                    xuyuanrencommentsMsg.setKeyListener(null);
                }
                // Compares with "2" exactly, so a mode value other than "1" or "2" keeps the
                // button visible here.
                if(ctype.equals("2")){
                    ensureBut.setVisibility(View.GONE);
                }
                xuyuanrengroupRG.setVisibility(View.VISIBLE);
            }

        }
        // The avatar follows the mode: "avatar" in mode "1", "memberavatar" otherwise.
        if(ctype.equals("1")) {
            if (wishresult.has("avatar")) {
                Log.i(tag, "月老头像路径:" + wishresult.getString("avatar"));
                imageLoader.displayImage(wishresult.getString("avatar"),
                        avatar, optionstoppic);
            }
        }else{
            if (wishresult.has("memberavatar")) {
                Log.i(tag, "许愿人头像路径:" + wishresult.getString("memberavatar"));
                imageLoader.displayImage(wishresult.getString("memberavatar"),
                        avatar, optionstoppic);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The grade cases keep type and type1 in step with the group listeners; ensureBut submits
        // and back closes the screen.
        switch (v.getId()) {
            case R.id.goodRB:
                Log.i("评价月老", "你选择了好评");
                type = 1;
                break;
            case R.id.middleRB:
                Log.i("评价月老", "你选择了中评");
                type = 2;
                break;
            case R.id.badRB:
                Log.i("评价月老", "你选择了差评");
                type = 3;
                break;
            case R.id.xuyuanrengoodRB:
                Log.i("评价许愿人", "你选择了好评");
                type1 = 1;
                break;
            case R.id.xuyuanrenmiddleRB:
                Log.i("评价许愿人", "你选择了好评");
                type1 = 2;
                break;
            case R.id.xuyuanrenbadRB:
                Log.i("评价许愿人", "你选择了好评");
                type1 = 3;
                break;
            case R.id.ensureBut:
                submit();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void submit(){
        JSONObject params = new JSONObject();
        // Assigned in each branch before any put, so it holds an endpoint even if a put throws.
        String yuelao="";
        try {
            // Mode "1" posts the commentsMsg text as sccontent and type as scgrade with op
            // servecomment; any other mode posts the xuyuanrencommentsMsg text as uccontent and
            // type1 as ucgrade with op usercomment. The trimmed text may be empty and is sent as
            // it is.
            if(ctype.equals("1")) {
                yuelao= "http://www.wishapp.example/app-mywishlist.html";
                params.put("sccontent", commentsMsg.getText().toString().trim());
                params.put("scgrade", type);
                params.put("uid",uid);
                params.put("id", wishid);
                params.put("op", "servecomment");
                params.put("submit","submit");

                Log.i(tag,"评价内容："+commentsMsg.getText().toString().trim()+" 评价类型："+type+" uid："+uid+" wishid："+wishid);
            }else{
                yuelao="http://www.wishapp.example/app-mywishjoin.html";
                params.put("uccontent", xuyuanrencommentsMsg.getText().toString().trim());
                params.put("ucgrade", type1);
                params.put("uid",uid);
                params.put("id", wishid);
                params.put("op", "usercomment");
                params.put("submit","submit");

                Log.i(tag,"评价内容："+xuyuanrencommentsMsg.getText().toString().trim()+" 评价类型："+type1+" uid："+uid+" wishid："+wishid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No loading dialog here, because the begin callback does nothing.
        new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
            @Override
            public void onRequestServerEnd(Object result) {
                Log.i(tag, "result = " + result);
                if (result != null) {
                    try {
                        JSONObject resultJson = new JSONObject(result.toString());
                        if (resultJson.has("result")) {
                            int resultCode = resultJson.getInt("result");
                            // Success shows a toast and closes the activity; another code or a
                            // parse error shows nothing, and only a null result shows the failure
                            // toast.
                            if (resultCode == 1) {
                                Toast.makeText(context,"评价成功", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(context,"评价失败，请稍后再操作",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onRequestServerBegin() {

            }
        }).setParams(yuelao, false, -1).execute(params);
    }

    /**
     * Runs initData on every resume, so returning to the screen reads the intent and preferences
     * again and fetches the wish again before the resume is reported to MobclickAgent.
     */
    protected void onResume() {
        super.onResume();
        initData();
        MobclickAgent.onResume(this);
    }

    /**
     * Paired with the MobclickAgent.onResume call in onResume.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
