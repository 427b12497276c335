/*
 * Launches each screen directly and checks it against the test server. The card list deletes one
 * of two seeded cards, and the edit screen uploads a new card. The centre screen survives a failed
 * head-image crop, and the security screen forwards to password management. The version screen
 * offers an update while versionCode is raised.
 */
package com.torleren.weijifen.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.personalcenter.activity.BankActivityLv;
import com.torleren.weijifen.personalcenter.activity.BankEditActivity;
import com.torleren.weijifen.personalcenter.activity.CenterActivity;
import com.torleren.weijifen.personalcenter.activity.PasswordManagement;
import com.torleren.weijifen.personalcenter.activity.SecurityActivity;
import com.torleren.weijifen.personalcenter.activity.VersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import lvscore.LvScoreServer;
import lvscore.Store;

/** Screens nothing in the app starts: each still does its own job when opened. */
@RunWith(RobolectricTestRunner.class)
public class UnjoinedScreensTest {

    @Test
    public void cardListDeletesACardAndTheOtherScreensDoTheirPart() {
        Store.User u = Personal.login("13060000091", "独立页");
        synchronized (Store.get()) {
            // Seeds two cards straight into the user's server record; each id is "9" plus the last
            // four digits, so 6222000013060091 gets id 90091.
            for (String n : new String[] {"6222000013060091", "6222000013060092"}) {
                u.cards.add(LvScoreServer.map("id", "9" + n.substring(12), "userId", u.id, "bankName", "工商银行",
                        "accountUserName", "独立页", "accountNum", n, "status", "1", "createTime", "2024-01-01"));
            }
        }
        BankActivityLv cards = AppDriver.launch(BankActivityLv.class);
        ListView list = cards.findViewById(R.id.bank_iv);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        // Calling the long-click listener directly for position 0 acts as a long press on the
        // first row; the view argument is null.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("你确定要删除银行卡6222000013060091?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
        // Confirming deletes the first card on the server, so the adapter drops to one row and the
        // remaining stored card is the one ending in 092.
        Personal.clickInDialog(R.id.dialog_sure_button);
        assertTrue(Personal.toastIs("删除成功"));
        assertEquals(1, list.getAdapter().getCount());
        synchronized (Store.get()) {
            assertEquals("6222000013060092", u.cards.get(0).get("accountNum"));
        }

        BankEditActivity edit = AppDriver.launch(BankEditActivity.class);
        ((EditText) edit.findViewById(R.id.edittext_bank_edit_user_name)).setText("独立页");
        ((EditText) edit.findViewById(R.id.edittext_bank_edit_name)).setText("建设银行");
        ((EditText) edit.findViewById(R.id.edittext_bank_edit_number)).setText("6222000013060093");
        Personal.click(edit, R.id.button_commide_bank_info);
        assertTrue(Personal.toastIs("上传银行卡信息成功！"));
        synchronized (Store.get()) {
            // The upload appends a second card to the same user, with the typed bank and holder
            // names.
            assertEquals(2, u.cards.size());
            assertEquals("建设银行", u.cards.get(1).get("bankName"));
            assertEquals("独立页", u.cards.get(1).get("accountUserName"));
        }
        assertFalse(LvScoreServer.LAST_QUERY.get("addBankAccount.do").contains("6222000013060093")); // sent in the body

        CenterActivity centre = AppDriver.launch(CenterActivity.class);
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleText(centre).contains("独立页"), 5000));
        // a crop that hands back no bitmap, then a bitmap whose file can't be written: the head stays, the screen too
        String head = u.imageUrl;
        Personal.click(centre, R.id.button_set_head);
        Personal.clickInDialog(R.id.tv_chooce_local_phone);
        // Answering the photo picker with a content URI makes the activity start a crop, whose
        // intent is taken next and answered twice.
        Personal.answer(centre, AppDriver.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = AppDriver.nextStarted();
        // The first answer carries no data bitmap, only an unrelated output extra.
        Personal.answer(centre, crop, Activity.RESULT_OK, new Intent().putExtra("output", "none"));
        File blocked = new File(BaseApplication.getImgDir() + "head_cammer/999.png/x");
        // mkdirs makes head_cammer/999.png a directory, so writing the cropped bitmap under that
        // name fails.
        assertTrue(blocked.mkdirs());
        Personal.answer(centre, crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // settle gives the save attempt time to run before the directories are removed and the
        // head is checked.
        AppDriver.settle(300);
        // Both the inner x and the 999.png directory must be deleted, which leaves the image
        // folder as it was for other tests.
        assertTrue(blocked.delete() && blocked.getParentFile().delete());
        assertEquals(head, u.imageUrl);
        assertFalse(centre.isFinishing());

        AppDriver.launch(SecurityActivity.class);
        // next asserts that the security screen started PasswordManagement on its own.
        Personal.next(PasswordManagement.class);

        synchronized (Store.get()) {
            // versionCode 5 makes the version screen show the update dialog, found by its
            // tv_update_content view; finally puts 4 back.
            Store.get().versionCode = 5;
        }
        try {
            AppDriver.launch(VersionActivity.class);
            assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_content) != null, 5000));
        } finally {
            synchronized (Store.get()) {
                Store.get().versionCode = 4;
            }
        }
    }
}
