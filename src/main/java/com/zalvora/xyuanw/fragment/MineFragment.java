/*
 * Shows the account page: the user's name, balance and avatar, plus rows that open account
 * screens. On each resume, setLoginState reads the stored login flag. When the flag is set, it
 * sends the stored username and password to the login endpoint through RequestDataService. On a
 * reply with result 1 it stores the reply with DataUtils, refreshes the labels from preferences
 * and syncs the chat head image to local storage. onClick opens most rows only while the login
 * flag is set and sends the user to LoginActivity otherwise, and the logout label clears the login
 * preferences and the chat session before refreshing.
 */
package com.zalvora.xyuanw.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.ArticlelistActivity;
import com.zalvora.xyuanw.activity.CashoutActivity;
import com.zalvora.xyuanw.activity.ChatActivity;
import com.zalvora.xyuanw.activity.LoginActivity;
import com.zalvora.xyuanw.activity.MyBlackList;
import com.zalvora.xyuanw.activity.MyCollectionActivity;
import com.zalvora.xyuanw.activity.MyCommentActivity;
import com.zalvora.xyuanw.activity.MyFinanceActivity;
import com.zalvora.xyuanw.activity.MyGuestbookActivity;
import com.zalvora.xyuanw.activity.MyWishJoinActivity;
import com.zalvora.xyuanw.activity.MyWishListActivity;
import com.zalvora.xyuanw.activity.PageshowActivity;
import com.zalvora.xyuanw.activity.PayActivity;
import com.zalvora.xyuanw.activity.RegistrationAgreementActivity;
import com.zalvora.xyuanw.activity.TransfermoneyActivity;
import com.zalvora.xyuanw.activity.UserProileActivity;
import com.zalvora.xyuanw.activity.WelcomeActivity;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.customView.CircleImageView;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.FileUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    /**
     * Public static so code outside this fragment can reach the avatar view; every initView call
     * reassigns it, so it points at the most recently inflated layout.
     */
    public static CircleImageView avatar;
    /**
     * Static like avatar. onClick parses the balance label's text back into a number, so that text
     * must keep the two-character prefix that setLoginState writes.
     */
    public static TextView userNameText, yeText, txText, pressTologinText;
    /**
     * Visible only while the stored login flag is set; setLoginState toggles it on every call.
     */
    public static RelativeLayout loginedRL;
    private TextView tcText;
    private RelativeLayout ywListBtn, ymListBtn, mycollectRL, mycommentRL,
            rechargeRL, myfinanceRL, myblacklistRL, mytransfermoneyRL, myuserinfoRL, myguestbookRL, myuserlevelRL, serviceRL, helpRL, aboutRL;

    /**
     * Copy of WelcomeActivity.pingResult taken in initData; it decides whether initData starts the
     * first login refresh.
     */
    private boolean flag = false;

    /**
     * Static and replaced with ImageLoader.getInstance() each time setLoginState builds display
     * options.
     */
    public static ImageLoader imageLoader;
    /**
     * Rebuilt on every setLoginState call with the same placeholders, memory and disc caching and
     * RGB_565 decoding.
     */
    private DisplayImageOptions optionstoppic;

    @Override
    View initView() {
        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment_user, null);
        avatar = (CircleImageView) view.findViewById(R.id.avatar);
        pressTologinText = (TextView) view.findViewById(R.id.pressTologinText);
        userNameText = (TextView) view.findViewById(R.id.userNameText);
        yeText = (TextView) view.findViewById(R.id.yeText);
        txText = (TextView) view.findViewById(R.id.txText);
        tcText = (TextView) view.findViewById(R.id.tcText);
        ywListBtn = (RelativeLayout) view.findViewById(R.id.ywListBtn);
        ymListBtn = (RelativeLayout) view.findViewById(R.id.ymListBtn);
        mycollectRL = (RelativeLayout) view.findViewById(R.id.mycollectRL);
        mycommentRL = (RelativeLayout) view.findViewById(R.id.mycommentRL);
        rechargeRL = (RelativeLayout) view.findViewById(R.id.rechargeRL);
        myfinanceRL = (RelativeLayout) view.findViewById(R.id.myfinanceRL);
        myblacklistRL = (RelativeLayout) view.findViewById(R.id.myblacklistRL);
        mytransfermoneyRL = (RelativeLayout) view.findViewById(R.id.mytransfermoneyRL);
        myuserinfoRL = (RelativeLayout) view.findViewById(R.id.myuserinfoRL);
        myguestbookRL = (RelativeLayout) view.findViewById(R.id.myguestbookRL);
        myuserlevelRL = (RelativeLayout) view.findViewById(R.id.myuserlevelRL);
        serviceRL = (RelativeLayout) view.findViewById(R.id.serviceRL);
        helpRL = (RelativeLayout) view.findViewById(R.id.helpRL);
        aboutRL = (RelativeLayout) view.findViewById(R.id.aboutRL);
        loginedRL = (RelativeLayout) view.findViewById(R.id.loginedRL);
        return view;
    }

    @Override
    void initListener() {
        // Every registered view routes to onClick. userNameText and yeText are registered but have
        // no case there, so clicks on them do nothing.
        avatar.setOnClickListener(this);
        pressTologinText.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        yeText.setOnClickListener(this);
        txText.setOnClickListener(this);
        tcText.setOnClickListener(this);
        ywListBtn.setOnClickListener(this);
        ymListBtn.setOnClickListener(this);

        mycollectRL.setOnClickListener(this);
        mycommentRL.setOnClickListener(this);
        rechargeRL.setOnClickListener(this);
        myfinanceRL.setOnClickListener(this);
        mytransfermoneyRL.setOnClickListener(this);
        myuserinfoRL.setOnClickListener(this);
        myguestbookRL.setOnClickListener(this);
        myuserlevelRL.setOnClickListener(this);
        serviceRL.setOnClickListener(this);
        helpRL.setOnClickListener(this);
        aboutRL.setOnClickListener(this);
        myblacklistRL.setOnClickListener(this);
    }

    @Override
    void initData() {
        System.out.println("*******我是ping后得到的网络结果：" + WelcomeActivity.pingResult);
        flag = WelcomeActivity.pingResult;

        // Without a successful ping, only the login prompt is shown here; onResume still calls
        // setLoginState on every resume.
        if (flag == true) {
            setLoginState();
        } else {
            pressTologinText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Most cases share one pattern: read the login flag from the sp_root_user preferences,
        // defaulting to false, and open the target screen if it is set, else LoginActivity. The
        // prompt label always opens LoginActivity, and help and about open without a login check.
        switch (v.getId()) {
            case R.id.avatar:
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    startActivity(new Intent(context, UserProileActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ywListBtn:
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    startActivity(new Intent(context, MyWishListActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ymListBtn:
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    startActivity(new Intent(context, MyWishJoinActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.pressTologinText:
                startActivity(new Intent(context, LoginActivity.class));
                break;
            case R.id.txText:
                // Drops the first two characters, the balance prefix written by setLoginState, and
                // parses the rest as a float. For a label reading that prefix plus 12.50, the
                // parse gives 12.5, which passes the check below.
                String yu = yeText.getText().toString().trim().substring(2, (yeText.getText().toString().trim().length()));
                float yue = Float.parseFloat(yu);
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    // The test is strictly greater than 10, so a balance of exactly 10 shows the
                    // insufficient-balance toast.
                    if (yue > 10) {
                        startActivity(new Intent(context, CashoutActivity.class));
                    } else {
                        Toast.makeText(context, "您的余额不足10元，无法提现，谢谢！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.tcText:
                // The login flag, stored avatar URL and uid are reset first, so the setLoginState
                // run triggered below takes the logged-out branch.
                SharedPreferencesUtils.saveBooleanPreference(context, "sp_root_user", "sp_login_state", false);
                SharedPreferencesUtils.saveStringPreference(context, "sp_root_user", "sp_user_avatar", "");
                SharedPreferencesUtils.saveIntPreference(context, "sp_root_user", "sp_user_uid", 0);

                new MessageFragment().listClear();
                EMChatManager.getInstance().logout();
                // The shared chat bitmaps are recycled and nulled only when both exist; if just
                // one is set, neither is touched.
                if (ChatActivity.bm != null && ChatActivity.bmb != null) {
                    ChatActivity.bm.recycle();
                    ChatActivity.bmb.recycle();
                    ChatActivity.bm = null;
                    ChatActivity.bmb = null;
                }
                // Calling onResume directly reruns setLoginState, which hides the logged-in row,
                // shows the login prompt and resets the avatar image.
                onResume();
                break;
            case R.id.mycollectRL:
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    startActivity(new Intent(context, MyCollectionActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.mycommentRL:
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    startActivity(new Intent(context, MyCommentActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.myfinanceRL:
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    startActivity(new Intent(context, MyFinanceActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.mytransfermoneyRL:
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    startActivity(new Intent(context, TransfermoneyActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.rechargeRL:
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    startActivity(new Intent(context, PayActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.myuserinfoRL:
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    startActivity(new Intent(context, UserProileActivity.class));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.myuserlevelRL:
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    Intent levelintent = new Intent(context, RegistrationAgreementActivity.class);
                    levelintent.putExtra("title", "会员等级");
                    startActivity(levelintent);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.myblacklistRL:
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    Intent blacklistintent = new Intent();
                    // The blacklist needs the chat username stored under huanxin_user. If that
                    // value is empty, a toast is shown, LoginActivity opens and the method returns
                    // at once; otherwise the username goes to MyBlackList as the myhuanxin extra.
                    if (SharedPreferencesUtils.getStringPreference(getActivity(), "huanxin_user", "huanxin_username", "").equals("")) {
                        ViewTools.showLongToast(context, "系统异常，请重新登录");
                        blacklistintent.setClass(context, LoginActivity.class);
                        startActivity(blacklistintent);
                        return;
                    }
                    String myhuanxin = SharedPreferencesUtils.getStringPreference(getActivity(), "huanxin_user", "huanxin_username", "");
                    blacklistintent.putExtra("myhuanxin", myhuanxin);
                    blacklistintent.setClass(context, MyBlackList.class);
                    startActivity(blacklistintent);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.myguestbookRL:
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {
                    // The guestbook and service rows open the same activity and differ only in the
                    // flag extra, myguestbook or service.
                    startActivity(new Intent(context, MyGuestbookActivity.class).putExtra("flag", "myguestbook"));
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.helpRL:
                Intent intent = new Intent();
                // Help needs no login; it opens the article list with a title and a category id as
                // extras.
                intent.setClass(context, ArticlelistActivity.class);
                intent.putExtra("title", "帮助");
                intent.putExtra("catid", "2");
                startActivity(intent);
                break;
            case R.id.serviceRL:
                if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false))
                    startActivity(new Intent(context, MyGuestbookActivity.class).putExtra("flag", "service"));
                else
                    startActivity(new Intent(context, LoginActivity.class));
                break;
            case R.id.aboutRL:
                Intent aboutintent = new Intent();
                // About also skips the login check and opens a fixed page address in
                // PageshowActivity under the name extra.
                aboutintent.setClass(context, PageshowActivity.class);
                aboutintent.putExtra("name", "关于");
                aboutintent.putExtra("url", "http://www.wishsite.example/index-app_danye-catid-203.html");
                startActivity(aboutintent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a server refresh on every resume, before any pending local avatar or nickname
        // change is applied. The request completes later, and a result-1 reply rewrites the name
        // and avatar again.
        setLoginState();
        // The CommonData flags are one-shot: each is cleared after it is handled. If the file at
        // avatarPath can't be decoded, decodeFile returns null, the current image stays and the
        // flag is still cleared.
        if (CommonData.isAvatarChange) {
            Bitmap bm = BitmapFactory.decodeFile(CommonData.avatarPath);
            if (bm != null) {
                avatar.setImageBitmap(bm);
            }
            CommonData.isAvatarChange = false;
        }

        if (CommonData.isNicknameChange) {
            // The nickname comes from preferences, not from CommonData; an absent key shows an
            // empty name.
            userNameText.setText(SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "sp_user_nickname", ""));
            CommonData.isNicknameChange = false;
        }
    }

    /**
     * Two branches keyed on the stored login flag. Logged in starts an asynchronous login request
     * and updates the page in its callback. Logged out hides the account row, shows a fixed
     * placeholder avatar and shows the login prompt.
     */
    private void setLoginState() {
        if (SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false)) {

            loginedRL.setVisibility(View.VISIBLE);

            // 调取服务器接口
            final JSONObject params = new JSONObject();
            // A JSONException here only prints its trace; the request is still sent with whatever
            // fields were added.
            try {
                params.put("username", SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "sp_user_username", ""));
                params.put("password", SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "sp_user_pwd", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // setParams posts with readCache false, so the server is always called. The callback
            // runs on the UI thread after doInBackground. Its result is null when the request
            // failed or threw, and then nothing on the page changes.
            new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
                @Override
                public void onRequestServerEnd(Object result) {
                    try {
                        if (result != null) {
                            JSONObject resultJson = new JSONObject(result.toString());
                            // Only a result of 1 updates the page; any other value leaves it as it
                            // was. A missing result or avatar key throws JSONException, caught
                            // below, which skips everything after it, including saveLoginInfo.
                            if (resultJson.getInt("result") == 1) {
                                txText.setText("提现");
                                tcText.setVisibility(View.VISIBLE);
                                pressTologinText.setVisibility(View.GONE);
                                Log.i("是否更新本地头像", "是否更新本地头像：" + resultJson.toString());
                                // 更新头像
                                String netAvatar = resultJson.getString("avatar");

                                // Called before the labels are read from preferences, so any
                                // values it writes are the ones displayed.
                                DataUtils.saveLoginInfo(context, resultJson);

                                userNameText.setText(SharedPreferencesUtils.getStringPreference(
                                        context, "sp_root_user", "sp_user_nickname", "")
                                );
                                // onClick later strips the first two characters of this text to
                                // get the amount.
                                yeText.setText("余额" + SharedPreferencesUtils.getStringPreference(
                                        context, "sp_root_user", "sp_user_money", "0.00元"));
                                String myavatar = SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "sp_user_avatar", "");
                                // An empty stored avatar URL skips the loader and sets the default
                                // drawable as background instead.
                                if (myavatar != null && myavatar.length() > 0) {
                                    imageLoader = ImageLoader.getInstance();
                                    optionstoppic = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_background) // 设置图片在下载期间显示的图片
                                            .showImageForEmptyUri(R.drawable.list_background)// 设置图片Uri为空或是错误的时候显示的图片
                                            .showImageOnFail(R.drawable.list_background) // 设置图片加载/解码过程中错误时候显示的图片
                                            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                                            .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                                            .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                                            .bitmapConfig(Bitmap.Config.RGB_565)
                                            .build();

                                    String huanxinUid = SharedPreferencesUtils.getStringPreference(context, "huanxin_user", "huanxin_username", "");
                                    // The chat head copy is synced only when a chat username is
                                    // stored. A recorded head URL that differs from netAvatar
                                    // forces a download. A matching URL downloads only if the file
                                    // at CommonData.path plus the username and .jpg is missing.
                                    if (!huanxinUid.equals("")) {
                                        String localAvatar = SharedPreferencesUtils.getStringPreference(context, "myhuanxinhead", "my_huanxinhead", "");
                                        if (!localAvatar.equals(netAvatar)) {
                                            // Without an SD card, nothing is downloaded and a long
                                            // toast is shown; the avatar below is still displayed.
                                            if (FileUtils.checkSDCard()) {
                                                String dirPath = "chat";
                                                String dirSubPath1 = "picture";
                                                String dirSubPath2 = "head";
                                                // The last argument to fileDown holds the file name,
                                                // a slash plus the chat username and .jpg, placed
                                                // under chat/picture/head.
                                                String targetDir = "/" + huanxinUid + ".jpg";
                                                FileUtils.fileDown(netAvatar, dirPath, dirSubPath1, dirSubPath2, targetDir);
                                            } else {
                                                Toast.makeText(context, "SD卡不存在", Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            File chatuserhead = new File(CommonData.path + huanxinUid + ".jpg");
                                            if (!chatuserhead.exists()) {
                                                if (FileUtils.checkSDCard()) {
                                                    String dirPath = "chat";
                                                    String dirSubPath1 = "picture";
                                                    String dirSubPath2 = "head";
                                                    String targetDir = "/" + huanxinUid + ".jpg";
                                                    FileUtils.fileDown(netAvatar, dirPath, dirSubPath1, dirSubPath2, targetDir);
                                                } else {
                                                    Toast.makeText(context, "SD卡不存在", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    }
                                    // Displays the stored avatar URL, not netAvatar; the loader
                                    // shows the list background while loading and on failure.
                                    imageLoader.displayImage(myavatar, avatar, optionstoppic);
                                } else {
                                    avatar.setBackgroundResource(R.drawable.avtar_default);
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
            }).setParams("http://www.wishsite.example/app-login.html", false, -1).execute(params);
        } else {
            loginedRL.setVisibility(View.GONE);

            // Logged out: the loader is set up the same way and shows a fixed drawable URI in the
            // avatar.
            imageLoader = ImageLoader.getInstance();
            optionstoppic = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_background) // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.list_background)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.list_background) // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            imageLoader.displayImage("drawable://2130837524", avatar, optionstoppic);

            pressTologinText.setVisibility(View.VISIBLE);
        }
    }
}
