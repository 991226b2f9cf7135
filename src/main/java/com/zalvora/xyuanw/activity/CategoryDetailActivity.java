/*
 * Shows one top-level category's screen: a pull-to-refresh list of that category's wishes under a
 * header holding a looping banner with dot indicators, up to three subcategory tiles and shortcut
 * links. onCreate resets the paging state, then initView builds the layout and header, initData
 * reads catid and catname from the intent and starts the banner and two server requests, and
 * setLinstener wires every click. The fields page, perpage, maxpage and datas are shared by
 * loadWishList, loadMore and GetDataTask, which after a half-second pause either reloads page one
 * or fetches the next page. A one-frame floating guide appears after a wish-list response until it
 * has been finished once, except for the "房屋" category.
 */
package com.zalvora.xyuanw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.AddPagerAdapter;
import com.zalvora.xyuanw.adapter.WishList$Adapter;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.guide.FloatGuideManager;
import com.zalvora.xyuanw.guide.GuideFragmentActivity;
import com.zalvora.xyuanw.guide.GuideFrame;
import com.zalvora.xyuanw.guide.onGuideFinishListener;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailActivity extends GuideFragmentActivity {
	private Context context;
	private static final String tag = "CategoryDetailActivity";
	private View view;
	/**
	 * cat1 to cat3 show the names of the first three subcategories returned by the subcategory
	 * request.
	 */
	private TextView centerTitle,cat1,cat2,cat3,tv1,wishMore,topicMore,centerTitle1;
	private Button backBtn,search,backBtn1,search1;
	private ViewPager addPager;
	private LinearLayout dotLL;
	/**
	 * loaddingRL and reloadRL come from the activity layout and track the subcategory request;
	 * listLoadding and listerrorRL come from the header and track the wish-list request.
	 */
	private RelativeLayout loaddingRL,reloadRL,topic1,topic2,cat1RL,cat2RL,cat3RL,title,listLoadding,listerrorRL,houseTopic;
	private ImageView yiji,erji,sanji;
	private PullToRefreshListView myListView;
	private ListView mainListView;
	private RelativeLayout loadingFooter;
	
	private WishList$Adapter mWishListAdapter;
	private AddPagerAdapter mPageAdapter;
	/**
	 * -1 means the intent carried no "catid" extra; initData then shows the reload panel instead
	 * of loading anything.
	 */
	private int catid;
	private String catname;
	private TextView classifyMore;
	/**
	 * Set in onDestroy; loadWishList checks it before putting the loading footer back.
	 */
	private boolean isExit;
	
	/**
	 * page is the 1-based page last requested; maxpage is rows divided by perpage rounded up from
	 * the latest response, e.g. 23 rows at 10 per page gives 3.
	 */
	private int page,perpage,maxpage;
	/**
	 * Tracks whether loadingFooter is attached to mainListView, so it is removed or re-added at
	 * most once per state change.
	 */
	private boolean hasFooter;
	
	/**
	 * Banner items from getAddData; addDotView and onPageSelected use its size.
	 */
	private ArrayList<JSONObject>addDatas;
	/**
	 * Wishes on screen; loadWishList replaces it and loadMore appends to it.
	 */
	private ArrayList<JSONObject>datas;
	private ArrayList<JSONObject>moreDatas;
	/**
	 * Null until the subcategory request succeeds; the tile click handlers check it before
	 * indexing.
	 */
	private ArrayList<JSONObject>secondCatDatas;
	
	
	/**
	 * Formats the pull-to-refresh "last updated" label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Tells GetDataTask what to do when it finishes: true after a pull-to-refresh (reload page
	 * one), false after the last row becomes visible (load the next page).
	 */
	private boolean mIsStart = false;
	/**
	 * Key under which FloatGuideManager stores whether this screen's guide has been finished.
	 */
	public static final String MAIN_ACTIVITY_GUIDE_ID = "CategoryDetailActivity";
	private  FloatGuideManager floatGuideManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		datas=new ArrayList<JSONObject>();
		moreDatas=new ArrayList<JSONObject>();
		// Paging starts at page 1 with 10 rows per page; maxpage stays 1 until the first response
		// reports a row count.
		page=1;
		perpage=10;
		maxpage=1;
		// initView must run first because initData and setLinstener use the views it resolves.
		initView();
		initData();
		setLinstener();
		
	}
	
	void initView(){
		setContentView(R.layout.activity_categorydetail);
		centerTitle=(TextView)findViewById(R.id.centerTitle);
		backBtn=(Button)findViewById(R.id.back);
		search=(Button)findViewById(R.id.search);
		loaddingRL=(RelativeLayout)findViewById(R.id.loaddingRL);
		reloadRL= (RelativeLayout)findViewById(R.id.reloadRL);

		// Must be resolved before initHeadView, which takes its inner ListView to attach the
		// header and footer.
		myListView =(PullToRefreshListView)findViewById(R.id.myListView);
		initHeadView();
	}
	/**
	 * Inflates a new header, resolves every header field from it and attaches it plus the loading
	 * footer to the inner list. Called again when loadWishList gets result 2, which overwrites
	 * every header field with views from the new header.
	 */
	private void initHeadView() {
		view =LayoutInflater.from(this).inflate(R.layout.head_category, null);
		yiji=(ImageView)view.findViewById(R.id.yiji);
		erji=(ImageView)view.findViewById(R.id.erji);
		sanji=(ImageView)view.findViewById(R.id.sanji);
		centerTitle1=(TextView)view.findViewById(R.id.centerTitle);
		backBtn1=(Button)view.findViewById(R.id.back);
		search1=(Button)view.findViewById(R.id.search);
		title=(RelativeLayout)view.findViewById(R.id.title);
		
		dotLL=(LinearLayout)view.findViewById(R.id.dotLL);
		addPager=(ViewPager)view.findViewById(R.id.addPager);
		
		classifyMore=(TextView)view.findViewById(R.id.classifyMore);
		
		
		topicMore=(TextView)view.findViewById(R.id.topicMore);
		
		wishMore=(TextView)view.findViewById(R.id.wishMore);
		
		cat1RL=(RelativeLayout)view.findViewById(R.id.cat1RL);
		cat2RL=(RelativeLayout)view.findViewById(R.id.cat2RL);
		cat3RL=(RelativeLayout)view.findViewById(R.id.cat3RL);
		topic1=(RelativeLayout)view.findViewById(R.id.topic1);
		topic2=(RelativeLayout)view.findViewById(R.id.topic2);
		
		houseTopic=(RelativeLayout)view.findViewById(R.id.houseTopic);
		
		tv1=(TextView)view.findViewById(R.id.tv1);
		cat1=(TextView)view.findViewById(R.id.cat1);
		cat2=(TextView)view.findViewById(R.id.cat2);
		cat3=(TextView)view.findViewById(R.id.cat3);

		listerrorRL=(RelativeLayout)view.findViewById(R.id.listerrorRL);
		listLoadding=(RelativeLayout)view.findViewById(R.id.listLoadding);
		
		mainListView = myListView.getRefreshableView();
		mainListView.setFadingEdgeLength(0);
		loadingFooter = ViewTools.getMoreFooterView(context, 2, loadingFooter);
		// Header and footer are added before any adapter is set; the item click handler subtracts
		// 2 from the position to step past the rows above the first wish.
		mainListView.addHeaderView(view);
		mainListView.addFooterView(loadingFooter);
		hasFooter=true;
	}
	void initData(){
		Intent intent =getIntent();
		catid=intent.getIntExtra("catid", -1);
		catname=intent.getStringExtra("catname");
		Log.i(tag, "catid = "+catid+" catname = "+catname);
		// -1 is the default from getIntExtra, so only an intent with a real catid starts the
		// banner and the two requests.
		if (catid!=-1){
			
			centerTitle.setText(catname);
			tv1.setText(catname+"分类");
			// The house topic block stays visible only for the "房屋" category.
			if (!TextUtils.equals(catname, "房屋")){
				houseTopic.setVisibility(View.GONE);
			}
		
			setViewPager();
			loadSecondCatData();
			loadWishList();
		}else{
			loaddingRL.setVisibility(View.GONE);
			reloadRL.setVisibility(View.VISIBLE);
		}
		// Picks three header icons by category name; "高额悬赏" and "房屋" keep the layout's icons, and
		// "大学生专区" sets only the first two.
		if(catname.equals("项目合作")){
			yiji.setBackgroundResource(R.drawable.other);
			erji.setBackgroundResource(R.drawable.muying);
			sanji.setBackgroundResource(R.drawable.xiangbao);
		}else if(catname.equals("面试有财")){
			yiji.setBackgroundResource(R.drawable.peicai);
			erji.setBackgroundResource(R.drawable.siji);
			sanji.setBackgroundResource(R.drawable.wangguan);
		}else if(catname.equals("爱●圆梦")){
			yiji.setBackgroundResource(R.drawable.other);
			erji.setBackgroundResource(R.drawable.zhuxue);
			sanji.setBackgroundResource(R.drawable.zhibing);
		}else if(catname.equals("活动")){
			yiji.setBackgroundResource(R.drawable.huodong);
			erji.setBackgroundResource(R.drawable.pengyouquan);
			sanji.setBackgroundResource(R.drawable.xingqu);
		}else if(catname.equals("许愿池")){
			yiji.setBackgroundResource(R.drawable.other);
			erji.setBackgroundResource(R.drawable.paotui);
			sanji.setBackgroundResource(R.drawable.yanglaoyuan);
		}else if(catname.equals("高额悬赏")){
		}else if(catname.equals("大学生专区")){
			yiji.setBackgroundResource(R.drawable.xiaonei);
			erji.setBackgroundResource(R.drawable.xiaowai);
		}else if(catname.equals("房屋")){
		}else if(catname.equals("车辆")){
			yiji.setBackgroundResource(R.drawable.ershouche);
			erji.setBackgroundResource(R.drawable.ershoumotuoche);
			sanji.setBackgroundResource(R.drawable.ershouqiche);
		}else if(catname.equals("餐饮")){
			yiji.setBackgroundResource(R.drawable.other);
			erji.setBackgroundResource(R.drawable.tiandian);
			sanji.setBackgroundResource(R.drawable.mianbao);
		}
		// Adapter mode 1 for "房屋" and 2 for every other category; toMoreWishList applies the same
		// split to the intent flags.
		mWishListAdapter = new WishList$Adapter(context,(TextUtils.equals(catname, "房屋")?1:2));
	}
		
	/**
	 * Asks the server for the subcategories of catid and fills the three header tiles. The reload
	 * panel appears on a null result, unparsable JSON, an empty list, or a result other than 1,
	 * except that for the "高额悬赏" title a non-1 result fills all three tiles with "暂无分类" instead.
	 */
	private void loadSecondCatData() {
		JSONObject params = new JSONObject();
		try {
			params.put("catid",catid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						loaddingRL.setVisibility(View.GONE);
						int resultCode;		
						if (result != null) {
							try {
								JSONObject resultObj = new JSONObject(result.toString());
								if (resultObj.has("result")) {
									resultCode = resultObj.getInt("result");
									Log.i(tag, "这里被执行了 resultCode = "+resultCode);
									if (resultCode == 1) {
										if (resultObj.has("list")) {
											secondCatDatas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
											if (secondCatDatas != null && secondCatDatas.size() > 0) {
												// With 1 entry tiles 2 and 3 are hidden, with 2
												// entries tile 3 is hidden, and with 3 or more only
												// the first three names are shown.
												switch (secondCatDatas.size()) {
												case 1:
													cat1.setText(secondCatDatas.get(0).getString("catname"));
													cat2RL.setVisibility(View.GONE);
													cat3RL.setVisibility(View.GONE);
													break;
												case 2:
													cat1.setText(secondCatDatas.get(0).getString("catname"));
													cat2.setText(secondCatDatas.get(1).getString("catname"));
													cat3RL.setVisibility(View.GONE);
													break;
												default:
													cat1.setText(secondCatDatas.get(0).getString("catname"));
													cat2.setText(secondCatDatas.get(1).getString("catname"));
													cat3.setText(secondCatDatas.get(2).getString("catname"));
													break;
												}
											} else {
												reloadRL.setVisibility(View.VISIBLE);
											}
										}
									} else {
										// Checks the title text on screen, not catname.
										if (centerTitle.getText().toString().trim().equals("高额悬赏")) {
											cat1.setText("暂无分类");
											cat2.setText("暂无分类");
											cat3.setText("暂无分类");
										} else {
											reloadRL.setVisibility(View.VISIBLE);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								reloadRL.setVisibility(View.VISIBLE);
							}
						} else {
							reloadRL.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onRequestServerBegin() {
						loaddingRL.setVisibility(View.VISIBLE);
						reloadRL.setVisibility(View.GONE);
					}
				}).setParams("http://www.wishpool.example/app-secondcategory.html",
				false, -1).execute(params);
	}
	
	
	/**
	 * Builds the banner from the local items, adds one dot per item and sets the adapter.
	 */
	private void setViewPager() {		
		addDatas=getAddData();
		addDotView();
		mPageAdapter = new AddPagerAdapter(context);
		mPageAdapter.setData(addDatas);
		addPager.setAdapter(mPageAdapter);
		// Starts at size × 200, 400 for the two items; being a multiple of the size, position %
		// size is 0 there, so it lines up with the first dot.
		addPager.setCurrentItem(addDatas.size()*200);
	}
	
	/**
	 * Adds one 15×15 dot with 5-pixel margins per banner item; id and tag are the item index, and
	 * all dots share one LayoutParams object.
	 */
	private void addDotView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
		params.setMargins(5, 5, 5, 5);
		for (int i = 0; i < addDatas.size(); i++) {
			View dotview = LayoutInflater.from(context).inflate(R.layout.item_dot, null);
			dotview.setId(i);
			dotview.setTag(i);
			dotview.setLayoutParams(params);
			dotLL.addView(dotview);
		} 
		
	}
	
	/**
	 * Always requests page one, resetting page, with siteid, catid, page and perpage. On the
	 * response it may show the guide, then: result 2 rebuilds the header screen without filling
	 * the list; result 1 replaces datas, sets the adapter and recomputes maxpage and the footer. A
	 * null result, bad JSON, a missing "result" key or any code other than 1 or 2 shows
	 * listerrorRL.
	 */
	private void loadWishList() {
		page=1;
		JSONObject params = new JSONObject();
		try {
			params.put("siteid", CommonData.siteid);
			params.put("catid", catid);
			params.put("page", page);
			params.put("perpage", perpage);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
					
					@Override
					public void onRequestServerEnd(Object result) {
						listLoadding.setVisibility(View.GONE);

						// The "房屋" branch is empty, so the guide never shows for that category.
						if(catname.equals("房屋")){
						}else if (!FloatGuideManager.getGuideState(getApplicationContext(), MAIN_ACTIVITY_GUIDE_ID) &&floatGuideManager == null ) {
							floatGuideManager = new FloatGuideManager(CategoryDetailActivity.this);
							floatGuideManager.setGuideFinishListaner(new onGuideFinishListener() {
								@Override
								public void onGuideFinish() {
									FloatGuideManager.setGuideState(getApplicationContext(), MAIN_ACTIVITY_GUIDE_ID, true);
								}
							});
							ArrayList<GuideFrame> frames = new ArrayList<GuideFrame>();
							frames.add(new GuideFrame(0, 0, R.drawable.guide_04, 0));
							floatGuideManager.setGuide(frames);
							floatGuideManager.showGuide(0, true);
						}
						
						Log.i(tag, "result = "+result);
						int resultCode;		
						if (result != null) {
							try {
								JSONObject resultObj = new JSONObject(result.toString());
								if (resultObj.has("result")) {
									resultCode = resultObj.getInt("result");
									Log.i(tag, "resultCode = "+resultCode);
									// Result 2 passes the new header to setContentView, shows its
									// title bar and fills its title, category label and house
									// topic the same way initData does, then reruns the banner and
									// the subcategory request.
									if (resultCode == 2) {
											// initHeadView inflates fresh views and reassigns
											// every header field; setLinstener attaches the
											// listeners to the new header's buttons.
											initHeadView();
											setLinstener();
											setContentView(view);
											listLoadding.setVisibility(View.GONE);
											title.setVisibility(View.VISIBLE);

											centerTitle1.setText(catname);
											tv1.setText(catname+"分类");
											if (!TextUtils.equals(catname, "房屋")){
												houseTopic.setVisibility(View.GONE);
											}
										
											setViewPager();
											loadSecondCatData();
										}
									if (resultCode == 1) {
										if (resultObj.has("list")) {
											// datas now refers to the new list, which the adapter
											// receives; an empty list shows listerrorRL instead of
											// setting the adapter.
											datas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
											if (datas != null && datas.size() > 0) {
												Log.i(tag, "datas = "+String.valueOf(datas));
												mWishListAdapter.setData(datas);
												mainListView.setAdapter(mWishListAdapter);
												Log.i(tag, "这里被执行到了。。。。。。。。。。。");
											} else {
												listerrorRL.setVisibility(View.VISIBLE);
											}
										}
										if (resultObj.has("rows")) {
											int rows = resultObj.getInt("rows");
									        // Rounds up: 20 rows gives 2 pages, 21 rows gives 3.
									        maxpage = rows%perpage == 0 ?rows / perpage : rows/ perpage+ 1;
											// When all rows fit on page one there is nothing more
											// to load, so the footer goes.
											if (rows <= perpage) {
												mainListView.removeFooterView(loadingFooter);
												hasFooter=false;
											} else if(!hasFooter && !isExit){
												loadingFooter = ViewTools.getMoreFooterView(context, 2, loadingFooter);
												mainListView.addFooterView(loadingFooter);
												hasFooter=true;
											}
										}
								} else {
									listerrorRL.setVisibility(View.VISIBLE);
								}
								}else{
									listerrorRL.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								listerrorRL.setVisibility(View.VISIBLE);
							}
						} else {
							listerrorRL.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onRequestServerBegin() {
						listerrorRL.setVisibility(View.GONE);
						listLoadding.setVisibility(View.VISIBLE);
					}
				}).setParams("http://www.wishpool.example/app-wishlist.html",
				false, -1).execute(params);
	}
	
	/**
	 * Advances page before checking it, so with maxpage 3 a fourth call finds page 4 > 3, sets the
	 * footer to mode 3 and sends no request. Otherwise it fetches that page, appends a non-empty
	 * result to datas and notifies the adapter.
	 */
	private void loadMore() {
		page++;
		if (page > maxpage) {
			ViewTools.getMoreFooterView(getApplicationContext(), 3, loadingFooter);
		} else {
			JSONObject params = new JSONObject();
			try {
				params.put("siteid", CommonData.siteid);
				params.put("catid", catid);
				params.put("page", page);
				params.put("perpage", perpage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
				
				@Override
				public void onRequestServerEnd(Object result) {
					int resultCode;		
					try {
						if (result != null) {
							JSONObject resultObj = new JSONObject(result.toString());
							if (resultObj.has("result")) {
								resultCode = resultObj.getInt("result");
								if (resultCode == 1) {
									if (resultObj.has("list")) {
										moreDatas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
										if (moreDatas != null && moreDatas.size() > 0) {
											datas.addAll(moreDatas);
											mWishListAdapter.notifyDataSetChanged();									
										} 
									}
									if (resultObj.has("rows")) {
										int rows = resultObj.getInt("rows");
								        maxpage = rows%perpage == 0 ?rows / perpage : rows/ perpage+ 1;
								        // Reaching the last page toasts "数据加载完毕" and removes the
								        // footer, e.g. 23 rows at 10 per page ends after page 3.
								        if (page == maxpage) {
											ViewTools.showShortToast(context, "数据加载完毕");
											mainListView.removeFooterView(loadingFooter);
											hasFooter=false;
										}
									}
								}
							}
						} else {
							// A null result rolls page back, so the next scroll retries the same
							// page.
							page--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onRequestServerBegin() {
					ViewTools.getMoreFooterView(getApplicationContext(), 1, loadingFooter);
				}
			}).setParams("http://www.wishpool.example/app-wishlist.html",
					false, -1).execute(params);
		}		
	}
	/**
	 * Both back buttons finish the activity and both search buttons open SearchActivity;
	 * pull-to-refresh and reaching the last row both run GetDataTask, differing only in mIsStart.
	 */
	void setLinstener(){
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backBtn1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, SearchActivity.class));
			}
		});
		myListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mIsStart = true;
				new GetDataTask().execute();
			}
		});
		myListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				mIsStart = false;
				new GetDataTask().execute();
			}
		});
		myListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				try {
					Intent intent = new Intent(context, WishDetailActivity.class);
					// A tap on a row above or below the wishes gives an index outside datas; the
					// catch only prints that exception.
					intent.putExtra("id",datas.get(position-2).getInt("id"));
					intent.putExtra("catid", catid);
					intent.putExtra("name", catname);
					intent.putExtra("wishJson",datas.get(position-2).toString());
					intent.putExtra("falg", "false");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		addPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {	
				for (int i = 0; i < dotLL.getChildCount(); i++) {
					// The focused dot is position % item count; with two items, position 401
					// lights dot 1.
					if (position%addDatas.size() == i) {
						dotLL.getChildAt(i).setBackgroundResource(R.drawable.dot_focused);
					} else {
						dotLL.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
					}
						
				} 
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, SearchActivity.class));
			}
		});
		reloadRL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a catid the whole of initData runs again, re-reading the intent;
				// otherwise only the subcategory request is retried.
				if (catid==-1) {
					initData();
				} else {
					loadSecondCatData();
				}
			}
		});
		
		listerrorRL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retrying the list always restarts from page one.
				loadWishList();
			}
		});
		classifyMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent morecategory=new Intent(context, SecondCategoryActivity.class);
				 morecategory.putExtra("catid",catid);
				 morecategory.putExtra("catname", catname);
				 startActivity(morecategory);
			}
		});
		wishMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the login flag from shared preferences (file "sp_root_user", key
				// "sp_login_state", default false): logged-in users go to
				// AddFirstCategoryActivity, others to LoginActivity.
				boolean logined= SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state", false);
				if(logined){
					Log.i(tag, "a*/*/*/*/*/*/*/");
					startActivity(new Intent(context,AddFirstCategoryActivity.class));
				}else{
					startActivity(new Intent(context,LoginActivity.class));	
				}
			}
		});
		
		cat1RL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tile opens WishListActivity for its matching secondCatDatas entry; taps are
				// ignored under the "高额悬赏" title and when the list has fewer entries than the tile
				// number.
				if (!centerTitle.getText().toString().trim().equals("高额悬赏") && secondCatDatas != null && secondCatDatas.size() > 0) {
					try {
						toMoreWishList(secondCatDatas.get(0).getInt("catid"), secondCatDatas.get(0).getString("catname"));
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
			}
		});
		
		cat2RL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!centerTitle.getText().toString().trim().equals("高额悬赏") && secondCatDatas != null && secondCatDatas.size() > 1) {
					try {
						toMoreWishList(secondCatDatas.get(1).getInt("catid"), secondCatDatas.get(1).getString("catname"));
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
			}
		});
		
		cat3RL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!centerTitle.getText().toString().trim().equals("高额悬赏") && secondCatDatas != null && secondCatDatas.size() > 2) {
					try {
						toMoreWishList(secondCatDatas.get(2).getInt("catid"), secondCatDatas.get(2).getString("catname"));
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
			}
		});
	}
	/**
	 * Opens WishListActivity for a subcategory, carrying 1 as the intent flags for "房屋" and 2
	 * otherwise.
	 */
	private void toMoreWishList(int catid,String catname) {
		Intent wIntent = new Intent(context, WishListActivity.class);
		wIntent.putExtra("catid", catid);
		wIntent.putExtra("catname", catname);
		if (TextUtils.equals(catname, "房屋")) {
			wIntent.setFlags(1);
		} else {
			wIntent.setFlags(2);
		}
		startActivity(wIntent);
	}
	/**
	 * Returns two banner entries whose "img_url" holds a drawable resource id; both are added
	 * together after both puts, so a JSONException returns an empty list.
	 */
	private ArrayList<JSONObject> getAddData() {
		ArrayList<JSONObject> datas= new ArrayList<JSONObject>();
		try{
			JSONObject json4=new JSONObject();
			json4.put("img_url", R.drawable.add_test4);
			JSONObject json5=new JSONObject();
			json5.put("img_url", R.drawable.add_test5);
			Collections.addAll(datas,new JSONObject[]{json4,json5});
		}catch(JSONException e){
			e.printStackTrace();
		}
		return datas;
		
	}
	/**
	 * Stamps the pull-to-refresh header with the current time.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		myListView.getLoadingLayoutProxy().setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}
		
		return mDateFormat.format(new Date(time));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each time this screen comes forward it sets the static MainActivity.isHint to false.
		MainActivity.isHint = false;
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so a wish-list response arriving later does not put the
		// footer back.
		isExit = true;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Waits 500 ms off the main thread, then on the main thread starts either a page-one reload or
	 * a next-page load. It then notifies the adapter, ends the refresh animation and stamps the
	 * time right away, without waiting for the request it just started.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if(mIsStart){
				// datas is cleared before page one is requested again; the response then replaces
				// it with a new list.
				datas.clear();
				loadWishList();
			}else{
				loadMore();
			}
			mWishListAdapter.notifyDataSetChanged();
			myListView .onRefreshComplete();
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}
}
