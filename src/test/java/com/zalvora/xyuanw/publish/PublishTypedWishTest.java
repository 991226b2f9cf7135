/*
 * Drives each trade-type form through the same path. openForm reaches the form, and the inherited
 * helpers click, type, pick spinner entries, tags, dates and regions. publishAndFind then adds a
 * picture, publishes and compares the returned wish field by field. Expected values show that some
 * spinners are sent as numeric codes, while typed text, region names and some spinners are sent as
 * text.
 */
package com.zalvora.xyuanw.publish;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.*;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Each typed form, reached by its trade type: filled in, published, found in My wishes and (once paid) in its
 * category's list; the stand-in's wish holds each field as the form sent it.
 */
public class PublishTypedWishTest extends PublishPath {
    /**
     * Province, city and area spinners that most forms share; applyjob uses them for the residence
     * and a second set of ids for the work place.
     */
    static final int[] HOME = { R.id.spinnerProvinces, R.id.spinnerCity, R.id.spinnerArea };

    /**
     * sent holds alternating field names and expected values, so its length must be even. Each
     * value goes through String.valueOf and is compared with the field's toString, so the int 1990
     * matches a stored 1990 or "1990". A field the wish lacks makes JSONObject.get throw, which
     * fails the test.
     */
    void publishAndFind(Activity f, Object... sent) throws Exception {
        // The picture goes in before publishing, and findIt runs only after every field check has
        // passed.
        picture(f);
        JSONObject wish = publish(f);
        for (int i = 0; i < sent.length; i += 2) {
            assertEquals((String) sent[i], String.valueOf(sent[i + 1]), wish.get((String) sent[i]).toString());
        }
        findIt(wish);
    }

    @Test
    public void applyjob() throws Exception {
        Activity f = openForm(AddWishApplyjobActivity.class, "面试有财", "全职", "求职", R.id.RL);
        click(f, R.id.sexFemale);
        set(f, R.id.fullname, "王芳", R.id.birthyear, "1990", R.id.birthmonth, "5", R.id.birthday, "12",
                R.id.mobilephone, "13912345678", R.id.position, "会计", R.id.wages, "5000", R.id.introduce, "五年经验");
        region(f, HOME, "广西", "桂林", "七星区");
        // The work place has its own spinner ids, and the wish keeps residence and work fields
        // apart under separate names.
        region(f, new int[] { R.id.provinces, R.id.city, R.id.area }, "广东", "深圳", "南山区");
        // The sexFemale click comes back as sex 1, and the birth date comes back as three separate
        // numbers.
        publishAndFind(f, "fullname", "王芳", "sex", 1, "birthyear", 1990, "birthmonth", 5, "birthday", 12,
                "mobilephone", "13912345678", "position", "会计", "wages", 5000, "introduce", "五年经验",
                "resideprovince", "广西", "residecity", "桂林", "residearea", "七星区",
                "workprovince", "广东", "workcity", "深圳", "workarea", "南山区");
    }

    @Test
    public void buycar() throws Exception {
        Activity f = openForm(AddWishBuycarActivity.class, "车辆", "新车", "买车", R.id.RL0);
        set(f, R.id.spinnerBrand, "本田", R.id.spinnerType, "中级轿车", R.id.spinnerTran, "手自一体",
                R.id.spinnerEngine, "1.6-2.2升", R.id.spinnerLeage, "3万公里内", R.id.carmoney, "12");
        // carbrand comes back as the chosen label, while the type, transmission, displacement and
        // mileage spinners come back as numbers.
        publishAndFind(f, "carbrand", "本田", "cartype", 2, "transmission", 3, "displacement", 3, "carmileage", 2,
                "carmoney", 12);
    }

