/*
 * Tests the account-centre tab of MainActivity for a logged-out user and a logged-in one. It
 * covers the login entry points and what Back and the cancel button do, the profile shown after
 * login, and changing the head picture via gallery or camera followed by a crop. It also covers
 * Java serialization of two Gson-parsed beans and where each row of the tab leads. The gallery,
 * camera and crop are never run. Their request intents are taken with AppDriver.nextStarted, and
 * results are fed back with Personal.answer, so each answer must follow the request it replies to.
 */
package com.torleren.weijifen.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.Gson;
import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.integral.activity.UserListActivity;
import com.torleren.weijifen.login.activity.LoginFirstActivity;
import com.torleren.weijifen.personalcenter.activity.AccountCenterActivity;
import com.torleren.weijifen.personalcenter.activity.AccountManagerActivity;
import com.torleren.weijifen.personalcenter.activity.MipcaActivityCapture;
import com.torleren.weijifen.personalcenter.activity.PasswordManagement;
import com.torleren.weijifen.personalcenter.activity.SettingActivity;
import com.torleren.weijifen.personalcenter.entity.BankInfoBean;
import com.torleren.weijifen.personalcenter.entity.UserInfoBean;
import com.torleren.weijifen.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import lvscore.Store;

/** The account-centre tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

    @Test
    public void loggedOutTheTabOffersLogin() {
        // The user exists but is not logged in, so the tab shows the login button and hides the
        // info block.
        Personal.user("13060000001", "个人一");
        MainActivity main = Personal.personalTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_login_register).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linear_info).getVisibility());
        Personal.click(main, R.id.btn_login_register);
        Personal.next(LoginFirstActivity.class);

        // 我的好友 -> login -> Back: the main screen on this tab; 关注 -> 暂不登录 goes home
        Personal.click(main, R.id.linearlayout_friend_manager);
        // Pressing Back on the login screen reached from 我的好友 starts MainActivity again, and that
        // new instance is used for the next steps.
        Personal.next(LoginFirstActivity.class).onBackPressed();
        MainActivity back = Personal.next(MainActivity.class);
        Personal.click(back, R.id.rb_mian_advertising);
        Personal.clickInDialog(R.id.dialog_cancle_button);
        // The settle lets the fragment change run before the test checks that the "first" fragment
        // is added.
        AppDriver.settle(100);
        assertTrue(back.getSupportFragmentManager().findFragmentByTag("first").isAdded());
    }

    @Test
    public void loggedInTheTabShowsTheUserAndChangesTheHeadFromAPickedPicture() {
        Store.User u = Personal.login("13060000002", "个人二");
        synchronized (Store.get()) {
            u.sign = "天天向上";
        }
        MainActivity main = Personal.personalTab();
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleText(main).contains("个人二"), 5000));
        assertTrue(AppDriver.visibleText(main).contains("天天向上"));
        assertEquals(View.GONE, main.findViewById(R.id.btn_login_register).getVisibility());
        // After login, the server's head picture URL is also stored in the "login_user_image"
        // preference, and the head change below is detected through that preference.
        assertEquals(u.imageUrl, PreferencesUtil.getPreferences("login_user_image", "", main));

        // 更换头像 -> 本地图片: the gallery hands back a picture, the crop hands back its bitmap
        String before = u.imageUrl;
        Personal.click(main, R.id.button_set_head);
        Personal.clickInDialog(R.id.tv_chooce_local_phone);
        Intent pick = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick request with a content URI; the tab reacts by starting a crop on it.
        Personal.answer(main, pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = AppDriver.nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 40x40 bitmap filled with one colour is returned under the "data" extra, which is where
        // the crop result is read from.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF20A040);
        Personal.answer(main, crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The upload finishes asynchronously, so the test polls until the preference differs from
        // the old URL. It then checks under the lock that the Store agrees.
        assertTrue(AppDriver.waitFor(() -> !before.equals(PreferencesUtil.getPreferences("login_user_image", "", main)), 5000));
        synchronized (Store.get()) {
            assertNotEquals(before, u.imageUrl);
            assertEquals(u.imageUrl, PreferencesUtil.getPreferences("login_user_image", "", main));
        }

        // 拍照 (the device has its storage mounted): the camera writes into the shared file, then the same crop follows
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Personal.click(main, R.id.button_set_head);
        Personal.clickInDialog(R.id.tv_action_from_capture);
        Intent capture = AppDriver.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data. The tab must instead use the Uri it passed as
        // EXTRA_OUTPUT, which is checked to be the data of the following crop request.
        Personal.answer(main, capture, Activity.RESULT_OK, null);
        assertEquals("content", out.getScheme());
        Intent crop2 = AppDriver.nextStarted();
        assertEquals(out, crop2.getData());
        // a crop app that writes into the output address and hands back extras but no bitmap: no crash
        Personal.answer(main, crop2, Activity.RESULT_OK, new Intent().putExtra("output", out));
    }

    @Test
    public void theProfileAndTheCardListAsReadSerialize() throws Exception {
        // Gson reads this lenient JSON, with unquoted keys and single-quoted strings, into both
        // beans.
        UserInfoBean profile = new Gson().fromJson("{status:ok,data:{userId:'10001',name:'个人四'}}", UserInfoBean.class);
        BankInfoBean cards = new Gson().fromJson("{status:ok,data:{list:[{id:'1',accountNum:'6222000013060004'}]}}", BankInfoBean.class);
        // Writing both beans throws NotSerializableException if any nested object is not
        // Serializable. The bytes themselves are discarded.
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(profile);
        out.writeObject(cards);
    }

    @Test
    public void eachRowOpensItsScreen() {
        Personal.login("13060000003", "个人三");
        MainActivity main = Personal.personalTab();
        // Each row pairs a view id with the activity it must start. The ids are boxed into Integer
        // in the Object array, hence the cast below.
        Object[][] rows = {
                {R.id.linearlayout_setting, SettingActivity.class},
                {R.id.linearlayout_transfer_manager, AccountManagerActivity.class},
                {R.id.linearlayout_account_mamager, AccountCenterActivity.class},
                {R.id.linearlayout_friend_manager, UserListActivity.class},
                {R.id.linearlayout_safe_center, PasswordManagement.class},
                {R.id.linearlayout_personal_scan, MipcaActivityCapture.class},
        };
        for (Object[] row : rows) {
            Personal.click(main, (Integer) row[0]);
            Intent next = AppDriver.nextStarted();
            // Compared by class name, because the intent's component holds only names.
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            if (row[1] == UserListActivity.class) {
                assertEquals(3, next.getIntExtra("FROM", 0)); // 我的好友
            }
        }
    }
}
