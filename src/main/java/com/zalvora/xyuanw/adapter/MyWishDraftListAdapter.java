/*
 * Backs a list of draft submissions for one wish. Each JSONObject row shows an avatar, a name, a
 * date, a select button and a talk button. setData must run before the list queries the adapter,
 * because getCount reads the row list that only setData assigns. The select button goes through
 * showInfo to a confirmation dialog and a selectresult request; on success it blocks further
 * selection and replaces the hosting Activity with MyCommentActivity. The talk button requests a
 * nickname for the row's "huanxin" value and opens ChatActivity with it. flag, tall, btn, data and
 * otherViewHolder are single fields shared by all rows.
 */
package com.zalvora.xyuanw.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.ChatActivity;
import com.zalvora.xyuanw.activity.MyCommentActivity;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的草稿列表
 *
 */
public class MyWishDraftListAdapter extends BaseAdapter {

    private static final String tag = "MyWishDraftListAdapter";
    private Context context;

    /**
     * Rows supplied by setData and read by position from getView, the click handlers and showInfo;
     * null until setData runs.
     */
    private ArrayList<JSONObject> datas;
    private ImageLoader imageLoader;
    private DisplayImageOptions optionstoppic;
    private int id;
    private String myname;
    private String wishid;
    private String uid;
    /**
     * Wish status string from setData. The select handler reads it at click time: "3" hides select
     * buttons as rows are bound, and "0" shows a pay-first toast instead of the dialog.
     */
    private String status;

