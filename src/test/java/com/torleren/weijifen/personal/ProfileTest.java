/*
 * Edits the three profile pages reached from 个人信息 and checks what the stub server stored in the
 * user's Store record after each save. The pages are basic data, a second page, and one for ad
 * categories, hobbies and keywords. Values are seeded and read back under
 * synchronized(Store.get()), because the server writes the same objects. One test clears
 * PersonCenterFragment.data to show that the basic page still saves when the shared profile is
 * missing. The other tests reach the pages through openProfileMenu.
 */
package com.torleren.weijifen.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.fragment.PersonCenterFragment;
import com.torleren.weijifen.personalcenter.activity.AccountCenterActivity;
import com.torleren.weijifen.personalcenter.activity.AdvertInfoActivity;
import com.torleren.weijifen.personalcenter.activity.Info1Activity;
import com.torleren.weijifen.personalcenter.activity.Info2Activity;
import com.torleren.weijifen.personalcenter.activity.InfoSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lvscore.Store;

/** The profile pages, saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** 账户中心 tab -> 账户中心 -> 个人信息. */
    private static InfoSetActivity openProfileMenu() {
        // Reuses AccountCenterTest's route to the account centre, then opens the profile menu row.
        AccountCenterActivity centre = AccountCenterTest.openAccountCentre();
        Personal.click(centre, R.id.linear_person_info);
        return Personal.next(InfoSetActivity.class);
    }

    /**
     * performClick on a RadioButton checks it, as a tap would.
     */
    private static void check(Info1Activity a, int id) {
        ((RadioButton) a.findViewById(id)).performClick();
    }

    @Test
    public void basicProfileIsEditedAndSaved() {
        Store.User u = Personal.login("13060000031", "资料一");
        synchronized (Store.get()) {
            u.sign = "旧签名";
            u.info.put("mail", "old@mail.com");
        }
        Personal.click(openProfileMenu(), R.id.linearlayout_info_1);
        Info1Activity info = Personal.next(Info1Activity.class);
        String shown = AppDriver.visibleText(info);
        assertTrue(shown.contains("资料一") && shown.contains(u.id) && shown.contains("旧签名"));

        // Each radio choice becomes a coded value asserted after saving. For example,
        // radiobutton_girl gives sex 1 and radiobutton_car_unknown gives car "2".
        check(info, R.id.radiobutton_girl);
        check(info, R.id.radiobutton_has_married);
        check(info, R.id.radiobutton_has_child);
        check(info, R.id.radiobutton_no_house);
        check(info, R.id.radiobutton_car_unknown);
        ((EditText) info.findViewById(R.id.editext_desc)).setText("新的签名");
        ((EditText) info.findViewById(R.id.editext_email)).setText("a@b"); // refused: no domain suffix
        // "a@b" is refused before anything is sent. After a 300 ms settle, the Store still holds
        // the old mail.
        Personal.click(info, R.id.tv_main_title_setting);
        assertEquals("请输入正确的邮箱", AppDriver.toast());
        AppDriver.settle(300);
        assertEquals("old@mail.com", u.info.get("mail"));

        ((EditText) info.findViewById(R.id.editext_email)).setText("a.b@c-d.com");
        Personal.click(info, R.id.tv_main_title_setting);
        assertTrue(Personal.toastIs("修改用户信息成功！"));
        assertTrue(info.isFinishing());
        synchronized (Store.get()) {
            assertEquals(1, u.sex);
            assertEquals("新的签名", u.sign);
            assertEquals("a.b@c-d.com", u.info.get("mail"));
            assertEquals("0", u.info.get("maritalStatus"));
            assertEquals("1", u.info.get("children"));
            assertEquals("0", u.info.get("house"));
            assertEquals("2", u.info.get("car"));
        }
    }

    @Test
    public void basicProfileIsSavedWhenTheSharedProfileFailedToLoad() {
        Store.User u = Personal.login("13060000034", "资料四");
        // With the shared profile cleared, Info1Activity reports the load failure by toast, yet
        // saving must still reach the server.
        PersonCenterFragment.data = null;
        Info1Activity info = AppDriver.launch(Info1Activity.class);
        assertEquals("获得用户基本信息失败！", AppDriver.toast());
        check(info, R.id.radiobutton_boy);
        ((EditText) info.findViewById(R.id.editext_desc)).setText("签名四");
        Personal.click(info, R.id.tv_main_title_setting);
        assertTrue(Personal.toastIs("修改用户信息成功！"));
        synchronized (Store.get()) {
            assertEquals("签名四", u.sign);
        }
    }

    @Test
    public void secondProfilePageIsSaved() {
        Store.User u = Personal.login("13060000032", "资料二");
        Personal.click(openProfileMenu(), R.id.linearlayout_info_2);
        Info2Activity info = Personal.next(Info2Activity.class);
        ((EditText) info.findViewById(R.id.editext_constellation)).setText("天秤座");
        ((EditText) info.findViewById(R.id.editext_education)).setText("本科");
        ((EditText) info.findViewById(R.id.editext_area)).setText("杭州");
        Personal.click(info, R.id.tv_main_title_setting);
        assertTrue(Personal.toastIs("修改用户信息成功！"));
        synchronized (Store.get()) {
            assertEquals("天秤座", u.info.get("constellation"));
            assertEquals("本科", u.info.get("education"));
            assertEquals("杭州", u.area);
        }
    }

    /** The cell view of a grid's adapter at the position. */
    private static android.view.View cell(GridView grid, int position) {
        // Builds a fresh cell view from the adapter instead of reading a laid-out child, so it
        // works before the grid is drawn.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void adCategoriesHobbiesAndKeywordsAreChosenAndSaved() {
        Store.User u = Personal.login("13060000033", "资料三");
        synchronized (Store.get()) {
            // The stored lists are "|"-prefixed joins: "|1000|1003" holds two categories, the
            // empty hobby string holds none, and "|咖啡" holds one keyword.
            u.info.put("adCategory", "|1000|1003");
            u.info.put("hobby", "");
            u.info.put("adKey", "|咖啡");
        }
        Personal.click(openProfileMenu(), R.id.linearlayout_advert_info);
        AdvertInfoActivity advert = Personal.next(AdvertInfoActivity.class);
        GridView ads = advert.findViewById(R.id.gridview_advert);
        GridView hobbies = advert.findViewById(R.id.gridview_interest);
        // Each grid shows one cell per stored tag plus a 修改 cell: 2+1 for the ads, 0+1 for the
        // hobbies.
        assertEquals(3, ads.getAdapter().getCount()); // two tags and 修改
        assertEquals(1, hobbies.getAdapter().getCount());
        assertEquals("咖啡", ((EditText) advert.findViewById(R.id.edittext_key_word_1)).getText().toString());

        // 修改 the hobbies: nine ticks keep eight, with the limit told
        cell(hobbies, 0).findViewById(R.id.btn_change_info).performClick();
        GridView all = ShadowDialog.getLatestDialog().findViewById(R.id.gv_info);
        ListAdapter choices = all.getAdapter();
        // Ticks the first nine choices. The ninth is refused with the eight-tag toast, so choices
        // 0 to 7 stay ticked.
        for (int i = 0; i < 9; i++) {
            ((CheckBox) choices.getView(i, null, all).findViewById(R.id.cb_info_logo)).performClick();
        }
        assertEquals("最多可以选择八个标签", AppDriver.toast());
        ((CheckBox) choices.getView(0, null, all).findViewById(R.id.cb_info_logo)).performClick(); // untick the first
        // Passes ticked cell 1's view as the convertView for cell 8, which was never ticked. The
        // adapter must set the tick from cell 8's own state rather than carry it over.
        choices.getView(8, choices.getView(1, null, all), all); // a ticked cell's view shown again for an unticked one
        Personal.clickInDialog(R.id.btn_save_advert);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        hobbies = advert.findViewById(R.id.gridview_interest);
        // After choice 0 is unticked, choices 1 to 7 remain: seven tags plus 修改. The saved hobby
        // string below lists 1001 to 1007.
        assertEquals(8, hobbies.getAdapter().getCount()); // seven tags and 修改

        ((EditText) advert.findViewById(R.id.edittext_key_word_2)).setText("茶");
        Personal.click(advert, R.id.button_center_ensure);
        assertTrue(Personal.toastIs("修改用户信息成功！"));
        synchronized (Store.get()) {
            assertEquals("|1001|1002|1003|1004|1005|1006|1007", u.info.get("hobby"));
            assertEquals("|1000|1003", u.info.get("adCategory"));
            String keys = (String) u.info.get("adKey");
            // "|咖啡|茶" is five characters long, so the length check rules out any extra or repeated
            // keyword.
            assertTrue(keys, keys.contains("|咖啡") && keys.contains("|茶") && keys.length() == 5);
        }
    }
}
