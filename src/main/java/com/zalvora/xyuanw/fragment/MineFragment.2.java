/*
 * Builds the user's "mine" page: it inflates a layout, registers this fragment as the click
 * listener of its buttons and rows, and maps each tapped view id to a screen started by an Intent.
 * A boolean login flag in the "sp_root_user" preferences decides whether the logged-in block or
 * the login prompt is visible. When the flag is set, the stored user name and password are sent to
 * a login request, and a successful reply is saved and shown. onResume repeats that check and
 * applies the avatar and nickname change flags in CommonData, clearing each flag once it is
 * handled. initListener dereferences the view fields, so it needs initView to have run first.
 */
package com.zalvora.xyuanw.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.AboutActivity;
import com.zalvora.xyuanw.activity.CertificationActivity;
import com.zalvora.xyuanw.activity.FeedbackActivity;
import com.zalvora.xyuanw.activity.HelpActivity;
import com.zalvora.xyuanw.activity.LoginActivity;
import com.zalvora.xyuanw.activity.MyCollectionActivity;
import com.zalvora.xyuanw.activity.MyDreamListActivity;
import com.zalvora.xyuanw.activity.MyTicketActivity;
import com.zalvora.xyuanw.activity.MyWishListActivity;
import com.zalvora.xyuanw.activity.ServiceActivity;
import com.zalvora.xyuanw.activity.UserInfoActivity;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.customView.CircleImageView;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的Fragment
 */
public class MineFragment extends BaseFragment {

    private CircleImageView avatar;
    /**
     * userNameText and yeText are filled only from a successful login reply or a nickname change;
     * nothing else here writes them.
     */
    private TextView pressTologinText, userNameText,yeText,txText,rzText;
    private RelativeLayout loginedRL;
    private Button ywListBtn,ymListBtn;
    private RelativeLayout myCollectRL, myYhRL, grzlRL, yjfkRL, helpRL, serviceRL, aboutRL;

    @Override
    View initView() {

        // The parent is null, so the layout root is inflated without being attached, and the
        // caller receives it as the fragment's view.
        View rootView = inflater.inflate(R.layout.fragment_fourth, null);
        avatar = (CircleImageView) rootView.findViewById(R.id.avatar);
        pressTologinText = (TextView) rootView.findViewById(R.id.pressTologinText);
        userNameText = (TextView) rootView.findViewById(R.id.userNameText);
        yeText = (TextView) rootView.findViewById(R.id.yeText);
        txText = (TextView) rootView.findViewById(R.id.txText);
        rzText = (TextView) rootView.findViewById(R.id.rzText);
        ywListBtn = (Button) rootView.findViewById(R.id.ywListBtn);
        ymListBtn = (Button) rootView.findViewById(R.id.ymListBtn);
        myCollectRL = (RelativeLayout) rootView.findViewById(R.id.myCollectRL);
        myYhRL = (RelativeLayout) rootView.findViewById(R.id.myYhRL);
        grzlRL = (RelativeLayout) rootView.findViewById(R.id.grzlRL);

        yjfkRL = (RelativeLayout) rootView.findViewById(R.id.yjfkRL);
        serviceRL = (RelativeLayout) rootView.findViewById(R.id.serviceRL);
        helpRL = (RelativeLayout) rootView.findViewById(R.id.helpRL);
        aboutRL = (RelativeLayout) rootView.findViewById(R.id.aboutRL);

        // loginedRL and pressTologinText are always shown as opposites by setLoginState: one
        // VISIBLE, the other GONE.
        loginedRL = (RelativeLayout) rootView.findViewById(R.id.loginedRL);




        return rootView;
    }

    @Override
    void initListener() {

        // Each view uses this fragment as its listener, so every tap goes through onClick. A view
        // whose id has no case there falls through the switch and does nothing.
        avatar.setOnClickListener(this);
        pressTologinText.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        yeText.setOnClickListener(this);
        txText.setOnClickListener(this);
        rzText.setOnClickListener(this);
        ywListBtn.setOnClickListener(this);
        ymListBtn.setOnClickListener(this);
        myCollectRL.setOnClickListener(this);
        myYhRL.setOnClickListener(this);
        grzlRL.setOnClickListener(this);
        yjfkRL.setOnClickListener(this);
        serviceRL.setOnClickListener(this);
        helpRL.setOnClickListener(this);
        aboutRL.setOnClickListener(this);

    }

