/*
 * Builds the account management menu shown inside the management center screen and carries out the
 * action of each row. The constructor fills itemList according to the account type and whether a
 * delete URL is set, then gives that same list to the adapter, so rows and their item types stay
 * in step. A tap maps the list position back to an item type. It then either pushes a sub-view
 * onto the host's view stack or opens the delete-account web page, whose result comes back through
 * the handler. A reported deletion clears the last login type, may mark the local account invalid,
 * and ends the app once a confirm dialog is accepted. Attaching and detaching this view set the
 * host's shared title bar.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.ConfirmDialog;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.payment.WebViewActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.ArrayList;

/**
 * Must be hosted by a ManagementCenterActivity, because the title-bar code casts activityMgr to
 * that class on attach and on detach.
 */
public class AccountManagerViewForSEA extends BaseView implements AdapterView.OnItemClickListener {
    /**
     * Each row type also works as the index suffix of that row's icon and string resources; for
     * example, type 2 loads cmge_account_manager_ic_2 and cmge_account_manger_text_2.
     */
    private static final int ACCOUNT_MANAGER_TYPE_PSD = 0;//修改密码
    private static final int ACCOUNT_MANAGER_TYPE_BIND = 1;//绑定账号
    private static final int ACCOUNT_MANAGER_TYPE_DELETE = 2;//删除账号
    private static final int ACCOUNT_MANAGER_TYPE_AUTO = 3;//自动登录
    private ImageView title_back;
    private BaseActivity activityMgr;
    /**
     * Rows in display order, built once in the constructor and shared by reference with the
     * adapter; when a row is skipped, a row's position and its type no longer match.
     */
    private ArrayList<Item> itemList = new ArrayList<Item>();
    private boolean isThirdLogin = false;

    public AccountManagerViewForSEA(BaseActivity activityMgr) {
        super(activityMgr, ResUtil.getLayoutId(activityMgr, "cmge_account_manage_view_sea"));
        this.activityMgr = activityMgr;
        // initData fills itemList before initMainView attaches the adapter that renders it.
        initData(activityMgr);
        initMainView(activityMgr);
    }

