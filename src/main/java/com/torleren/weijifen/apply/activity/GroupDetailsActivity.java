/*
 * Shows one group's details and members, and lets the viewer act on the group according to how the
 * screen was opened. onCreate reads up to three GroupBean extras, plain group extras and the
 * logged-in id. initWidget picks a mode from whichever extras are present, sets button visibility
 * and text, and calls initData to fetch the group by owner name and group name. The response fills
 * the header through showData, gets the owner inserted at index 0 of its member list, and is kept
 * in groupDetailsBean, which the grid, the removal dialog, the see-more link and the
 * remove-members screen all read. onClick sends join, approve, leave or dismiss requests, and a
 * successful removal or a return from request code 100 reloads the data.
 */
package com.torleren.weijifen.apply.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.adapter.GroupGridAdapter;
import com.torleren.weijifen.apply.entity.DissmissBean;
import com.torleren.weijifen.apply.entity.GroupDetailsBean;
import com.torleren.weijifen.apply.entity.GroupMsgBean;
import com.torleren.weijifen.apply.entity.UserBean;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.personalcenter.activity.MipcaActivityCapture;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

/**
 * Overrides the BaseActivity hooks initHeader, initWidget and setWidgetState, and is itself the
 * click listener passed to setOnClickListener(this), so its onClick serves the group-code row, the
 * cancel text and the agree button.
 */
public class GroupDetailsActivity extends BaseActivity {
    /**
     * Account panel; visible for the owner or a member, hidden in the apply and invite modes and
     * for a non-owner opening from search.
     */
    private LinearLayout account_linear;

    /**
     * Header values, all filled by showData from the first record of the response's group list.
     */
    private TextView tv_group_name, tv_payable, tv_water_amount, tv_group_amount;

    private LinearLayout tv_see_more;

    /**
     * Its text switches between dismiss and quit, but onClick chooses the action by comparing
     * userid with group_user_id, not by reading this text.
     */
    private TextView tv_cancel_group;

    /**
     * The mode comes from which of these extras is non-null; with none of them the screen treats
     * the viewer as someone already in the group.
     */
    private GroupMsgBean.GroupBean invitBean, applyBean, searchBean;

    private GroupGridAdapter groupGridAdapter;

    /**
     * Null until the first load returns a non-empty group list; afterwards its member list has the
     * owner at index 0, followed by the members the server returned.
     */
    private GroupDetailsBean groupDetailsBean;

    protected GridView gridView;

    protected RelativeLayout linear_group_code;

    /**
     * Hidden in direct mode; in the other modes its text and its onClick branch depend on which
     * bean is present.
     */
    private Button agree_to_add;

    /**
     * Read from preferences with "" as the default, so a missing login gives an empty string that
     * matches no id.
     */
    private String userid;

    /**
     * Seeded from the intent, then overwritten in initWidget when a bean extra is present; reused
     * for reloads, the QR screen and the removal request.
     */
    protected String group_name, group_user_name, group_id;

