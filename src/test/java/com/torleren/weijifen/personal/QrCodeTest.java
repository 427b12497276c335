package com.torleren.weijifen.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.activity.GroupDetailsActivity;
import com.torleren.weijifen.personalcenter.activity.MipcaActivityCapture;
import com.torleren.weijifen.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lvscore.ApplyApi;
import lvscore.Store;

/** Job 9: my QR code, and a group's QR code from its details. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    private static String text(MipcaActivityCapture a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(MipcaActivityCapture a) {
        return ((ImageView) a.findViewById(R.id.iv_code)).getDrawable() != null;
    }

    @Test
    public void myCodeIsShownAndNoUserGetsNone() {
        Personal.login("13060000081", "收款人");
        Personal.click(Personal.personalTab(), R.id.linearlayout_personal_scan);
        MipcaActivityCapture code = Personal.follow(MipcaActivityCapture.class);
        assertEquals("我的二维码", text(code, R.id.textview_title));
        assertEquals("二维码收款", text(code, R.id.tv_hint));
        assertTrue(AppDriver.waitFor(() -> shown(code), 8000));

        PreferencesUtil.putPreferences("login_user_id", "", code); // no such user
        MipcaActivityCapture none = AppDriver.launch(MipcaActivityCapture.class);
        assertTrue(Personal.toastIs("二维码生成错误"));
        assertTrue(none.isFinishing());
    }

    @Test
    public void aGroupsCodeIsShownFromItsDetails() {
        Store.User owner = Personal.login("13060000082", "群主");
        ApplyApi.Group g;
        synchronized (Store.get()) {
            g = ApplyApi.addGroup(owner, "收款群");
        }
        Intent open = new Intent(AppDriver.app(), GroupDetailsActivity.class); // as the group list opens it
        open.putExtra("group_name", g.name);
        open.putExtra("group_id", String.valueOf(g.id));
        open.putExtra("group_user_name", owner.name);
        open.putExtra("group_user_id", owner.id);
        GroupDetailsActivity details = AppDriver.launch(GroupDetailsActivity.class, open);
        AppDriver.settle(300);
        Personal.click(details, R.id.linear_group_code);
        MipcaActivityCapture code = Personal.follow(MipcaActivityCapture.class);
        assertEquals("群二维码", text(code, R.id.textview_title));
        assertEquals("扫描二维码加入    收款群", text(code, R.id.tv_hint));
        assertTrue(AppDriver.waitFor(() -> shown(code), 8000));
    }
}