    @Test
    public void buyhouse() throws Exception {
        Activity f = openForm(AddWishBuyhouseActivity.class, "房屋", "住宅", "求购", R.id.RL0);
        set(f, R.id.bedroom, "2", R.id.hall, "1", R.id.toilet, "1", R.id.roomarea, "85", R.id.summoney, "120",
                R.id.property, "经济适用房");
        region(f, HOME, "广西", "南宁", "青秀区");
        // roomarea is typed into the form but checked under the name floorarea; property comes
        // back as a numeric code.
        publishAndFind(f, "bedroom", 2, "hall", 1, "toilet", 1, "floorarea", 85, "summoney", 120, "property", 3,
                "houseprovince", "广西", "housecity", "南宁", "housearea", "青秀区");
    }

    @Test
    public void frdaskactivity() throws Exception {
        Activity f = openForm(AddWishFrdaskactivityActivity.class, "活动", "亲友活动", "活动征集", R.id.RL0);
        set(f, R.id.spinnerActivityType, "驴友");
        choose(f, R.id.activitytagSelTV, "徒步", "周末活动");
        date(f, R.id.begindate, 2025, 6, 1);
        date(f, R.id.enddate, 2025, 6, 2);
        region(f, HOME, "北京", "北京", "海淀区");
        // Two tags come back with a comma after each, in the order chosen. date(..., 2025, 6, 1)
        // gives "2025-06-01", so the month argument counts from 1 and is zero-padded.
        publishAndFind(f, "activitytype", 2, "activitytag", "徒步,周末活动,", "begindate", "2025-06-01",
                "enddate", "2025-06-02", "activityprovince", "北京", "activitycity", "北京", "activityarea", "海淀区");
    }

    @Test
    public void frdpubactivity() throws Exception {
        Activity f = openForm(AddWishFrdpubactivityActivity.class, "活动", "户外运动", "活动发布", R.id.RL0);
        set(f, R.id.spinnerActivityType, "聚会", R.id.activitysite, "香山");
        choose(f, R.id.activitytagSelTV, "自助游");
        date(f, R.id.begindate, 2025, 7, 6);
        date(f, R.id.enddate, 2025, 7, 6);
        region(f, HOME, "北京", "北京", "朝阳区");
        // A single tag comes back with no trailing comma, and only the area of the region is
        // checked here.
        publishAndFind(f, "activitytype", 3, "activitytag", "自助游", "activitysite", "香山",
                "begindate", "2025-07-06", "enddate", "2025-07-06", "activityarea", "朝阳区");
    }

    @Test
    public void makefriends() throws Exception {
        Activity f = openForm(AddWishMakefriendsActivity.class, "爱●圆梦", "交友", "交友", R.id.RL0);
        set(f, R.id.spinnerEducation, "本科及以上", R.id.spinnerHouse, "有房", R.id.spinnerCar, "无车",
                R.id.minage, "25", R.id.maxage, "35", R.id.minheight, "160", R.id.maxheight, "185",
                R.id.selfintroduction, "爱运动");
        choose(f, R.id.specialtySelTV, "跑步", "游泳");
        region(f, HOME, "上海", "上海", "徐汇区");
        // Tags clicked as 跑步 then 游泳 are expected as "游泳,跑步,", so the stored order need not follow
        // the clicks.
        publishAndFind(f, "education", 5, "house", 1, "car", 2, "specialty", "游泳,跑步,", "minage", 25,
                "maxage", 35, "minheight", 160, "maxheight", 185, "selfintroduction", "爱运动",
                "resideprovince", "上海", "residecity", "上海", "residearea", "徐汇区");
    }

    @Test
    public void recruit() throws Exception {
        Activity f = openForm(AddWishRecruitActivity.class, "大学生专区", "校园兼职", "招聘", R.id.RL0);
        set(f, R.id.position, "数学家教", R.id.recruitnum, "2", R.id.wages, "100", R.id.education, "专科",
                R.id.worktime, "1年");
        choose(f, R.id.WelfareTitleTV, "包吃", "交补");
        // education and worktime are typed as text but checked as numeric codes; the welfare tags
        // keep their chosen order.
        publishAndFind(f, "position", "数学家教", "recruitnum", 2, "wages", 100, "education", 4, "worktime", 2,
                "welfare", "包吃,交补,");
    }