    public MyWishDraftListAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // The placeholder image is shown while loading, for an empty URI and on failure. Images
        // are cached in memory and on disc. RGB_565 uses 2 bytes per pixel instead of 4, so a
        // 200x200 avatar takes about 80 KB rather than 160 KB.
        optionstoppic = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.list_background)
                .showImageForEmptyUri(R.drawable.list_background)
                .showImageOnFail(R.drawable.list_background).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Only stores the values; it does not call notifyDataSetChanged, so refreshing the list after
     * new data is left to the caller.
     */
    public void setData(ArrayList<JSONObject> datas, String myname,
                        int wishid, String status) {
        this.datas = datas;
        this.myname = myname;
        this.id = wishid;
        Log.i(tag, "wishid = " + wishid);
        this.uid = SharedPreferencesUtils.getStringPreference(context,"draft_user_ID", this.wishid, "");
        this.status = status;
        Log.i(tag, "this.uid = " + uid + " 愿望状态：" + this.status);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    /**
     * Caches the views found when a row is inflated, so recycled rows skip those lookups; tall is
     * not cached and is looked up again on each bind.
     */
    public final class OtherViewHolder {
        ImageView picfilepath;
        public TextView name;
        TextView dateline;
        public Button resultBtn;
        public View topRL;
        LinearLayout linear;
        public Button tall;
    }

    /**
     * These hold only the row currently being bound, because getView overwrites them on every
     * call.
     */
    JSONObject data;
    OtherViewHolder otherViewHolder = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parents) {

        data = (JSONObject) getItem(position);
        if (convertView == null) {
            otherViewHolder = new OtherViewHolder();
            // With a null parent, the layout_* attributes on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_mywishdraftlist, null);

            otherViewHolder.picfilepath = ((ImageView) convertView
                    .findViewById(R.id.wishpicfilepath));
            otherViewHolder.name = ((TextView) convertView
                    .findViewById(R.id.wishname));
            otherViewHolder.dateline = ((TextView) convertView
                    .findViewById(R.id.dateline));

             // btn ends up holding the view from the most recently inflated row; the success path
             // in showInfo makes that view visible.
             btn = ((TextView) convertView.findViewById(R.id.btn));
            otherViewHolder.resultBtn = (Button) convertView.findViewById(R.id.resultBtn);

            convertView.setTag(otherViewHolder);
        } else {
            otherViewHolder = (OtherViewHolder) convertView.getTag();
        }

        try {
            Log.i(tag, "*****************:" + status);
            // Status "3" hides this row's select button and clears the shared flag. From then on,
            // every row's select handler shows the one-selection toast instead of the dialog.
            if (status != null && status.equals("3")) {
                otherViewHolder.resultBtn.setVisibility(View.GONE);
                flag = false;
            }
            Log.i(tag,
                    "选月老的头像:" + "http://www.wishapp.example/attachment/image/"
                            + data.getString("avatar"));
            // The avatar value is appended to a fixed image base address. If "avatar" is missing,
            // getString throws and the outer catch skips the name, the date and both click
            // listeners for this bind.
            imageLoader.displayImage("http://www.wishapp.example/attachment/image/"
                    + data.getString("avatar"), otherViewHolder.picfilepath,
                    optionstoppic);

            // Shows "name" when it is present and non-empty, otherwise falls back to "username".
            // For example, {"name":"","username":"abc"} shows "abc". An empty username shows "". A
            // missing username throws into the outer catch.
            if (data.has("name")
                    && !data.getString("name").equals("")) {
                otherViewHolder.name.setText(data.getString("name"));
            } else {
                String names = (data.has("username") && TextUtils.isEmpty(data
                        .getString("username"))) ? ""
                        : data.getString("username");
                otherViewHolder.name.setText(names);
            }

            // An empty dateline shows as empty. A missing dateline throws into the outer catch, so
            // the listeners below are not attached.
            String datelines = (data.has("dateline") && TextUtils.isEmpty(data
                    .getString("dateline"))) ? "" : data.getString("dateline");
            otherViewHolder.dateline.setText(datelines);

            // flag and status are read when the button is clicked, not when the row is bound, so a
            // selection that succeeds or a status-3 row bound later changes what this button does.
            // The checks run in order: flag false gives the one-selection toast, status "0" gives
            // the pay-first toast, and any other status opens showInfo.
            otherViewHolder.resultBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag) {
                        if (!status.equals("0")) {
                            showInfo(position, v);
                        } else {
                            Toast.makeText(context, "要先付款才能选月老，不然月老收不到月老费的哦！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "一个愿望只能选一个月老哦", Toast.LENGTH_LONG).show();
                    }
                }
            });
            otherViewHolder.tall = ((Button) convertView
                    .findViewById(R.id.tallBtn));
            otherViewHolder.tall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        // The value goes into the shared tall field, which the response callback
                        // reads as the chat target when the reply arrives. If "huanxin" is
                        // missing, tall keeps its previous value, initially "".
                        tall = datas.get(position).getString("huanxin");//选稿人环信IID
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i("选稿人：",tall);
                    JSONObject params = new JSONObject();
                    try {
                        params.put("op", "getnickname");
                        params.put("huanxin", tall);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply must be an object whose "list" member parses as JSON with a
                    // "name"; getString on a nested object returns its text, so either a nested
                    // object or a JSON string works. Without "name", nothing opens. A null result
                    // shows a network-error toast.
                    new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

                        @Override
                        public void onRequestServerEnd(Object result) {
                            if (result != null) {
                                try {
                                    JSONObject resultJson = new JSONObject(
                                            result.toString());
                                    JSONObject resultJsonlist = new JSONObject(
                                            resultJson.getString("list"));
                                    Log.i("getnickname", "JSON:" + resultJsonlist);
                                    if (resultJsonlist.has("name")) {
                                        String nickname = resultJsonlist.getString("name");
                                        Log.i("getnickname", nickname);
                                        Intent intent = new Intent(context, ChatActivity.class);
                                        intent.putExtra("toName", tall);
                                        intent.putExtra("nickname", nickname);
                                        context.startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ViewTools.showLongToast(context,"网络错误，交谈失败");
                            }
                        }

                        @Override
                        public void onRequestServerBegin() {

                        }
                    }).setParams("http://www.wishapp.example/app-gethuanxin.html",false,-1).execute(params);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * View taken from the last inflated row and made visible after a successful selection.
     */
    private TextView btn;
    /**
     * Starts true. It is cleared by a successful selection or by binding a row while status is
     * "3", and nothing sets it back, so selection stays blocked for this adapter instance.
     */
    private boolean flag = true;
    private String tall = "";
    /**
     * Builds a confirmation dialog that names the row's "name" and hands it to create(). If the
     * row has no "name", the exception is caught and no dialog is built.
     */
    public void showInfo(final int position, final View v) {
        try {

            AlertDialog dialog = new AlertDialog(context,R.style.myDialogTheme);
            dialog.setTitle("提示");
            dialog.setMessage("是否将  '" + datas.get(position).getString("name")
                    + "' 选为月老,并将月老费支付给对方？");
            dialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before the request is sent, so it is already
                            // closed if the request fails.
                            MobclickAgent.onEvent(context, "selectyuelao");
                            dialog.dismiss();
                            JSONObject params = new JSONObject();
                            try {
                                params.put("op", "selectresult");
                                Log.i(".................",
                                        datas.get(position).getString("uid"));
                                params.put(
                                        "serveruid",
                                        datas.get(position).getString("uid"));
                                // The current user's id from preferences, or 0 when none is
                                // stored.
                                params.put("uid", SharedPreferencesUtils.getIntPreference(context,"sp_root_user","sp_user_uid",0));
                                // If "uid" or "id" is missing, the exception is caught and the
                                // request is still sent with only the fields put so far.
                                params.put("id", datas.get(position).getInt("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

                                @Override
                                public void onRequestServerEnd(Object result) {
                                    if (result != null) {
                                        try {
                                            JSONObject resultJson = new JSONObject(
                                                    result.toString());
                                            Log.i(tag,"resultJson = " + resultJson);
                                            // A result of 1 means success. The tapped button v is
                                            // hidden, btn is shown and flag is cleared; then
                                            // MyCommentActivity starts with flag=true and the
                                            // current screen finishes. This requires context to be
                                            // an Activity. Any other result shows the server's
                                            // "msg".
                                            if (resultJson.getInt("result") == 1) {
                                                v.setVisibility(View.GONE);
                                                btn.setVisibility(View.VISIBLE);
                                                flag = false;
                                                Intent i = new Intent((Activity) context, MyCommentActivity.class);
                                                i.putExtra("flag", true);
                                                ((Activity) context).startActivity(i);
                                                ((Activity) context).finish();
                                            } else {
                                                ViewTools.showLongToast(context,resultJson.getString("msg"));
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

                                }
                            }).setParams(
                                    "http://www.wishapp.example/"
                                            + "app-mywishlist.html", false, -1)
                                    .execute(params);

                        }
                    });
            dialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.create();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
