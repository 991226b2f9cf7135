/*
 * Each test publishes one wish with its type's fields, then edit() walks from the list's edit
 * button through EditWishActivity to that type's form and waits until the title is loaded. The
 * test then checks that stored values reappear as text or as spinner items, and some tests first
 * submit bad input to get a validation toast. save() renames the wish and returns the server
 * record, so the test can assert that fields left alone survived the round trip. edit() pauses the
 * shared list controller and save() resumes it, so within a test save must come after edit.
 */
package com.zalvora.xyuanw.mywishes;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.activity.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Edit from 我的愿望: EditWishActivity (generic) and each form it forwards to by fieldtable, loaded, checked, saved. */
public class EditWishTest extends MyWishesTest {

    @Test
    public void editGeneric() throws Exception {
        String id = publish(101, 1, "想要一台相机");
        EditWishActivity f = edit(EditWishActivity.class, "想要一台相机");
        // publish stores the description as 说明 followed by the name, and the price as "20", so
        // these asserts check that the generic form loaded both fields.
        assertEquals("说明想要一台相机", text(f, R.id.wishDetail));
        assertEquals("20", text(f, R.id.wishMoney));
        // A title of only a space is refused with a toast and the form stays open, so save() can
        // still type a real title and submit on the same screen.
        type(f, R.id.wishTitle, " ");
        click(f, R.id.submitBtn);
        waitForToast("标题不能为空");
        JSONObject w = save(f, id, "想要一台单反");
        assertEquals("想要一台单反", w.getString("name"));
        ((ListView) list.get().findViewById(R.id.myListView)).performItemClick(row(0), 1, 0);
        final WishDetailActivity d = Robolectric.buildActivity(WishDetailActivity.class, nextStarted(list.get())).setup().get();
        waitFor("the detail", () -> "想要一台单反".equals(text(d, R.id.wishname)));
    }

    @Test
    public void editBuycar() throws Exception {
        // Spinner fields are published as indices (cartype 2) and free text as strings. The form
        // must show index 2 as 中级轿车 and send 2 back unchanged on save.
        String id = publish(141, 5, "求购一辆车", "carbrand", "本田", "cartype", 2, "transmission", 1, "displacement", 3,
                "carmileage", 2, "carmoney", "10");
        EditWishBuycarActivity f = edit(EditWishBuycarActivity.class, "求购一辆车");
        assertEquals("本田", text(f, R.id.carET));
        waitForItem(f, R.id.spinnerType, "中级轿车");
        JSONObject w = save(f, id, "求购一辆中级轿车");
        assertEquals(2, w.getInt("cartype"));
    }

    @Test
    public void editApplyjob() throws Exception {
        // Residence and workplace are each given as province, city and area names. The area
        // spinners are waited for because they fill after the form loads, not at once.
        String id = publish(171, 13, "求职会计", "position", "会计", "wages", "5000", "fullname", "张三", "sex", 1,
                "resideprovince", "广西", "residecity", "桂林", "residearea", "象山区",
                "workprovince", "广东", "workcity", "深圳", "workarea", "南山区",
                "birthyear", "1990", "birthmonth", "5", "birthday", "6", "mobilephone", "13800000000", "introduce", "细心");
        EditWishApplyjobActivity f = edit(EditWishApplyjobActivity.class, "求职会计");
        waitForItem(f, R.id.spinnerArea, "象山区");
        waitForItem(f, R.id.area, "南山区");
        assertEquals("张三", text(f, R.id.fullname));
        // A five-digit number fails the form's phone check. The valid number typed next is the one
        // the saved record must hold.
        type(f, R.id.mobilephone, "12345");
        click(f, R.id.submitBtn);
        waitForToast("请输入正确的手机号码");
        type(f, R.id.mobilephone, "13900000000");
        JSONObject w = save(f, id, "求职出纳");
        assertEquals("13900000000", w.getString("mobilephone"));
        // Residence city, work area and sex are never touched in the form, yet must come back as
        // published, so saving resends the loaded values.
        assertEquals("桂林", w.getString("residecity"));
        assertEquals("南山区", w.getString("workarea"));
        assertEquals(1, w.getInt("sex"));
    }

