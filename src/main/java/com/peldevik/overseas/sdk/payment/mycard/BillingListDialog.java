/*
 * Shows a title-less, non-cancelable dialog that lists carrier billing options from the given
 * array, one row per entry. Tapping a row starts a MyCard payment with that entry's service id and
 * then closes the dialog. The bottom layout closes it without paying. The adapter and the
 * item-click listener read the same array by position, so each row maps to the entry at its index.
 */
package com.peldevik.overseas.sdk.payment.mycard;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.BillingInfoResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 
 * @filename: BillingListDialog.java
 * @Description: 话费支付运营商选择对话框
 */
public class BillingListDialog extends Dialog implements android.view.View.OnClickListener {

	PayActivity context;
	/**
	 * Shared by the adapter and the item-click listener, which index it by row position; it must
	 * not change while the dialog is showing.
	 */
	BillingInfoResult[] billingList;				//运营商计费点列表
	LinearLayout cancle;
	ListView list; 
	CpPaymentInfo cppayment;
	
	public BillingListDialog(PayActivity context, BillingInfoResult[] billingResults, CpPaymentInfo cppayment) {
		super(context, ResUtil.getStyleId(context, "cmge_waiting_dialog_style"));
		this.setOwnerActivity(context);
		this.context = context;
		billingList = billingResults;
		this.cppayment = cppayment;
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
		// is visible.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key cannot close the dialog; only the bottom layout or a row tap dismisses it.
		this.setCancelable(false);
		this.setContentView(ResUtil.getLayoutId(this.context, "cmge_company_list_dialog"));
		
		cancle = (LinearLayout) findViewById(ResUtil.getId(this.context, "cmge_company_bottom"));
		cancle.setOnClickListener(this);
		list = (ListView) findViewById(ResUtil.getId(this.context, "cmge_company_list"));
		//点击运营商操作
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is used directly as the array index, matching getItemId, which
				// returns the position.
				String serviceId = billingList[position].getServiceId();
				Logger.print_red("position: " + position
						+ "   serviceId: " + serviceId);
				view.setBackgroundColor(0xFFF4F4F4);// 点击效果
				// A new MyCardPayment is built per tap. The activity, the CP payment info, 56, the
				// localized cmge_pay_billing label and the selected service id are passed to it
				// unchanged.
				MyCardPayment myCardPayment = new MyCardPayment(BillingListDialog.this.context, BillingListDialog.this.cppayment);
				myCardPayment.getDataAndDoTrans(56, view
						.getContext()
						.getText(
								ResUtil.getStringId(view.getContext(),
										"cmge_pay_billing")).toString(),
										serviceId);
				// Dismisses right after the transaction call returns, so each dialog starts at
				// most one payment.
				BillingListDialog.this.dismiss();
			}

		});
		
		BillingAdapter adapter = new BillingAdapter();
		list.setAdapter(adapter);
	}
	
	/**
	 * 
	 * @filename: BillingListDialog.java
	 * @Description: 列表适配器
	 */
	public class BillingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return billingList.length;
		}

		@Override
		public Object getItem(int position) {
			return billingList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv_feeCompanyName;
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered. Its TextView is cached
				// in the tag so that reused rows skip findViewById.
				convertView = LayoutInflater.from(context).inflate(
						ResUtil.getLayoutId(context,
								"cmge_billing_item_info"), null);
				tv_feeCompanyName = (TextView) convertView.findViewById(ResUtil.getId(
						context, "cmge_billing_item"));
				convertView.setTag(tv_feeCompanyName);
			} else {
				tv_feeCompanyName = (TextView) convertView.getTag();
			}

			String billingName = billingList[position].getFeeCompanyName();
			Logger.print_red(billingList[position].getServiceId());
			tv_feeCompanyName.setText(billingName);

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// The id is resolved by name and compared, and only the bottom layout is registered with
		// this listener.
		if (v.getId() == ResUtil.getId(context, "cmge_company_bottom")) {
			dismiss();
		}
	}

}
