/*
 * A GridView that measures itself at the full height of its content, so it can sit inside a
 * scrolling parent without scrolling on its own.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

//解决GridView和ScrollView冲突问题
public class PayGridView extends GridView {
	public PayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PayGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits.
		// With AT_MOST, the grid reports the height of all its rows.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
