/*
 * Lists three binding options in the management center and opens the matching bind view when a row
 * is tapped. initData builds one Item per index 0 to 2, with icon and text resources named after
 * that index, and AccountBindAdapter draws each as a text row with left and right compound icons.
 * goFuncInItem picks the view to push onto the activity's view stack from the tapped position. The
 * title bar is set on attach and handed back to ManagementCenterActivity on detach, so the host
 * must be that activity.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.ArrayList;

/**
 * 显示所有账号绑定方式的界面
 *
 */
public class BindAccountSEA extends BaseView implements AdapterView.OnItemClickListener {

	private BaseActivity activityMgr;

	private ImageView title_back;

	/**
	 * These values equal list positions, and goFuncInItem compares them directly with the tapped
	 * position.
	 */
	private static final int ACCOUNT_BIND_TYPE_PHONE = 0;
	private static final int ACCOUNT_BIND_TYPE_EMAIL = 1;
	private static final int ACCOUNT_BIND_TYPE_OTHER = 2;

	private ArrayList<Item> itemList = new ArrayList<Item>();

	public BindAccountSEA(BaseActivity activityMgr, int entryType) {
		super(activityMgr, ResUtil.getLayoutId(activityMgr, "cmge_account_manage_view_sea"));
		this.activityMgr = activityMgr;
		// initData must run first because the adapter built in initMainView wraps itemList.
		initData(activityMgr);
		initMainView(activityMgr);		
	}

	private void initMainView(BaseActivity activity) {
		TextView head = (TextView) findViewById(ResUtil.getId(activity, "cmge_account_manager_head_text"));
		head.setVisibility(View.GONE);
		//放置取值的的条目及其他识别
		ListView listView = (ListView) findViewById(ResUtil.getId(activity, "cmge_account_manager_list"));
		listView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(activity, "cmge_img_line")));
		listView.setAdapter(new AccountBindAdapter(activity, itemList));
		listView.setOnItemClickListener(this);
	}

	/**
	 * Casts to ManagementCenterActivity, so any other BaseActivity host throws ClassCastException
	 * when the view attaches.
	 */
	private void initViewTitle(BaseActivity activity) {
		((ManagementCenterActivity) activity).getBackImge().setVisibility(View.VISIBLE);
		((ManagementCenterActivity) activity).getCloseImge().setVisibility(View.INVISIBLE);
		((ManagementCenterActivity) activity).getLogoView().setVisibility(View.GONE);
		((ManagementCenterActivity) activity).getTitleTextView().setVisibility(View.VISIBLE);
		((ManagementCenterActivity) activity).getTitleTextView().setText(
				ResUtil.getStringId(activity, "cmge_dragon_acct"));
	}

	private void initData(BaseActivity activity) {
		// Resource names get the index appended, so i = 1 uses cmge_account_bind_ic_1 and
		// cmge_account_bind_text_1; every item shares the same right arrow icon.
		for (int i = 0; i < 3; i++) {
			Item item = new Item();
			item.setType(i);// 选项号
			item.setLeftIcId(ResUtil.getDrawableId(activity, "cmge_account_bind_ic_" + i));
			item.setText(activity.getResources().getText(ResUtil.getStringId(activity, "cmge_account_bind_text_" + i)).toString());
			item.setRightIcId(ResUtil.getDrawableId(activity, "cmge_account_manager_right_ic"));
			itemList.add(item);
		}
	}

	private class AccountBindAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<BindAccountSEA.Item> list;
		/**
		 * A scratch reference that each getView call reassigns to the holder of the row being
		 * drawn.
		 */
		AccountItem itemHolder = new AccountItem();

		AccountBindAdapter(Context context, ArrayList<BindAccountSEA.Item> data) {
			mContext = context;
			list = data;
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
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Position 1 always returns a freshly inflated placeholder layout with no tag, so the
			// item at index 1 is never drawn, although a tap there still reaches goFuncInItem.
			if(1 == position){
				View convertViews = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "cmge_account_manage_view_sea_item_empty"), null);
				return convertViews;
			}
			// The tag check also catches a recycled placeholder view, which has no holder, and
			// inflates a real row for it.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "cmge_account_manage_view_sea_item"), null);
				itemHolder = new AccountItem();
				itemHolder.itemText = (TextView) convertView.findViewById(ResUtil.getId(mContext, "cmge_account_manage_item_text"));
				itemHolder.itemSwitch = (Switch) convertView.findViewById(ResUtil.getId(mContext, "cmge_account_manage_item_switch"));
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (AccountItem) convertView.getTag();
			}

			itemHolder.itemSwitch.setVisibility(View.GONE);
			Item item = list.get(position);
			Drawable leftIcon = mContext.getResources().getDrawable(item.getLeftIcId());
			Drawable rightIcon = mContext.getResources().getDrawable(item.getRightIcId());
			// setCompoundDrawables uses the drawables' own bounds, so each icon is given a 20 dp
			// square here, or it would have no size.
			leftIcon.setBounds(0, 0, LoginViewUtils.dp2px(mContext, 20f), LoginViewUtils.dp2px(mContext, 20f));
			rightIcon.setBounds(0, 0, LoginViewUtils.dp2px(mContext, 20f), LoginViewUtils.dp2px(mContext, 20f));
			itemHolder.itemText.setTextSize(13f);
			itemHolder.itemText.setText(item.getText());
			itemHolder.itemText.setCompoundDrawablePadding(LoginViewUtils.dp2px(mContext, 10f));
			itemHolder.itemText.setGravity(Gravity.CENTER_VERTICAL);
			itemHolder.itemText.setCompoundDrawables(leftIcon, null, rightIcon, null);

			return convertView;
		}
	}

	private class AccountItem {
		private ImageView itemIcon;
		private TextView itemText;
		private Switch itemSwitch;
	}

	private class Item {
		private int type; // 列表内条目id
		private int leftIcId, rightIcId; // 左侧右侧图片id
		private String text; // 展示的文本
		private boolean isSwitch; // 判断是否是Switch，不是选择则为箭头

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public boolean isSwitch() {
			return isSwitch;
		}

		public void setSwitch(boolean isSwitch) {
			this.isSwitch = isSwitch;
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
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initViewTitle(activityMgr);
	}
	
	/**
	 * On detach the title bar is handed back to ManagementCenterActivity's own initViewTitle.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		((ManagementCenterActivity)activityMgr).initViewTitle(activityMgr);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		goFuncInItem(position);
	}

	/**
	 * Phone opens BindAccountPhoneSEA with a null callback, so it takes its
	 * ManagementCenterActivity branches; email and other views get 0 as their second argument.
	 */
	private void goFuncInItem(int pos) {
		if (pos == ACCOUNT_BIND_TYPE_PHONE) {
			activityMgr.pushViewToStack(new BindAccountPhoneSEA(activityMgr,null));
		} else if(ACCOUNT_BIND_TYPE_EMAIL == pos){
			activityMgr.pushViewToStack(new BindAccountEmailSEA(activityMgr, 0));
		} else if(ACCOUNT_BIND_TYPE_OTHER == pos){
			activityMgr.pushViewToStack(new BindAccountOtherSEA(activityMgr, 0));
		}
	}

}
