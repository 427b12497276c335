/*
 * Supplies the pages of a ViewPager of points screens. Page 0 loads the account totals and wires
 * the transfer and withdraw buttons; page 1 shows a paged transfer history that refreshes on pull
 * and appends on load-more. getView inflates a layout into the shared field v, and the page-setup
 * method called next reads its child views from v, so inflation must come first. Network replies
 * arrive through NetUtils handlers that fill the lists and adapters and stop the list's
 * indicators. The load-more page number lives in currentIndex, which is shared by both paged lists
 * and reset to 1 on refresh.
 */
package com.torleren.weijifen.integral.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.integral.activity.AddBankCardActivity;
import com.torleren.weijifen.integral.activity.AliPayCashOutActivtiy;
import com.torleren.weijifen.integral.activity.RecordDetailActivity;
import com.torleren.weijifen.integral.activity.TransferActivity;
import com.torleren.weijifen.integral.activity.TransferToBankActivity;
import com.torleren.weijifen.integral.activity.UserListActivity;
import com.torleren.weijifen.integral.activity.WxCashoutActivity;
import com.torleren.weijifen.integral.entity.ItegralBean;
import com.torleren.weijifen.integral.entity.RecordPageBean;
import com.torleren.weijifen.personalcenter.activity.MipcaActivityCapture;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.LogUtils;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;
import com.torleren.weijifen.view.XListView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * 积分
 */