    /**
     * The owner's id. Apply and invite modes set it to "0", so it then matches userid only if
     * userid is "0". It is compared with userid to grant owner actions and is also handed to the
     * grid adapter.
     */
    private String group_user_id;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_group_detals);
        // Each extra may be absent; getSerializableExtra then yields null, which is what selects
        // the mode below.
        invitBean = (GroupMsgBean.GroupBean) getIntent().getSerializableExtra("from_Info_invit");
        applyBean = (GroupMsgBean.GroupBean) getIntent().getSerializableExtra("from_Info_apply");
        searchBean = (GroupMsgBean.GroupBean) getIntent().getSerializableExtra("from_Info_search");
        group_id = getIntent().getStringExtra("group_id");
        userid = PreferencesUtil.getPreferences("login_user_id", "", this);
        group_name = getIntent().getStringExtra("group_name");
        group_user_id = getIntent().getStringExtra("group_user_id");
        group_user_name = getIntent().getStringExtra("group_user_name");
        // initHeader runs first and titles the screen with the group_name from the intent; a bean
        // read later in initWidget replaces the field but not the title already set.
        initHeader();
        initWidget();
    }

    @Override
    public void initHeader() {

        inittHeaderWidget();
        setTitle(group_name);
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initWidget() {
        // The matching closeLoading happens only inside the initData callback, once handleBean is
        // invoked.
        showLoading();
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_payable = (TextView) findViewById(R.id.tv_payable);
        tv_water_amount = (TextView) findViewById(R.id.tv_water_amount);
        tv_see_more = (LinearLayout) findViewById(R.id.linear_see_more);
        tv_group_amount = (TextView) findViewById(R.id.tv_group_amount);
        gridView = (GridView) findViewById(R.id.gridView);
        account_linear = (LinearLayout) findViewById(R.id.account_linear);
        tv_cancel_group = (TextView) findViewById(R.id.tv_cancel_group);
        // These three views share the activity's onClick, which switches on the view id.
        tv_cancel_group.setOnClickListener(this);
        linear_group_code = (RelativeLayout) findViewById(R.id.linear_group_code);
        linear_group_code.setOnClickListener(this);
        agree_to_add = (Button) findViewById(R.id.agree_to_add);
        agree_to_add.setOnClickListener(this);
        // Apply mode: the account panel and the cancel text are hidden, and the agree button later
        // approves the applicant stored in applyBean.
        if (applyBean != null) {
            account_linear.setVisibility(View.GONE);
            tv_cancel_group.setVisibility(View.GONE);
            group_id = applyBean.getGroup_id();
            agree_to_add.setText("同意入群");
            group_user_name = applyBean.getGroup_username();
            group_name = applyBean.getGroup_name();
            // Set to "0" so the owner-only branches (item removal, dismiss) do not apply while
            // handling an application.
            group_user_id = "0";
            initData(applyBean.getGroup_username(), applyBean.getGroup_name());
        }
        // Invite mode sets up the screen like apply mode; the difference is in onClick, where the
        // logged-in user, not a bean's user, is sent.
        if (invitBean != null) {
            account_linear.setVisibility(View.GONE);
            tv_cancel_group.setVisibility(View.GONE);
            agree_to_add.setText("同意入群");
            group_id = invitBean.getGroup_id();
            group_user_id = "0";
            group_user_name = invitBean.getGroup_username();
            group_name = invitBean.getGroup_name();
            initData(invitBean.getGroup_username(), invitBean.getGroup_name());
        }
        // Search mode keeps the real owner id, so the viewer may turn out to be the owner of the
        // found group.
        if (searchBean != null) {
            group_user_id = searchBean.getGroup_user_id();
            group_id = searchBean.getGroup_id();
            group_user_name = searchBean.getGroup_username();
            group_name = searchBean.getGroup_name();
            // Owner of the searched group: offer dismiss and the account panel and hide the join
            // button; otherwise offer to apply for membership.
            if (group_user_id.equals(userid)) {
                tv_cancel_group.setText("解散群");
                tv_cancel_group.setVisibility(View.VISIBLE);
                agree_to_add.setVisibility(View.GONE);
                account_linear.setVisibility(View.VISIBLE);
            } else {
                account_linear.setVisibility(View.GONE);
                tv_cancel_group.setVisibility(View.GONE);
                agree_to_add.setText("申请加群");
            }
            initData(group_user_name, group_name);
        }
        // Direct mode: all bean extras are absent, so owner id, group id and names must have come
        // in as plain string extras.
        if (invitBean == null && applyBean == null && searchBean == null) {
            account_linear.setVisibility(View.VISIBLE);
            tv_cancel_group.setVisibility(View.VISIBLE);
            agree_to_add.setVisibility(View.GONE);
            // The request is sent before the button text is chosen; the response is handled later,
            // and showData may then rewrite the text to quit when userid is among the returned
            // members.
            initData(group_user_name, group_name);
            if (group_user_id.equals(userid)) {
                tv_cancel_group.setText("解散群");
            } else {
                tv_cancel_group.setText("退出群");
            }
        }
        // Created after the mode blocks so the adapter receives the final group_user_id ("0" in
        // apply and invite modes).
        groupGridAdapter = new GroupGridAdapter(this, group_user_id);
        gridView.setAdapter(groupGridAdapter);
        // Adding friends is allowed only in direct mode; in the other modes the click does
        // nothing.
        groupGridAdapter.setOnAddClickListener(new GroupGridAdapter.OnAddClickListener() {
            @Override
            public void listener(int posiiton) {
                if (applyBean == null && invitBean == null && searchBean == null) {
                    Intent intent = new Intent(GroupDetailsActivity.this, AddFriendToGroupActivity.class);
                    intent.putExtra("from", "from_group_detail");
                    intent.putExtra("group_id", group_id);
                    startActivity(intent);

                }

            }
        });

        // Opens the removal screen in direct mode, and only after a load that left at least one
        // member besides the prepended owner.
        groupGridAdapter.setOnLessClickListener(new GroupGridAdapter.OnLessClickListener() {
            @Override
            public void listener(int posiiton) {
                if (applyBean == null && invitBean == null && searchBean == null) {
                    if (groupDetailsBean != null && groupDetailsBean.getGroupUser().size() > 1) {
                        Intent intent = new Intent(GroupDetailsActivity.this, DeleteFriendFromGroupActivity.class);
                        List<UserBean.Friend> list = new ArrayList<>();
                        // index 0 is the group owner, only members are passed on
                        for (int i = 1; i < groupDetailsBean.getGroupUser().size(); i++) {

                            UserBean.Friend frined = new UserBean.Friend();

                            frined.name = groupDetailsBean.getGroupUser().get(i).getName();
                            frined.friendid = groupDetailsBean.getGroupUser().get(i).getId();
                            frined.image_url = groupDetailsBean.getGroupUser().get(i).getImage_url();
                            list.add(frined);
                        }
                        // ArrayList is Serializable, so the cast is only to pick the Serializable
                        // overload of putExtra.
                        intent.putExtra("group_member", (Serializable) list);
                        intent.putExtra("from", "from_group_detail");
                        intent.putExtra("group_id", group_id);
                        // Request code 100 is what onActivityResult checks to reload the member
                        // list after returning.
                        startActivityForResult(intent, 100);
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Only the owner in direct mode may remove a member by tapping a grid item; every
                // other viewer's taps are ignored.
                if (applyBean == null && invitBean == null && group_user_id.equals(userid) && searchBean == null ) {
                    // Position 0 is the owner entry that initData prepends, so it never gets a
                    // removal dialog.
                    if (position != 0) {
                        showAlert(position);
                    }
                }

            }

        });
        //查看更多成员
        tv_see_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size under 2 means the list holds only the prepended owner, so there is no
                // member to show.
                if (groupDetailsBean == null || groupDetailsBean.getGroupUser().size()<2){
                    ToastUtils.show(GroupDetailsActivity.this,"没有更多成员");
                    return;
                }

                Intent intent = new Intent(GroupDetailsActivity.this, MoreMemberActivity.class);
                // Both ids come from the first group record and are concatenated with "" so they
                // travel as strings whatever their type.
                intent.putExtra("group_id", "" + groupDetailsBean.getGroup().get(0).getGroup_id());
                intent.putExtra("group_user_id", "" + groupDetailsBean.getGroup().get(0).getGroup_user_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the group by owner name and group name; the parameters shadow the fields of the
     * same names, so a caller can pass any pair.
     */
    private void initData(String group_user_name, String group_name) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("group_username", group_user_name);
        map.put("group_name", group_name);
        NetUtils.Get(GroupDetailsActivity.this, Constants.BASE_URL + "/selectGroupByUsername.do", map,
              new NetUtils.NetHandler< GroupDetailsBean > (){

            @Override
            public void handleBean(GroupDetailsBean result) {
                closeLoading();
                // A null result or an empty group list leaves the screen and groupDetailsBean
                // unchanged, but the loading indicator is still closed.
                if (result != null && result.getGroup().size() > 0) {
                    // showData runs before the owner is prepended, so its membership check sees
                    // only the members the server returned.
                    showData(result);
                    // the owner is shown as the first member of the grid
                    GroupDetailsBean.GroupUserBean bean = new GroupDetailsBean.GroupUserBean();
                    // Built from the first group record; for example, owner id 7 becomes the
                    // string "7" in the new entry's id.
                    bean.setId(String.valueOf(result.getGroup().get(0).getGroup_user_id()));
                    bean.setImage_url((String) result.getGroup().get(0).getImageUrl());
                    bean.setName((String) result.getGroup().get(0).getName());
                    groupDetailsBean = result;
                    // Inserting at index 0 shifts every returned member up by one, which the loop
                    // start of 1, the position != 0 check and the size < 2 check all rely on.
                    result.getGroupUser().add(0, bean);
                    // The adapter receives the same list object that groupDetailsBean holds.
                    groupGridAdapter.setList(result.getGroupUser());
                }
                }
        },GroupDetailsBean.class);
    }


    //移除群成员
    private void showAlert(final int position) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        final int width = metric.widthPixels;
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        dialog.setContentView(view);
        TextView dialog_text = (TextView) view.findViewById(R.id.dialog_text);
        // Reads the member's name from groupDetailsBean, which must be loaded; the item click that
        // leads here only works once the grid has items.
        dialog_text.setText("确定将群成员 " +groupDetailsBean.getGroupUser().get(position).getName()+" 移除本群吗？?");
        Button dialog_sure_button = (Button) view.findViewById(R.id.dialog_sure_button);
        Button dialog_cancle_button = (Button) view.findViewById(R.id.dialog_cancle_button);
        LinearLayout linear_id = (LinearLayout) view.findViewById(R.id.linear_id);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linear_id.getLayoutParams(); //取控件linear_id当前的布局参数
        // Integer division comes first: a 1080-pixel screen gives 180 * 5 = 900, and a 1000-pixel
        // screen gives 166 * 5 = 830 rather than 833.
        linearParams.width = (width / 6) * 5;// 宽度设为屏幕宽度的5/6
        linear_id.setLayoutParams(linearParams);

        dialog_sure_button.setText("确定");
        dialog_cancle_button.setText("算了");
        dialog_sure_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                // Sends the owner id held by the field, which in direct mode is the value from the
                // intent, together with the id of the member being removed.
                map.put("group_user_id", group_user_id);
                map.put("group_id", group_id);
                // position is read again when the button is pressed, so it refers to the list as
                // it stands then.
                map.put("user_id", groupDetailsBean.getGroupUser().get(position).getId());
                NetUtils.Post(GroupDetailsActivity.this, Constants.BASE_URL + "/deleteUserAndGroupByIds.do", map,
                        new NetUtils.NetHandler<DissmissBean>() {

                            @Override
                            public void handleBean(DissmissBean result) {
                                dialog.dismiss();
                                // A code of "2000" is treated as success; in either case the
                                // server's message is shown and the dialog has already been
                                // dismissed.
                                if (result.getCode().equals("2000")) {
                                    ToastUtils.show(GroupDetailsActivity.this, result.getMsg());
                                    // Reloads with the field values so the grid drops the removed
                                    // member; the new response gets the owner prepended again.
                                    initData(group_user_name, group_name);
                                } else {
                                    ToastUtils.show(GroupDetailsActivity.this, result.getMsg());
                                }
                            }
                        }, DissmissBean.class);
            }
        });
        dialog_cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void setWidgetState() {

    }

    /**
     * 用户是否在该群中
     */

    private void showData(final GroupDetailsBean result) {


        // Every matching entry applies the same settings, so a duplicate id has the same effect as
        // a single one.
        if (result.getGroupUser() != null && result.getGroupUser().size() > 0) {
            for (int i = 0; i < result.getGroupUser().size(); i++) {
                if (userid.equals(result.getGroupUser().get(i).getId())) {
                    account_linear.setVisibility(View.VISIBLE);
                    tv_cancel_group.setVisibility(View.VISIBLE);
                    agree_to_add.setVisibility(View.GONE);
                    // This runs for any mode, so a member who opened the screen from search, an
                    // invite or an application still gets the quit action once the data arrives.
                    tv_cancel_group.setText("退出群");
                }

            }
        }
        tv_group_name.setText(result.getGroup().get(0).getGroup_name());
        tv_water_amount.setText(result.getGroup().get(0).getConsumption_integral() + "");
        //如果群设定积分为0 则系统默认2积分
        if (result.getGroup().get(0).getGroup_payable() == 0) {
            tv_payable.setText("系统默认2积分");
        } else {
            tv_payable.setText(result.getGroup().get(0).getGroup_payable() + "");
        }

        tv_group_amount.setText(result.getGroup().get(0).getGroup_total_integral() + "");

    }

    @Override
    public void onClick(View v) {
        // Handles the three views registered in initWidget; the cancel and agree cases each choose
        // their action from the mode fields.
        switch (v.getId()) {
            case R.id.linear_group_code:
                Intent intent = new Intent(GroupDetailsActivity.this, MipcaActivityCapture.class);
                intent.putExtra("group_name", group_name);
                // The group_code extra is the fixed string "group_code" and is sent together with
                // the group's id and names.
                intent.putExtra("group_code", "group_code");
                intent.putExtra("group_id", group_id);
                intent.putExtra("group_user_name", group_user_name);
                startActivity(intent);
                break;
            case R.id.tv_cancel_group:
                // The owner gets the dismiss dialog and anyone else the quit dialog; in apply and
                // invite modes group_user_id is "0", but this view is hidden there.
                if (userid.equals(group_user_id)) {
                    DisplayMetrics metric = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metric);
                    final int width = metric.widthPixels;
                    final Dialog dialog = new Dialog(GroupDetailsActivity.this, R.style.MyDialog);
                    View view = LayoutInflater.from(GroupDetailsActivity.this).inflate(R.layout.dialog_view, null);
                    dialog.setContentView(view);
                    TextView dialog_text = (TextView) view.findViewById(R.id.dialog_text);
                    dialog_text.setText("你确定要解散当前喝水群吗?");
                    Button dialog_sure_button = (Button) view.findViewById(R.id.dialog_sure_button);
                    Button dialog_cancle_button = (Button) view.findViewById(R.id.dialog_cancle_button);
                    LinearLayout linear_id = (LinearLayout) view.findViewById(R.id.linear_id);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linear_id.getLayoutParams(); //取控件linear_id当前的布局参数
                    linearParams.width = (width / 6) * 5;// 宽度设为屏幕宽度的5/6
                    linear_id.setLayoutParams(linearParams);

                    dialog_sure_button.setText("确定");
                    dialog_cancle_button.setText("取消");
                    dialog_sure_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> map = new HashMap<>();
                            // A local variable shadowing the field: the dismiss request sends the
                            // logged-in id from preferences as the owner id, not the field's
                            // value.
                            String group_user_id = PreferencesUtil.getPreferences("login_user_id", "", GroupDetailsActivity.this);
                            map.put("group_user_id", group_user_id);
                            map.put("group_id", group_id);
                            NetUtils.Post(GroupDetailsActivity.this, Constants.BASE_URL + "/dismissGroup.do", map,
                                    new NetUtils.NetHandler<DissmissBean>() {

                                        @Override
                                        public void handleBean(DissmissBean result) {
                                            dialog.dismiss();
                                            // On success the screen closes because the group no
                                            // longer exists; on failure the dialog closes and the
                                            // screen stays.
                                            if (result.getCode().equals("2000")) {
                                                ToastUtils.show(GroupDetailsActivity.this, "解散群成功");
                                                finish();
                                            } else {
                                                ToastUtils.show(GroupDetailsActivity.this, result.getMsg());
                                            }
                                        }
                                    }, DissmissBean.class);
                        }
                    });
                    dialog_cancle_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Quitting sends the viewer's own id; the layout and width math match the
                    // dismiss dialog.
                    DisplayMetrics metric = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metric);
                    final int width = metric.widthPixels;
                    final Dialog dialog = new Dialog(GroupDetailsActivity.this, R.style.MyDialog);
                    View view = LayoutInflater.from(GroupDetailsActivity.this).inflate(R.layout.dialog_view, null);
                    dialog.setContentView(view);
                    TextView dialog_text = (TextView) view.findViewById(R.id.dialog_text);
                    dialog_text.setText("你确定要退出当前喝水群吗?");
                    Button dialog_sure_button = (Button) view.findViewById(R.id.dialog_sure_button);
                    Button dialog_cancle_button = (Button) view.findViewById(R.id.dialog_cancle_button);
                    LinearLayout linear_id = (LinearLayout) view.findViewById(R.id.linear_id);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linear_id.getLayoutParams(); //取控件linear_id当前的布局参数
                    linearParams.width = (width / 6) * 5;// 宽度设为屏幕宽度的5/6
                    linear_id.setLayoutParams(linearParams);

                    dialog_sure_button.setText("确定");
                    dialog_cancle_button.setText("取消");
                    dialog_sure_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> map = new HashMap<>();
                            map.put("user_id", userid);
                            map.put("group_id", group_id);
                            NetUtils.Post(GroupDetailsActivity.this, Constants.BASE_URL + "/quitGroup.do", map,
                                    new NetUtils.NetHandler<DissmissBean>() {
                                        @Override
                                        public void handleBean(DissmissBean result) {
                                            dialog.dismiss();
                                            // After leaving, the screen is closed rather than
                                            // refreshed, since the viewer is no longer a member.
                                            if (result.getCode().equals("2000")) {
                                                ToastUtils.show(GroupDetailsActivity.this, "退出群成功");
                                                finish();
                                            } else {
                                                ToastUtils.show(GroupDetailsActivity.this, result.getMsg());
                                            }
                                        }
                                    }, DissmissBean.class);
                        }
                    });
                    dialog_cancle_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }


                break;
            // The three checks are independent, so each non-null bean sends its own request; in
            // the usual case only one is set.
            case R.id.agree_to_add:
                // Approves an application: the applicant's id comes from applyBean, not from the
                // logged-in user, and the status is "OK".
                if (applyBean != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("user_id", applyBean.getUser_id());
                    map.put("group_id", group_id);
                    map.put("status", "OK");
                    NetUtils.Post(GroupDetailsActivity.this, Constants.BASE_URL + "/visit/groupUserApply.do", map,
                            new NetUtils.NetHandler<DissmissBean>() {
                                @Override
                                public void handleBean(DissmissBean result) {

                                    // No dialog was opened on this path, so there is nothing to
                                    // dismiss; success closes the screen.
                                    if (result.getCode().equals("2000")) {
                                        ToastUtils.show(GroupDetailsActivity.this, result.getMsg());
                                        finish();
                                    } else {
                                        ToastUtils.show(GroupDetailsActivity.this, result.getMsg());
                                    }
                                }
                            }, DissmissBean.class);
                }
                // Accepts an invitation: the logged-in user joins right away, with no confirm
                // dialog.
                if (invitBean != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("user_id", userid);
                    map.put("group_id", group_id);
                    map.put("status", "OK");
                    NetUtils.Post(GroupDetailsActivity.this, Constants.BASE_URL + "/userSubGroup.do", map,
                            new NetUtils.NetHandler<DissmissBean>() {
                                @Override
                                public void handleBean(DissmissBean dissmissBean) {
                                    if (dissmissBean.getCode().equals("2000")) {
                                        ToastUtils.show(GroupDetailsActivity.this, dissmissBean.getMsg());
                                        finish();
                                    } else {
                                        ToastUtils.show(GroupDetailsActivity.this, dissmissBean.getMsg());
                                    }
                                }
                            }, DissmissBean.class);
                }
                // A join request from search first asks for confirmation, since joining deducts
                // points from the account every day.
                if (searchBean != null) {
                    DisplayMetrics metric = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metric);
                    final int width = metric.widthPixels;
                    final Dialog dialog = new Dialog(GroupDetailsActivity.this, R.style.MyDialog);
                    View view = LayoutInflater.from(GroupDetailsActivity.this).inflate(R.layout.dialog_view, null);
                    dialog.setContentView(view);
                    TextView dialog_text = (TextView) view.findViewById(R.id.dialog_text);
                    dialog_text.setText("你确定要加入当前喝水群吗，每日将扣除账户内积分?");
                    Button dialog_sure_button = (Button) view.findViewById(R.id.dialog_sure_button);
                    Button dialog_cancle_button = (Button) view.findViewById(R.id.dialog_cancle_button);
                    LinearLayout linear_id = (LinearLayout) view.findViewById(R.id.linear_id);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linear_id.getLayoutParams(); //取控件linear_id当前的布局参数
                    linearParams.width = (width / 6) * 5;// 宽度设为屏幕宽度的5/6
                    linear_id.setLayoutParams(linearParams);

                    dialog_sure_button.setText("确定");
                    dialog_cancle_button.setText("取消");
                    dialog_sure_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> map = new HashMap<>();
                            map.put("user_id", userid);
                            map.put("group_id", group_id);
                            // Unlike the invite path, this request carries a text message and no
                            // status.
                            map.put("text", "让我进群吧");
                            NetUtils.Post(GroupDetailsActivity.this, Constants.BASE_URL + "/userSubGroup.do", map,
                                    new NetUtils.NetHandler<DissmissBean>() {
                                        @Override
                                        public void handleBean(DissmissBean result) {
                                            dialog.dismiss();
                                            if (result.getCode().equals("2000")) {
                                                ToastUtils.show(GroupDetailsActivity.this, result.getMsg());
                                                finish();
                                            } else {
                                                ToastUtils.show(GroupDetailsActivity.this, result.getMsg());
                                            }
                                        }
                                    }, DissmissBean.class);
                        }
                    });
                    dialog_cancle_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return with code 100, whatever the resultCode, so cancelling the
        // removal screen also triggers a fetch.
        if (requestCode == 100) {
            initData(group_user_name, group_name);
        }
    }
}
