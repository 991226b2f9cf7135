/*
 * Renders each wish in a JSON list as a row with picture, name, date and participant count, and
 * wires three buttons per row. Draft and edit clicks go, with the row position, to a listener the
 * host registers. Delete asks for confirmation in a dialog and then posts the request to the
 * server itself. After a successful delete the adapter calls back into MyWishListActivity to
 * reload, so the context given to the constructor must be that activity.
 */
package com.zalvora.xyuanw.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.MyWishListActivity;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWishListAdapter extends BaseAdapter {

	private static final String tag = "MyWishListAdapter";
	private int i = 0;
	/**
	 * Holds the id of the wish last confirmed for deletion; it is set from the row's JSON just
	 * before delete runs and keeps its previous value if that lookup throws.
	 */
	private int id = 0;
	private Context context;
	private ArrayList<JSONObject> datas;
	public OnBtnClickListener BtnListener;//接口回调
	
	/**
	 * Implemented by the host; position is the adapter index of the row whose button was pressed.
	 */
	public interface OnBtnClickListener {
		void onDraft(View v, int position);
		void onEdit(View v, int position);
	}
	
	private ImageLoader imageLoader = null;
	private DisplayImageOptions optionstoppic;

	public void setOnBtnClickListener(OnBtnClickListener btnListener) {
		this.BtnListener = btnListener;
	}

	/**
	 * Keeps the caller's list by reference, and it must be set before the list view calls
	 * getCount, which dereferences it.
	 */
	public void setData(ArrayList<JSONObject> datas) {
		this.datas = datas;
	}

	public class OtherViewHolder {
		ImageView picfilepath;
		TextView name;
		TextView dateline;
		TextView price;
		TextView participants;
	}

	public MyWishListAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		
		// The same background drawable shows while loading, for an empty URI and on failure;
		// RGB_565 decodes at two bytes per pixel, half of ARGB_8888.
		optionstoppic = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.list_background)
		.showImageForEmptyUri(R.drawable.list_background)
		.showImageOnFail(R.drawable.list_background)
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parents) {
		OtherViewHolder otherViewHolder;
		// When status is missing it stays "" and the row takes the editable branch below.
		final JSONObject data = (JSONObject) getItem(position);
		String status = "";
		try {
			status = data.getString("status");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (convertView == null) {
			otherViewHolder = new OtherViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mywishlist, null);
			// 2.获取内部控件
			otherViewHolder.picfilepath = (ImageView) convertView.findViewById(R.id.wishpicfilepath);
			otherViewHolder.name = (TextView) convertView.findViewById(R.id.wishname);
			otherViewHolder.dateline = (TextView) convertView.findViewById(R.id.dateline);
			otherViewHolder.price = (TextView) convertView.findViewById(R.id.wishprice);
			otherViewHolder.participants = (TextView) convertView.findViewById(R.id.participants);
			
			// 3.将自定义的viewholder对象设置给view对象， 记录第一次的内存地址
			convertView.setTag(otherViewHolder);
		} else {
			otherViewHolder = (OtherViewHolder) convertView.getTag();
		}

		// 4.根据position对应的data数据，更新item界面展示
		try {
			// A recycled ImageView may still have a load pending for an earlier row; cancelling it
			// stops that image from landing over the placeholder.
			if(data.getString("picfilepath").equals("")){
				imageLoader.cancelDisplayTask(otherViewHolder.picfilepath);
				otherViewHolder.picfilepath.setImageDrawable(null);
				otherViewHolder.picfilepath.setBackgroundResource(R.drawable.list_background);
			}else{
				imageLoader.displayImage(data.getString("picfilepath"), otherViewHolder.picfilepath, optionstoppic);
			}
			// An empty value shows "". A missing key makes getString throw, jumping to the catch
			// and leaving later fields with the recycled row's text.
			otherViewHolder.name.setText(data.has("name")
					&& TextUtils.isEmpty(data.getString("name")) ? ""
							: data.getString("name"));
			otherViewHolder.dateline.setText(data.has("dateline")
					&& TextUtils.isEmpty(data.getString("dateline")) ? ""
							: data.getString("dateline"));
			// 价格只读取，不显示
			if (!data.has("price") || !TextUtils.isEmpty(data.getString("price"))) {
				data.getString("price");
			}
			// For example, participants "5" gives "已有5人参与".
			otherViewHolder.participants.setText(data.has("participants")
					&& TextUtils.isEmpty(data.getString("participants")) ? ""
							: "已有" + data.getString("participants") + "人参与");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Button draftBtn = (Button) convertView.findViewById(R.id.draftBtn);		
		Button editBtn = (Button) convertView.findViewById(R.id.editBtn);
		Button deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);
		// The listener captures this row's JSON object, and the id is read only once the user
		// confirms.
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog ad = new AlertDialog(context, R.style.myDialogTheme);
				ad.setTitle("提示");
				ad.setMessage("取消愿望后该愿望会从数据库中清除且无法恢复，许愿费将会返回到您的账户，确定要取消该愿望吗？");
				ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(tag, "我是data的值："+String.valueOf(data));
						try {
							id = data.getInt("id");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i(tag, "我是id的值："+id);
						delete(id,ad);
					}
				});
				ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				ad.create();
			}
		});

		RelativeLayout yibaomingrl = (RelativeLayout) convertView.findViewById(R.id.yibaomingrl);
		RelativeLayout yixuanyuelaorl = (RelativeLayout) convertView.findViewById(R.id.yixuanyuelaorl);
		
		try {
			Log.i("*********111111111*******", data.getString("name")+"状态："+status);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Status "3" or "4" hides draft, edit and yibaomingrl and shows yixuanyuelaorl; any other
		// value, including "", does the reverse. All four views are set either way because
		// recycled rows carry the previous row's visibility.
		if (status.equals("3") || status.equals("4")) {

			draftBtn.setVisibility(View.GONE);
			editBtn.setVisibility(View.GONE);
			yibaomingrl.setVisibility(View.GONE);
			yixuanyuelaorl.setVisibility(View.VISIBLE);
		} else {

			draftBtn.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.VISIBLE);
			yibaomingrl.setVisibility(View.VISIBLE);
			yixuanyuelaorl.setVisibility(View.GONE);
		}

		// The position is read from the tag at click time, so the callback gets the index this
		// view was last bound to.
		draftBtn.setTag(position);
		draftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BtnListener != null) {
					BtnListener.onDraft(v,(Integer)v.getTag());
				}
			}
		});
		
		editBtn.setTag(position);
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BtnListener != null) {
					BtnListener.onEdit(v,(Integer)v.getTag());
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Sends op "del" with the wish id and the stored user id, which is 0 when none is saved. The
	 * dialog closes as the request begins. Only a JSON reply whose result is 1 counts as success.
	 * A null reply, a missing result, any other code or unparseable text shows the failure toast.
	 */
	private void delete(int id, final AlertDialog ad){
		JSONObject params = new JSONObject();
		try {
			params.put("uid", SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0));
			params.put("id", id);
			params.put("op", "del");
			Log.i(tag, "我是id的值："+id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService requestDataService = new RequestDataService(context,new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerBegin() {
				ad.dismiss();
			}
			
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					JSONObject resultObj;
					try {
						resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							int resultCode = resultObj.getInt("result");
							Log.i(tag, "resultCode："+resultCode);
							if (resultCode == 1) {
								// The reload goes through the hosting activity; the cast throws
								// ClassCastException if context is any other type.
								Toast.makeText(context, "愿望删除成功", Toast.LENGTH_LONG).show();
								((MyWishListActivity) context).deleteRefresh();//点击删除后刷新该列表
							}else {
								Toast.makeText(context, "愿望删除失败", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, "愿望删除失败", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "愿望删除失败", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(context, "愿望删除失败", Toast.LENGTH_LONG).show();
				}
			}
		});
		requestDataService.setParams("http://www.wishes.example/app-mywishlist.html" , false , -1).execute(params);
	}
}
