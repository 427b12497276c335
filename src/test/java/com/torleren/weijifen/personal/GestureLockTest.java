/*
 * Walks the gesture lock through its life: switched on from the password manager, set on first
 * demand, asked for before the safe centre and the bank card screens, changed, and switched off.
 * The switch is read from the "login_user_gesture" preference, which this test expects to be "1"
 * when on and "2" when off. Patterns are digit strings drawn with Personal.draw over a 3x3 grid,
 * and each step reads AppDriver's latest toast. The steps must run in this order, because each
 * pattern is only valid after the earlier set or change.
 */
package com.torleren.weijifen.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.personalcenter.activity.BankActivity;
import com.torleren.weijifen.personalcenter.activity.FixgesturePassWord;
import com.torleren.weijifen.personalcenter.activity.LoginActivity;
import com.torleren.weijifen.personalcenter.activity.PasswordManagement;
import com.torleren.weijifen.personalcenter.activity.PasswordManager;
import com.torleren.weijifen.personalcenter.activity.SetPasswordActivity1;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.widget.WeiWenLocusPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lvscore.LvScoreServer;
import lvscore.Store;

/** The gesture lock, turned on, set, asked for, changed and turned off. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /**
     * Finds the gesture view by id in the activity and draws the pattern on it. The cast fails if
     * the id names another kind of view.
     */
    private static void draw(Activity a, int id, String pattern) {
        Personal.draw((WeiWenLocusPasswordView) a.findViewById(id), pattern);
    }

    /**
     * Reads the stored lock switch with "2" as the default, so a user who never touched the switch
     * reads as off.
     */
    private static String gesturePref() {
        return PreferencesUtil.getPreferences("login_user_gesture", "2", AppDriver.app());
    }

    @Test
    public void theLockIsSetAskedForBeforeTheScreensThatCheckItChangedAndTurnedOff() {
        Store.User u = Personal.login("13060000051", "手势");
        synchronized (Store.get()) {
            // Seeds one bank card so the bank card screen opened later has data. LvScoreServer.map
            // takes alternating key and value arguments.
            u.cards.add(LvScoreServer.map("id", "130651", "userId", u.id, "bankName", "农业银行",
                    "accountUserName", "手势", "accountNum", "6228000013060051", "status", "1", "createTime", "2024-01-01"));
        }
        PasswordManagement hub = PasswordsTest.openHub(); // lock off: the hub opens directly
        Personal.click(hub, R.id.rl_activity_password_manager_chains);
        PasswordManager manager = Personal.next(PasswordManager.class);
        Personal.click(manager, R.id.mytb_activity_gesture_password); // on
        assertEquals("1", gesturePref());

        // the safe-centre row now asks for the pattern; none is stored, so one is set first
        Personal.click(Personal.personalTab(), R.id.linearlayout_safe_center);
        LoginActivity lock = Personal.next(LoginActivity.class);
        // With no pattern stored, the lock screen finishes at once and the set-pattern screen
        // starts in its place.
        assertTrue(lock.isFinishing());
        SetPasswordActivity1 set = Personal.next(SetPasswordActivity1.class);
        // The first draw only asks for the pattern again; the second identical draw stores it.
        draw(set, R.id.mLocusPassWordView, "1235");
        assertEquals("请再输入一次", AppDriver.toast());
        draw(set, R.id.mLocusPassWordView, "1235");
        assertEquals("密码设置成功,请记住密码.", AppDriver.toast());

        lock = Personal.next(LoginActivity.class);
        draw(lock, R.id.mLocusPassWordView_login, "147"); // a wrong pattern is refused
        assertEquals("手势密码错误", AppDriver.toast());
        assertFalse(lock.isFinishing());
        draw(lock, R.id.mLocusPassWordView_login, "1235");
        // Only the matching pattern lets the hub open after the lock.
        Personal.next(PasswordManagement.class);

        // change it: the old pattern, then the new one twice
        Personal.click(manager, R.id.rl_activity_password_manager_chains);
        FixgesturePassWord fix = Personal.next(FixgesturePassWord.class);
        // Changing uses three draws on one view: the old pattern (wrong here first, then right),
        // the new one, and the new one repeated. The mismatched repeat "9871" restarts new-pattern
        // entry, which is why "9874" is then drawn twice more.
        draw(fix, R.id.mLocusPassWordView_gesture, "159");
        assertEquals("原密码输入错误", AppDriver.toast());
        draw(fix, R.id.mLocusPassWordView_gesture, "1235");
        draw(fix, R.id.mLocusPassWordView_gesture, "9874");
        assertEquals("请再次输入新密码", ((TextView) fix.findViewById(R.id.login_gesture_toast)).getText().toString());
        draw(fix, R.id.mLocusPassWordView_gesture, "9871");
        assertEquals("两次输入不一致，从新输入", AppDriver.toast());
        draw(fix, R.id.mLocusPassWordView_gesture, "9874");
        draw(fix, R.id.mLocusPassWordView_gesture, "9874");
        assertTrue(fix.isFinishing());
        // Consumes the intent started after the change finished, so the awaitStarted below sees
        // the bank card's request.
        AppDriver.nextStarted();

        // the bank card asks for it too (FROM 2), and only the new pattern opens it
        Personal.click(AccountCenterTest.openAccountCentre(), R.id.linearlayout_bank_card_number);
        // The card row does not open the bank screen directly; it asks for the lock with FROM 2.
        // On a matching pattern, the lock screen started with that intent goes on to BankActivity.
        Intent asked = Personal.awaitStarted(LoginActivity.class);
        assertEquals(2, asked.getIntExtra("FROM", 0));
        lock = AppDriver.launch(LoginActivity.class, asked);
        // After the change, the old pattern "1235" must be refused.
        draw(lock, R.id.mLocusPassWordView_login, "1235");
        assertEquals("手势密码错误", AppDriver.toast());
        draw(lock, R.id.mLocusPassWordView_login, "9874");
        Personal.next(BankActivity.class);

        // off again: the hub opens directly
        Personal.click(manager, R.id.mytb_activity_gesture_password);
        // Turning the lock off shows a risk warning but still stores "2".
        assertEquals("关闭手势密码可能会有账户风险", AppDriver.toast());
        assertEquals("2", gesturePref());
        // With the lock off, openHub must get PasswordManagement as the next screen rather than a
        // lock screen.
        PasswordsTest.openHub();
    }
}
