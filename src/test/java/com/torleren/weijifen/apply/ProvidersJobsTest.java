/*
 * Drives the content-provider screens under Robolectric against the in-process store. A provider
 * is found through the user search opened from the tab's right view, and an account id is bound to
 * it with AddProviderActivity. A provider's bill shown in the tab header is paid through Payment
 * and ApplyPaypassWordActivity, and a cash-out password check runs as well. Users get their
 * balance, pay password and bound account straight in the store under the Store.get() lock, and
 * balances are read under the same lock. LvScoreServer.LAST_QUERY is read after paying and after
 * cash-out to check that the pay password is not in the recorded query.
 */
package com.torleren.weijifen.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.activity.AddProviderActivity;
import com.torleren.weijifen.apply.activity.ApplyPaypassWordActivity;
import com.torleren.weijifen.apply.activity.Payment;
import com.torleren.weijifen.apply.activity.SearchUserActivity;
import com.torleren.weijifen.apply.adapter.AllApplicationsAdapter;
import com.torleren.weijifen.apply.adapter.AppListAdapter;
import com.torleren.weijifen.apply.entity.PayForBean;
import com.torleren.weijifen.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import lvscore.LvScoreServer;
import lvscore.Store;

/** Content providers: finding one, binding an account there, and paying what it is owed. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersJobsTest {

    /**
     * Gives the new user a balance of 200, the pay password 123456 and the account bound to the
     * given app id. The payment tests start from these values.
     */
    private static Store.User payer(String phone, String name, String app, String account) {
        Store.User u = Steps.user(phone, name);
        synchronized (Store.get()) {
            u.balance = 200;
            u.payPassword = "123456";
            u.apps.put(app, account);
        }
        return u;
    }

    /**
     * Read under the store lock, so it sees the balance as left by the app's requests.
     */
    private static double balance(Store.User u) {
        synchronized (Store.get()) {
            return u.balance;
        }
    }

    /** The bills of the providers the user added, in the header of the tab's friend list. */
    private static LinearLayout bills(MainActivity main, int count) {
        // The bills are the children of linear_app_list, one per provider the user added; the
        // count is awaited and then asserted, so a timeout fails with the real count.
        LinearLayout bills = (LinearLayout) Steps.tab(main, R.id.linear_app_list);
        AppDriver.waitFor(() -> bills.getChildCount() == count, 5000);
        assertEquals(count, bills.getChildCount());
        return bills;
    }

    @Test
    public void providerFoundBySearchIsAddedWithTheAccountBoundThere() {
        Steps.start();
        Store.User u = Steps.user("13040000201", "绑定者");
        // The tab's right view opens the search screen, titled for adding a provider.
        Steps.applyTab(u).findViewById(R.id.iv_right_view).performClick();
        SearchUserActivity search = Steps.next(SearchUserActivity.class);
        Steps.shows(search, R.id.tv_main_title_textview, "添加内容商");
        ListView found = (ListView) search.findViewById(R.id.listview_search);
        // The list has a header and footer, so the wrapped adapter is checked; once it is an
        // AllApplicationsAdapter, providers rather than users are listed.
        AppDriver.waitFor(() -> ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter() instanceof AllApplicationsAdapter, 5000);
        // scrolled, the list shows another provider in a row it made for the first one: its button adds that provider
        View recycled = found.getAdapter().getView(2, found.getAdapter().getView(1, null, found), found);
        recycled.findViewById(R.id.button_add_user).performClick();
        // The recycled row must start AddProviderActivity with item 2's APP_ID, 2, the id under
        // which 快乐书城's account is stored at the end.
        assertEquals("2", Steps.started(AddProviderActivity.class).getStringExtra("APP_ID"));
        Steps.type(search, R.id.eidttext_input, "书城");
        // Searching 书城 is expected to leave 3 rows, and the add button in 快乐书城's row opens the add
        // screen.
        Steps.rows(found, 3);
        Steps.row(found, "快乐书城").findViewById(R.id.button_add_user).performClick();
        AddProviderActivity add = Steps.next(AddProviderActivity.class);
        assertEquals("快乐书城", Steps.text(add, R.id.textview_provicer_1));
        Steps.type(add, R.id.edittext_id, "reader-201");
        Steps.click(add, R.id.button_add_ensuer);
        Steps.toast("添加內容商成功");
        synchronized (Store.get()) {
            assertEquals("reader-201", u.apps.get("2"));
        }
        // Reopening the tab must show one bill, for the provider just added.
        assertEquals("快乐书城", Steps.text(bills(Steps.applyTab(u), 1).getChildAt(0).findViewById(R.id.textview_app_name)));
    }

    @Test
    public void payingAProviderItsBillLowersTheBalanceAndSettlesTheBill() {
        Steps.start();
        Store.User u = payer("13040000211", "付费者", "1", "viewer-211");
        // The developer of app 1 is read from the store, and their balance is kept to check that
        // the 120 arrives.
        Store.User dev = Store.get().apps.get("1").developer;
        double devBefore = balance(dev);
        View bill = bills(Steps.applyTab(u), 1).getChildAt(0);
        assertEquals("爱看视频", Steps.text(bill.findViewById(R.id.textview_app_name)));
        assertEquals("120.0", Steps.text(bill.findViewById(R.id.textview_need_pay_amount)));
        bill.findViewById(R.id.button_pay_for_all).performClick();
        // Paying the whole bill goes through a confirm dialog before the payment screen opens.
        Steps.dialog(R.id.button_payfor_one_ensure).findViewById(R.id.button_payfor_one_ensure).performClick();
        Payment payment = Steps.next(Payment.class);
        // The payment screen is prefilled with the bill's amount, 120.0.
        assertEquals("120.0", Steps.text(payment, R.id.et_transfer_amount));
        Steps.click(payment, R.id.tv_main_title_setting);
        ApplyPaypassWordActivity password = Steps.next(ApplyPaypassWordActivity.class);
        Steps.pay(password, "123456");
        String done = Steps.text(Steps.dialog(R.id.dialog_show_info_text).findViewById(R.id.dialog_show_info_text));
        assertTrue(done, done.startsWith("恭喜你向应用(爱看视频)转账120.0元成功!"));
        assertFalse(LvScoreServer.LAST_QUERY.get("orderPayment.do").contains("123456")); // sent in the body
        // 200 minus the 120 paid leaves 80; the delta allows for floating-point error.
        assertEquals(80, balance(u), 0.001);
        assertEquals(devBefore + 120, balance(dev), 0.001);
        bill = bills(Steps.applyTab(u), 1).getChildAt(0);
        assertEquals("0.0", Steps.text(bill.findViewById(R.id.textview_need_pay_amount)));
        assertFalse(bill.findViewById(R.id.button_pay_for_all).isEnabled());
        // a row made for the paid bill and shown again for an unpaid one can pay that one
        PayForBean.App unpaid = new PayForBean().new App();
        unpaid.money = 10;
        AppListAdapter apps = new AppListAdapter(AppDriver.app(), Arrays.asList(new PayForBean().new App(), unpaid));
        // Item 0's money is left at its default, so its row's button is disabled like the paid
        // bill's. Reusing that row for item 1, which owes 10, must enable the button again.
        assertTrue(apps.getView(1, apps.getView(0, null, null), null).findViewById(R.id.button_pay_for_all).isEnabled());
    }

    @Test
    public void wrongPayPasswordIsRefusedWithTheServersReasonAndAnAccountIdIsRequired() {
        Steps.start();
        Store.User u = payer("13040000221", "输错者", "2", "reader-221");
        AppDriver.loginAs(u);
        // Payment is opened directly with the extras it reads, for 60.0 to app 2's developer, with
        // FROM set to that developer's id.
        Payment payment = AppDriver.launch(Payment.class, new Intent(AppDriver.app(), Payment.class)
                .putExtra("COMMEN_KEY", 2).putExtra("FRIEND_ID", "reader-221").putExtra("FRIEND_NAME", "快乐书城")
                .putExtra("FROM", Store.get().apps.get("2").developer.id).putExtra("name", "快乐书城")
                .putExtra("TRANSFER_AMMOUNT", 60.0).putExtra("APP_ID", "2"));
        // A lone dot is not a valid amount and must stop at the format toast before any password
        // is asked for.
        Steps.type(payment, R.id.et_transfer_amount, ".");
        Steps.click(payment, R.id.tv_main_title_setting);
        Steps.toast("请输入正确格式的金额");
        Steps.type(payment, R.id.et_transfer_amount, "60.0");
        Steps.click(payment, R.id.tv_main_title_setting);
        ApplyPaypassWordActivity password = Steps.next(ApplyPaypassWordActivity.class);
        Steps.pay(password, "654321");
        Steps.toast("支付密码错误");
        // The balance must stay at the 200 set by payer after the wrong password.
        assertEquals(200, balance(u), 0.001);

        AddProviderActivity add = AppDriver.launch(AddProviderActivity.class, new Intent(AppDriver.app(),
                AddProviderActivity.class).putExtra("APP_ID", "3").putExtra("APP_NAME", "乐玩游戏"));
        // The account id is left empty, which must be refused with 请输入用户唯一标识.
        Steps.click(add, R.id.button_add_ensuer);
        Steps.toast("请输入用户唯一标识");
        synchronized (Store.get()) {
            assertFalse(u.apps.containsKey("3"));
        }
    }

    @Test
    public void cashOutChecksThePayPasswordSentInTheBody() {
        Steps.start();
        AppDriver.loginAs(payer("13040000231", "提现者", "1", "viewer-231"));
        // key_to_pay picks the cash-out path here; the amount 50 and account id 0 are passed as
        // strings.
        ApplyPaypassWordActivity password = AppDriver.launch(ApplyPaypassWordActivity.class, new Intent(AppDriver.app(),
                ApplyPaypassWordActivity.class).putExtra("key_to_pay", "deosit_to_bank")
                .putExtra("accountNum_toTransfer", "50").putExtra("accountId_toTransfer", "0"));
        Steps.pay(password, "123456");
        Steps.toast("银行卡不存在"); // the password was right; there is no card 0
        // The password was typed as 123456, so its absence from the recorded query shows it was
        // not sent in the query.
        assertFalse(LvScoreServer.LAST_QUERY.get("checkPayPassword.do").contains("123456"));
    }
}
