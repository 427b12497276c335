/*
 * Robolectric tests of the points features as a user reaches them: the points tab with balance and
 * history, transfers to a friend or a content provider, and the friend and provider lists. They
 * also cover cash-outs to a bank card, Alipay and WeChat, and setting a pay password. Steps.start
 * runs before each test, and the Steps helpers create and log in users, type, click, pay with a
 * password, and read dialogs and toasts. Server state lives in lvscore.Store; it is changed under
 * its lock when a test seeds data and read back to check balances and records. Several tests check
 * that a pay password does not appear in a request address.
 */
package com.torleren.weijifen.integral;

import static com.torleren.weijifen.integral.Steps.balance;
import static com.torleren.weijifen.integral.Steps.befriend;
import static com.torleren.weijifen.integral.Steps.card;
import static com.torleren.weijifen.integral.Steps.click;
import static com.torleren.weijifen.integral.Steps.dialogText;
import static com.torleren.weijifen.integral.Steps.lastRecord;
import static com.torleren.weijifen.integral.Steps.next;
import static com.torleren.weijifen.integral.Steps.pay;
import static com.torleren.weijifen.integral.Steps.pointsTab;
import static com.torleren.weijifen.integral.Steps.rows;
import static com.torleren.weijifen.integral.Steps.shows;
import static com.torleren.weijifen.integral.Steps.tap;
import static com.torleren.weijifen.integral.Steps.text;
import static com.torleren.weijifen.integral.Steps.toast;
import static com.torleren.weijifen.integral.Steps.type;
import static com.torleren.weijifen.integral.Steps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.entity.UserBean;
import com.torleren.weijifen.integral.activity.AddBankCardActivity;
import com.torleren.weijifen.integral.activity.AliPayCashOutActivtiy;
import com.torleren.weijifen.integral.activity.PayPassWordAcitivty;
import com.torleren.weijifen.integral.activity.RecordDetailActivity;
import com.torleren.weijifen.integral.activity.SetPassWordActivity;
import com.torleren.weijifen.integral.activity.TransferActivity;
import com.torleren.weijifen.integral.activity.TransferToBankActivity;
import com.torleren.weijifen.integral.activity.UserListActivity;
import com.torleren.weijifen.integral.activity.WxCashoutActivity;
import com.torleren.weijifen.personalcenter.activity.MipcaActivityCapture;
import com.torleren.weijifen.personalcenter.activity.UserDetailActivity;
import com.torleren.weijifen.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lvscore.LvScoreServer;
import lvscore.Store;

/** The points jobs as a user runs them, from the points tab and the screens the app opens. */
@RunWith(RobolectricTestRunner.class)
public class IntegralJobsTest {

    @Before
    public void setUp() {
        Steps.start();
    }

    @Test
    public void pointsTabShowsTotalBalanceAndIncome() {
        // A balance of 123.456 shows at two places as 123.46, and income of 20.5 as 20.50.
        Store.User u = user("13050000001", "积分甲", 123.456, null);
        synchronized (Store.get()) {
            // Income is set under the Store lock, like every other seeded change.
            u.income = 20.5;
        }
        Activity main = pointsTab(u);
        shows(main, R.id.textview_account_balance, "123.46");
        assertEquals("123.46", text(main, R.id.textview_itegral_totale));
        assertEquals("20.50", text(main, R.id.textview_in_come));
    }