    @Test
    public void editBuyhouse() throws Exception {
        String id = publish(151, 10, "求购两室", "houseprovince", "广西", "housecity", "南宁", "housearea", "青秀区",
                "bedroom", "2", "hall", "1", "toilet", "1", "floorarea", "90", "summoney", "80", "property", 1);
        EditWishBuyhouseActivity f = edit(EditWishBuyhouseActivity.class, "求购两室");
        waitForItem(f, R.id.spinnerArea, "青秀区");
        waitForItem(f, R.id.property, "商品房");
        assertEquals("90", text(f, R.id.roomarea));
        JSONObject w = save(f, id, "求购两室一厅");
        assertEquals("南宁", w.getString("housecity"));
        assertEquals(1, w.getInt("property"));
    }

    @Test
    public void editFrdaskactivity() throws Exception {
        String id = publish(111, 3, "征集周末活动", "activitytype", 2, "activitytag", "徒步", "activityprovince", "北京",
                "activitycity", "北京", "activityarea", "海淀区", "begindate", "2030-05-01", "enddate", "2030-05-02");
        EditWishFrdaskactivityActivity f = edit(EditWishFrdaskactivityActivity.class, "征集周末活动");
        waitForItem(f, R.id.spinnerArea, "海淀区");
        waitForItem(f, R.id.spinnerActivityType, "驴友");
        assertEquals("徒步", text(f, R.id.activitytagSelTV));
        // An end date one day before the begin date must be refused with the ordering toast. The
        // later end date typed next is the one that gets saved.
        type(f, R.id.enddate, "2030-04-30");
        click(f, R.id.submitBtn);
        waitForToast("截止时间不能早于开始时间");
        type(f, R.id.enddate, "2030-05-03");
        JSONObject w = save(f, id, "征集五一活动");
        assertEquals("2030-05-03", w.getString("enddate"));
        assertEquals(2, w.getInt("activitytype"));
        assertEquals("海淀区", w.getString("activityarea"));
    }

    @Test
    public void editFrdpubactivity() throws Exception {
        // Begin and end fall on the same day, and the save succeeds, so equal dates pass the
        // ordering check.
        String id = publish(111, 4, "周末聚会", "activitytype", 3, "activitytag", "单身聚会", "activitysite", "公园",
                "activityprovince", "上海", "activitycity", "上海", "activityarea", "徐汇区",
                "begindate", "2030-06-01", "enddate", "2030-06-01");
        EditWishFrdpubactivityActivity f = edit(EditWishFrdpubactivityActivity.class, "周末聚会");
        waitForItem(f, R.id.spinnerArea, "徐汇区");
        waitForItem(f, R.id.spinnerActivityType, "聚会");
        assertEquals("公园", text(f, R.id.activitysite));
        JSONObject w = save(f, id, "周末单身聚会");
        assertEquals("上海", w.getString("activityprovince"));
    }

    @Test
    public void editMakefriends() throws Exception {
        // education 4 must show as 专科 and car 2 as 无车. house 1 has no spinner check here but must
        // still be 1 after saving.
        String id = publish(161, 11, "交个朋友", "education", 4, "house", 1, "car", 2, "specialty", "篮球",
                "resideprovince", "广东", "residecity", "广州", "residearea", "海珠区",
                "minage", "20", "maxage", "30", "minheight", "160", "maxheight", "180", "selfintroduction", "开朗");
        EditWishMakefriendsActivity f = edit(EditWishMakefriendsActivity.class, "交个朋友");
        waitForItem(f, R.id.spinnerArea, "海珠区");
        waitForItem(f, R.id.spinnerEducation, "专科");
        waitForItem(f, R.id.spinnerCar, "无车");
        assertEquals("篮球", text(f, R.id.specialtySelTV));
        JSONObject w = save(f, id, "交个好朋友");
        assertEquals(1, w.getInt("house"));
        assertEquals("广州", w.getString("residecity"));
    }