public class IntegralAdapter extends PagerAdapter implements View.OnClickListener {
    private final Context context;
    private final String[] titles;
    /**
     * Page layout most recently inflated by getView; the module methods find their child views in
     * it.
     */
    private View v;
    private final List<?> list;
    private List<RecordPageBean.List1> transferHistory;
    private FriendAdapter adapter;
    /**
     * Last page number requested for load-more; it starts at 1 and is set back to 1 on
     * pull-to-refresh.
     */
    private int currentIndex = 1;
    private RecordAdapter recordAdapter;
    private List<RecordPageBean.List1> transferRecord;
    /**
     * History list of page 1; each reply handler stops its refresh and load-more indicators.
     */
    private XListView history;
    /**
     * Account figures rounded to two decimals, kept after each overview reply.
     */
    private BigDecimal totalBalance;
    private BigDecimal balance;
    private BigDecimal totalIncome;
    private XListView transferList;
    private List<?> friendList;

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public IntegralAdapter(Context context, List<?> list, String[] titles) {
        this.context = context;
        this.list = list;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // Page count comes from list when one is given, else from the number of titles;
        // getPageTitle indexes titles by position, so titles needs an entry for every page that is
        // asked for.
        return list == null ? titles.length : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view itself is the key object returned by instantiateItem, so identity is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view is inflated and its network load started each time the pager instantiates
        // this page.
        View view = getView(position);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View getView(int position) {
        switch (position) {
            case 0:
                // Inflate before calling the module, because it reads its widgets from v.
                v = View.inflate(context, R.layout.item_integral_acount_amount, null);
                itegralFirstMoudle();
                break;
            case 1:
                v = View.inflate(context, R.layout.item_integral_record, null);
                itegralFourthMoudle();
                break;

        }
        return v;

    }

    /**
     * 转账记录
     */
    private void itegralFourthMoudle() {
        history = (XListView) v.findViewById(R.id.listview_integral_record);
        history.setPullRefreshEnable(true);
        history.setPullLoadEnable(true);
        // transferHistory may still be null here; the adapter shows zero rows until the first page
        // arrives and reLoadData hands it the list.
        recordAdapter = new RecordAdapter(context, transferHistory);
        // Code 4 makes the refresh and load-more callbacks fetch through getNetFourthData.
        setXlist(history, 4);
        history.setAdapter(recordAdapter);
        history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                handleItemClick(i);

            }
        });
        // Page 1 is requested at once so the page fills on first show.
        getNetFourthData(recordAdapter, 1);
    }

    /**
     * The clicked position is one more than the list index: clicking position 1 opens the record
     * at index 0. Outgoing records (type 1) pass the recipient's user id as transfer_oth_id, plus
     * the outgoing label. Any other type passes the sender's userId and the incoming label. For a
     * recipient_type of "user" the name and logo come from the user fields, else from the app
     * fields.
     */
    private void handleItemClick(int i) {
        LogUtils.Log(3, "==================" + i);
        if (transferHistory != null) {
            RecordPageBean.List1 info = transferHistory.get(i - 1);
            Intent intent = new Intent(context, RecordDetailActivity.class);
            if ("user".equals(info.recipient_type)) {
                intent.putExtra("TRANSFER_NAME", info.username);
                intent.putExtra("USER_LOGO", info.userimage);
            } else {
                intent.putExtra("TRANSFER_NAME", info.appname);
                intent.putExtra("USER_LOGO", info.appurl);
            }
            intent.putExtra("TRANSFER_AMMOUNT", info.money);
            intent.putExtra("TRANSFER_REASON", info.message);
            intent.putExtra("RECIPIENT_TYPE", info.transfer_type);
            intent.putExtra("TRANSFER_TIME", info.create_time);
            intent.putExtra("transfer_oth_id", info.type == 1 ? info.recipient_userid : info.userId);
            intent.putExtra("TRANSFER_ORDER", info.orderid);
            intent.putExtra("TRANSFER_STATUE", info.status);
            intent.putExtra("TRANSFER_FROM", info.type == 1 ? "转出积分" : "转入积分");
            context.startActivity(intent);
        }
    }

    /**
     * Requests one page of the full transfer list, and only on an "ok" status changes anything.
     * Page 1 replaces transferHistory and any later page is appended to it. The adapter gets the
     * same list object after each change. Either branch of the index check sends the page as a
     * string, so page 3 sends currentPage "3".
     */
    private void getNetFourthData(final RecordAdapter recordAdapters, final int index) {
        Map<String, String> map = NetUtils.constructeParams(context);
        if (index == 1)
            map.put("currentPage", "1");
        else
            map.put("currentPage", "" + index);
        NetUtils.Get(context, Constants.BASE_URL + "/visit/transferListinfoAllPaged.do", map, new NetUtils.NetHandler<RecordPageBean>() {
            @Override
            public void handleBean(RecordPageBean recordPageBean) {
                if ("ok".equals(recordPageBean.status)) {
                    if (index == 1) {
                        if (recordPageBean.data.list != null) {
                            transferHistory = recordPageBean.data.list;
                            recordAdapters.reLoadData(transferHistory);
                        }
                    } else {
                        // A later page with no data or no list leaves the shown list unchanged.
                        if (recordPageBean.data != null && recordPageBean.data.list != null) {
                            transferHistory.addAll(recordPageBean.data.list);
                            recordAdapters.reLoadData(transferHistory);
                        }
                    }

                }
                // The indicators stop and the refresh time updates even when the status is not ok,
                // so a failed reply still ends the spinner.
                history.stopRefresh();
                history.stopLoadMore();
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
                String date = sDateFormat.format(System.currentTimeMillis());
                history.setRefreshTime(date);
            }
        }, RecordPageBean.class);
    }

    /**
     * 转账记录
     */
    private void getTransferRecord(final int index) {
        // Same paging rules as getNetFourthData, but for the other list endpoint, filling
        // transferRecord and the FriendAdapter bound to transferList.
        Map<String, String> map = NetUtils.constructeParams(context);
        if (index == 1)
            map.put("currentPage", "1");
        else
            map.put("currentPage", "" + index);
        NetUtils.Get(context, Constants.BASE_URL + "/visit/transferListinfoPaged.do", map, new NetUtils.NetHandler<RecordPageBean>() {
            @Override
            public void handleBean(RecordPageBean recordPageBean) {
                if ("ok".equals(recordPageBean.status)) {
                    if (index == 1) {
                        transferRecord = recordPageBean.data.list;
                        adapter.reLoadData(transferRecord);
                    } else {
                        if (recordPageBean.data != null && recordPageBean.data.list != null) {
                            transferRecord.addAll(recordPageBean.data.list);
                            adapter.reLoadData(transferRecord);
                        }
                    }

                }
                transferList.stopRefresh();
                transferList.stopLoadMore();
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
                String date = sDateFormat.format(System.currentTimeMillis());
                transferList.setRefreshTime(date);
            }
        }, RecordPageBean.class);
    }

    /**
     * Sets up the transfer list inside the given view: both pull directions on, the friend and
     * provider transfer buttons routed to onClick, and a request for page currentIndex sent before
     * the FriendAdapter is bound.
     */
    private void handlerList(View v) {
        transferList = (XListView) v.findViewById(R.id.listview_transfer_history);
        transferList.setPullLoadEnable(true);
        transferList.setPullRefreshEnable(true);
        v.findViewById(R.id.button_transfer_to_friend).setOnClickListener(this);
        v.findViewById(R.id.button_transfer_to_provider).setOnClickListener(this);
        getTransferRecord(currentIndex);
        adapter = new FriendAdapter(context, transferRecord);
        transferList.setAdapter(adapter);
        setXlist(transferList, 3);
        transferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                handleItemClick(i);
            }
        });
    }

    /**
     * Attaches pull-to-refresh and load-more callbacks; position 4 selects the history endpoint
     * and any other value selects the transfer-record endpoint.
     */
    private void setXlist(final XListView list, final int position) {
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (position == 4)
                    getNetFourthData(recordAdapter, 1);
                else
                    getTransferRecord(1);
                // The reset happens after the request, so the next load-more asks for page 2.
                currentIndex = 1;
            }

            @Override
            public void onLoadMore() {
                // 第一页还没取到时，先取第一页
                currentIndex = (position == 4 ? transferHistory : transferRecord) == null ? 1 : currentIndex + 1;
                if (position == 4)
                    getNetFourthData(recordAdapter, currentIndex);
                else
                    getTransferRecord(currentIndex);
            }
        });
    }

    /**
     * 积分账户总览
     */
    private void itegralFirstMoudle() {
        final TextView total = (TextView) v.findViewById(R.id.textview_itegral_totale);
        final TextView accountBalance = (TextView) v.findViewById(R.id.textview_account_balance);
        final TextView inCome = (TextView) v.findViewById(R.id.textview_in_come);
        // Account figures are requested with the common parameters; on a non-ok status only a
        // toast is shown and the text views keep their layout text.
        NetUtils.Get(context, Constants.INTEGRAL_AMOUNT_URL, NetUtils.constructeParams(context), new NetUtils.NetHandler<ItegralBean>() {
            @Override
            public void handleBean(ItegralBean itegralBean) {
                if ("ok".equals(itegralBean.status)) {
                    fillFirstMoudle(itegralBean, total, accountBalance, inCome);
                } else {
                    ToastUtils.show(context, "获取相关信息失败！");
                }
            }
        }, ItegralBean.class);
        // The buttons are wired right away, without waiting for the reply.
        v.findViewById(R.id.button_transfer_to_bank_card).setOnClickListener(this);
        v.findViewById(R.id.button_transfer_to_weijifen).setOnClickListener(this);
        v.findViewById(R.id.button_transfer_to_withdraw_deposit).setOnClickListener(this);
    }

    private void fillFirstMoudle(final ItegralBean itegralBean, final TextView total, final TextView accountBalance, final TextView inCome) {
        // Each figure becomes a BigDecimal rounded half-up to two places: 7.5 shows as 7.50 and
        // 3.456 as 3.46.
        totalBalance = new BigDecimal(itegralBean.data.totalBalance).setScale(2, BigDecimal.ROUND_HALF_UP);
        total.setText("" + totalBalance);
        balance = new BigDecimal(itegralBean.data.balance).setScale(2, BigDecimal.ROUND_HALF_UP);

        accountBalance.setText("" + balance);
        totalIncome = new BigDecimal(itegralBean.data.totalIncome).setScale(2, BigDecimal.ROUND_HALF_UP);
        inCome.setText("" + totalIncome);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }


    @Override
    public void onClick(View view) {
        // Routes clicks from both pages' buttons by view id. The bank-card button goes through
        // checkBankCard, and withdraw opens MipcaActivityCapture. The friend and provider buttons
        // open UserListActivity with a constant that tells it which kind of transfer started it.
        // The line-of-credit id only shows a not-yet-open toast.
        switch (view.getId()) {
            case R.id.button_transfer_to_weijifen:
                InterfaceUtil.startInterface(context, TransferActivity.class);
                break;
            case R.id.button_transfer_to_withdraw_deposit:
                Intent intent = new Intent(context, MipcaActivityCapture.class);
                context.startActivity(intent);
                break;
            case R.id.button_transfer_to_bank_card:
                checkBankCard();

                break;
            case R.id.button_apply_line_of_credit:
                ToastUtils.show(context, "此功能暂未开放，敬请期待");
                break;
            case R.id.button_transfer_to_friend:
                InterfaceUtil.startInterface(context, UserListActivity.class, Constants.FROM_TRANSFER_TO_FRIEND);
                break;
            case R.id.button_transfer_to_provider:
                InterfaceUtil.startInterface(context, UserListActivity.class, Constants.FROM_TRANSFER_TO_PROVIDER);
                break;
        }
    }

    /**
     * 转入银行卡
     */
    private void checkBankCard() {
        // The bank-card check answers through a callback: with a card set it opens the bank
        // transfer screen, otherwise the add-card screen.
        Utils.isBankSeted(context, new Utils.IsSetting() {
            @Override
            public void isSetting(boolean isseted) {
                if (isseted) {
                    InterfaceUtil.startInterface(context, TransferToBankActivity.class);
                } else {
                    InterfaceUtil.startInterface(context, AddBankCardActivity.class);
                }
            }
        });
    }

    /**
     * 提现方式选择
     */
    private void withdraw_deposit() {
        /**
         * 获取屏幕宽度使对话框与手机屏幕适配
         */
        DisplayMetrics dm = new DisplayMetrics();
        /** 获取屏幕分辨率，宽高px */
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, read from the hosting Activity's display; context must be an
        // Activity or the cast throws.
        int width = dm.widthPixels;
        final Dialog alertDialog = new Dialog(context, R.style.MyDialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置点击空白处取消
        alertDialog.setCanceledOnTouchOutside(true);
        View dialogView = View.inflate(context, R.layout.dialog_integral_view, null);
        LinearLayout linear_recharge_choose = (LinearLayout) dialogView.findViewById(R.id.linear_recharge_choose);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_recharge_choose.getLayoutParams();
        // Integer math: a 1080-pixel screen gives 1080 / 4 * 3 = 810 pixels for the choice panel.
        params.width = width / 4 * 3;
        linear_recharge_choose.setLayoutParams(params);
        // Each choice opens its screen and then closes the dialog; the bank choice runs the card
        // check first.
        dialogView.findViewById(R.id.tv_chooce_weixin).setOnClickListener(
                new View.OnClickListener() { // 微信

                    @Override
                    public void onClick(View v) {
                        InterfaceUtil.startInterface(context, WxCashoutActivity.class);
                        alertDialog.dismiss();
                    }
                });
        dialogView.findViewById(R.id.tv_chooce_zhifubao).setOnClickListener(
                new View.OnClickListener() { // 支付宝

                    @Override
                    public void onClick(View v) {

                        InterfaceUtil.startInterface(context, AliPayCashOutActivtiy.class);
                        alertDialog.dismiss();
                    }
                });
        dialogView.findViewById(R.id.tv_chooce_bank).setOnClickListener(
                new View.OnClickListener() { // 银行卡

                    @Override
                    public void onClick(View v) {
                        checkBankCard();
                        alertDialog.dismiss();
                    }
                });
        dialogView.findViewById(R.id.tv_chooce_cancel).setOnClickListener(
                new View.OnClickListener() { // 取消

                    @Override
                    public void onClick(final View v) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.setContentView(dialogView);
        alertDialog.show();

    }
}
