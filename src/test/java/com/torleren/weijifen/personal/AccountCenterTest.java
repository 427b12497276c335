/*
 * Drives the account centre reached from the personal tab, using the Personal helpers for login,
 * clicks and awaiting started activities. The bank-card test adds a card to the user's list in
 * Store directly, then walks the add-card path: RegisterActivity's code check with the user's
 * phone, then AddBankCardActivity, whose save shows up as a second card in Store. The recharge
 * test checks that a non-WeChat choice only closes the dialog. It also checks that the WeChat
 * screen refuses an empty amount and, without WeChat installed, leaves the balance unchanged.
 */
package com.torleren.weijifen.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.integral.activity.AddBankCardActivity;
import com.torleren.weijifen.login.activity.RegisterActivity;
import com.torleren.weijifen.personalcenter.activity.AccountCenterActivity;
import com.torleren.weijifen.personalcenter.activity.BankActivity;
import com.torleren.weijifen.personalcenter.activity.InfoSetActivity;
import com.torleren.weijifen.personalcenter.activity.WxPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lvscore.LvScoreServer;
import lvscore.Store;

/** The account centre (bank card, profile menu, WeChat recharge). */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    /**
     * Package-visible so other tests in this package can reach the centre the same way.
     */
    static AccountCenterActivity openAccountCentre() {
        Personal.click(Personal.personalTab(), R.id.linearlayout_account_mamager);
        return Personal.next(AccountCenterActivity.class);
    }

    /**
     * Returns a TextView's current text as a String.
     */
    private static String text(BankActivity bank, int id) {
        return ((TextView) bank.findViewById(id)).getText().toString();
    }

    @Test
    public void theBankCardIsShownAndAnotherIsAddedAfterTheCodeCheck() {
        Store.User u = Personal.login("13060000021", "卡主");
        AccountCenterActivity centre = openAccountCentre();
        Personal.click(centre, R.id.linearlayout_bank_card_number); // no card yet: straight to adding one
        // The centre only records the started intent here; nothing is launched.
        Personal.awaitStarted(AddBankCardActivity.class);

        // The card is added under the Store lock, with the fields the bank screen then shows:
        // name, holder and number.
        synchronized (Store.get()) {
            u.cards.add(LvScoreServer.map("id", "130601", "userId", u.id, "bankName", "工商银行",
                    "accountUserName", "卡主", "accountNum", "6222000013060001", "status", "1", "createTime", "2024-01-01"));
        }
        Personal.click(centre, R.id.linearlayout_bank_card_number);
        // The centre only starts an intent, so the test launches BankActivity with that intent to
        // get the screen and its extras.
        BankActivity bank = AppDriver.launch(BankActivity.class, Personal.awaitStarted(BankActivity.class));
        // Waits up to 5000 ms for the card number to load from the stub.
        assertTrue(AppDriver.waitFor(() -> text(bank, R.id.textview_bank_edit_number).equals("6222000013060001"), 5000));
        assertEquals("工商银行", text(bank, R.id.textview_bank_edit_name));
        assertEquals("卡主", text(bank, R.id.textview_bank_edit_user_name));

        // 新增银行卡: the phone's code first, then the card form
        Personal.click(bank, R.id.button_edit_bank_info);
        RegisterActivity register = Personal.next(RegisterActivity.class);
        // The code screen comes prefilled with the user's phone.
        assertEquals(u.phone, ((EditText) register.findViewById(R.id.edt_register_phone_number)).getText().toString());
        Personal.click(register, R.id.btn_register_phone_code);
        assertTrue(Personal.toastIs("验证码发送成功"));
        String code;
        // Reads the sent code straight from Store under its lock.
        synchronized (Store.get()) {
            code = Store.get().codes.get(u.phone);
        }
        ((EditText) register.findViewById(R.id.edt_register_phone_code)).setText(code);
        Personal.click(register, R.id.btn_register_commit);
        // A correct code closes the check screen before the card form opens.
        assertTrue(AppDriver.waitFor(() -> register.isFinishing(), 5000));
        AddBankCardActivity add = Personal.next(AddBankCardActivity.class);
        ((EditText) add.findViewById(R.id.edittext_account_name)).setText("卡主");
        ((EditText) add.findViewById(R.id.edittext_bank_name)).setText("建设银行");
        ((EditText) add.findViewById(R.id.edittext_account_number)).setText("6217000013060005");
        // The title bar's setting view acts as the save button.
        Personal.click(add, R.id.tv_main_title_setting);
        // A second card in Store shows that the form's request reached the stub.
        assertTrue(AppDriver.waitFor(() -> u.cards.size() == 2, 5000));
        Personal.shows(add, R.id.tv_main_title_textview, "添加成功");

        Personal.click(centre, R.id.linearlayout_bank_card_number); // the last card is shown
        BankActivity again = AppDriver.launch(BankActivity.class, Personal.awaitStarted(BankActivity.class));
        // With two cards, the bank screen shows the newly added number.
        assertTrue(AppDriver.waitFor(() -> text(again, R.id.textview_bank_edit_number).equals("6217000013060005"), 5000));

        Personal.click(centre, R.id.linear_person_info); // 个人信息
        Personal.next(InfoSetActivity.class);
    }

    @Test
    public void weChatRechargePreparesAnOrderButPaysNothing() {
        Store.User u = Personal.login("13060000022", "充值者");
        // The balance is captured before recharging to compare afterwards.
        double balance = u.balance;
        AccountCenterActivity centre = openAccountCentre();

        // 支付宝 and 银行卡 recharge are not open yet: they only close the choice
        Personal.click(centre, R.id.linear_recharge);
        Dialog choice = ShadowDialog.getLatestDialog();
        // The choice dialog closes and nothing is started.
        Personal.clickInDialog(R.id.tv_chooce_zhifubao);
        assertFalse(choice.isShowing());
        assertNull(AppDriver.nextStarted());

        Personal.click(centre, R.id.linear_recharge);
        Personal.clickInDialog(R.id.tv_chooce_weixin);
        WxPayActivity pay = Personal.next(WxPayActivity.class);
        Personal.click(pay, R.id.start_to_pay);
        // Tapping pay with the amount field empty gives the amount message.
        assertEquals("请填写正确的金额", AppDriver.toast());
        ((EditText) pay.findViewById(R.id.et_amount)).setText("50");
        Personal.click(pay, R.id.start_to_pay);
        // Without WeChat installed nothing is paid: the balance stays within 0.001 and the screen
        // stays open.
        assertTrue(Personal.toastIs("未安装微信，无法微信充值"));
        synchronized (Store.get()) {
            assertEquals(balance, u.balance, 0.001);
        }
        assertFalse(pay.isFinishing());
    }
}
