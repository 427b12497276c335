/*
 * Drives the points screens through Robolectric to check that each client-side rule refuses bad
 * input with its toast, and that refused or server-rejected payments leave balances unchanged.
 * Each test seeds the stub server's Store with users, friendships and cards through the Steps
 * helpers, logs one user in, and launches a screen. It then alternates typing, clicking and
 * asserting the expected toast. Fields are filled one at a time between clicks, so the sequence of
 * toasts also fixes the order in which a screen runs its checks. Store state is read under the
 * Store lock, the same monitor the helpers write under, and one test instead round-trips a parsed
 * cash-out answer through Java serialization.
 */
package com.torleren.weijifen.integral;

import static com.torleren.weijifen.integral.Steps.balance;
import static com.torleren.weijifen.integral.Steps.befriend;
import static com.torleren.weijifen.integral.Steps.card;
import static com.torleren.weijifen.integral.Steps.click;
import static com.torleren.weijifen.integral.Steps.next;
import static com.torleren.weijifen.integral.Steps.pay;
import static com.torleren.weijifen.integral.Steps.shows;
import static com.torleren.weijifen.integral.Steps.toast;
import static com.torleren.weijifen.integral.Steps.type;
import static com.torleren.weijifen.integral.Steps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.integral.activity.AddBankCardActivity;
import com.torleren.weijifen.integral.activity.AliPayCashOutActivtiy;
import com.torleren.weijifen.integral.activity.PayPassWordAcitivty;
import com.torleren.weijifen.integral.activity.SetPassWordActivity;
import com.torleren.weijifen.integral.activity.TransferActivity;
import com.torleren.weijifen.integral.activity.TransferToBankActivity;
import com.torleren.weijifen.integral.activity.WxCashoutActivity;
import com.torleren.weijifen.integral.entity.CashToBankBean;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lvscore.Store;

/** The rules and error paths the points jobs rest on: the card check, the amount checks, the pay password. */
@RunWith(RobolectricTestRunner.class)
public class IntegralRulesTest {

    @Before
    public void setUp() {
        // Runs before every test, and each test here seeds users with its own phone numbers.
        Steps.start();
    }

    @Test
    public void addBankCardRefusesEmptyFieldsAndANumberFailingTheCardCheck() {
        Store.User u = user("13050000101", "卡检甲", 0, null);
        AppDriver.loginAs(u);
        Activity add = AppDriver.launch(AddBankCardActivity.class);
        // Clicking save with every field empty gives the account-name refusal first, and each
        // later click fills one more field. The toasts therefore follow the order name, bank,
        // number, then the card check.
        click(add, R.id.tv_main_title_setting);
        toast("请填写正确的帐号名称！");
        type(add, R.id.edittext_account_name, "卡检甲");
        click(add, R.id.tv_main_title_setting);
        toast("请填写正确的银行名称！");
        type(add, R.id.edittext_bank_name, "农业银行");
        click(add, R.id.tv_main_title_setting);
        toast("请填写正确的帐号！");
        // A 19-digit number that gets past the empty checks but fails the card check. It differs
        // only in its last digit from the number the next test seeds as a valid card.
        type(add, R.id.edittext_account_number, "6222020200112233441");
        click(add, R.id.tv_main_title_setting);
        toast("银行卡号不正确！");
        // Settling lets any late request land before the Store is read under its lock, and an
        // empty card list shows that no refused attempt added a card.
        AppDriver.settle(300);
        synchronized (Store.get()) {
            assertTrue(u.cards.isEmpty());
        }
    }