    @Test
    public void renthouse() throws Exception {
        Activity f = openForm(AddWishRenthouseActivity.class, "房屋", "商铺", "出租", R.id.RL0);
        click(f, R.id.role2);
        click(f, R.id.renttype3);
        set(f, R.id.cellname, "金湖广场", R.id.bedroom, "1", R.id.hall, "0", R.id.toilet, "1", R.id.roomarea, "60",
                R.id.floor, "1", R.id.sumfloor, "6", R.id.rentmoney, "3000");
        region(f, HOME, "广西", "柳州", "城中区");
        // hall typed as "0" must still arrive as 0; the role2 and renttype3 clicks come back as 1
        // and 3.
        publishAndFind(f, "role", 1, "renttype", 3, "cellname", "金湖广场", "bedroom", 1, "hall", 0, "toilet", 1,
                "floorarea", 60, "floor", 1, "sumfloor", 6, "rentmoney", 3000,
                "houseprovince", "广西", "housecity", "柳州", "housearea", "城中区");
    }

    @Test
    public void salecar() throws Exception {
        Activity f = openForm(AddWishSalecarActivity.class, "车辆", "二手车", "卖车", R.id.RL0);
        click(f, R.id.maintenance2);
        click(f, R.id.accident2);
        set(f, R.id.carbrand, "其他", R.id.carET, "比亚迪", R.id.carcolor, "白色", R.id.firstregtime, "2013",
                R.id.yearcheckdue, "2015", R.id.TCIdue, "2014", R.id.VCIdue, "2010前", R.id.carmileage, "6",
                R.id.carmoney, "8", R.id.viewsite, "南宁");
        // With carbrand set to 其他, the brand sent is the text typed in carET. The year spinners
        // and the maintenance2 and accident2 clicks come back as numeric codes.
        publishAndFind(f, "carbrand", "比亚迪", "carcolor", "白色", "firstregtime", 3, "yearcheckdue", 1, "TCIdue", 2,
                "VCIdue", 7, "maintenance", 1, "accident", 1, "carmileage", 6, "carmoney", 8, "viewsite", "南宁");
    }

    @Test
    public void salehouse() throws Exception {
        Activity f = openForm(AddWishSalehouseActivity.class, "房屋", "商铺", "出售", R.id.RL0);
        click(f, R.id.role2);
        set(f, R.id.cellname, "万达广场", R.id.bedroom, "1", R.id.hall, "1", R.id.toilet, "1", R.id.roomarea, "90",
                R.id.floor, "2", R.id.sumfloor, "5", R.id.summoney, "200", R.id.firstmoney, "60", R.id.monthmoney, "1");
        region(f, HOME, "广东", "广州", "天河区");
        publishAndFind(f, "role", 1, "cellname", "万达广场", "bedroom", 1, "hall", 1, "toilet", 1, "floorarea", 90,
                "floor", 2, "sumfloor", 5, "summoney", 200, "firstmoney", 60, "monthmoney", 1,
                "houseprovince", "广东", "housecity", "广州", "housearea", "天河区");
    }

    @Test
    public void wantedhouse() throws Exception {
        Activity f = openForm(AddWishWantedhouseActivity.class, "房屋", "写字楼", "求租", R.id.RL0);
        set(f, R.id.rentmoney, "4000", R.id.spinnerroomtype, "合租");
        date(f, R.id.checkintime, 2025, 9, 1);
        region(f, HOME, "广东", "深圳", "福田区");
        // This date comes back as "20250901", without the dashes the activity forms use.
        publishAndFind(f, "rentmoney", 4000, "roomtype", 6, "checkintime", "20250901",
                "houseprovince", "广东", "housecity", "深圳", "housearea", "福田区");
    }
}
