/*
 * Drives registration and the SMS-code screen RegisterActivity, whose next step depends on the int
 * FROM extra. From the login button it goes on to MemberSetting. With FROM 1 it opens
 * SetPassWordActivity, with 3 AddBankCardActivity, and with 2 it changes the logged-in user's
 * phone and closes. Codes come from Store through Steps.smsCode, so each test types exactly what
 * the stub sent. Wrong codes are built by picking a six-digit string that differs from the sent
 * one. Checks combine toasts, the next activity, Store's user records and
 * LvScoreServer.LAST_QUERY, which must not show secret parameter names.
 */
package com.torleren.weijifen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.integral.activity.AddBankCardActivity;
import com.torleren.weijifen.integral.activity.SetPassWordActivity;
import com.torleren.weijifen.login.activity.LoginFirstActivity;
import com.torleren.weijifen.login.activity.MemberSetting;
import com.torleren.weijifen.login.activity.RegisterActivity;
import com.torleren.weijifen.login.activity.RegisterSucceed;
import com.torleren.weijifen.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lvscore.LvScoreServer;
import lvscore.Store;

/** Registering in three steps, and the SMS check of RegisterActivity for its other callers. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /** RegisterActivity as InterfaceUtil.startInterface(ctx, RegisterActivity.class, from) opens it. */
    private static Activity smsCheck(int from) {
        // Builds the intent carrying FROM, which the screen reads to choose what follows a correct
        // code.
        return AppDriver.launch(RegisterActivity.class,
                new Intent(AppDriver.app(), RegisterActivity.class).putExtra("FROM", from));
    }

    /** Asks for a code for the number in the field and types the one the server sent. */
    private static void requestAndTypeCode(Activity reg, String phone) {
        // Expects the send to succeed, then types the code Store holds for phone. The number field
        // must already hold phone, either typed by the caller or prefilled by the screen.
        Steps.click(reg, R.id.btn_register_phone_code);
        Steps.toast("验证码发送成功");
        Steps.type(reg, R.id.edt_register_phone_code, Steps.smsCode(phone));
    }

    /** The password (with characters that have a meaning in URLs) goes in the body, not the query. */
    @Test
    public void registerInThreeStepsThenLogIn() {
        Steps.start();
        Activity login = AppDriver.launch(LoginFirstActivity.class);
        Steps.click(login, R.id.btn_frist_login_reginster);
        Activity reg = Steps.next(RegisterActivity.class);
        Steps.type(reg, R.id.edt_register_phone_number, "13010000011");
        requestAndTypeCode(reg, "13010000011");
        Steps.click(reg, R.id.btn_register_commit);
        Steps.toast("验证成功");
        // The verification code must not appear in the check's query string.
        assertFalse(LvScoreServer.LAST_QUERY.get("user_checkVerificationCode.do").contains("verCode"));
        Activity member = Steps.next(MemberSetting.class);
        Steps.type(member, R.id.edt_member_setting_accout, "注册一");
        // & # + = would break a query string; the login at the end of the test proves the body
        // carried the password intact.
        Steps.type(member, R.id.edt_member_setting_password, "r&g#12+=");
        Steps.type(member, R.id.edt_member_setting_password_sencod, "r&g#12+=");
        Steps.click(member, R.id.btn_member_setting_password_commit);
        Steps.toast("注册成功");
        assertFalse(LvScoreServer.LAST_QUERY.get("user_register.do").contains("password"));
        Activity done = Steps.next(RegisterSucceed.class);
        // A key other than back leaves the success screen in place.
        done.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertNull("a key other than back stays", AppDriver.nextStarted());
        // Reads the user the stub created, so the shown account id can be compared with the real
        // one.
        Store.User u = Store.get().userByPhone("13010000011");
        assertEquals("注册一", u.name);
        String text = AppDriver.visibleText(done);
        // The full visible text is the failure message, so a mismatch shows what was on screen.
        assertTrue(text, text.contains("小毛驴账号:" + u.id) && text.contains("会员名:注册一")
                && text.contains("手机号:13010000011"));
        // Registering also records the new user as logged in on the device.
        assertEquals(u.id, PreferencesUtil.getPreferences("login_user_id", "", done));

        login = AppDriver.launch(LoginFirstActivity.class);
        Steps.type(login, R.id.edt_frist_login_accout, "13010000011");
        Steps.type(login, R.id.edt_frist_login_password, "r&g#12+=");
        Steps.click(login, R.id.btn_frist_login_immediately);
        Steps.toast("登录成功");
        Steps.next(MainActivity.class);
    }

    @Test
    public void registerRefusesABadNumberATakenNumberAndAWrongCode() {
        Steps.start();
        AppDriver.user("13010000012", "注册二", "reg1234");
        Activity reg = smsCheck(0);
        // Ten digits, one short of a phone number, are refused with a message.
        Steps.type(reg, R.id.edt_register_phone_number, "1301000001");
        Steps.click(reg, R.id.btn_register_phone_code);
        Steps.toast("请输入正确的电话号码！");
        Steps.type(reg, R.id.edt_register_phone_number, "13010000012");
        Steps.click(reg, R.id.btn_register_phone_code);
        // A number already in Store is refused before any code is sent.
        Steps.toast("该手机号已注册");
        Steps.type(reg, R.id.edt_register_phone_number, "13010000013");
        requestAndTypeCode(reg, "13010000013");
        // Reads back the code requestAndTypeCode typed, to derive the wrong inputs from it.
        String code = ((EditText) reg.findViewById(R.id.edt_register_phone_code)).getText().toString();
        // Dropping the first digit leaves five characters, which trips the length message, for
        // example 123456 becomes 23456.
        Steps.type(reg, R.id.edt_register_phone_code, code.substring(1));
        Steps.click(reg, R.id.btn_register_commit);
        Steps.toast("验证码长度不够");
        // Same trick as elsewhere: if the real code is 000000 it types 111111, otherwise 000000.
        Steps.type(reg, R.id.edt_register_phone_code, code.equals("000000") ? "111111" : "000000");
        Steps.click(reg, R.id.btn_register_commit);
        Steps.toast("验证失败");
        // Neither a short nor a wrong code opens the next screen.
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void memberSettingChecksTheNameAndPasswords() {
        Steps.start();
        // Opens MemberSetting directly with a phone_number extra, skipping the SMS step.
        Activity member = AppDriver.launch(MemberSetting.class,
                new Intent(AppDriver.app(), MemberSetting.class).putExtra("phone_number", "13010000014"));
        // With every field empty, the name is checked first.
        Steps.click(member, R.id.btn_member_setting_password_commit);
        Steps.toast("用户名不得为空");
        Steps.type(member, R.id.edt_member_setting_accout, "注册四");
        Steps.type(member, R.id.edt_member_setting_password, "reg12");
        Steps.click(member, R.id.btn_member_setting_password_commit);
        Steps.toast("密码至少6位");
        Steps.type(member, R.id.edt_member_setting_password, "reg1234");
        Steps.type(member, R.id.edt_member_setting_password_sencod, "reg4321");
        Steps.click(member, R.id.btn_member_setting_password_commit);
        Steps.toast("两次输入的密码不一致");
        // Gives any pending request time to land; afterwards no user exists for the number, so
        // none of the three refusals registered anyone.
        AppDriver.settle(200);
        assertNull(Store.get().userByPhone("13010000014"));
    }

    @Test
    public void smsCheckForPayPasswordAndBankCardOpensTheirScreens() {
        Steps.start();
        AppDriver.loginAs(AppDriver.user("13010000015", "注册五", "reg1234"));
        // With FROM 1 and a logged-in user, the number field is prefilled with that user's phone
        // and cannot be edited.
        Activity reg = smsCheck(1);
        EditText phone = (EditText) reg.findViewById(R.id.edt_register_phone_number);
        assertEquals("13010000015", phone.getText().toString());
        assertFalse(phone.isEnabled());
        requestAndTypeCode(reg, "13010000015");
        Steps.click(reg, R.id.btn_register_commit);
        Steps.next(SetPassWordActivity.class);

        // FROM 3 reuses the same prefilled number and opens the bank-card form instead.
        reg = smsCheck(3);
        requestAndTypeCode(reg, "13010000015");
        Steps.click(reg, R.id.btn_register_commit);
        Steps.next(AddBankCardActivity.class);
    }

    @Test
    public void changePhoneNumberRefusesAWrongCodeThenTakesTheNewNumber() {
        Steps.start();
        Store.User u = AppDriver.user("13010000016", "注册六", "reg1234");
        AppDriver.loginAs(u);
        // With FROM 2 the field takes a new number, and the code is sent to that new number.
        Activity reg = smsCheck(2);
        Steps.type(reg, R.id.edt_register_phone_number, "13010000017");
        requestAndTypeCode(reg, "13010000017");
        String code = ((EditText) reg.findViewById(R.id.edt_register_phone_code)).getText().toString();
        Steps.type(reg, R.id.edt_register_phone_code, code.equals("000000") ? "111111" : "000000");
        Steps.click(reg, R.id.btn_register_commit);
        Steps.toast("验证码错误");
        Steps.type(reg, R.id.edt_register_phone_code, code);
        Steps.click(reg, R.id.btn_register_commit);
        Steps.toast("手机号码修改成功");
        // setPhone must carry the code outside its query string.
        assertFalse(LvScoreServer.LAST_QUERY.get("setPhone.do").contains("verCode"));
        // On success the screen closes and the new number is in both the preferences and the Store
        // record.
        assertTrue(reg.isFinishing());
        assertEquals("13010000017", PreferencesUtil.getPreferences("moble_phone_number", "", reg));
        assertEquals("13010000017", u.phone);
    }
}