    @Test
    public void amountChecksRefuseEmptyZeroMalformedAndMoreThanTheBalance() {
        // A balance of 100 and a pay password of 357911 are set, so the oversized amount below can
        // only be stopped by the server's balance check.
        Store.User u = user("13050000102", "金额甲", 100, "357911");
        Store.User friend = user("13050000103", "金额乙", 0, null);
        befriend(u, friend);
        card(u, "c102", "交通银行", "6222020200112233446");
        AppDriver.loginAs(u);
        Activity bank = AppDriver.launch(TransferToBankActivity.class);
        shows(bank, R.id.tv_transfer_bank_name, "交通银行");
        // The empty, zero and leading-zero amounts are each refused on this screen itself, and
        // none of them opens the pay password screen.
        click(bank, R.id.button_ensure_transfer);
        toast("请输入金额");
        type(bank, R.id.edittext_transfer_transfer_amount, "0");
        click(bank, R.id.button_ensure_transfer);
        toast("转账金额不得为零");
        // "05" is not zero, yet it is refused as malformed, so a leading zero before other digits
        // counts as a bad format and the zero check runs before the format check.
        type(bank, R.id.edittext_transfer_transfer_amount, "05");
        click(bank, R.id.button_ensure_transfer);
        toast("请输入正确格式的金额");
        type(bank, R.id.edittext_transfer_transfer_amount, "3000000000"); // more than the balance, and than an int holds
        click(bank, R.id.button_ensure_transfer);
        // The oversized amount passes every client check, so the pay password screen opens and
        // takes the right password. The refusal then comes back from the server, the pay screen
        // finishes, and the balance stays at 100.
        Activity pay = next(PayPassWordAcitivty.class);
        pay(pay, "357911");
        toast("余额不足");
        assertTrue(pay.isFinishing());
        assertEquals(100, balance(u), 0.001);

        // the transfer screen, opened for the friend as the friend list opens it
        Activity transfer = AppDriver.launch(TransferActivity.class, new Intent(AppDriver.app(), TransferActivity.class)
                .putExtra("FRIEND_ID", friend.id).putExtra("FRIEND_NAME", friend.name));
        // The friend transfer screen runs its own empty and zero checks with the same messages as
        // the bank transfer.
        click(transfer, R.id.button_transfer_ensure);
        toast("请输入金额");
        type(transfer, R.id.edittext_transfer_amount, "0");
        click(transfer, R.id.button_transfer_ensure);
        toast("转账金额不得为零");

        // the cash-out screens, given a lone decimal point
        Activity wx = AppDriver.launch(WxCashoutActivity.class);
        // A lone decimal point parses as no number, and both cash-out screens refuse it with the
        // same message.
        type(wx, R.id.et_amount_out, ".");
        click(wx, R.id.start_to_out);
        toast("请填写正确的金额");
        Activity ali = AppDriver.launch(AliPayCashOutActivtiy.class);
        type(ali, R.id.et_out_amount, ".");
        click(ali, R.id.start_to_cash);
        toast("请填写正确的金额");
        AppDriver.settle(300);
        // The only screen started was the pay screen already taken by next(), so null here means
        // none of the later refusals opened anything.
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void aCashOutAnswerCanBePassedOn() throws Exception {
        // Gson builds the nested answer. ObjectOutputStream throws NotSerializableException unless
        // the bean and its data and cashToBank types are all Serializable, so reading back orderId
        // WJF7 proves the whole tree survives the round trip.
        CashToBankBean bean = new Gson().fromJson("{\"status\":\"ok\",\"data\":{\"status\":1,"
                + "\"cashToBank\":{\"orderId\":\"WJF7\",\"money\":\"40.00\"}}}", CashToBankBean.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(bean);
        bean = (CashToBankBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("WJF7", bean.data.cashToBank.orderId);
    }

    @Test
    public void setPayPasswordRefusesShortMissingOrDifferentRepeats() {
        Store.User u = user("13050000104", "设密甲", 0, null);
        AppDriver.loginAs(u);
        Activity set = AppDriver.launch(SetPassWordActivity.class);
        // Five digits are refused as too short. Next comes a missing repeat, then a repeat with
        // two digits swapped (123456 against 123465).
        type(set, R.id.edittext_input_password, "12345");
        click(set, R.id.btn_set_pass_word);
        toast("请输入六位支付密码");
        type(set, R.id.edittext_input_password, "123456");
        click(set, R.id.btn_set_pass_word);
        toast("请输入确认密码！");
        type(set, R.id.edittext_reinput_password, "123465");
        click(set, R.id.btn_set_pass_word);
        toast("两次密码输入不一致！");
        AppDriver.settle(300);
        synchronized (Store.get()) {
            // None of the three attempts may set a password, so it stays null as seeded.
            assertNull(u.payPassword);
        }
    }

    @Test
    public void aWrongOrReplacedPayPasswordIsRefusedAndMovesNothing() {
        Store.User u = user("13050000105", "错密甲", 100, "111111");
        Store.User friend = user("13050000106", "错密乙", 0, null);
        befriend(u, friend);
        card(u, "c105", "中国银行", "6217001234567890122");
        AppDriver.loginAs(u);

        // reset the pay password from the payment screen: the old one no longer pays
        Activity bank = AppDriver.launch(TransferToBankActivity.class);
        shows(bank, R.id.tv_transfer_bank_name, "中国银行");
        type(bank, R.id.edittext_transfer_transfer_amount, "10");
        click(bank, R.id.button_ensure_transfer);
        Activity pay = next(PayPassWordAcitivty.class);
        // The link on the open pay screen starts the set-password screen on top of it. Setting
        // 222222 there succeeds, and the same pay screen is then used for the old password.
        click(pay, R.id.textview_set_pay_password);
        Activity set = next(SetPassWordActivity.class);
        type(set, R.id.edittext_input_password, "222222");
        type(set, R.id.edittext_reinput_password, "222222");
        click(set, R.id.btn_set_pass_word);
        toast("设置支付密码成功！");
        // The pay screen that stayed open through the reset refuses 111111. Its message differs
        // from the one the server gives in the two payments below.
        pay(pay, "111111");
        toast("支付密码不正确，请重新输入");

        Activity transfer = AppDriver.launch(TransferActivity.class, new Intent(AppDriver.app(), TransferActivity.class)
                .putExtra("FRIEND_ID", friend.id).putExtra("FRIEND_NAME", friend.name));
        type(transfer, R.id.edittext_transfer_amount, "10");
        click(transfer, R.id.button_transfer_ensure);
        // A new pay screen for the friend transfer sends the old password, and the server answers
        // with its refusal text.
        pay(next(PayPassWordAcitivty.class), "111111");
        toast("支付密码错误"); // the server's reason

        Activity ali = AppDriver.launch(AliPayCashOutActivtiy.class);
        type(ali, R.id.et_alipay_account, "zfb105@example.com");
        type(ali, R.id.et_out_amount, "10");
        click(ali, R.id.start_to_cash);
        // The Alipay cash-out takes the same path and gets the same server refusal.
        pay(next(PayPassWordAcitivty.class), "111111");
        toast("支付密码错误");

        // Three refused payments of 10 each leave both balances exactly as seeded.
        assertEquals(100, balance(u), 0.001);
        assertEquals(0, balance(friend), 0.001);
    }
}
