/*
 * Shows an existing wish's details in a header above a pull-to-refresh list of its draft entries,
 * which are fetched from the server page by page. initView inflates the header form and attaches
 * it and a footer to the list. initData reads the wish id, category and trade type from the
 * intent, starts loadData when the id is nonzero, and then requests the first page. The two
 * requests run independently: setWish fills the header and passes myname, wishid and status to the
 * adapter again, while the list response passes the same fields along with its rows. Pulling down
 * and reaching the last item both go through GetDataTask, which uses mIsStart to choose between a
 * full reload and the next page.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.MyWishDraftListAdapter;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 撰写我的意愿选单
 */
public class DraftWishActivity extends BaseActivity {
	private static final String tag = "DraftWishActivity";
	private TextView centerTitle;
	private Button backBtn;
	private View view;
	private RelativeLayout tryAgainRL;
	private RelativeLayout listLoadding;
	private PullToRefreshListView myListView;
	private ListView mainListView;
	private MyWishDraftListAdapter mWishDraftListAdapter;
	/**
	 * onRefreshData replaces this field with the parsed first page and hands it to the adapter.
	 * loadMore appends later pages to whatever list the field holds, and GetDataTask clears it
	 * before a full reload.
	 */
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> moreDatas = new ArrayList<JSONObject>();
	private int page = 1;// 当前页
	private int perpage = 5;// 每页记录数
	/**
	 * Starts at 1, so a loadMore before any "rows" value arrives moves page to 2, finds it above
	 * this limit and sends no request.
	 */
	private int maxpage = 1;// 最大分页数
	private RelativeLayout loadingFooter;
	private EditText wishTitle,wishDetail,WishPicFilepath,wishMoney;
	private TextView CategoryTV,TradetypeTV;
	private ImageView WishPic;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionstoppic;
	private String ttname,catname;
	/**
	 * id and catid come from the intent, and uid comes from preferences. wishid is filled only by
	 * setWish once loadData's response arrives; until then it stays 0, and myname and status stay
	 * null.
	 */
	private int wishid,id,uid,catid;
	private String myname,status;
	@Override
	void initView() {
		setContentView(R.layout.activity_draftwishlist);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		backBtn = (Button) findViewById(R.id.back);
		myListView = (PullToRefreshListView) findViewById(R.id.myListView);
		initHeadView();//初始化list view
		
	}
	/**
	 * 初始化头部信息
	 */
	private void initHeadView(){
		view = LayoutInflater.from(this).inflate(R.layout.activity_draft_wish, null);
		wishTitle=(EditText) view.findViewById(R.id.wishTitle);
		wishDetail=(EditText) view.findViewById(R.id.wishDetail);
		wishMoney=(EditText) view.findViewById(R.id.wishMoney);
		CategoryTV=(TextView) view.findViewById(R.id.CategoryTV);
		TradetypeTV=(TextView) view.findViewById(R.id.TradetypeTV);
		WishPic=(ImageView) view.findViewById(R.id.WishPic);
		WishPicFilepath=(EditText) view.findViewById(R.id.WishPicFilepath);
		tryAgainRL = (RelativeLayout) view.findViewById(R.id.tryAgainRL);
		listLoadding = (RelativeLayout) view.findViewById(R.id.listLoadding);
		// The header and footer are added here, before onRefreshData calls setAdapter, because
		// older Android versions reject addHeaderView once an adapter is set.
		mainListView = myListView.getRefreshableView();
		// 去掉列表边缘的渐隐效果
		mainListView.setFadingEdgeLength(0);
		// 得到footer
    	loadingFooter = ViewTools.getMoreFooterView(context, 2,loadingFooter);
 		// 把header和footer设置给listview
    	mainListView.addHeaderView(view);
    	mainListView.addFooterView(loadingFooter);
	}
	@Override
	void initData() {
		Intent intent=getIntent();
		 // A missing extra gives 0. That skips loadData below, but 0 is still sent as the id in
		 // every list request.
		 id=intent.getIntExtra("id", 0);
		 catid=intent.getIntExtra("catid", 0);
		 catname=intent.getStringExtra("catname");
		 ttname=intent.getStringExtra("ttname");
		 centerTitle.setText("愿望选稿");
		 CategoryTV.setText(catname+">>");
		 TradetypeTV.setText(ttname);
		mWishDraftListAdapter=new  MyWishDraftListAdapter(context);
		if(id!=0){
			loadData();
		}
		// Must run before onRefreshData, because that method copies uid into its request
		// parameters.
		setLoginInfo();
		onRefreshData();//加载列表数据
		
	}
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * 初始化当前登陆者用户信息
	 */
	private void setLoginInfo(){
		// Gives 0 when no user id has been stored.
		uid=SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
	}
	/**
	 * 加载我的意愿列表(首次加载)
	 */
	private void onRefreshData() {
		// Resets to the first page, so later loadMore calls count on from here.
		this.page = 1;
		JSONObject params = new JSONObject();
		try {
			params.put("id", id);
			params.put("uid", uid);
			params.put("op", "selectlist");
			params.put("page", page);
			params.put("perpage", perpage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			public void onRequestServerEnd(Object result) {
				Log.i(tag,"我这里被执行了000000================result:" + result);
				// The loading view is hidden whatever the outcome. tryAgainRL is shown for a null
				// result, a missing "result" key, a "result" other than 1, or a parse failure.
				listLoadding.setVisibility(View.GONE);
				if (result != null) {
					try {
						JSONObject resultObj = new JSONObject(result.toString());
						if (resultObj.has("result")) {
							if (resultObj.getInt("result") == 1) {
								if (resultObj.has("list")) {
									datas = DataUtils.jsonArrayToJSONList(resultObj
											.getString("list"));
									Log.i(tag,"我这里被执行了================:"
											+ status);
									// The adapter receives myname, wishid and status as they stand
									// when this response arrives. setWish passes them to the
									// adapter again after the separate loadData request returns.
									mWishDraftListAdapter.setData(datas,myname,wishid,status);
									mainListView.setAdapter(mWishDraftListAdapter);
								}
								if (resultObj.has("rows")) {
									int rows = resultObj.getInt("rows");
									// Ceiling division: rows 12 with perpage 5 gives 12 % 5 = 2,
									// so 12 / 5 + 1 = 3 pages. Rows 10 gives exactly 2, and rows 0
									// gives 0.
									maxpage = rows % perpage == 0 ? rows / perpage: rows / perpage + 1;
								}
							}else {
								tryAgainRL.setVisibility(View.VISIBLE);
							}
						} else {
							tryAgainRL.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						tryAgainRL.setVisibility(View.VISIBLE);
					}
				} else {
					tryAgainRL.setVisibility(View.VISIBLE);
				}
			}
			
			// Hides both the retry view and the loading view when the request starts.
			public void onRequestServerBegin() {
				tryAgainRL.setVisibility(View.GONE);
				listLoadding.setVisibility(View.GONE);
			}
		}).setParams("http://www.wishapp.example/app-mywishlist.html", false, -1)
		.execute(params);
	}
	private boolean mIsStart = false;
	/**
	 * 加载更多
	 */
	private void loadMore() {
		// The page is advanced before the check. With maxpage 3 and page 3 already loaded, the
		// next call makes page 4, switches the footer to state 3 and sends nothing.
		page += 1;
		if (page > maxpage) {
			ViewTools.getMoreFooterView(getApplicationContext(), 3,loadingFooter);
		} else {
			JSONObject params = new JSONObject();
			try {
				params.put("id", id);
				params.put("uid", uid);
				params.put("op", "selectlist");
				params.put("page", page);
				params.put("perpage", perpage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
				public void onRequestServerEnd(Object result) {
					try {
						if (result != null) {
							JSONObject reJsonObj = new JSONObject(result.toString());
							// When "result" is not 1, page stays advanced; only a null result
							// steps it back below.
							if (reJsonObj.has("result")&& reJsonObj.getInt("result") == 1) {
								if (reJsonObj.has("list")) {
									moreDatas = DataUtils.jsonArrayToJSONList(reJsonObj.getString("list"));
									if (moreDatas != null && moreDatas.size() > 0) {
										datas.addAll(moreDatas);
										mWishDraftListAdapter.notifyDataSetChanged();
									}
								}
								if (reJsonObj.has("rows")) {
									int rows = reJsonObj.getInt("rows");
									maxpage = rows % perpage == 0 ? rows/ perpage : rows / perpage + 1;
								}
							}
						} else {
							// Steps back so that the next loadMore asks for the same page again.
							page--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				public void onRequestServerBegin() {
					ViewTools.getMoreFooterView(getApplicationContext(), 1,loadingFooter);
				}
			}).setParams("http://www.wishapp.example/app-mywishlist.html", false, -1)
			.execute(params);
		}
	}
	/**
	 * 加载已经有的数据
	 */
	private void loadData(){
		Log.i(tag, "loadData1");
		JSONObject params = new JSONObject();
		try {
			// Only the wish id is sent. The response's "list" field holds a single JSON object as
			// a string, which is parsed below.
			params.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {
				Log.i(tag, "loadData2:"+result);
				if (result != null) {
					try {
						JSONObject resultJson = new JSONObject(result.toString());
						if (resultJson.has("result")) {
							if (resultJson.getInt("result") == 1) {
								Log.i(tag, "loadData3:"+resultJson.getString("list"));
								JSONObject wishresult=new JSONObject(resultJson.getString("list"));
								// getString throws JSONException when "fieldtable" is absent, so
								// setWish is skipped and the header stays empty.
								setWish(wishresult,resultJson.getString("fieldtable"));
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
		}).setParams("http://www.wishapp.example/app-editwish.html", false, -1)
		.execute(params);
	}
	/**
	 * 设置已有的数据
	 *@param wishresult
	 *@param fieldtable
	 *@throws JSONException  
	 */
	private void setWish(JSONObject wishresult,String fieldtable) throws JSONException{
	if(wishresult.has("status")){
		status=wishresult.getString("status");
	}
	if(wishresult.has("name")){
		wishTitle.setText(wishresult.getString("name"));
	}
	if(wishresult.has("id")){
		wishid=wishresult.getInt("id");
	}
	if(wishresult.has("huanxin")){
		myname=wishresult.getString("huanxin");
	}
	// Sends the wish fields to the adapter with the current datas, which may still be empty if the
	// first list page has not arrived yet.
	mWishDraftListAdapter.setData(datas,myname,wishid,status);
	mWishDraftListAdapter.notifyDataSetChanged();
	if(wishresult.has("picfilepath")){
		WishPicFilepath.setText(wishresult.getString("picfilepath"));
	}
	if(wishresult.has("price")){
		String resultprice=wishresult.getString("price");
		// 去掉价格中为零的小数部分
		if(resultprice.endsWith("00") && resultprice.contains(".")){
			resultprice=resultprice.substring(0, resultprice.lastIndexOf("."));	
		}
		wishMoney.setText(resultprice);
	}
	if(wishresult.has("description")){
		// An empty description is shown as placeholder text instead of a blank field.
		wishDetail.setText(TextUtils.isEmpty(wishresult.getString("description"))?"暂无填写要求":wishresult.getString("description"));
	}
	imageLoader = ImageLoader.getInstance();
	optionstoppic = new DisplayImageOptions.Builder()
			// 设置图片下载期间显示的图片
			.showImageOnLoading(R.drawable.list_background)
			// 设置图片Uri为空或是错误的时候显示的图片
			.showImageForEmptyUri(R.drawable.list_background)
			// 设置图片加载/解码过程中错误时候显示的图片
			.showImageOnFail(R.drawable.list_background)
			// 设置下载的图片是否缓存在内存中
			.cacheInMemory(true)
			// 设置下载的图片是否缓存在SD卡中
			.cacheOnDisc(true)
			// 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();
		// getString throws when "picfilepath" is missing; the exception propagates out of setWish
		// to loadData's catch, after the text fields have already been set.
		imageLoader.displayImage(wishresult.getString("picfilepath"),WishPic,optionstoppic);
	}
	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		wishTitle.setOnClickListener(this);
		// PullToRefresh下拉刷新时触发此事件
		myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down sets the flag to true so that GetDataTask reloads from page 1;
				// reaching the last item sets it to false so that the task loads the next page.
				mIsStart = true;
				new GetDataTask().execute();
			}
		});

		// PullToRefresh下拉到底部时触发此事件
		myListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				mIsStart = false;
				new GetDataTask().execute();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadRL:
			// The reload view re-runs initData only when catid is -1, a value the intent can
			// supply.
			if (catid == -1) {
				initData();
			}
			break;
		case R.id.tryAgainRL:
			onRefreshData();
			break;
		case R.id.back:
			DraftWishActivity.this.finish();
			break;
		
		}
	}

	/**
	 * 设置更新的时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		myListView.getLoadingLayoutProxy().setLastUpdatedLabel(text);
	}

	/**
	 * A zero time gives an empty label; setLastUpdateTime always passes the current time.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	/**
	 * Waits 500 ms on a background thread, then onPostExecute, running on the UI thread, starts
	 * either a reload or the next page.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (mIsStart) {
				// Clears the old rows so the list is empty while the first page is fetched again.
				datas.clear();
				onRefreshData();
			} else {
				loadMore();
			}
			mWishDraftListAdapter.notifyDataSetChanged();
			// Ends the pull indicator as soon as the request is started, without waiting for its
			// response.
			myListView.onRefreshComplete();
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resets MainActivity's static isHint flag on every resume.
		MainActivity.isHint = false;
		// MobclickAgent.onResume here is paired with MobclickAgent.onPause in onPause, so that
		// each visit to the screen is recorded as a session.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
