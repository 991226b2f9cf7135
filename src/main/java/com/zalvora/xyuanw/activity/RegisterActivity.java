/*
 * Collects a phone number, a nickname, a password typed twice and an SMS code, checks them
 * locally, then posts them to the register endpoint. On success it stores the returned uid and the
 * credentials in preferences. The base class calls initView, initData and setLinstener, and
 * onResume calls initData again. Tapping the code button checks the phone number, requests an SMS
 * through getCode and starts a background thread that counts countdown down once a second; handler
 * shows each tick on the button and restores it at the end. The register button runs identify and
 * calls regist only when the agreement box is checked and identify passes.
 */
package com.zalvora.xyuanw.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.LogUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private final static String tag = "RegisterActivity";

    private Button backBtn;
    private TextView centerTitle;
    private TextView agreement;
    private EditText userNameET;
    private EditText nickNameET;
    private EditText passwordET;
    private EditText passwordET1;
    private EditText verifyET;
    private CheckBox showPWCB;
    private CheckBox showPWCB1;
    private Button registerBtn;
    private CheckBox agreeCB;
    private Button getVerifyBtn;
    /**
     * Seconds left before the code button can be pressed again; the countdown thread decrements it
     * and handler resets it to 60 when the -8 message arrives.
     */
    private int countdown = 60;
    /**
     * Read in regist's end callback to decide whether to handle the response; cleared when a
     * request begins.
     */
    private boolean isCancel;

    /**
     * Loading dialog created in regist's begin callback and dismissed when the response arrives;
     * null until the first registration attempt.
     */
    private Dialog progressDialog = null;

    // -9: countdown tick, -8: countdown finished
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handler() binds to the looper of the thread that creates the activity, so these
            // label changes run on the UI thread even though the messages come from the countdown
            // thread.
            if (msg.what == -9) {
                // The label shows countdown as it is when the message is handled, which may
                // already be one lower than when the tick was posted.
                getVerifyBtn.setText("重新发送("+countdown+")");
            } else if (msg.what == -8) {
                getVerifyBtn.setText("获取验证码");
                getVerifyBtn.setClickable(true);
                // Resetting here lets the next tap start a fresh 60-second countdown.
                countdown = 60;
            }
        }
    };

    @Override
    void initView() {
        setContentView(R.layout.activity_register);
        backBtn = (Button) findViewById(R.id.back);
        centerTitle = (TextView) findViewById(R.id.centerTitle);
        agreement = (TextView) findViewById(R.id.agreement);
        userNameET = (EditText) findViewById(R.id.userNameET);
        nickNameET = (EditText) findViewById(R.id.nickNameET);
        passwordET = (EditText) findViewById(R.id.passwordET);
        passwordET1 = (EditText) findViewById(R.id.passwordET1);
        showPWCB = (CheckBox) findViewById(R.id.showPWCB);
        showPWCB1 = (CheckBox) findViewById(R.id.showPWCB1);
        agreeCB = (CheckBox) findViewById(R.id.agreeCB);
        verifyET = (EditText) findViewById(R.id.verifyET);
        getVerifyBtn = (Button) findViewById(R.id.getVerifyBtn);
        registerBtn = (Button) findViewById(R.id.registerBtn);
    }

    @Override
    void initData() {
        centerTitle.setText("注册");
    }

    @Override
    void setLinstener() {
        backBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        // Toggling switches the first password field between visible and masked text, and the
        // checkbox label flips to match.
        showPWCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 勾上了，我们就显示密码
                    passwordET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPWCB.setText("隐藏密码");
                } else {
                    // 去掉了，我们就隐藏密码
                    passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPWCB.setText("显示密码");
                }
            }
        });

        // Same toggle for the confirmation password field.
        showPWCB1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 勾上了，我们就显示密码
                    passwordET1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPWCB1.setText("隐藏密码");
                } else {
                    // 去掉了，我们就隐藏密码
                    passwordET1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPWCB1.setText("显示密码");
                }
            }
        });

        getVerifyBtn.setOnClickListener(this);

        // Opens the agreement screen, passing the title and page address as the title and url
        // extras that it reads in initData.
        agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegistrationAgreementActivity.class);
                intent.putExtra("title", "《白羊许愿注册协议》");
				intent.putExtra("url",
						"http://www.app-site.example/index.php?view/articleshow/id/13/catid/2");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.registerBtn:
            // The agreement box is checked before any field validation, so an unchecked box shows
            // only the agreement message.
            if (agreeCB.isChecked()) {
                if (identify()) {
                    regist();
                }
            } else {
                // 表示没勾选
                ViewTools.showLongToast(context, "注册需同意《白羊许愿注册协议》");
            }

            break;
        case R.id.getVerifyBtn:
            String phoneNum = userNameET.getText().toString().trim();
            // Same pattern as identify: 1, then one of 3, 4, 5, 7 or 8, then nine digits, so
            // 13812345678 passes and 12812345678 fails.
            if (TextUtils.isEmpty(phoneNum) || !phoneNum.matches("^[1][34578][0-9]{9}$")) {
                ViewTools.showLongToast(context, "请填写正确的手机号码");
                break;
            }
            getCode();
            // Disabling the button before the thread starts keeps a second tap from starting
            // another countdown thread while one is running.
            getVerifyBtn.setClickable(false);
            getVerifyBtn.setText("重新发送("+countdown+")");
            // Each pass posts a tick, sleeps one second and decrements, so from 60 the loop runs
            // 60 times over about a minute before posting -8.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (countdown > 0){
                        handler.sendEmptyMessage(-9);
                        if (countdown <= 0) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        countdown--;
                    }
                    handler.sendEmptyMessage(-8);
                }
            }).start();
            break;
        }
    }

    /**
     * Asks the server to send an SMS code to the entered phone number; the sendsms key marks the
     * request type on the endpoint that regist also uses. Result 1 and result 2 each show a toast,
     * while other values, null results and unparsable responses show nothing. The countdown
     * started in onClick runs whatever the outcome.
     */
    private void getCode() {
        JSONObject params = new JSONObject();
        try {
            params.put("sendsms", "sendsms");
            params.put("username", userNameET.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

            @Override
            public void onRequestServerEnd(Object result) {
                if (result != null) {
                    LogUtils.e("result", result.toString());
                    try {
                        JSONObject resultJson = new JSONObject(result.toString());
                        if (resultJson.getInt("result") == 1) {
                            ViewTools.showLongToast(context, "验证码已发送");
                        } else if (resultJson.getInt("result") == 2) {
                            ViewTools.showLongToast(context, "验证码发送失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestServerBegin() {
            }
        }).setParams("http://www.app-site.example/app-register.html", false, -1).execute(params);
    }

    /**
     * Checks the form in a fixed order and stops at the first problem, showing one toast for it
     * and returning false; it returns true only when every check passes. All fields are trimmed
     * before checking except the verification code.
     */
    private boolean identify() {
        String phoneNum = userNameET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ViewTools.showLongToast(context, "请填写手机号码");
        } else if (!phoneNum.matches("^[1][34578][0-9]{9}$")) {
            ViewTools.showLongToast(context, "请输入正确的手机号码");
        } else if (TextUtils.isEmpty(nickNameET.getText().toString().trim())) {
            ViewTools.showLongToast(context, "请填写昵称");
        } else if (nickNameET.getText().toString().trim().equals(userNameET.getText().toString().trim())) {
            ViewTools.showLongToast(context, "昵称不能与手机号码");
        } else if (!nickNameET.getText().toString().trim().equals("")
                && !nickNameET.getText().toString().trim().matches("[^!@#$%&*()0123456789]+")) {
            Toast.makeText(context, "昵称不能输入非法字符和数字", Toast.LENGTH_LONG).show();
        } else {
            String pwd = passwordET.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                ViewTools.showLongToast(context, "请填写密码");
            } else {
                String pwd1 = passwordET1.getText().toString().trim();
                // Equality is checked before length, so two different short passwords report the
                // mismatch.
                if (!pwd.equals(pwd1)) {
                    ViewTools.showLongToast(context, "两次输入的密码不一样");
                } else if (pwd.length() < 6) {
                    ViewTools.showLongToast(context, "密码长度至少6位");
                } else {
                    String veryfiCode = verifyET.getText().toString();
                    if (TextUtils.isEmpty(veryfiCode)) {
                        ViewTools.showLongToast(context, "验证码不能为空");
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Posts the nickname, phone number, password and code with the regsubmit flag to the same
     * endpoint as getCode. The begin callback shows the loading dialog, and the end callback
     * dismisses it before reading the result code.
     */
    private void regist() {
        JSONObject params = new JSONObject();
        try {
            params.put("regsubmit", "regsubmit");
            params.put("name", nickNameET.getText().toString().trim());
            params.put("username", userNameET.getText().toString().trim());
            params.put("password", passwordET.getText().toString().trim());
            params.put("checkcode", verifyET.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

            @Override
            public void onRequestServerEnd(Object result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The response is handled only when isCancel is false and a result came back.
                if (!isCancel && result != null) {
                    LogUtils.e("result", result.toString());
                    try {
                        JSONObject resultJson = new JSONObject(result.toString());
                        // Result 1 means success: the phone number, password and uid go into the
                        // sp_root_user preferences, the same store the agreement screen reads the
                        // uid from, and then the screen closes.
                        if (resultJson.getInt("result") == 1) {
                            progressDialog.dismiss();
							// 保存登录信息至首选项
							SharedPreferencesUtils.saveStringPreference(context,
									"sp_root_user", "successusername",
									userNameET.getText().toString());
							SharedPreferencesUtils.saveStringPreference(context,
									"sp_root_user", "successpassword",
									passwordET.getText().toString());
							// getInt throws JSONException when uid is absent; the catch then
							// closes the dialog, and finish is skipped, so the screen stays open.
							SharedPreferencesUtils.saveIntPreference(context,
									"sp_root_user", "sp_user_uid",
									resultJson.getInt("uid"));
							SharedPreferencesUtils.saveStringPreference(context,
									"sp_root_user",
									"sp_user_username", userNameET.getText().toString());
							SharedPreferencesUtils.saveStringPreference(context,
									"sp_root_user", "sp_user_pwd",
									passwordET.getText().toString());
                            finish();
                        } else if (resultJson.getInt("result") == 2) {
                            progressDialog.dismiss();
                            ViewTools.showLongToast(context, "用户已存在或非法用户");
                        } else if (resultJson.getInt("result") == 3) {
                            progressDialog.dismiss();
                            ViewTools.showLongToast(context, "验证码错误");
                        } else if (resultJson.getInt("result") == 4) {
                            progressDialog.dismiss();
                            ViewTools.showLongToast(context, "昵称重复");
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestServerBegin() {
                // Cleared here so the end callback processes this request's response.
                isCancel = false;
                progressDialog = AlertDialog.createLoadingDialog(context, "正在注册...", true);
                progressDialog.show();
            }
        }).setParams("http://www.app-site.example/app-register.html", false, -1).execute(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and consumes the key; every other key returns false without
        // reaching the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running initData on each resume sets the title again.
        initData();
        // Paired with the call in onPause so the analytics agent can measure time on this screen.
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
