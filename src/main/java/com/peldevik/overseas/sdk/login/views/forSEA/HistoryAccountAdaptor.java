/*
 * Backs the drop-down list of saved accounts on the login screen, where each row shows a user name
 * and a delete control. The constructor keeps a reference to the caller's ArrayList rather than a
 * copy, and LoginViewSEA passes its own accountList, so a removal here also changes what
 * LoginViewSEA.onItemClick indexes into. Deleting a row clears the matching login fields, marks
 * the account invalid in the database and updates the locally stored accounts. When the last row
 * is removed, the popup is closed.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

import java.util.ArrayList;

public class HistoryAccountAdaptor extends BaseAdapter {
	private Context mContext;
	private ArrayList<Account> accountList;
	private LoginViewSEA seaView;

	HistoryAccountAdaptor(Context context, ArrayList<Account> list, LoginViewSEA view) {
		this.mContext = context;
		this.accountList = list;
		this.seaView = view;
	}

	public int getCount() {
		return accountList.size();
	}

	public Object getItem(int position) {
		return accountList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView and its ViewHolder tag when one is supplied, and inflates a new row only
	 * otherwise. The delete listener is rebound on every call so that it captures the current
	 * position and account rather than those of the row the view was first built for.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					ResUtil.getLayoutId(mContext, "cmge_account_list_item"),
					null);
			holder = new ViewHolder();
			holder.account = (TextView) view.findViewById(ResUtil.getId(
					mContext, "cmge_account_name"));
			holder.delete = (RelativeLayout) view.findViewById(ResUtil.getId(
					mContext, "cmge_account_dele"));

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final Account account = accountList.get(position);
		holder.account.setText(account.user_name);
		holder.delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				deleteAccount(position, account.user_name, account.user_password);
				Point.doCLICK(mContext,new ClickData("1_003_Click",""+ Session.getUserId(mContext)));
			}
		});
		return view;
	}

	class ViewHolder {
		TextView account;
		RelativeLayout delete;
	}

	/**
	 * Removes the row from the shared list before checking its size, so deleting the last entry
	 * reads 0 and closes the popup. notifyDataSetChanged comes last so the ListView redraws from
	 * the already shortened list.
	 */
	private void deleteAccount(int position, String user_name,
			String user_password) {
		AccountHelper.Local_Account local_account = new AccountHelper.Local_Account(user_name,
				user_password, 0);
		accountList.remove(position);
		seaView.clearData(user_name);
		DBHelper.getDatabaseInstance(mContext).setAccountInvalid(user_name);
		AccountHelper.updateLocalAccounts(mContext, local_account);
		if (accountList.size() == 0) {
			seaView.dismissPopWin();
		}
		notifyDataSetChanged();
	}

}