    private void initMainView(BaseActivity activityMgr) {
        TextView textView = (TextView) findViewById(ResUtil.getId(activityMgr, "cmge_account_manager_head_text"));
        textView.setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(ResUtil.getId(activityMgr, "cmge_account_manager_list"));
        listView.setDivider(this.getResources().getDrawable(ResUtil.getDrawableId(activityMgr, "cmge_img_line")));
        AccountManagerAdapter adapter = new AccountManagerAdapter(activityMgr, itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Shows the back button and this page's title, hides the close button and logo in the host
     * bar, then invalidates the list so it redraws.
     */
    private void initViewTitle(BaseActivity activityMgr) {
        ((ManagementCenterActivity) activityMgr).getBackImge().setVisibility(View.VISIBLE);
        ((ManagementCenterActivity) activityMgr).getCloseImge().setVisibility(View.INVISIBLE);
        ((ManagementCenterActivity) activityMgr).getLogoView().setVisibility(View.INVISIBLE);
        ((ManagementCenterActivity) activityMgr).getTitleTextView().setVisibility(View.VISIBLE);
        ((ManagementCenterActivity) activityMgr).getTitleTextView().setText(ResUtil.getStringId(activityMgr, "cmge_dragon_acct"));
        ListView listView = (ListView) findViewById(ResUtil.getId(activityMgr, "cmge_account_manager_list"));
        listView.invalidate();
    }

    private void initData(BaseActivity activityMgr) {
        // Walks the four types in order. For example, an account whose type is not 1 and that has
        // no delete URL ends up with only bind (type 1) and auto-login (type 3), at positions 0
        // and 1.
        for (int i = 0; i < 4; i++) {
            //如果是第3方登录则，没有修改密码
            if (SdkBaseInfo.getAccountType(activityMgr) != 1 && i == ACCOUNT_MANAGER_TYPE_PSD) {
                // Set when the password row is left out of the list.
                isThirdLogin = true;
                continue;
            }
            //没有删除账号的url则，不显示删除账号菜单项
            if (TextUtils.isEmpty(SdkBaseInfo.getDeleteUrl(activityMgr)) && i == ACCOUNT_MANAGER_TYPE_DELETE) {
                continue;
            } else {
                Item item = new Item();
                item.setType(i);
                item.setLeftIcId(ResUtil.getDrawableId(activityMgr, "cmge_account_manager_ic_" + i));
                item.setText(activityMgr.getResources().getText(ResUtil.getStringId(activityMgr, "cmge_account_manger_text_" + i)).toString());
                // Only the auto-login row gets a switch; for that row the adapter drops the right
                // arrow icon.
                if (ACCOUNT_MANAGER_TYPE_AUTO == i) {
                    item.setSwitch(true);
                } else {
                    item.setSwitch(false);
                }
                item.setRightIcId(ResUtil.getDrawableId(activityMgr, "cmge_account_manager_right_ic"));
                itemList.add(item);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so the title is set again whenever this view is put back into a
        // window.
        initViewTitle(activityMgr);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaves the host bar with back visible, close hidden, logo gone and the account-center
        // title shown.
        super.onDetachedFromWindow();
        ((ManagementCenterActivity) activityMgr).getBackImge().setVisibility(View.VISIBLE);
        ((ManagementCenterActivity) activityMgr).getCloseImge().setVisibility(View.INVISIBLE);
        ((ManagementCenterActivity) activityMgr).getLogoView().setVisibility(View.GONE);
        ((ManagementCenterActivity) activityMgr).getTitleTextView().setVisibility(View.VISIBLE);
        ((ManagementCenterActivity) activityMgr).getTitleTextView().setText(ResUtil.getStringId(activityMgr, "cmge_dragon_acct"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        goFuncInItem(position);
    }

    /**
     * Dispatches on item type. Type 3 (auto-login) has no branch here, because its setting changes
     * only through the row's switch.
     */
    private void goFuncInItem(int position) {
        // Rows may be left out of the list, so the tapped position is mapped back to its Item type.
        position = itemList.get(position).getType();
        if (position == ACCOUNT_MANAGER_TYPE_PSD) {

            // Checks the account type again, so only type 1 accounts can reach the password page.
            if (SdkBaseInfo.getAccountType(activityMgr) != 1) {
                return;
            }

            activityMgr.pushViewToStack(new ModifyPsdSEA(activityMgr, 0));
        } else if (ACCOUNT_MANAGER_TYPE_BIND == position) {
            activityMgr.pushViewToStack(new BindAccountSEA(activityMgr, 0));
        } else if (ACCOUNT_MANAGER_TYPE_DELETE == position) {
            String title = activityMgr.getResources().getText(ResUtil.getStringId(activityMgr, "cmge_account_manger_text_" + ACCOUNT_MANAGER_TYPE_DELETE)).toString();
            // Opens the delete URL in WebViewActivity with code 1015, passing hander; the handler
            // then reads resultCode 1015 or 1016 from the bundle of each message it receives.
            WebViewActivity.start(activityMgr, hander, 1015, SdkBaseInfo.getDeleteUrl(activityMgr), title);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A Handler built without an explicit Looper binds to the looper of the thread that constructs
     * this view. Code 1015 means the deletion finished; code 1016 carries a "msg" string that is
     * relayed back to the page.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("resultCode") == 1015) {

                // Local cleanup runs only when the last login type is 1. Other login types skip
                // the database change but still have the last login type reset to -1 and see the
                // success dialog.
                if (SdkBaseInfo.getLastLoginType(activityMgr) == 1) {
                    //需要把本地的账号置为无效状态
                    delAccountLocal();
                }
                //清空最后登录类型
                SdkBaseInfo.putLastLoginType(activityMgr, -1);
                showDelSuccessConfirmDalog();
            } else if (bundle.getInt("resultCode") == 1016) {

                WebViewActivity.sendMsgToH5((String) bundle.get("msg"));
            }
        }
    };

    private void delAccountLocal() {
        // Loads the current account, marks it invalid in the database and through updateAccount
        // (stamped with the current time), then blanks the saved user id. The valid-account logs
        // before and after show the account being removed.
        DBHelper dbHelper = DBHelper.getDatabaseInstance(activityMgr);
        Logger.d("  dbHelper.getAllValidAccounts() == " + dbHelper.getAllValidAccounts());
        Account account = AccountHelper.initAccount(activityMgr);
        Logger.d("accountName == " + account.user_name);
        dbHelper.setAccountInvalid(account.user_name); //将账号置为无效帐号
        AccountHelper.updateAccount(getContext(), account.user_name, account.user_password, System.currentTimeMillis(), AccountHelper.ACCOUNT_INVALID);
        LoginUtils.saveUserIdToSp(activityMgr, "");//清空当前使用账号
        Logger.d("  dbHelper.getAllValidAccounts() == " + dbHelper.getAllValidAccounts());
    }

    private void showDelSuccessConfirmDalog() {
        String content = ResourceUtil.getStringFromRes(activityMgr, ResUtil.getStringId(activityMgr, "cmge_delete_account_success"));
        String title = ResourceUtil.getStringFromRes(activityMgr, ResUtil.getStringId(activityMgr, "cmge_account_manger_text_" + ACCOUNT_MANAGER_TYPE_DELETE));
        ConfirmDialog dialog = new ConfirmDialog(activityMgr, new ConfirmDialog.ConfirmCallBackInterface() {
            @Override
            public void call(ConfirmDialog.Status status) {
                if (status == ConfirmDialog.Status.CONFIRM) {
                    // finishAffinity first closes the activities of this task. The process is then
                    // ended: through killBackgroundProcesses on this package when that permission
                    // is granted, otherwise with System.exit(0).
                    activityMgr.finishAffinity();
                    //有权限则结束进程，否则直接退出
                    if (ActivityCompat.checkSelfPermission(activityMgr, Manifest.permission.KILL_BACKGROUND_PROCESSES) == PackageManager.PERMISSION_GRANTED) {
                        ActivityManager activityManager = (ActivityManager) activityMgr.getSystemService(Context.ACTIVITY_SERVICE);
                        activityManager.killBackgroundProcesses(activityMgr.getPackageName());
                    } else {
                        System.exit(0);
                    }
                }
            }
        });
        dialog.setTitle(title);
        // The cancel button is disabled, leaving confirm as the only button offered.
        dialog.setCancelBtnEnable(false);
        dialog.setContent(content);
        dialog.show();
    }

    /**
     * View holder kept in each row view's tag, so recycled rows skip the findViewById lookups.
     */
    private class AccountItem {
        private TextView itemText;
        private Switch itemSwitch;
    }

    /**
     * Data for one menu row: its type, both icon resource ids, its label, and whether it shows a
     * switch.
     */
    private class Item {

        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        private int leftIcId;

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        private boolean isSwitch;

        public boolean isSwitch() {
            return isSwitch;
        }

        public void setSwitch(boolean aSwitch) {
            isSwitch = aSwitch;
        }

        public int getLeftIcId() {
            return leftIcId;
        }

        public void setLeftIcId(int leftIcId) {
            this.leftIcId = leftIcId;
        }

        public int getRightIcId() {
            return rightIcId;
        }

        public void setRightIcId(int rightIcId) {
            this.rightIcId = rightIcId;
        }

        private int rightIcId;
    }

    private class AccountManagerAdapter extends BaseAdapter {
        private Context mContext;

        private ArrayList<Item> list;
        /**
         * Reassigned on every getView call, so it only ever holds the holder of the row currently
         * being bound.
         */
        AccountItem itemHolder = new AccountItem();

        AccountManagerAdapter(Context mContext, ArrayList<Item> list) {
            this.mContext = mContext;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions; actions are chosen from Item.getType, not from this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated and gets its own holder; a recycled row brings its holder back
            // through getTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "cmge_account_manage_view_sea_item"), null);
                //每个新建的item使用自己的holder
                itemHolder = new AccountItem();
                itemHolder.itemText = (TextView) convertView.findViewById(ResUtil.getId(mContext, "cmge_account_manage_item_text"));
                itemHolder.itemSwitch = (Switch) convertView.findViewById(ResUtil.getId(mContext, "cmge_account_manage_item_switch"));

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (AccountItem) convertView.getTag();
            }
            Item item = list.get(position);
            Logger.d("item ======>" + item);
            Drawable drawableLeft = mContext.getResources().getDrawable(item.getLeftIcId());
            Drawable drawableRight = mContext.getResources().getDrawable(item.getRightIcId());
            // setCompoundDrawables draws each drawable using its own bounds, so every icon shown
            // gets a 20 dp square first.
            drawableLeft.setBounds(0, 0, LoginViewUtils.dp2px(mContext, 20), LoginViewUtils.dp2px(mContext, 20));   //设置边界
            itemHolder.itemText.setTextSize(13);
            itemHolder.itemText.setText(item.getText());
            itemHolder.itemText.setCompoundDrawablePadding(LoginViewUtils.dp2px(mContext, 10));
            itemHolder.itemText.setGravity(Gravity.CENTER_VERTICAL);
            // A switch row hides the right arrow by passing null for it; every other row hides the
            // switch instead.
            if (item.isSwitch()) {
                itemHolder.itemSwitch.setVisibility(View.VISIBLE);
                boolean autoLogin = DevUtil.getIsAutoLogin(mContext);
                // The checked state is loaded from the stored auto-login flag before this call's
                // listener is attached. On a recycled row, the old listener can fire here, but it
                // writes back the same value it just read.
                itemHolder.itemSwitch.setChecked(autoLogin);
                drawableRight = null;
            } else {
                itemHolder.itemSwitch.setVisibility(View.GONE);
                drawableRight.setBounds(0, 0, LoginViewUtils.dp2px(mContext, 20), LoginViewUtils.dp2px(mContext, 20));   //设置右边界
            }
            itemHolder.itemText.setCompoundDrawables(drawableLeft, null, drawableRight, null);//设置左右图标
            // A new listener is set on each bind and stores every toggle through DevUtil straight
            // away.
            itemHolder.itemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    DevUtil.setIsAutoLogin(activityMgr, isChecked);
                }
            });

            return convertView;
        }
    }
}
