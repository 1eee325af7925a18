/*
 * Shows a grid of payment methods and starts the chosen payment flow. The constructor stores the
 * data, BaseView inflates the layout, and initView binds the grid, its adapter and the optional
 * help text. The inner adapter draws each charge entry with an icon picked by payment id, an
 * optional rebate label and the payment name. A tap records an analytics click, then switches on
 * the payment id to start a flow. Every flow shares the same PayActivity and CpPaymentInfo, and
 * ids with no case start nothing.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.TriangleLabelView;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.BillingInfoResult;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeListsResult;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeStyleRespResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.dageda.DagedaUtil;
import com.peldevik.overseas.sdk.payment.googleplay.PurchaseActivity;
import com.peldevik.overseas.sdk.payment.mycard.MyCardPayment;
import com.peldevik.overseas.sdk.payment.paypal.PaypalPayment;
import com.peldevik.overseas.sdk.payment.thirdpay.PayProxyActivity;
import com.peldevik.overseas.sdk.payment.unipin.UnipinPay;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

public class PayListView extends BaseView {

	/**
	 * Hosting activity: the context for every payment flow and the analytics call, and the
	 * receiver of results from the proxy-activity flows.
	 */
	PayActivity activityMgr;
	/**
	 * 支付列表
	 */
	PayGridView paylistGv;
	/**
	 * 描述
	 */
	TextView desTv;

	/**
	 * help info
	 */
	LinearLayout payHelp;

	private Context mcontext;

	/**
	 * initView dereferences this without a null check, so it must be non-null; only its help text
	 * is read.
	 */
	private ChargeStyleRespResult chargeStyleRespResult;
	private CpPaymentInfo cppayment;
	/**
	 * The entries shown in the grid; initView reads its length, so it must be non-null, and an
	 * empty array gives an empty grid.
	 */
	private ChargeListsResult[] chargeLists;
	private BillingInfoResult[] billingList;


	/**
	 * The super call inflates the layout first; the fields are then assigned before initView,
	 * because initView reads them.
	 */
	public PayListView(Context context, PayActivity activity, ChargeStyleRespResult chargeStyleRespResult,
					   ChargeListsResult[] chargeLists, CpPaymentInfo cppayment, BillingInfoResult[] billingList) {
		super(context, ResUtil.getLayoutId(context, "cmge_pay_paylist_view"));
		this.mcontext = context;
		this.activityMgr = activity;
		this.chargeStyleRespResult = chargeStyleRespResult;
		this.cppayment = cppayment;
		this.chargeLists = chargeLists;
		this.billingList = billingList;
		initView();
	}

	private void initView() {
		// Views are found by resource name through ResUtil, so the layout must declare the grid as
		// a PayGridView or the cast throws.
		paylistGv = (PayGridView) this.findViewById(ResUtil.getId(mcontext, "cmge_paylist"));
		paylistGv.setOnItemClickListener(mOnItemClickListener);
		desTv = (TextView) this.findViewById(ResUtil.getId(mcontext, "cmge_paylist_des"));
		payHelp = (LinearLayout) this.findViewById(ResUtil.getId(mcontext, "cmge_pay_help"));

		Logger.d("chargeLists = " + chargeLists.length);
		paylistGv.setAdapter(new PaymentListAdapter(chargeLists));

		// Null or empty help text hides the whole help block; otherwise the text passes through
		// ToDBC and is parsed as HTML into the description.
		if (chargeStyleRespResult.getHelpInfo() == null
				|| chargeStyleRespResult.getHelpInfo().equals("")) {
			payHelp.setVisibility(View.GONE);
		} else {
			desTv.setText(Html.fromHtml(StringUtils.ToDBC(chargeStyleRespResult
					.getHelpInfo())));
		}

	}


	/**
	 * Sets the grid height to the sum of each item's measured height plus the fading-edge length
	 * for each gap between items. For example, 3 items of 100 px with a fading edge of 10 give 300
	 * + 10 × 2 = 320. It returns unchanged when there is no adapter, and throws ClassCastException
	 * if the adapter is not a PaymentListAdapter.
	 */
	public void setListViewHeightBasedOnChildren(GridView gridView) {
		PaymentListAdapter listAdapter = (PaymentListAdapter) gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, gridView);
			// measure(0, 0) passes an UNSPECIFIED spec, so each item reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}


		totalHeight = gridView.getHorizontalFadingEdgeLength() * (gridView.getCount() - 1) + totalHeight;

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;

		gridView.setLayoutParams(params);
	}


	/**
	 * Looks up the tapped entry through the adapter, so the position maps straight into
	 * chargeLists.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			ChargeListsResult mResult = (ChargeListsResult) parent
					.getAdapter().getItem(position);
			Logger.print_red("paymentId: " + mResult.getPaymentId());
			// The click is recorded with the user id and payment id before dispatch, so taps on
			// ids with no case are logged too.
			Point.doCLICK(activityMgr, new ClickData("15_004_Callback",
					String.valueOf(Session.getUserId(activityMgr)), mResult.getPaymentId(), 0, null));
			switch (mResult.getPaymentId()) {
				case 51:
					PurchaseActivity.start(activityMgr, cppayment);
					break;
				case 61:
					DagedaUtil dagedaUtil = new DagedaUtil(activityMgr, cppayment);
					dagedaUtil.init(activityMgr);
					dagedaUtil.startPay();
					break;
				// These eight ids share one flow; the id and name are passed on so the flow knows
				// which channel was picked, with an empty third argument.
				case 105:
				case 106:
				case 111:
				case 112:
				case 117:
				case 118:
				case 119:
				case 121:
					MyCardPayment myCardPayment = new MyCardPayment(activityMgr, cppayment);
					myCardPayment.getDataAndDoTrans(mResult.getPaymentId(), mResult.getPaymentName(), "");
					break;
				case 107:
				case 110:
					PaypalPayment paypalPayment = new PaypalPayment(activityMgr, cppayment);
					paypalPayment.getDataAndDoTrans(mResult.getPaymentId(), mResult.getPaymentName(), "");
					break;
				case 122:
				case 125:
					UnipinPay unipinPay = new UnipinPay(activityMgr, cppayment);
					unipinPay.getDataAndDoTrans(mResult.getPaymentId(), mResult.getPaymentName(), "");
					break;
				case 124:
					// Ids 124, 126 and 127 open the proxy activity with their own id, and each
					// listener forwards the result to activityMgr.callback.
					PayProxyActivity.startThirdPay(activityMgr, cppayment, 124, new CmgePayListener() {
						@Override
						public void onPayFinish(PayCallbackInfo info) {
							activityMgr.callback(info);
						}
					});
					break;
				case 126:
					PayProxyActivity.startThirdPay(activityMgr, cppayment, 126, new CmgePayListener() {
						@Override
						public void onPayFinish(PayCallbackInfo info) {
							activityMgr.callback(info);
						}
					});
					break;
				case 127:
					PayProxyActivity.startThirdPay(activityMgr, cppayment, 127, new CmgePayListener() {
						@Override
						public void onPayFinish(PayCallbackInfo info) {
							activityMgr.callback(info);
						}
					});
					break;
				// Any other id starts no payment, though its click was already logged.
				default:
					break;
			}
		}
	};

	/**
	 * Required by BaseView; this view handles no clicks of its own, since taps arrive through the
	 * grid listener.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Adapts the array to the grid, using each position as the item id.
	 */
	class PaymentListAdapter extends BaseAdapter {

		private ChargeListsResult[] chargeLists;

		public PaymentListAdapter(ChargeListsResult[] chargeLists) {
			this.chargeLists = chargeLists;
		}

		@Override
		public int getCount() {
			return chargeLists.length;
		}

		@Override
		public Object getItem(int position) {
			return chargeLists[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is offered; a recycled row is
			// reused and its fields are set again below.
			if (convertView == null) {
				convertView = LayoutInflater.from(mcontext).inflate(
						ResUtil.getLayoutId(mcontext, "cmge_pay_paylist_adaper"),
						null);
			}

			ImageView icon = (ImageView) convertView.findViewById(ResUtil
					.getId(mcontext, "cmge_pay_paylist_iv"));
			TextView name = (TextView) convertView.findViewById(ResUtil.getId(
					mcontext, "cmge_pay_paylist_tv"));
			TriangleLabelView rebateTV = (TriangleLabelView) convertView.findViewById(ResUtil.getId(mcontext,
					"cmge_pay_rebatetitle"));
			// Hidden first so a recycled row does not keep the previous entry's label.
			rebateTV.setVisibility(View.GONE);

			// The icon is chosen by payment id through a drawable resource name; ids with no
			// branch leave the icon background unchanged.
			ChargeListsResult mResult = chargeLists[position];

			String rebateTitle = mResult.getRebateTitle();

			// The label shows only when the title is non-blank after trimming.
			if (rebateTitle != null && !rebateTitle.trim().equals("")) {
				rebateTV.setPrimaryText(rebateTitle);
				rebateTV.setVisibility(View.VISIBLE);
			} else {
				rebateTV.setVisibility(View.GONE);
			}

			// 支付方式
			if (mResult.getPaymentId() == 51) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_img_googleplay_icon"));

			} else if (mResult.getPaymentId() == 105
					|| mResult.getPaymentId() == 56
					|| mResult.getPaymentId() == 55
					|| mResult.getPaymentId() == 57) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_img_mycard_icon"));
			} else if (mResult.getPaymentId() == 61) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_dageda_icon"));
			} else if (mResult.getPaymentId() == 107) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_blue_pay"));
			} else if (mResult.getPaymentId() == 106) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_mol_pay"));
			} else if (mResult.getPaymentId() == 112) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_mol_pay"));
			} else if (mResult.getPaymentId() == 117) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_cherry_pay"));
			} else if (mResult.getPaymentId() == 111) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_gash_pay"));
			} else if (mResult.getPaymentId() == 110) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_img_paypal_icon"));
			} else if (mResult.getPaymentId() == 118) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_img_codapay_icon"));
			} else if (mResult.getPaymentId() == 119) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_img_upay_icon"));
			} else if (mResult.getPaymentId() == 121) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_img_mycard_icon"));
			} else if (mResult.getPaymentId() == 109) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_mol_pay"));
				// For id 109 the icon view is hidden entirely after its background is set.
				icon.setVisibility(View.GONE);
			} else if (mResult.getPaymentId() == 122) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"cmge_img_unipin_icon"));
			} else if (mResult.getPaymentId() == 125) {
				icon.setBackgroundResource(ResUtil.getDrawableId(mcontext,
						"more"));
			}
			// The name is set for every entry, whatever its id.
			name.setText(mResult.getPaymentName());
			return convertView;
		}
	}

}
