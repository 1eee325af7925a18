/*
 * A payment error panel: it shows the given error text in the pay-list error layout's text view,
 * and clicks do nothing.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class PayErrorView  extends BaseView {
	protected TextView payErrorTv;
	public PayErrorView(Context context, String errorString) {
		super(context, ResUtil.getLayoutId(context, "cmge_pay_paylist_error_view"));
		payErrorTv = (TextView) findViewById(ResUtil.getId(context, "cmge_pay_error"));
		// A null errorString shows as empty text, since TextView treats null text as empty.
		payErrorTv.setText(errorString);
	}

	@Override
	public void onClick(View view) {
		
	}

}