    @Test
    public void editRecruit() throws Exception {
        // welfare is one comma-joined string, and the welfare title view must show it exactly as
        // stored.
        String id = publish(171, 12, "招聘司机", "position", "司机", "recruitnum", "2", "education", 3, "worktime", 3,
                "wages", "6000", "welfare", "包住,包吃");
        EditWishRecruitActivity f = edit(EditWishRecruitActivity.class, "招聘司机");
        waitForItem(f, R.id.education, "高中");
        waitForItem(f, R.id.worktime, "2年");
        assertEquals("包住,包吃", text(f, R.id.WelfareTitleTV));
        Spinner education = (Spinner) f.findViewById(R.id.education);
        education.setSelection(0); // back to 不限
        // setSelection only takes effect after the view updates, so the test waits for the shown
        // text before saving. The saved education of 0 confirms that the reset index, not the
        // loaded 3, is sent.
        waitFor("不限", () -> education.getSelectedView() != null
                && "不限".equals(((TextView) education.getSelectedView()).getText().toString()));
        JSONObject w = save(f, id, "招聘货车司机");
        assertEquals(3, w.getInt("worktime"));
        assertEquals(0, w.getInt("education"));
    }

    @Test
    public void editRenthouse() throws Exception {
        String id = publish(151, 7, "出租一室", "role", 1, "houseprovince", "广西", "housecity", "柳州", "housearea", "鱼峰区",
                "cellname", "阳光小区", "bedroom", "1", "hall", "1", "toilet", "1", "floorarea", "50", "floor", "3",
                "sumfloor", "7", "rentmoney", "1200", "renttype", 2);
        EditWishRenthouseActivity f = edit(EditWishRenthouseActivity.class, "出租一室");
        waitForItem(f, R.id.spinnerArea, "鱼峰区");
        assertEquals("阳光小区", text(f, R.id.cellname));
        // Clearing the bedroom count must block submitting with a toast. The "2" typed after it
        // comes back as the string "2", the same type it was published with.
        type(f, R.id.bedroom, "");
        click(f, R.id.submitBtn);
        waitForToast("房屋户型不能为空");
        type(f, R.id.bedroom, "2");
        JSONObject w = save(f, id, "出租两室");
        assertEquals("2", w.getString("bedroom"));
        assertEquals(1, w.getInt("role"));
        assertEquals(2, w.getInt("renttype"));
        assertEquals("柳州", w.getString("housecity"));
    }

    @Test
    public void editSalecar() throws Exception {
        String id = publish(142, 6, "出售二手车", "carbrand", "大众", "carcolor", "白色", "firstregtime", 3,
                "yearcheckdue", 1, "TCIdue", 1, "VCIdue", 2, "maintenance", 1, "accident", 0, "carmileage", "5",
                "carmoney", "8", "viewsite", "南宁");
        EditWishSalecarActivity f = edit(EditWishSalecarActivity.class, "出售二手车");
        // firstregtime is an index; the spinner must show the item at index 3 and the record must
        // keep 3.
        waitForItem(f, R.id.firstregtime, "2013");
        assertEquals("白色", text(f, R.id.carcolorET));
        JSONObject w = save(f, id, "出售大众二手车");
        assertEquals("大众", w.getString("carbrand"));
        assertEquals(3, w.getInt("firstregtime"));
        assertEquals(1, w.getInt("maintenance"));
    }

    @Test
    public void editSalehouse() throws Exception {
        String id = publish(152, 9, "出售商铺", "role", 0, "cellname", "万达", "houseprovince", "广东", "housecity", "深圳",
                "housearea", "福田区", "bedroom", "1", "hall", "0", "toilet", "1", "floorarea", "60", "sumfloor", "20",
                "floor", "1", "summoney", "300", "firstmoney", "90", "monthmoney", "1");
        EditWishSalehouseActivity f = edit(EditWishSalehouseActivity.class, "出售商铺");
        waitForItem(f, R.id.spinnerArea, "福田区");
        assertEquals("万达", text(f, R.id.cellname));
        JSONObject w = save(f, id, "急售商铺");
        assertEquals("福田区", w.getString("housearea"));
    }

    @Test
    public void editWantedhouse() throws Exception {
        String id = publish(153, 8, "求租写字楼", "houseprovince", "广西", "housecity", "桂林", "housearea", "七星区",
                "rentmoney", "3000", "checkintime", "2030-01-01", "roomtype", 2);
        // roomtype 2 must show as 整租二室 and be saved back as 2.
        EditWishWanthouseActivity f = edit(EditWishWanthouseActivity.class, "求租写字楼");
        waitForItem(f, R.id.spinnerArea, "七星区");
        waitForItem(f, R.id.spinnerroomtype, "整租二室");
        JSONObject w = save(f, id, "求租小写字楼");
        assertEquals("桂林", w.getString("housecity"));
        assertEquals(2, w.getInt("roomtype"));
    }
}
