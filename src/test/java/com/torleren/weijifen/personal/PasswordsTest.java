/*
 * Covers the password hub reached from the safe-centre row: the login password menu's two entries,
 * changing the pay password, and re-binding the phone. Each test logs in its own user in the stub
 * server's Store and edits that user under synchronized(Store.get()). It then checks the toasts
 * the app shows and the Store state after the server handled each request. openHub is
 * package-visible and is also called from other tests, such as the gesture lock test.
 */
package com.torleren.weijifen.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.integral.activity.SetPassWordActivity;
import com.torleren.weijifen.login.activity.FixPassword;
import com.torleren.weijifen.login.activity.FixPasswordSuccess;
import com.torleren.weijifen.login.activity.ForgetActivity;
import com.torleren.weijifen.login.activity.RegisterActivity;
import com.torleren.weijifen.personalcenter.activity.FixPayWordActivity;
import com.torleren.weijifen.personalcenter.activity.LognActivity;
import com.torleren.weijifen.personalcenter.activity.PasswordManagement;
import com.torleren.weijifen.personalcenter.activity.PayPassWordActivity;
import com.torleren.weijifen.personalcenter.activity.PhoneBindingFix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lvscore.LvScoreServer;
import lvscore.Store;

/** The passwords hub (login password, pay password, bound phone). */
@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {

    /**
     * Clicks the safe-centre row on the account-centre tab and expects the hub as the next screen.
     * With the gesture lock on, a lock screen would start instead.
     */
    static PasswordManagement openHub() {
        Personal.click(Personal.personalTab(), R.id.linearlayout_safe_center);
        return Personal.next(PasswordManagement.class);
    }

    /** The code the server "sent" to the phone, once it has. */
    private static String code(String phone) {
        // Polls for up to 5000 ms until the Store holds a code for the phone, because the send
        // request is answered on another thread. Both the check and the read take the Store lock.
        assertTrue(AppDriver.waitFor(() -> {
            synchronized (Store.get()) {
                return Store.get().codes.containsKey(phone);
            }
        }, 5000));
        synchronized (Store.get()) {
            return Store.get().codes.get(phone);
        }
    }

    /**
     * Sets the field's text directly, without key events. Fails with a ClassCastException if the
     * id is not an EditText.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void loginPasswordMenuOffersChangeAndForget() {
        Personal.login("13060000041", "密码一");
        PasswordManagement hub = openHub();
        // The hub row opens a LognActivity menu. After the first entry leads to FixPassword, the
        // row is clicked again so a fresh menu can test the forget entry.
        Personal.click(hub, R.id.rl_activity_password_manager_logn);
        LognActivity logn = Personal.next(LognActivity.class);
        Personal.click(logn, R.id.rl_activity_logn_passwotd_fix);
        Personal.next(FixPassword.class);
        Personal.click(hub, R.id.rl_activity_password_manager_logn);
        Personal.click(Personal.next(LognActivity.class), R.id.rl_activity_logn_passwotd_forget_fix);
        Personal.next(ForgetActivity.class);
    }

    @Test
    public void payPasswordIsChangedWithTheOldOne() {
        Store.User u = Personal.login("13060000042", "密码二");
        synchronized (Store.get()) {
            // A null pay password makes the pay menu send the user to set one first, which the
            // awaitStarted below confirms.
            u.payPassword = null;
        }
        PasswordManagement hub = openHub();
        Personal.click(hub, R.id.rl_activity_password_manager_pay);
        PayPassWordActivity menu = Personal.next(PayPassWordActivity.class);
        Personal.awaitStarted(SetPassWordActivity.class); // none set yet: set one first

        synchronized (Store.get()) {
            // Setting the pay password directly in the Store lets the change flow proceed without
            // the set screen.
            u.payPassword = "130642";
        }
        Personal.click(menu, R.id.rl_activity_pay_passwotd_fix);
        FixPayWordActivity fix = Personal.next(FixPayWordActivity.class);
        type(fix, R.id.edt_old_password, "111111");
        // The checks run in order. A new password that is not six digits is refused locally, then
        // a mismatched repeat is refused. Only when both pass does the request reach the server,
        // which rejects the wrong old password.
        type(fix, R.id.edt_fix_password, "123");
        Personal.click(fix, R.id.btn_fix_password_commit);
        assertEquals("请输入新的六位支付密码", AppDriver.toast());
        type(fix, R.id.edt_fix_password, "654321");
        type(fix, R.id.edt_fix_password_sencod, "654320");
        Personal.click(fix, R.id.btn_fix_password_commit);
        assertEquals("两次输入的密码不一致", AppDriver.toast());
        type(fix, R.id.edt_fix_password_sencod, "654321");
        Personal.click(fix, R.id.btn_fix_password_commit); // the old one is wrong: the server says so
        assertTrue(Personal.toastIs("原支付密码错误"));
        type(fix, R.id.edt_old_password, "130642");
        Personal.click(fix, R.id.btn_fix_password_commit);
        assertTrue(Personal.toastIs("修改密码成功"));
        Intent done = Personal.awaitStarted(FixPasswordSuccess.class);
        // The success screen must be started with FROM 0. The -1 default would reveal a missing
        // extra.
        assertEquals(0, done.getIntExtra("FROM", -1));
        synchronized (Store.get()) {
            assertEquals("654321", u.payPassword);
        }
        // LAST_QUERY holds the query string last sent to each endpoint. Its lacking payPassword
        // shows the password stayed out of the URL.
        assertFalse(LvScoreServer.LAST_QUERY.get("changePayPassword.do").contains("payPassword")); // sent in the body

        Personal.click(menu, R.id.rl_activity_pay_passwotd_forget_fix); // 忘记支付密码: the phone's code first
        assertEquals(1, Personal.next(RegisterActivity.class).getIntent().getIntExtra("FROM", 0));
    }

    @Test
    public void boundPhoneChangeTakesTheOldPhonesCodeFirst() {
        Store.User u = Personal.login("13060000043", "密码三");
        Personal.click(openHub(), R.id.rl_activity_password_manager_bound_phone);
        PhoneBindingFix fix = Personal.next(PhoneBindingFix.class);
        // The phone screen shows the currently bound phone number, which must equal the user's
        // phone in the Store.
        assertEquals(u.phone, ((TextView) fix.findViewById(R.id.tv_fix_phonebinding_number)).getText().toString());
        Personal.click(fix, R.id.btn_phone_binding_sendmessage_code);
        assertTrue(Personal.toastIs("验证码发送成功"));
        // The code typed is the one the stub server stored for the old phone, read through code().
        type(fix, R.id.tv_phonebinding_message_code, code(u.phone));
        Personal.click(fix, R.id.btn_phonebinding_commit);
        // The screen finishes only after the server accepts the code, hence the polling.
        assertTrue(AppDriver.waitFor(fix::isFinishing, 5000));
        assertFalse(LvScoreServer.LAST_QUERY.get("user_checkVerificationCode.do").contains("verCode")); // sent in the body
        // the new number's code: RegisterJobsTest
        assertEquals(2, Personal.next(RegisterActivity.class).getIntent().getIntExtra("FROM", 0));
    }
}