    @Test
    public void historyPagesRefreshesAndOpensARecordWithItsDirection() {
        Store.User u = user("13050000002", "积分乙", 0, null);
        Store.User friend = user("13050000003", "积分丙", 0, null);
        synchronized (Store.get()) {
            // Eleven incoming records plus one outgoing make twelve. record() inserts at index 0,
            // so OUT1, added last, is the newest.
            for (int i = 1; i <= 11; i++) {
                record(u, 0, friend, "IN" + i, i + ".00");
            }
            record(u, 1, friend, "OUT1", "5.00");
        }
        Activity main = pointsTab(u);
        XListView history = (XListView) main.findViewById(R.id.listview_integral_record);
        // Pages hold 10 rows, so twelve records first load as 10.
        rows(history, 1 + 10 + 1); // header, the first page, footer
        history.getmFooterView().performClick(); // load more
        // The footer brings the last 2, giving 10 + 2 = 12; the second tab of the indicator is
        // then clicked before the footer is tried again.
        rows(history, 1 + 12 + 1);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabpageindicator_integral)).getChildAt(0)).getChildAt(1)
                .performClick(); // the 转账记录 tab
        history.getmFooterView().performClick(); // nothing more: no record twice
        AppDriver.settle(500);
        rows(history, 1 + 12 + 1);

        synchronized (Store.get()) {
            // A new incoming record becomes the newest. The pull refreshes from page one, so the
            // list drops back to 10 rows.
            record(u, 0, friend, "IN12", "12.00");
        }
        pull(history);
        rows(history, 1 + 10 + 1);
        AppDriver.later(500);
        // The touch sequence of the pull must not count as a tap on a row.
        assertNull("the pull opens nothing", AppDriver.nextStarted());

        // Index 0 is the header, so row 1 is the newest record, IN12, and row 2 is OUT1. Money in
        // names the friend as the sender and money out names the friend as the recipient, so both
        // show the friend's id.
        tap(history, 1);
        Activity detail = next(RecordDetailActivity.class);
        assertEquals("IN12", text(detail, R.id.tv_record_number));
        assertEquals("转入积分", text(detail, R.id.tv_record_source));
        assertEquals(friend.id, text(detail, R.id.tv_record_account_name));

        tap(history, 2);
        detail = next(RecordDetailActivity.class);
        assertEquals("OUT1", text(detail, R.id.tv_record_number));
        assertEquals("转出积分", text(detail, R.id.tv_record_source));
        assertEquals(friend.id, text(detail, R.id.tv_record_account_name));
        assertEquals("5.00", text(detail, R.id.tv_record_amount));
    }

    @Test
    public void historyWhoseFirstPageFailedGetsItFromLoadMore() {
        Store.User u = user("13050000004", "积分丁", 0, null);
        Store.User friend = user("13050000005", "积分戊", 0, null);
        synchronized (Store.get()) {
            for (int i = 1; i <= 11; i++) {
                record(u, 0, friend, "IN" + i, i + ".00");
            }
        }
        // Offline at start, the first page fails and only the header and footer remain. Back
        // online, the first footer click brings a page of 10 and the second the remaining 1.
        Steps.network(false);
        Activity main = pointsTab(u);
        XListView history = (XListView) main.findViewById(R.id.listview_integral_record);
        rows(history, 2); // header and footer only
        Steps.network(true);
        history.getmFooterView().performClick();
        rows(history, 1 + 10 + 1);
        history.getmFooterView().performClick();
        rows(history, 1 + 11 + 1);
    }

    @Test
    public void transferToAFriendPickedInTheListMovesTheAmount() {
        Store.User payer = user("13050000010", "转账甲", 100, "246810");
        Store.User friend = user("13050000011", "转账乙", 0, null);
        // The friend list then holds the one row tapped below.
        befriend(payer, friend);
        Activity main = pointsTab(payer);
        click(main, R.id.button_transfer_to_weijifen);
        Activity transfer = next(TransferActivity.class);
        click(transfer, R.id.button_transfer_to_friend);
        Activity list = next(UserListActivity.class);
        ListView friends = (ListView) list.findViewById(R.id.listview);
        rows(friends, 1);
        tap(friends, 0);
        transfer = next(TransferActivity.class);
        assertEquals("转账乙", text(transfer, R.id.textview_transfer_payee_name));
        type(transfer, R.id.edittext_transfer_amount, "30");
        type(transfer, R.id.edittext_transfer_message, "午饭");
        click(transfer, R.id.button_transfer_ensure);
        // pay enters the password on the password screen, and the success dialog then names the
        // payee and the amount.
        pay(next(PayPassWordAcitivty.class), "246810");
        assertTrue(dialogText(R.id.dialog_show_info_text).startsWith("恭喜你向好友(转账乙)转账30元成功!"));
        // Checks that the password is not in the address of the orderPayment.do request.
        Steps.notInAddress("orderPayment.do", "246810");
        // 100 − 30 leaves 70, and the friend gains 30.
        assertEquals(70, balance(payer), 0.001);
        assertEquals(30, balance(friend), 0.001);

        // The tab opens again with fresh data: a balance of 70.00 and one record between header
        // and footer, shown as 30.00元 at adapter position 1.
        main = pointsTab(payer); // both the balance and the history show it
        shows(main, R.id.textview_account_balance, "70.00");
        XListView history = (XListView) main.findViewById(R.id.listview_integral_record);
        rows(history, 1 + 1 + 1);
        assertEquals("30.00元", ((TextView) history.getAdapter().getView(1, null, history)
                .findViewById(R.id.textview_out_amount)).getText().toString());
        // The friend's newest record has type 0, money in, and carries the typed message.
        assertEquals(0.0, ((Number) lastRecord(friend).get("type")).doubleValue(), 0);
        assertEquals("午饭", lastRecord(friend).get("message"));
    }

    @Test
    public void transferToAProviderPickedInTheListPaysItsDeveloper() {
        Store.User payer = user("13050000012", "转账丙", 50, "975310");
        // App 2 must exist in the seeded Store. Adding it to the payer's apps under an account
        // value makes it appear in the provider list.
        Store.App app = Store.get().apps.get("2");
        double before;
        synchronized (Store.get()) {
            payer.apps.put(app.id, "reader-12");
            before = app.developer.balance;
        }
        AppDriver.loginAs(payer);
        // Launched directly, and the provider button then opens the list of the user's providers.
        Activity transfer = AppDriver.launch(TransferActivity.class); // as the points tab opens it
        click(transfer, R.id.button_transfer_to_provider);
        Activity list = next(UserListActivity.class);
        assertEquals("我的内容提供商", text(list, R.id.tv_main_title_textview));
        ListView apps = (ListView) list.findViewById(R.id.listview);
        rows(apps, 1);
        tap(apps, 0);
        transfer = next(TransferActivity.class);
        assertEquals("内容商", text(transfer, R.id.textview_transfer_payee_type));
        type(transfer, R.id.edittext_transfer_amount, "12.5");
        click(transfer, R.id.button_transfer_ensure);
        pay(next(PayPassWordAcitivty.class), "975310");
        assertTrue(dialogText(R.id.dialog_show_info_text).startsWith("恭喜你向内容商(" + app.name + ")转账12.5元成功!"));
        // 50 − 12.5 = 37.5, and the amount goes to the app's developer user.
        assertEquals(37.5, balance(payer), 0.001);
        assertEquals(before + 12.5, balance(app.developer), 0.001);
    }

    @Test
    public void friendsListSearchDetailAndRecommendAFriendToAnother() {
        Store.User me = user("13050000020", "好友主", 0, null);
        Store.User anqi = user("13050000021", "安琪", 0, null);
        Store.User bowen = user("13050000022", "博文", 0, null);
        befriend(me, anqi);
        befriend(me, bowen);
        AppDriver.loginAs(me);
        Intent open = new Intent(AppDriver.app(), UserListActivity.class).putExtra("FROM", 3); // as the personal centre opens it
        UserListActivity list = AppDriver.launch(UserListActivity.class, open);
        ListView friends = (ListView) list.findViewById(R.id.listview);
        rows(friends, 2);
        AppDriver.settle(300); // the list is asked for twice at start
        // Typing filters the list to names containing the text; one of the two friends matches.
        type(list, R.id.et_user_list_search, "博");
        rows(friends, 1);
        tap(friends, 0);
        Activity detail = next(UserDetailActivity.class);
        assertEquals("博文", text(detail, R.id.textview_detail_name));
        assertEquals(bowen.id, text(detail, R.id.textview_detail_number));
        // The share button on the detail screen sets a result. Robolectric does not pass it to the
        // list by itself, so it goes back through the list's shadow with the detail screen's code
        // and data.
        click(detail, R.id.textview_detail_share);
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        type(list, R.id.et_user_list_search, "安");
        // After that result, tapping a friend asks to confirm sharing to them, and confirming ends
        // with the success toast.
        AppDriver.waitFor(() -> "安琪".equals(((UserBean.Friend) friends.getAdapter().getItem(0)).name), 5000);
        tap(friends, 0);
        assertEquals("你向安琪分享好友？", dialogText(R.id.dialog_text));
        Steps.dialog(R.id.dialog_text).findViewById(R.id.dialog_sure_button).performClick();
        toast("分享好友成功");
    }

    @Test
    public void friendAndProviderListsSearchAndTakeSideBarTouchesBeforeTheirListArrives() {
        Store.User me = user("13050000023", "先搜主", 0, null);
        befriend(me, user("13050000024", "博雅", 0, null));
        AppDriver.loginAs(me);
        // Both lists open while offline, so their start-up requests fail.
        Steps.network(false); // the lists asked for at start never arrive
        Activity friends = AppDriver.launch(UserListActivity.class, new Intent(AppDriver.app(), UserListActivity.class).putExtra("FROM", 3));
        Activity apps = AppDriver.launch(UserListActivity.class, new Intent(AppDriver.app(), UserListActivity.class).putExtra("FROM", 2));
        long t = SystemClock.uptimeMillis();
        // A down event at the top of the side bar lands before either list has any data.
        friends.findViewById(R.id.sidrbar).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
        Steps.network(true);
        type(friends, R.id.et_user_list_search, "博");
        rows((ListView) friends.findViewById(R.id.listview), 1);
        ListView found = (ListView) apps.findViewById(R.id.listview);
        // The provider search matches the seeded app whose name contains 书城.
        type(apps, R.id.et_user_list_search, "书城");
        rows(found, 1);
        // Adding X matches nothing. delete(2, 3) then removes only the X at index 2 of the three
        // characters, so 书城 is searched again and its row comes back.
        type(apps, R.id.et_user_list_search, "书城X");
        rows(found, 0);
        ((TextView) apps.findViewById(R.id.et_user_list_search)).getEditableText().delete(2, 3); // the rest is searched
        rows(found, 1);
    }

    @Test
    public void cashOutToTheBankCardAddsACardFirstThenLowersTheBalance() {
        Store.User u = user("13050000030", "提现甲", 100, "135790");
        Activity main = pointsTab(u);
        click(main, R.id.button_transfer_to_bank_card);
        // With no card, the bank button opens the add-card screen. After card() seeds one, the
        // same button opens the cash-out screen with the card's bank and full number.
        next(AddBankCardActivity.class); // no card yet
        card(u, "c30", "招商银行", "6217001234567890122");
        click(main, R.id.button_transfer_to_bank_card);
        Activity bank = next(TransferToBankActivity.class);
        shows(bank, R.id.tv_transfer_bank_name, "招商银行");
        assertEquals("6217001234567890122", text(bank, R.id.tv_transfer_transfer_amount));
        type(bank, R.id.edittext_transfer_transfer_amount, "40");
        click(bank, R.id.button_ensure_transfer);
        pay(next(PayPassWordAcitivty.class), "135790");
        // The amount shows with two decimals, so 40 appears as 40.00.
        assertTrue(dialogText(R.id.dialog_show_info_text).startsWith("恭喜你提现成功！提现金额40.00元"));
        Steps.notInAddress("checkPayPassword.do", "135790");
        // 100 − 40 = 60, and the newest record carries the bank-card transfer type.
        assertEquals(60, balance(u), 0.001);
        assertEquals("提现到银行卡", lastRecord(u).get("transfer_type"));
    }

    @Test
    public void payPasswordIsSetOnTheWayToTheCashOut() {
        // A null pay password means confirming a cash-out first opens the set-password screen.
        Store.User u = user("13050000050", "密码甲", 50, null);
        card(u, "c50", "建设银行", "6228480011223344554");
        AppDriver.loginAs(u);
        Activity bank = AppDriver.launch(TransferToBankActivity.class);
        shows(bank, R.id.tv_transfer_bank_name, "建设银行");
        type(bank, R.id.edittext_transfer_transfer_amount, "20");
        click(bank, R.id.button_ensure_transfer);
        Activity set = next(SetPassWordActivity.class); // none set yet
        type(set, R.id.edittext_input_password, "864200");
        type(set, R.id.edittext_reinput_password, "864200");
        click(set, R.id.btn_set_pass_word);
        toast("设置支付密码成功！");
        Steps.notInAddress("setPayPassword.do", "864200");
        // The success panel shows. Back returns to the cash-out screen, and confirming again now
        // goes to password entry.
        assertEquals(View.VISIBLE, set.findViewById(R.id.linearlayout_set_pass_wrod_success).getVisibility());
        click(set, R.id.btn_back_page);
        click(bank, R.id.button_ensure_transfer);
        next(PayPassWordAcitivty.class); // the cash-out itself: the test above
    }

    @Test
    public void withdrawOpensTheQrCodeAndTheAlipayAndWechatScreensDoWhatTheySay() {
        Store.User u = user("13050000060", "支付宝甲", 80, "112233");
        Activity main = pointsTab(u);
        click(main, R.id.button_transfer_to_withdraw_deposit);
        // Withdraw starts the QR scanner; only its Intent is checked, not the screen.
        assertEquals(MipcaActivityCapture.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        // Alipay cash-out: 80 − 15 = 65.
        Activity ali = AppDriver.launch(AliPayCashOutActivtiy.class);
        type(ali, R.id.et_alipay_account, "zfb@example.com");
        type(ali, R.id.et_out_amount, "15");
        click(ali, R.id.start_to_cash);
        pay(next(PayPassWordAcitivty.class), "112233");
        toast("提现成功");
        Steps.notInAddress("transtoaccount.do", "112233");
        assertEquals(65, balance(u), 0.001);

        Activity wx = AppDriver.launch(WxCashoutActivity.class);
        type(wx, R.id.et_amount_out, "10");
        click(wx, R.id.start_to_out);
        // With no WeChat app on the simulated device, the WeChat cash-out only toasts, and the
        // balance stays at 65.
        toast("未安装微信，无法微信充值");
        assertEquals(65, balance(u), 0.001);
    }

    /** A transfer record in the shape orderPayment.do keeps: type 1 money out to the friend, 0 money in from them. */
    private static void record(Store.User owner, int type, Store.User other, String orderId, String money) {
        // Inserting at 0 puts the latest record first. For type 1 the owner pays the other user,
        // and for type 0 the other user pays the owner. The name and image are always the other
        // user's, and the status and time are the same in every record.
        owner.records.add(0, LvScoreServer.map("orderid", orderId, "type", type, "status", 1, "recipient_type", "user",
                "transfer_type", "好友转账", "userId", type == 1 ? owner.id : other.id,
                "recipient_userid", type == 1 ? other.id : owner.id, "username", other.name, "userimage", other.imageUrl,
                "money", money, "message", "", "create_time", "2024-05-01 12:00:00"));
    }

    /** Pulls the list down from its top and lets go, as a finger would. */
    private static void pull(ListView list) {
        // All events share one timestamp. The finger goes down at y = 10 and moves in 50 px steps
        // from 60 to 410, eight moves covering 400 px, then lifts at 410.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 410; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
    }
}
