/*
 * Checks login form inputs for presence only: the String methods return IS_OK when the value is
 * non-null and non-empty, and otherwise return the localized error text looked up by resource
 * name, while checkEmail returns a numeric code. Callers such as AccountHelper compare the result
 * with IS_OK using equals.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.content.Context;

import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 说明：账号密码验证的检测工具类
 */
public class Checker {

	/**
	 * Returned on success; any other returned value is an error message meant for display.
	 */
	public static String IS_OK = "OK";

	// 检测用户名
	public static String checkUsername(String username, Context context) {
		// A name made only of spaces passes; only null and "" fail.
		if (username == null || username.equals("")) {
			return ResourceUtil.getStringFromRes(context, ResUtil.getStringId(
					context, "cmge_username_empty_error"));
		}
		return IS_OK;
	}

	// 检测登录用户名
	public static String checkLoginUsername(String email, Context context) {
		// Same test and same message as checkUsername.
		if (email == null || email.equals("")) {
			return ResourceUtil.getStringFromRes(context, ResUtil.getStringId(
					context, "cmge_username_empty_error"));
		}
		return IS_OK;
	}

	// 检测邮箱名
	public static String checkEmailName(String username, Context context) {
		if (username == null || username.equals("")) {
			return ResourceUtil.getStringFromRes(context, ResUtil.getStringId(
					context, "cmge_username_empty_error"));
		}
		return IS_OK;
	}

	// 检测邮箱格式：0 正确，1 为空，2 格式错误
	public static int checkEmail(String email) {
		if (email == null || "".equals(email)) {
			return 1;
		} else {
			// Needs at least one character on each side of an @, e.g. "a@b" gives 0, "@b" gives 2
			// and "" gives 1.
			if (!email.matches(".+@.+"))
				return 2;
		}
		return 0;
	}

	// 检测密码
	public static String checkPassword(String pwd, Context context) {
		if (pwd == null || pwd.equals("")) {

			return ResourceUtil.getStringFromRes(context, ResUtil.getStringId(
					context, "cmge_password_empty_error"));
		}
		return IS_OK;
	}

	// 检测手机号码
	public static String checkPhoneNumber(String number, Context context) {
		if (number == null || number.equals("")) {
			return ResourceUtil.getStringFromRes(context, ResUtil.getStringId(
					context, "cmge_input_phone_null"));
		}
		return IS_OK;
	}

	// 检测验证码
	public static String checkVerifyCode(String vcode, Context context) {
		if (vcode == null || vcode.equals("")) {
			return ResourceUtil.getStringFromRes(context, ResUtil.getStringId(
					context, "cmge_input_vcode_null"));
		}
		return IS_OK;
	}

}
