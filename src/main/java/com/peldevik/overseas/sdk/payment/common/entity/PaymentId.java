/*
 * Numeric ids for each payment channel, plus getSupportPayID, which turns the DevEnv switches into
 * the list of channel ids this build offers. Any nonzero switch enables its group, and the order
 * in which ids are added is fixed.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.configs.DevEnv;

import java.util.ArrayList;
import java.util.List;

public class PaymentId {
	public static final int GOOGLE_PLAY_ID = 51;
	public static final int DAGEDA_PAY = 61;
	public static final int MYCARD_INGAME_ID = 55;
	public static final int MYCARD_BILLING_ID = 56;
	public static final int MYCARD_DIN = 57;
	public static final int MYCARD_WEB_SITE = 105;
	public static final int MOL_PAY_ID = 106;
	public static final int BLUE_PAY_ID = 107;
	public static final int NATURETEL_PAY_ID = 108;
	public static final int GAME_SE_DAL_PAY_ID = 109;
	public static final int PAYPAL_PAY_ID = 110;
	public static final int GASH_PAY_ID = 111;
	public static final int HW_MOL_PAY_ID = 112;
	public static final int CHARRY_PAY_ID = 117;
	public static final int CODAPAY_PAY_ID = 118;
	public static final int UPAY_PAY_ID = 119;
	public static final int MYCARD_WEB_HW = 121;
	public static final int UNNIPIN_WEB_HW = 122;
	public static final int XSOLLA_PAY_ID = 125;
	public static final int VIVO_PAY = 126;
	public static final int QOO_PAY = 127;
	public static final int HMSCOREIAP_HW = 124;

	public static List<Integer> getSupportPayID() {
		// A new list is built on each call, so callers may change it, and with every switch at 0
		// it is empty. For example, when only GOOGLE_PLAY and MY_CARD are nonzero, the result is
		// [51, 105, 121].
		List<Integer> listId = new ArrayList<>();
		if (DevEnv.GOOGLE_PLAY !=0){
			//google play 系统计费
			listId.add(GOOGLE_PLAY_ID);
		}
		if(DevEnv.HMSCORE_IAP !=0){
			listId.add(PaymentId.HMSCOREIAP_HW);
		}
		if(DevEnv.VIVO_PAY !=0){
			listId.add(VIVO_PAY);
		}
		if(DevEnv.QOO_PAY !=0){
			listId.add(QOO_PAY);
		}
		if (DevEnv.MY_CARD != 0) {
			// MyCard 支付
			listId.add(MYCARD_WEB_SITE);
			// MyCard contributes two ids, 105 and 121.
			listId.add(MYCARD_WEB_HW);
		}
		if(DevEnv.DAGEDA_PAY !=0) {
			// Dageda 支付
			listId.add(DAGEDA_PAY);
		}
		// This single switch adds twelve URL-based ids at once, ranging from 106 to 125, in the
		// order listed.
		if (DevEnv.CMGE_URL_PAY !=0) {// if 开启Url计费
			listId.add(MOL_PAY_ID);
			listId.add(BLUE_PAY_ID);
			listId.add(NATURETEL_PAY_ID);
			listId.add(GAME_SE_DAL_PAY_ID);
			listId.add(PAYPAL_PAY_ID);
			listId.add(GASH_PAY_ID);
			listId.add(HW_MOL_PAY_ID);
			listId.add(CHARRY_PAY_ID);
			//codapay
			listId.add(CODAPAY_PAY_ID);
			//upay 充值
			listId.add(UPAY_PAY_ID);
			//unnipin 充值
			listId.add(UNNIPIN_WEB_HW);
			//xsolla充值
			listId.add(XSOLLA_PAY_ID);
		}

		return listId;
	}
}
