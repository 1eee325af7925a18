/*
 * Activity that gives every IActivityManager method an empty body, so a subclass overrides only
 * the screen-stack, title, logo, dialog and toast callbacks it supports, and calls to the rest do
 * nothing.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Activity;

/**
 * CmgeSDK
 */
public class BaseActivity extends Activity implements IActivityManager{

	/**
	 * Pushing a view here neither stores nor shows it; any stack behaviour has to come from a
	 * subclass.
	 */
	@Override
	public void pushViewToStack(BaseView view) {}

	@Override
	public void popViewFromStackWithUpdatedContent() {}

	@Override
	public void popViewFromStack() {}

	@Override
	public void showMenuItems(int showType, int itemCount) {}

	@Override
	public void showTitleBar(boolean canGoBack) {}

	@Override
	public void setTitleStep1Content(String count) {}

	@Override
	public void setTitleStep2Content(String count) {}

	@Override
	public void setTitleStep3Content(String count) {}

	@Override
	public void setTitleDesc(int view_id, String desc) {}

	@Override
	public void showTitleSteps(int stepCnt, int default_step) {}

	@Override
	public void showLogoBar(int logoType) {}

	@Override
	public void cancelWaitingDialog() {}

	@Override
	public void showWaitingDialog() {}

	@Override
	public void showToastMsg(String msg) {}

}
