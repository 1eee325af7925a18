package com.peldevik.overseas.sdk.common.views;

/**
 * Contract for a host that shows BaseView pages as a stack and controls the title bar, step
 * indicator, logo, waiting dialog and toasts.
 */
public interface IActivityManager {

	/**
	 * 将新的view压入堆栈显示
	 * @param view
	 */
	public void pushViewToStack(BaseView view);
	
	/**
	 * 弹出最上层view并更新新的最上层view
	 */
	public void popViewFromStackWithUpdatedContent();
	
	/**
	 * 弹出最上层view并显示下层view
	 */
	public void popViewFromStack();
	

	/**
	 * 显示menu item按钮
	 * @param showType
	 * @param itemCount
	 */
	public void showMenuItems(int showType, int itemCount);
	
	/**
	 * 设置标题栏
	 * @param canGoBack 是否可以回退
	 */
	public void showTitleBar(boolean canGoBack);
	
	public void setTitleStep1Content(String desc);
	
	public void setTitleStep2Content(String desc);
	
	public void setTitleStep3Content(String desc);
	
	public void setTitleDesc(int index,String desc);
	
	public void showTitleSteps(int step, int default_step);
	
	/**
	 * 显示logo图标
	 * @param logoType
	 */
	public void showLogoBar(int logoType);
	
	
	/**
	 * 取消加载对话框
	 */
	public void cancelWaitingDialog();
	
	/**
	 * 显示等待对话框
	 */
	public void showWaitingDialog();
	
	public void showToastMsg(String msg);
	
}
