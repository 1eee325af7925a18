/*
 * Static helpers that build and immediately show the login module's notice dialogs. Plain notices
 * use BaseDialog's string-array constructor with a localized confirm label. Any listener given is
 * pushed onto the button, so it runs before the default cancel. The SEA and email-bind variants
 * pass their arguments to dedicated dialog classes that lay out the result screen themselves.
 * Strings and ids are resolved through the activity's base context.
 */
package com.peldevik.overseas.sdk.login.dialogs;

import android.app.Activity;
import android.view.View;

import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 创造窗口的工厂类
 * 
 *
 */
public class DialogFactory {

	/**
	 * Email格式不正确的提醒窗口
	 * @param activity
	 */
	public static void showEmailFormatError(Activity activity){
		BaseDialog dialog = new BaseDialog(activity, new String[]{ ResourceUtil.getStringFromRes(activity.getBaseContext(), ResUtil.getStringId(activity.getBaseContext(), "cmge_email_format_error")) });
		dialog.setBtnText(ResourceUtil.getStringFromRes(activity.getBaseContext(), ResUtil.getStringId(activity.getBaseContext(), "cmge_confirm")));
		dialog.show();
	}
	
	/**
	 * 该Email已被使用，提示用户换Email重试
	 * @param activity
	 * @param msgs
	 */
	public static void showAlreadyBindError(Activity activity, String[] msgs){
		String str = ResourceUtil.getStringFromRes(activity.getBaseContext(), ResUtil.getStringId(activity.getBaseContext(), "cmge_email_used_error"));
		BaseDialog dialog = new BaseDialog(activity, new String[]{ str });
		dialog.setBtnText(ResourceUtil.getStringFromRes(activity.getBaseContext(), ResUtil.getStringId(activity.getBaseContext(), "cmge_confirm")));
		dialog.show();
	}

	/**
	 * 当玩家已经绑定了邮箱的时候，提示已经绑定了邮箱
	 * @param activity
	 */
	public static void showAccountAlreadyBindedEmail(Activity activity){
		BaseDialog dialog = new BaseDialog(activity, new String[]{ ResourceUtil.getStringFromRes(activity.getBaseContext(), ResUtil.getStringId(activity.getBaseContext(), "cmge_m_bind_email_already_done")) });
		dialog.setBtnText(ResourceUtil.getStringFromRes(activity.getBaseContext(), ResUtil.getStringId(activity.getBaseContext(), "cmge_confirm")));
		dialog.show();
	}
	
	/**
	 * 绑定Email完成后的提示窗口，等待用户去邮箱验证
	 * @param activity
	 * @param email
	 * @param listener
	 */
	public static void showEmailBindDoneDialog(Activity activity, String email, View.OnClickListener listener){
		new EmailBindDialog(activity, email, listener).show();
	}
	/**
	 * Shows the SEA layout variant instead. On click the listener runs and then the dialog is
	 * dismissed; with a null listener no click handler is attached.
	 */
	public static void showEmailBindDoneDialogSEA(Activity activity, String email, View.OnClickListener listener){
		new EmailBindDialogSEA(activity, email, listener).show();
	}
	
	/**
	 * 绑定Email完成后，邮件已被发送，用户现在可以去邮箱验证了
	 * @param activity
	 * @param listener
	 */
	public static void showEmailSentMsg(Activity activity, View.OnClickListener listener){
		// The two strings become two stacked lines, and the dialog width follows the wider of the
		// two.
		BaseDialog dialog = new BaseDialog(activity, 
				new String[]{ ResourceUtil.getStringFromRes(activity.getBaseContext(), ResUtil.getStringId(activity.getBaseContext(), "cmge_email_sent_info")), 
						ResourceUtil.getStringFromRes(activity.getBaseContext(), ResUtil.getStringId(activity.getBaseContext(), "cmge_email_please_check")) });
		dialog.setBtnText(ResourceUtil.getStringFromRes(activity.getBaseContext(), ResUtil.getStringId(activity.getBaseContext(), "cmge_confirm")));
		if(listener != null){
			// On click this listener runs first, then the default listener cancels the dialog.
			dialog.setBtnClickListener(listener);
		}
		dialog.show();
	}

	/**
	 * 直接绑定手机成功提示窗口
	 * @param activity
	 * @param listener
	 */
	public static void phoneBindDoneDialog(Activity activity, View.OnClickListener listener){
		BaseDialog dialog = new BaseDialog(activity,
				new String[]{ ResourceUtil.getStringFromRes(activity.getBaseContext(), ResUtil.getStringId(activity.getBaseContext(), "cmge_directly_bind_phone_done")) });
		dialog.setBtnText(ResourceUtil.getStringFromRes(activity.getBaseContext(), ResUtil.getStringId(activity.getBaseContext(), "cmge_confirm")));
		if(listener != null){
			dialog.setBtnClickListener(listener);	
		}
		dialog.show();
	}
	public static void phoneBindDoneDialogSEA(Activity activity, String firstNumber, String secondNumber, String[] serialnumber, View.OnClickListener listener, int state){
		// state selects the screen: 0 bind success, 1 bind failure with one line per serialnumber
		// entry, 2 unbind success, 3 unbind failure. The two numbers fill the success text.
		new PhoneBindDialogSEA(activity, firstNumber, secondNumber, serialnumber, listener, state).show();
	}
	/**
	 * phone解绑功能
	 * @param activity
	 * @param listener
	 */
	public static void phoneUbindDoneDialog(Activity activity, View.OnClickListener listener){
		// Built the same way as phoneBindDoneDialog, but with the unbind success message.
		BaseDialog dialog = new BaseDialog(activity,
				new String[]{ ResourceUtil.getStringFromRes(activity.getBaseContext(), ResUtil.getStringId(activity.getBaseContext(), "cmge_unbind_success_title")) });
		dialog.setBtnText(ResourceUtil.getStringFromRes(activity.getBaseContext(), ResUtil.getStringId(activity.getBaseContext(), "cmge_confirm")));
		if(listener != null){
			dialog.setBtnClickListener(listener);	
		}
		dialog.show();
	}
	
	/**
	 * Uses the same state codes as the phone variant, without any extra text below the result
	 * line.
	 */
	public static void otherBindStateDialog(Activity activity, View.OnClickListener listener, int state){
		new OtherBindDialogSEA(activity, listener, state).show();
	}
	
}
