/*
 * Drives the password screens through AppDriver and Steps against the stub server, whose state
 * lives in Store. The forgotten-password path runs LoginFirstActivity, ForgetActivity,
 * ReSetPasswordActivity and then a fresh login. The change path runs FixPassword,
 * FixPasswordSuccess and then LoginFirstActivity after a delay. Each test calls Steps.start()
 * first and creates its own user with a distinct phone number. Results are checked by the expected
 * toast, the activity started next, and the stub's state: the user's password in Store, and
 * LvScoreServer.LAST_QUERY keyed by endpoint name.
 */
package com.torleren.weijifen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.login.activity.FixPassword;
import com.torleren.weijifen.login.activity.FixPasswordSuccess;
import com.torleren.weijifen.login.activity.ForgetActivity;
import com.torleren.weijifen.login.activity.LoginFirstActivity;
import com.torleren.weijifen.login.activity.ReSetPasswordActivity;
import com.torleren.weijifen.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lvscore.LvScoreServer;
import lvscore.Store;

/** A forgotten password reset by SMS, and a password changed knowing the old one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {

    /**
     * Fills the form on a fresh LoginFirstActivity and expects the given toast. It does not take
     * the activity started on success, so a caller that expects success follows it with
     * Steps.next.
     */
    private static void logIn(String phone, String password, String answer) {
        Activity login = AppDriver.launch(LoginFirstActivity.class);
        Steps.type(login, R.id.edt_frist_login_accout, phone);
        Steps.type(login, R.id.edt_frist_login_password, password);
        Steps.click(login, R.id.btn_frist_login_immediately);
        Steps.toast(answer);
    }

    /**
     * Only the down event is delivered, and the same key code is used for both the argument and
     * the KeyEvent.
     */
    private static void press(Activity a, int key) {
        a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    /** The new password (with characters that have a meaning in URLs) goes in the body, not the query. */
    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() {
        Steps.start();
        AppDriver.user("13010000021", "密码一", "old1234");
        Activity login = AppDriver.launch(LoginFirstActivity.class);
        Steps.click(login, R.id.tv_frist_login_forget);
        Activity forget = Steps.next(ForgetActivity.class);
        Steps.type(forget, R.id.edt_forget_number_phone, "13010000021");
        // Volume down is sent before anything else, to show that only back closes this screen.
        press(forget, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertFalse("a key other than back stays", forget.isFinishing());
        Steps.click(forget, R.id.btn_forget_code_phone);
        Steps.toast("验证码发送成功");
        // Steps.smsCode waits up to 5000 ms for the code Store holds for this number, so the test
        // types exactly what the stub sent.
        Steps.type(forget, R.id.edt_forget_code_phone, Steps.smsCode("13010000021"));
        Steps.click(forget, R.id.btn_forget_commit);
        Activity reset = Steps.next(ReSetPasswordActivity.class);
        // The code must travel in the request body: the recorded query of the check must not
        // contain the verCode parameter name.
        assertFalse(LvScoreServer.LAST_QUERY.get("user_checkVerificationCode.do").contains("verCode"));
        // &, #, + and = would split or change a query string, so logging in with this password
        // later proves the body carried it intact.
        Steps.type(reset, R.id.edittext_new_input_password, "n&w#12+=");
        Steps.type(reset, R.id.edittext_new_reinput_password, "n&w#12+=");
        Steps.click(reset, R.id.btn_reset_pass_word);
        Steps.toast("重置密码成功！");
        assertEquals(View.VISIBLE, reset.findViewById(R.id.linearlayout_reset_pass_wrod_success).getVisibility());
        assertFalse(LvScoreServer.LAST_QUERY.get("setUserLoginPassword.do").contains("password"));

        // The old password is now refused and the new one is accepted, which shows the server's
        // stored password changed and not just the screen.
        logIn("13010000021", "old1234", "账号或密码错误");
        logIn("13010000021", "n&w#12+=", "登录成功");
        Steps.next(MainActivity.class);
    }

    @Test
    public void forgotPasswordRefusesAnUnknownNumberAWrongCodeAndUnequalPasswords() {
        Steps.start();
        AppDriver.user("13010000022", "密码二", "old1234");
        Activity forget = AppDriver.launch(ForgetActivity.class);
        Steps.type(forget, R.id.edt_forget_number_phone, "13010000029");
        Steps.click(forget, R.id.btn_forget_code_phone);
        Steps.toast("该手机号未注册");
        Steps.type(forget, R.id.edt_forget_number_phone, "13010000022");
        Steps.click(forget, R.id.btn_forget_code_phone);
        Steps.toast("验证码发送成功");
        String code = Steps.smsCode("13010000022");
        // Picks a six-digit code that cannot match: if the sent code is 000000 it types 111111,
        // otherwise 000000.
        Steps.type(forget, R.id.edt_forget_code_phone, code.equals("000000") ? "111111" : "000000");
        Steps.click(forget, R.id.btn_forget_commit);
        Steps.toast("验证码错误");
        // A wrong code must not open the reset screen.
        assertNull(AppDriver.nextStarted());

        // The same screen then accepts the right code, so the failed try left it usable.
        Steps.type(forget, R.id.edt_forget_code_phone, code);
        Steps.click(forget, R.id.btn_forget_commit);
        Activity reset = Steps.next(ReSetPasswordActivity.class);
        // The second field is still empty, so the length message shows that five characters are
        // refused before the two fields are compared.
        Steps.type(reset, R.id.edittext_new_input_password, "new12");
        Steps.click(reset, R.id.btn_reset_pass_word);
        Steps.toast("密码至少为6位！");
        Steps.type(reset, R.id.edittext_new_input_password, "new1234");
        Steps.type(reset, R.id.edittext_new_reinput_password, "new4321");
        Steps.click(reset, R.id.btn_reset_pass_word);
        Steps.toast("两次密码输入不一致！");
        // Neither refusal reached the password stored by the stub.
        assertEquals("old1234", Store.get().userByPhone("13010000022").password);
    }

    @Test
    public void changePasswordThenTheCountdownLogsOut() {
        Steps.start();
        // u is the Store's own record, so the later check on u.password reads the stub's state
        // directly.
        Store.User u = AppDriver.user("13010000023", "密码三", "old1234");
        AppDriver.loginAs(u);
        Activity fix = AppDriver.launch(FixPassword.class);
        Steps.type(fix, R.id.edt_old_login_password, "old1234");
        Steps.type(fix, R.id.edt_fix_password, "new1234");
        Steps.type(fix, R.id.edt_fix_password_sencod, "new1234");
        Steps.click(fix, R.id.btn_fix_password_commit);
        Steps.toast("修改密码成功");
        assertEquals("new1234", u.password);
        // The same body-not-query rule, here for this endpoint's parameter spelled with a capital
        // P.
        assertFalse(LvScoreServer.LAST_QUERY.get("setUserLoginPasswordNoCaptcha.do").contains("Password"));
        Steps.next(FixPasswordSuccess.class);
        // The login screen must start between 2000 and 3100 ms after the success screen opened:
        // nothing at 2000, LoginFirstActivity by 3100, and no second start after it.
        AppDriver.later(2000);
        assertNull("still counting down", AppDriver.nextStarted());
        AppDriver.later(1100);
        Steps.next(LoginFirstActivity.class);
        assertNull("started once", AppDriver.nextStarted());
        // Logging out leaves login_user_id at the empty default.
        assertEquals("", PreferencesUtil.getPreferences("login_user_id", "", AppDriver.app()));
    }

    /** Back before the countdown ends opens the login screen once; other keys stay. */
    @Test
    public void backBeforeTheCountdownEndsOpensTheLoginOnce() {
        Steps.start();
        Activity done = AppDriver.launch(FixPasswordSuccess.class);
        AppDriver.later(1000);
        // At 1000 ms the countdown is still running when the keys are pressed.
        press(done, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertNull("a key other than back stays", AppDriver.nextStarted());
        press(done, KeyEvent.KEYCODE_BACK);
        Steps.next(LoginFirstActivity.class);
        // Waiting past the countdown's end shows that the timer does not open the login a second
        // time once back has done so.
        AppDriver.later(3000);
        assertNull("started once", AppDriver.nextStarted());
    }

    @Test
    public void changePasswordRefusesAShortPasswordUnequalOnesAndAWrongOldOne() {
        Steps.start();
        Store.User u = AppDriver.user("13010000024", "密码四", "old1234");
        AppDriver.loginAs(u);
        Activity fix = AppDriver.launch(FixPassword.class);
        Steps.type(fix, R.id.edt_old_login_password, "old1234");
        // Five characters fail the length check before the still-empty confirmation is compared.
        Steps.type(fix, R.id.edt_fix_password, "new12");
        Steps.click(fix, R.id.btn_fix_password_commit);
        Steps.toast("密码至少输入六位");
        Steps.type(fix, R.id.edt_fix_password, "new1234");
        Steps.type(fix, R.id.edt_fix_password_sencod, "new4321");
        Steps.click(fix, R.id.btn_fix_password_commit);
        Steps.toast("两次输入的密码不一致");
        // The new passwords now match and only the old one is wrong, so only the old-password
        // check can refuse.
        Steps.type(fix, R.id.edt_old_login_password, "bad1234");
        Steps.type(fix, R.id.edt_fix_password_sencod, "new1234");
        Steps.click(fix, R.id.btn_fix_password_commit);
        Steps.toast("原密码错误");
        // None of the three refusals changed the stored password, and the screen stays open.
        assertEquals("old1234", u.password);
        assertFalse(fix.isFinishing());
    }
}
