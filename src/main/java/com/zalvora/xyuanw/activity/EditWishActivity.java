/*
 * Lets the user edit an existing wish: initData reads the wish id, category ids and names, and the
 * wishfieldtable type from the launching Intent. If id is non-zero, loadData fetches the wish and
 * setWish fills the title, picture path, price, description and picture. For ten specific
 * wishfieldtable values the screen forwards the same six extras to a type-specific edit activity
 * and finishes itself. Otherwise the submit button runs verify and then submit, which posts the
 * edited fields with the uid from shared preferences while mPopupWindow covers the screen. The
 * description is edited in WishotherExplainActivity and comes back through onActivityResult.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

public class EditWishActivity extends BaseActivity {

    /**
     * A TextView rather than an EditText, so its text only changes through setWish or the value
     * returned in onActivityResult.
     */
    private TextView wishDetail;
    private EditText wishTitle, wishMoney;
    private ImageView WishPic, WishPicUpload;
    private Button backBtn, submitBtn;
    /**
     * Full-screen progress overlay, shown when the submit request begins and dismissed when it
     * ends.
     */
    private PopupWindow mPopupWindow;
    private RelativeLayout mainContent;
    /**
     * Wish id and category ids copied from the Intent, with 0 when an extra is absent; id 0 means
     * nothing is loaded.
     */
    private int id, catid, ttid;
    private String ttname, wishfieldtable, catname;
    /**
     * Logged-in user id from shared preferences; 0 means no stored user, and submit then refuses
     * to send.
     */
    private int uid;
    private TextView centerTitle, textView;
    /**
     * Holds the picture path text from the loaded wish; setWish fills it.
     */
    private EditText WishPicFilepath;

    // 生成一个DisplayImageOptions对象
    private DisplayImageOptions optionstoppic;
    private ImageLoader imageLoader;

    @Override
    void initView() {
        setContentView(R.layout.activity_add_wish);
        backBtn = (Button) findViewById(R.id.back);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        centerTitle = (TextView) findViewById(R.id.centerTitle);
        wishTitle = (EditText) findViewById(R.id.wishTitle);
        wishDetail = (TextView) findViewById(R.id.wishDetail);
        wishMoney = (EditText) findViewById(R.id.wishMoney);
        mainContent = (RelativeLayout) findViewById(R.id.mainContent);
        WishPic = (ImageView) findViewById(R.id.WishPic);
        WishPicFilepath = (EditText) findViewById(R.id.WishPicFilepath);
        WishPicUpload = (ImageView) findViewById(R.id.WishPicUpload);
        textView = (TextView) findViewById(R.id.textView);

        // 加载动画
        View view = LayoutInflater.from(context).inflate(R.layout.item_progress, null);
        TextView tv = ((TextView) view.findViewById(R.id.stateText));
        tv.setText("正在修改需求");
        // Both dimensions are MATCH_PARENT and focusable is true, so while shown the popup covers
        // the whole window and takes input away from the form underneath.
        mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
    }

    @Override
    void initData() {
        // The upload icon and its label stay hidden, and the price field cannot take focus, so the
        // user cannot type into the loaded price.
        WishPicUpload.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        wishMoney.setFocusable(false);

        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        catid = intent.getIntExtra("catid", 0);
        ttid = intent.getIntExtra("ttid", 0);
        // wishfieldtable must be present: getStringExtra returns null for a missing extra, and the
        // equals calls below would then throw.
        catname = intent.getStringExtra("catname");
        ttname = intent.getStringExtra("ttname");
        wishfieldtable = intent.getStringExtra("wishfieldtable");

        // The load request starts before the type check, so it is issued even when the activity
        // then forwards to a type-specific screen.
        if (id != 0) loadData(id);
        // Each branch passes the same six extras (id, catid, catname, ttid, ttname,
        // wishfieldtable) to its target and calls finish; any type not listed stays on this
        // generic screen.
        if (wishfieldtable.equals("applyjob")) {
            Intent gointent = new Intent(context, EditWishApplyjobActivity.class);
            gointent.putExtra("id", id);
            gointent.putExtra("catid", catid);
            gointent.putExtra("catname", catname);
            gointent.putExtra("ttid", ttid);
            gointent.putExtra("ttname", ttname);
            gointent.putExtra("wishfieldtable", wishfieldtable);
            startActivity(gointent);
            finish();
        } else if (wishfieldtable.equals("buycar")) {
            Intent gointent = new Intent(context, EditWishBuycarActivity.class);
            gointent.putExtra("id", id);
            gointent.putExtra("catid", catid);
            gointent.putExtra("catname", catname);
            gointent.putExtra("ttid", ttid);
            gointent.putExtra("ttname", ttname);
            gointent.putExtra("wishfieldtable", wishfieldtable);
            startActivity(gointent);
            finish();
        } else if (wishfieldtable.equals("buyhouse")) {
            Intent gointent = new Intent(context, EditWishBuyhouseActivity.class);
            gointent.putExtra("id", id);
            gointent.putExtra("catid", catid);
            gointent.putExtra("catname", catname);
            gointent.putExtra("ttid", ttid);
            gointent.putExtra("ttname", ttname);
            gointent.putExtra("wishfieldtable", wishfieldtable);
            startActivity(gointent);
            finish();
        } else if (wishfieldtable.equals("frdaskactivity")) {
            Intent gointent = new Intent(context, EditWishFrdaskactivityActivity.class);
            gointent.putExtra("id", id);
            gointent.putExtra("catid", catid);
            gointent.putExtra("catname", catname);
            gointent.putExtra("ttid", ttid);
            gointent.putExtra("ttname", ttname);
            gointent.putExtra("wishfieldtable", wishfieldtable);
            startActivity(gointent);
            finish();
        } else if (wishfieldtable.equals("frdpubactivity")) {
            Intent gointent = new Intent(context, EditWishFrdpubactivityActivity.class);
            gointent.putExtra("id", id);
            gointent.putExtra("catid", catid);
            gointent.putExtra("catname", catname);
            gointent.putExtra("ttid", ttid);
            gointent.putExtra("ttname", ttname);
            gointent.putExtra("wishfieldtable", wishfieldtable);
            startActivity(gointent);
            finish();
        } else if (wishfieldtable.equals("makefriends")) {
            Intent gointent = new Intent(context, EditWishMakefriendsActivity.class);
            gointent.putExtra("id", id);
            gointent.putExtra("catid", catid);
            gointent.putExtra("catname", catname);
            gointent.putExtra("ttid", ttid);
            gointent.putExtra("ttname", ttname);
            gointent.putExtra("wishfieldtable", wishfieldtable);
            startActivity(gointent);
            finish();
        } else if (wishfieldtable.equals("recruit")) {
            Intent gointent = new Intent(context, EditWishRecruitActivity.class);
            gointent.putExtra("id", id);
            gointent.putExtra("catid", catid);
            gointent.putExtra("catname", catname);
            gointent.putExtra("ttid", ttid);
            gointent.putExtra("ttname", ttname);
            gointent.putExtra("wishfieldtable", wishfieldtable);
            startActivity(gointent);
            finish();
        } else if (wishfieldtable.equals("renthouse")) {
            Intent gointent = new Intent(context, EditWishRenthouseActivity.class);
            gointent.putExtra("id", id);
            gointent.putExtra("catid", catid);
            gointent.putExtra("catname", catname);
            gointent.putExtra("ttid", ttid);
            gointent.putExtra("ttname", ttname);
            gointent.putExtra("wishfieldtable", wishfieldtable);
            startActivity(gointent);
            finish();
        } else if (wishfieldtable.equals("salehouse")) {
            Intent gointent = new Intent(context, EditWishSalehouseActivity.class);
            gointent.putExtra("id", id);
            gointent.putExtra("catid", catid);
            gointent.putExtra("catname", catname);
            gointent.putExtra("ttid", ttid);
            gointent.putExtra("ttname", ttname);
            gointent.putExtra("wishfieldtable", wishfieldtable);
            startActivity(gointent);
            finish();
        } else if (wishfieldtable.equals("wantedhouse")) {
            Intent gointent = new Intent(context, EditWishWanthouseActivity.class);
            gointent.putExtra("id", id);
            gointent.putExtra("catid", catid);
            gointent.putExtra("catname", catname);
            gointent.putExtra("ttid", ttid);
            gointent.putExtra("ttname", ttname);
            gointent.putExtra("wishfieldtable", wishfieldtable);
            // Only this branch logs the forwarded parameters.
            Log.i("愿望编辑", "愿望编辑参数 id:"+id+" catid:"+catid+" catname:"+catname+" ttid:"+ttid+" ttname:"+ttname+" wishfieldtable:"+wishfieldtable);
            startActivity(gointent);
            finish();
        }else if (wishfieldtable.equals("salecar")) {
            Intent gointent = new Intent(context, EditWishSalecarActivity.class);
            gointent.putExtra("id", id);
            gointent.putExtra("catid", catid);
            gointent.putExtra("catname", catname);
            gointent.putExtra("ttid", ttid);
            gointent.putExtra("ttname", ttname);
            gointent.putExtra("wishfieldtable", wishfieldtable);
            startActivity(gointent);
            finish();
        }
        // finish() does not end this method, so these titles and the uid lookup still run after a
        // redirect.
        centerTitle.setText("修改愿望");
        submitBtn.setText("修改愿望");

        // Reads the user id from the "sp_root_user" preferences file, defaulting to 0.
        uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
    }

    private void loadData(int wishId) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", wishId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The result arrives in onRequestServerEnd; nothing is shown when the load begins.
        new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

            @Override
            public void onRequestServerEnd(Object result) {

                // A null result is ignored, leaving the form empty.
                if (result != null) {
                    try {
                        JSONObject resultJson = new JSONObject(result.toString());
                        // Only result == 1 fills the form; other codes are dropped silently.
                        if (resultJson.has("result")) {
                            if (resultJson.getInt("result") == 1) {
                                // "list" is read with getString and parsed again, which works
                                // whether the server sends a nested object or a string holding
                                // JSON.
                                JSONObject wishresult = new JSONObject(resultJson.getString("list"));

                                // fieldtable is passed in, but setWish does not read it.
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
        }).setParams("http://www.wishsite.example/app-editwish.html", false, -1).execute(params);

    }

    /**
     * Any JSONException thrown here propagates to the catch in loadData's listener, so fields
     * already set keep their values.
     */
    private void setWish(JSONObject wishresult, String fieldtable) throws JSONException {
        if (wishresult.has("name")) {
            wishTitle.setText(wishresult.getString("name"));
        }
        if (wishresult.has("picfilepath")) {
            WishPicFilepath.setText(wishresult.getString("picfilepath"));
        }
        if (wishresult.has("price")) {
            String resultprice = wishresult.getString("price");
            // Trims a trailing decimal part only when the value ends with "00" and contains a dot:
            // "1200.00" becomes "1200", "1200.50" stays "1200.50", and "1200" (no dot) stays as
            // is.
            wishMoney.setText(resultprice.endsWith("00") && resultprice.lastIndexOf(".") >= 0 ? resultprice.substring(0, resultprice.lastIndexOf(".")) : resultprice);
        }
        if (wishresult.has("description")) {
            // An empty description is replaced with placeholder text, which then counts as
            // non-empty in verify.
            wishDetail.setText(TextUtils.isEmpty(wishresult.getString("description")) ? "暂无填写要求" : wishresult.getString("description"));
        }

        // 图片初始化
        imageLoader = ImageLoader.getInstance();
        // The same placeholder drawable appears while loading, for an empty URI and on failure;
        // images are cached in memory and on disk and decoded as RGB_565.
        optionstoppic = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_background)
                .showImageForEmptyUri(R.drawable.list_background).showImageOnFail(R.drawable.list_background)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Unlike the checks above, picfilepath is read without has(), so a wish without it throws
        // here after the text fields are filled and no image is loaded.
        imageLoader.displayImage(wishresult.getString("picfilepath"), WishPic, optionstoppic);
    }

    @Override
    void setLinstener() {
        // wishTitle is routed to onClick, which has no case for it, so its taps fall through to
        // default.
        backBtn.setOnClickListener(this);
        wishTitle.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        WishPicUpload.setOnClickListener(this);

        // The description opens a separate editing screen instead of being typed in place.
        wishDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditWishActivity.this, WishotherExplainActivity.class);
                // Sends the current trimmed text as wishHint1 when there is any; otherwise
                // wishHint1 is empty and the field's hint goes in wishHint. Request code 1 is
                // used, though onActivityResult does not check it.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.WishPicUpload:
                // Hides the soft keyboard only when the window's soft input mode is unspecified;
                // the upload icon itself is hidden in initData.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                    // 隐藏软键盘
                    View view = getWindow().peekDecorView();
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                break;
            case R.id.submitBtn:
                // submit runs only when every required field passes verify.
                if (verify()) {
                    submit();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 验证输入信息
     */
    private boolean verify() {
        // Checks title, then description, then price, in that order; the first empty one shows its
        // toast and returns false, so at most one message appears per tap.
        boolean flag = false;
        if (TextUtils.isEmpty(wishTitle.getText().toString().trim())) {
            ViewTools.showLongToast(context, "标题不能为空");
        } else if (TextUtils.isEmpty(wishDetail.getText().toString().trim())) {
            ViewTools.showLongToast(context, "其他说明不能为空");
        } else if (TextUtils.isEmpty(wishMoney.getText().toString().trim())) {
            ViewTools.showLongToast(context, "月老费不能为空");
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * 提交心愿(提交按钮之后的操作)；
     */
    private void submit() {
        // uid 0 shows a network error toast and sends nothing.
        if (uid == 0) {
            ViewTools.showLongToast(context, "网络异常");
        } else {
            JSONObject params = new JSONObject();
            try {
                // Sends the ids from the Intent, the user and site ids, and the trimmed form
                // values to the same endpoint loadData uses, with an extra "submit" field that the
                // load request does not have.
                params.put("id", id);
                params.put("catid", catid);
                params.put("ttid", ttid);
                params.put("uid", uid);
                params.put("siteid", CommonData.siteid);
                params.put("name", wishTitle.getText().toString().trim());
                params.put("description", wishDetail.getText().toString().trim());
                params.put("price", wishMoney.getText().toString().trim());
                params.put("submit", "submit");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

                @Override
                public void onRequestServerEnd(Object result) {
                    // Dismissing first closes the overlay on every outcome, including a null
                    // result or a JSON parse failure.
                    mPopupWindow.dismiss();
                    if (result != null) {
                        try {
                            JSONObject resultJson = new JSONObject(result.toString());
                            // A missing "result" key throws, and the catch below leaves the screen
                            // open with no message.
                            if (resultJson.getInt("result") == 1) {
                                ViewTools.showLongToast(context, "修改成功");
                                // On success the activity closes, returning to the previous
                                // screen.
                                finish();
                            } else {
                                // On failure the server's "msg" text is shown and the form stays
                                // open for another try.
                                ViewTools.showLongToast(context, resultJson.getString("msg"));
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
                    // The overlay is anchored to mainContent at offset 0,0 and stays up until
                    // onRequestServerEnd dismisses it.
                    mPopupWindow.showAtLocation(mainContent, Gravity.NO_GRAVITY, 0, 0);
                }
            }).setParams("http://www.wishsite.example/app-editwish.html", false, -1).execute(params);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Activity superclass's handling runs before the description result is applied.
        super.onActivityResult(requestCode, resultCode, data);
        // 启动activity时需要返回值的情况
        if (resultCode == 1) {
            // resultCode must be 1, a custom value rather than RESULT_OK; requestCode is not
            // checked, and data and its "explainet" extra must be non-null or these lines throw.
            String explainet = data.getStringExtra("explainet");// 从填写说明返回的数据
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
        // Paired with onPause so the analytics library records this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
