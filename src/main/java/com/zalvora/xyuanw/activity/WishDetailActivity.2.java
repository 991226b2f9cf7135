/*
 * Shows one wish and a short list of related wishes. The caller puts the wish id, parent category
 * id and name, and a JSON snapshot of the wish into the intent. initData reads these, and loadData
 * fetches the wish description by id, merges it and the parent fields into wishJson, and renders
 * it through setWish. setRelateWishes fetches up to five wishes of the same parent category into a
 * list sized to fit its rows. Collected wish ids are kept as a JSON array string in shared
 * preferences and mirrored in collectedIds, which the checkbox listener updates and writes back on
 * every change.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.ImagePagerAdapter;
import com.zalvora.xyuanw.adapter.WishListAdapter;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.BaseTools;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishDetailActivity extends BaseActivity {

    private static final String TAG = "WishDetailActivity";
    private Button backBtn;
    private TextView centerTitle;
    private TextView wishTitle;
    private TextView fee1;
    private TextView fee2;
    private TextView content;
    private TextView collectText;
    private ViewPager imagesViewPager;
    private LinearLayout imagesDotLL;
    private ImagePagerAdapter mImagePagerAdapter;
    private ListView relateWishListView;
    private WishListAdapter mWishListAdapter;
    private RelativeLayout collectRL;
    private CheckBox collectCB;
    private RelativeLayout callRL;
    private RelativeLayout fireRL;
    private RelativeLayout text1RL;
    private RelativeLayout loaddingRL;
    private RelativeLayout reloadRL;
    /**
     * Images shown by the pager. getAddData builds it from the single picfilepath value, and
     * onPageSelected uses its size to map pager positions to dots.
     */
    private ArrayList<JSONObject> imageDatas;
    /**
     * Related wishes in the same order as the list rows, so an item click at position n reads
     * entry n.
     */
    private ArrayList<JSONObject> wishListDatas;
    /**
     * Stays 0 when the intent carries no "id" extra, and initData then skips the detail request.
     */
    private int wishId;
    private int parentId;
    private String parentName;
    private RelativeLayout listerrorRL;
    private RelativeLayout listLoadding;
    /**
     * Stays null until a non-empty preference is read or the checkbox first changes. Entries are
     * ids as strings, so wish 42 is stored as "42".
     */
    private ArrayList<String> collectedIds;
    /**
     * Parsed from the intent snapshot. loadData later adds description, parent_name and parent_id,
     * and the collect listener saves this merged object.
     */
    private JSONObject wishJson;

    @Override
    void initView() {
        // Every view looked up here is used by initData and setLinstener, so this lookup has to
        // come before them.
        setContentView(R.layout.activity_wish_detail);
        backBtn = (Button) findViewById(R.id.back);
        centerTitle = (TextView) findViewById(R.id.centerTitle);
        wishTitle = (TextView) findViewById(R.id.wishTitle);
        fee1 = (TextView) findViewById(R.id.fee1);
        fee2 = (TextView) findViewById(R.id.fee2);
        content = (TextView) findViewById(R.id.content);

        collectRL = (RelativeLayout) findViewById(R.id.collectRL);
        callRL = (RelativeLayout) findViewById(R.id.callRL);
        fireRL = (RelativeLayout) findViewById(R.id.fireRL);
        text1RL = (RelativeLayout) findViewById(R.id.text1RL);
        collectText = (TextView) findViewById(R.id.collectText);

        collectCB = (CheckBox) findViewById(R.id.collectCB);

        loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
        reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);

        imagesViewPager = (ViewPager) findViewById(R.id.imagesViewPager);
        imagesDotLL = (LinearLayout) findViewById(R.id.imagesDotLL);

        relateWishListView = (ListView) findViewById(R.id.relateWishListView);
        relateWishListView.setFocusable(false);
        relateWishListView.setFocusableInTouchMode(false);

        listerrorRL = (RelativeLayout) findViewById(R.id.listerrorRL);
        listLoadding = (RelativeLayout) findViewById(R.id.listLoadding);


    }

    @Override
    void initData() {
        // "Wish details" header title.
        centerTitle.setText("愿望详情");

        Intent intent = getIntent();
        wishId = intent.getIntExtra("id", 0);
        parentId = intent.getIntExtra("parent_id", 0);
        parentName = intent.getStringExtra("name");
        try {
            wishJson = new JSONObject(intent.getStringExtra("wishJson"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The extra text row is kept only for the "房屋" parent category. The same name test picks
        // adapter type 1 or 2 for the related list.
        if(!TextUtils.equals(parentName,"房屋")) {
            text1RL.setVisibility(View.GONE);
        }

        // With no id there is nothing to fetch, so the reload panel replaces the spinner straight
        // away.
        if(wishId!=0) {
            loadData(wishId);
        } else {
            reloadRL.setVisibility(View.VISIBLE);
            loaddingRL.setVisibility(View.GONE);
        }

        //加载本地数据
        String collectedStr = SharedPreferencesUtils.getStringPreference(context,"sp_root_wish","sp_wish_collected_ids","");
        if(!TextUtils.isEmpty(collectedStr)) {
            collectedIds = DataUtils.jsonArrayToStringList(collectedStr);
        }
        // The wish id is turned into a string here because collectedIds holds strings. For
        // example, 7 is looked up as "7".
        collectCB.setChecked(collectedIds!=null&&collectedIds.contains(wishId+""));
        collectText.setText(collectedIds!=null&&collectedIds.contains(wishId+"")?"已收藏":"收藏");

    }

    /**
     * Starts the related-list request before the detail request. The two run independently, and
     * each one toggles only its own loading and error views.
     */
    private void loadData(int wishId) {
        setRelateWishes();
        JSONObject params = new JSONObject();
        try {
            // The detail endpoint takes the wish id under the cat_id key. setRelateWishes sends
            // the parent id under the same key.
            params.put("cat_id",wishId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RequestDataService(context,new BaseRequestAsyncTask.RequestServerListener(){

            @Override
            public void onRequestServerBegin() {
                loaddingRL.setVisibility(View.VISIBLE);
                reloadRL.setVisibility(View.GONE);
            }

            @Override
            public void onRequestServerEnd(Object result) {
                loaddingRL.setVisibility(View.GONE);
                if(result!=null) {
                    try {
                        JSONObject resultJson = new JSONObject(result.toString());
                        if(resultJson.has("result")) {
                            int resultCode = resultJson.getInt("result");
                            if(resultCode == 1) {
                                // "list" holds a JSON object in string form, and only its
                                // description is used. Title, price, money and picture come from
                                // the intent snapshot.
                                JSONObject twishJson = new JSONObject(resultJson.getString("list"));

                                // The description is merged into the snapshot rather than
                                // replacing it, so setWish can render fields from both sources in
                                // one pass.
                                wishJson.put("description",twishJson.getString("description"));
                                wishJson.put("parent_name",parentName);
                                wishJson.put("parent_id",parentId);
                                setWish();
                            }
                        } else {
                            reloadRL.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        reloadRL.setVisibility(View.VISIBLE);
                    }

                } else {
                    reloadRL.setVisibility(View.VISIBLE);
                }
            }
        }).setParams("http://192.168.1.195/xyuanw/app/wishdetail.php",false,-1).execute(params);
    }

    /**
     * Every field is optional. A missing title or price leaves whatever the layout already shows,
     * while a missing money value shows "0元".
     */
    private void setWish() throws JSONException {
        if(wishJson.has("picfilepath")) {
            setViewPager(wishJson.getString("picfilepath"));
        }

        if(wishJson.has("title")) {
            wishTitle.setText(wishJson.getString("title"));
        }

        if(wishJson.has("price")) {
            String price = wishJson.getString("price");
            // Trims a trailing ".00"-style fraction, e.g. "1200.00" becomes "1200" and "12.50"
            // stays; a price with no dot (such as "100") is shown unchanged.
            fee2.setText((price.endsWith("00") && price.contains(".")?price.substring(0,price.lastIndexOf(".")):price)+"元");
        }

        if(wishJson.has("money")) {
            String money = wishJson.getString("money");
            fee1.setText(money+"元");
        } else {
            fee1.setText("0元");
        }

        if(wishJson.has("description")) {
            // An empty description is replaced by a "no detailed requirements yet" placeholder.
            content.setText(TextUtils.isEmpty(wishJson.getString("description"))?"暂无详细要求":wishJson.getString("description"));
        }
    }

    private void setViewPager(String imgUrl) {
        // The dots are added before the adapter is set, so onPageSelected can find one child per
        // image.
        imageDatas = getAddData(imgUrl);
        addDotView();
        mImagePagerAdapter = new ImagePagerAdapter(context);
        mImagePagerAdapter.setData(imageDatas);
        imagesViewPager.setAdapter(mImagePagerAdapter);
        //设置为中间值，不能向前滑
        imagesViewPager.setCurrentItem((imageDatas.size()*250));
    }

    /**
     * Asks for page 1 with five entries of the parent category. The current wish may be among them
     * and is removed below.
     */
    private void setRelateWishes() {
        JSONObject params = new JSONObject();
        try {
            params.put("cat_id",parentId);
            params.put("index",1);
            params.put("page_size",5);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new RequestDataService(context,new BaseRequestAsyncTask.RequestServerListener(){

            @Override
            public void onRequestServerBegin() {
                listerrorRL.setVisibility(View.GONE);
                listLoadding.setVisibility(View.VISIBLE);

            }

            @Override
            public void onRequestServerEnd(Object result) {
                listLoadding.setVisibility(View.GONE);
                if(result!=null) {
                    try {
                        JSONObject resultObj = new JSONObject(result.toString());
                        if(resultObj.has("result")) {
                            int resultCode = resultObj.getInt("result");
                            if(resultCode == 1) {
                                if(resultObj.has("list")) {
                                    // This is a text search on the raw response for the id written
                                    // as a quoted string. For wish 7 it looks for "id":"7", and
                                    // only a match runs the removal through getRelativeList.
                                    if(resultObj.toString().contains("\"id\":\""+wishId+"\"")) {
                                        wishListDatas = getRelativeList(DataUtils.jsonArrayToJSONList(resultObj.getString("list")));
                                    } else {
                                        wishListDatas = DataUtils.jsonArrayToJSONList(resultObj.getString("list"));
                                    }

                                    if(wishListDatas!=null&&wishListDatas.size()>0) {
                                        // Type 1 is used for the "房屋" category and type 2 for all
                                        // others, matching the text1RL check in initData.
                                        mWishListAdapter = new WishListAdapter(context,TextUtils.equals(parentName,"房屋")?1:2);
                                        mWishListAdapter.setData(wishListDatas);
                                        relateWishListView.setAdapter(mWishListAdapter);
                                        ViewGroup.LayoutParams vparams = relateWishListView.getLayoutParams();
                                        // Gives the list a fixed height of 100dp per row,
                                        // converted to pixels, so every row is laid out at once.
                                        // For example, three rows get 300dp.
                                        vparams.height = wishListDatas.size()*BaseTools.getDpixel(WishDetailActivity.this,100);
                                        relateWishListView.setLayoutParams(vparams);
                                    } else {
                                        listerrorRL.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                listerrorRL.setVisibility(View.VISIBLE);
                            }
                        } else {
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
        }).setParams("http://192.168.1.195/xyuanw/app/wishlist.php",false,-1).execute(params);
    }

    private void addDotView() {
        // Each dot is 15×15 pixels with a 5-pixel margin on every side. The params object is
        // shared by all dots.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
        params.setMargins(5,5,5,5);
        for(int i=0;i<imageDatas.size();i++) {
            View dotview = LayoutInflater.from(context).inflate(R.layout.item_dot,null);
            // The id and tag both equal the image index, so dot i is child i of imagesDotLL.
            dotview.setId(i);
            dotview.setTag(i);
            dotview.setLayoutParams(params);
            imagesDotLL.addView(dotview);
        }
    }

    @Override
    void setLinstener() {
        backBtn.setOnClickListener(this);
        collectRL.setOnClickListener(this);
        callRL.setOnClickListener(this);
        fireRL.setOnClickListener(this);

        reloadRL.setOnClickListener(this);

        imagesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                for(int i=0;i<imagesDotLL.getChildCount();i++) {
                    // The pager position is folded back onto an image index. With 3 images,
                    // position 751 gives 751 % 3 = 1, so dot 1 is focused and the others are
                    // reset.
                    if(position%imageDatas.size() == i){
                        imagesDotLL.getChildAt(i).setBackgroundResource(R.drawable.dot_focused);
                    }else {
                        imagesDotLL.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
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

        relateWishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
                try {
                    Intent intent = new Intent(context,WishDetailActivity.class);
                    // The new screen gets the tapped wish's id and full JSON as its snapshot, plus
                    // this screen's parent id and name. Calling finish() means Back skips the
                    // detail screen that was replaced.
                    intent.putExtra("id",wishListDatas.get(position).getInt("id"));
                    intent.putExtra("parent_id",parentId);
                    intent.putExtra("name",parentName);
                    intent.putExtra("wishJson",wishListDatas.get(position).toString());
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        collectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Created on first use when initData found no saved ids.
                if(collectedIds == null) {
                    collectedIds = new ArrayList<String>();
                }
                if(isChecked) {
                    // The contains check stops repeated check events from adding the same id twice
                    // or showing the toast again.
                    if(!collectedIds.contains(wishId+"")){
                        collectedIds.add(wishId+"");
                        collectText.setText("已收藏");
                        ViewTools.showToast(context,"收藏成功",1);
                        // The full wish JSON is stored under its own id in a separate preferences
                        // file. Uncollecting overwrites that entry with an empty string instead of
                        // removing it.
                        SharedPreferencesUtils.saveStringPreference(context,"sp_root_wish_collect",wishId+"", wishJson.toString());
                    }
                } else {
                    if(collectedIds.contains(wishId+"")){
                        collectedIds.remove(wishId+"");
                        ViewTools.showToast(context,"取消收藏成功",1);
                        collectText.setText("收藏");
                        SharedPreferencesUtils.saveStringPreference(context,"sp_root_wish_collect",wishId+"","");
                    }
                }
                // The whole id list is rewritten on every change, even when nothing was added or
                // removed, so the stored array always matches collectedIds.
                SharedPreferencesUtils.saveStringPreference(context,"sp_root_wish","sp_wish_collected_ids",new JSONArray(collectedIds).toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Reload repeats both the detail and the related-list requests for
        // the current wishId.
        switch (v.getId()) {
            case R.id.reloadRL:
                loadData(wishId);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.collectRL:
                ViewTools.showLongTestToast(context,"收藏");
                break;
            case R.id.callRL:
                ViewTools.showLongTestToast(context,"联系他");
                break;
            case R.id.fireRL:
                ViewTools.showLongTestToast(context,"帮他圆梦");
                break;
        }
    }

    /**
     * Wraps the one picture path as {"img_url": path} and returns it as a one-element list, so the
     * pager shows a single image.
     */
    private  ArrayList<JSONObject> getAddData(String imgUrl) {
        ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
        try {
            JSONObject json4 = new JSONObject();
            json4.put("img_url", imgUrl);

            Collections.addAll(datas, json4);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * Removes the first entry whose numeric id equals wishId and returns the same list, modified
     * in place. getInt also parses numeric strings, so an id of "7" matches 7. An entry without an
     * id throws, and setRelateWishes then shows the error panel.
     */
    private ArrayList<JSONObject> getRelativeList(ArrayList<JSONObject> list) throws JSONException {
        int position = -1;
        for(int i=0;i<list.size();i++) {
            if(list.get(i).getInt("id")==wishId) {
                position = i;
                break;
            }
        }
        if(position!=-1) {
            list.remove(position);
        }
        return list;
    }

}
