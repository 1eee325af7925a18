/*
 * Base for SDK screens: a LinearLayout that holds one main view and leaves onClick for subclasses
 * to handle. The main view can come from a layout id, a ready view, a title plus content pair, or
 * a WebView. Two constructors measure the inflated layout at its natural size and add top padding
 * so it sits vertically centred, while gravity centres it horizontally. Subclasses override
 * canDoBack and stopSyncTask to take part in back navigation and to stop server work.
 */
package com.peldevik.overseas.sdk.common.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.peldevik.overseas.sdk.common.utils.DimensionUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;

public abstract class BaseView extends LinearLayout implements View.OnClickListener {
	LayoutInflater inflater;
	/**
	 * The content view set by the constructors or by setMainViewAsWebView; the constructor that
	 * takes only a Context leaves it null.
	 */
	public View mainView;

	/** init when construct */
	public BaseView(Context context) {

		super(context);

	}

	/**
	 * inflate the given layout and fill this view with it
	 * 
	 * @param context
	 * @param mainViewLayoutId
	 */
	public BaseView(Context context, int mainViewLayoutId) {
		super(context);
		inflater = LayoutInflater.from(context);
		// Inflating with no parent drops the layout root's own size attributes, so the lines below
		// set MATCH_PARENT in both directions.
		mainView = inflater.inflate(mainViewLayoutId, null);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		addView(mainView, new LinearLayout.LayoutParams(-1, -1));
	}

	public BaseView(Context context, View mainView) {
		super(context);
		this.mainView = mainView;
		this.mainView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		addView(this.mainView, new LinearLayout.LayoutParams(-1, -1));
	}

	public BaseView(Context context, View titleView, View mainView) {
		super(context);
		setOrientation(VERTICAL);
		// Vertical orientation stacks the title at its wrapped height above the main view, which
		// takes the remaining space.
		addView(titleView, new LinearLayout.LayoutParams(-1, -2));
		this.mainView = mainView;
		this.mainView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		addView(this.mainView, new LinearLayout.LayoutParams(-1, -1));
	}

	/**
	 * inflate the given layout and center it vertically by its measured height
	 * 
	 * @param context
	 * @param mainViewLayoutId
	 * @param flag
	 *            not used
	 */
	public BaseView(Context context, int mainViewLayoutId, int flag) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(mainViewLayoutId, null);

		// 计算指定控件的大小
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED specs measure the layout at its natural size, with no parent limits, because
		// it is not attached yet.
		mainView.measure(w, h);

		int mainViewHeight = mainView.getMeasuredHeight();
		int mainViewWidth = mainView.getMeasuredWidth();

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenHeigth = dm.heightPixels;

		Log.e("measure data", mainViewWidth + "   :   " + mainViewHeight);
		// Top padding of half the free height centres the view vertically: a 1920 screen and a
		// 1000 view give 460. A view as tall as the screen or taller gets no padding.
		if (screenHeigth > mainViewHeight) {
			int PadingHeight = (screenHeigth - mainViewHeight) / 2;
			setPadding(0, PadingHeight, 0, 0);
		}

		Logger.print_red("loginView - width=" + mainViewWidth + ",height="
				+ mainViewHeight);
		addView(mainView);

	}

	/**
	 * constructor
	 * 
	 * @param context
	 * @param mainViewLayoutId
	 * @param width
	 * @param height
	 * @param paddingFlag
	 *            0 --use view measure height as padding ; 1 --use settled
	 *            height as padding
	 */
	public BaseView(Context context, int mainViewLayoutId, int width,
			int height, int paddingFlag) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		inflater = LayoutInflater.from(context);
		mainView = inflater.inflate(mainViewLayoutId, null);

		LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(
				width, height);
		// The requested size becomes the layout params, but the measure below uses unspecified
		// specs, so it still reports the inflated layout's natural size.
		mainView.setLayoutParams(lyParams);

		// 计算指定控件的大小
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mainView.measure(w, h);

		int mainViewHeight = mainView.getMeasuredHeight();
		int mainViewWidth = mainView.getMeasuredWidth();

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenHeigth = dm.heightPixels;

		Log.e("real view data", width + "   .....   " + height);
		Log.e("measure data", mainViewWidth + "   :   " + mainViewHeight);
		// Flag 0 centres by the measured height and flag 1 by the requested height: a 1920 screen
		// and a height of 800 give 560. Any other flag adds no padding.
		if (screenHeigth > mainViewHeight) {
			if (paddingFlag == 0) {
				int PadingHeight = (screenHeigth - mainViewHeight) / 2;
				setPadding(0, PadingHeight, 0, 0);
			} else if (paddingFlag == 1) {
				int PadingHeight = (screenHeigth - height) / 2;
				setPadding(0, PadingHeight, 0, 0);
			}
		}
		Logger.print_red("loginView - width=" + mainViewWidth + ",height="
				+ mainViewHeight);
		addView(mainView);

	}

	/**
	 * Appends the WebView after any children already present, without removing them or giving it
	 * layout params.
	 */
	public void setMainViewAsWebView(WebView viewAsMain) {
		setOrientation(VERTICAL);
		mainView = viewAsMain;
		addView(mainView);
	}

	public void setMainViewAsWebView(final ProgressBar loadingPb,
			WebView viewAsMain) {
		setOrientation(VERTICAL);

		// add ProgressBar
		int h = DimensionUtil.dip2px(getContext(), 2);
		LinearLayout.LayoutParams progressBarParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, h);
		// The progress bar goes first, as a 2dp strip across the full width, so it sits above the
		// WebView.
		addView(loadingPb, progressBarParam);

		mainView = viewAsMain;
		ViewGroup.LayoutParams lp = mainView.getLayoutParams();
		lp.height = LayoutParams.MATCH_PARENT;
		lp.width = LayoutParams.MATCH_PARENT;
		mainView.setLayoutParams(lp);
		// The params passed to addView replace the ones just set, giving the WebView MATCH_PARENT
		// in both directions below the bar.
		addView(mainView, new LinearLayout.LayoutParams(-1, -1));

	}

	/**
	 * judge if can do back in this page
	 * 
	 * @return false by default
	 */
	public boolean canDoBack() {
		// Override to return true on a page that can step back.
		return false;
	}

	/**
	 * stop data sync with server; does nothing by default
	 * 
	 * @param isCancelled
	 *            is cancelled by user while waiting for data sync with server
	 */
	public void stopSyncTask(boolean isCancelled) {

	}


}