    @Override
    void initData() {
        // Shows the login state once during setup; onResume runs the same check again.
        setLoginState();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ywListBtn://  我要看电影
                startActivity(new Intent(context, MyWishListActivity.class));
                break;
            case R.id.ymListBtn:// 我发起的
                startActivity(new Intent(context, MyDreamListActivity.class));
                break;
            //====================头像昵称====================
            case R.id.pressTologinText://立即登录
                startActivity(new Intent(context, LoginActivity.class));
                break;

            case R.id.rzText://申请认证
                startActivity(new Intent(context, CertificationActivity.class));
                break;
            //====================我的列表====================
            case R.id.myCollectRL://------我的关注
                startActivity(new Intent(context, MyCollectionActivity.class));
                break;

            case R.id.myYhRL://------优惠券
                startActivity(new Intent(context, MyTicketActivity.class));
                break;

            case R.id.grzlRL://------个人资料
                // The profile screen needs a login: if the flag is false, or missing (the default
                // false), the login screen opens instead.
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    startActivity(new Intent(context, UserInfoActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            //====================帮助====================
            case R.id.yjfkRL://意见反馈
                startActivity(new Intent(context, FeedbackActivity.class));
                break;

            case R.id.helpRL://帮助中心
                startActivity(new Intent(context, HelpActivity.class));

                break;

            case R.id.serviceRL://服务协议
                startActivity(new Intent(context, ServiceActivity.class));
                break;
            case R.id.aboutRL://关于我们
                startActivity(new Intent(context, AboutActivity.class));
                break;


        }

    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume, so a login made on another screen is shown when this page returns.
        setLoginState();
        // The flag is set outside this class and reset here, so a single change is applied once
        // rather than on every resume.
        if (CommonData.isAvatarChange) {

            Bitmap bm = BitmapFactory.decodeFile(CommonData.avatarPath);
            // decodeFile gives null if the file is missing or can't be decoded. The current image
            // then stays, but the flag below is still cleared, so there is no retry.
            if (bm != null) {
                avatar.setImageBitmap(bm);
            }

            CommonData.isAvatarChange = false;
        }

        if (CommonData.isNicknameChange) {
            // Reads the nickname from preferences; if the key is absent, the text becomes "".
            userNameText.setText(SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "sp_user_nick_name", ""));
            CommonData.isNicknameChange = false;
        }


    }

    /**
     * 设置登录后显示用户名
     */
    private void setLoginState() {
        // A missing flag reads as false and is treated as logged out.
        if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
            loginedRL.setVisibility(View.VISIBLE);
            pressTologinText.setVisibility(View.GONE);
            JSONObject params = new JSONObject();
            try {
                // A missing stored name or password is sent as "".
                params.put("user_name", SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "sp_user_name", ""));
                params.put("password", SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "sp_user_pwd", ""));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The logged-in block is already visible before the reply arrives; the text views are
            // updated only in this callback.
            new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
                @Override
                public void onRequestServerEnd(Object result) {
                    // A null result leaves every view as it was.
                    if (result != null) {
                        try {
                            JSONObject resultJson = new JSONObject(result.toString());
                            // Only result == 1 counts as success. If "result" is missing, getInt
                            // throws and the catch below logs it, so nothing is updated.
                            if (resultJson.getInt("result") == 1) {
                                // The lines below read nickname and balance from preferences, not
                                // from resultJson, so they depend on this save coming first.
                                DataUtils.saveLoginInfo(context, resultJson);
                                userNameText.setText(SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "sp_user_nick_name", ""));
                                // Prefixes the stored balance with the label; if the key is
                                // absent, the default "0.00元" is shown.
                                yeText.setText("余额："+SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "sp_user_money元", "0.00元"));
                                avatar.setBackgroundResource(R.drawable.avtar_default);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onRequestServerBegin() {
                }
            }).setParams("http://192.168.1.195/xyuanw/app/login.php", false, -1).execute(params);
        } else {
            // Logged out: the user block is hidden and the prompt shown, while the old texts stay
            // in the hidden views.
            loginedRL.setVisibility(View.GONE);
            pressTologinText.setVisibility(View.VISIBLE);


        }
    }

}
