/*
 * Opens the QR screen from the personal tab as a logged-in user and checks its title, its hint and
 * that a code image appears. It then empties the stored login user id, relaunches the screen, and
 * expects an error toast and the screen finishing itself.
 */
package com.torleren.weijifen.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.personalcenter.activity.MipcaActivityCapture;
import com.torleren.weijifen.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My QR code (a group's code: GroupsJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    private static String text(MipcaActivityCapture a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * True once the code ImageView has a drawable, which is how the test tells that the code was
     * drawn.
     */
    private static boolean shown(MipcaActivityCapture a) {
        return ((ImageView) a.findViewById(R.id.iv_code)).getDrawable() != null;
    }

    @Test
    public void myCodeIsShownAndNoUserGetsNone() {
        Personal.login("13060000081", "收款人");
        Personal.click(Personal.personalTab(), R.id.linearlayout_personal_scan);
        MipcaActivityCapture code = Personal.next(MipcaActivityCapture.class);
        assertEquals("我的二维码", text(code, R.id.textview_title));
        assertEquals("二维码收款", text(code, R.id.tv_hint));
        assertTrue(AppDriver.waitFor(() -> shown(code), 8000));

        // With the id emptied, the relaunched screen is expected to toast the generation error and
        // finish.
        PreferencesUtil.putPreferences("login_user_id", "", code); // no such user
        MipcaActivityCapture none = AppDriver.launch(MipcaActivityCapture.class);
        assertTrue(Personal.toastIs("二维码生成错误"));
        assertTrue(none.isFinishing());
    }
}
