/*
 * Recovers Google Play purchases the client has not finished and keeps retrying their report to
 * the game server until it is confirmed. When the shared BillingManager reports purchases, each
 * product is looked up in the fee point list. A match is cached and announced through the Google
 * OOAP listener so that createGoogleOOAPOrder can later turn it into a server order. A product
 * with no match has its details fetched and becomes a report. Reports wait in a string set under
 * "CHARGELIST" in the "arrayLine" preferences. reportConfirm sends each one on a background
 * thread, and a confirmed report is removed from the set and its purchase is consumed through
 * BillingManager.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;
import com.peldevik.overseas.sdk.common.utils.StringUtils;
import com.peldevik.overseas.sdk.login.results.GoogleFeepoint;
import com.peldevik.overseas.sdk.login.utils.PayRequestJasonFactory;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResp;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.CpPaymentInfo;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.googleplay.billing.BillingManager;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the BillingManager, the purchase cache and the preferences handle are
 * shared by every caller in the process.
 */
public class Utils {
	private static final String TAG = "Google Utils";
	/**
	 * Handle to the "arrayLine" preferences. filterSuccessOrder writes through it without a null
	 * check, so reportConfirm, addInCacheLine or updateSuccessOrder must run before a report is
	 * filtered.
	 */
	private static SharedPreferences sp;
	/**
	 * One worker thread, so all report attempts run one after another, each after a one-second
	 * delay.
	 */
	private static ScheduledThreadPoolExecutor service = new ScheduledThreadPoolExecutor(1);
	private static int count = 0;
	/**
	 * Maps a fee point id to an unconsumed purchase found in onPurchasesUpdated. Only
	 * createGoogleOOAPOrder reads it, and it removes an entry once the purchase is consumed.
	 */
	private static HashMap<Integer, Purchase> googleOOPCache = new HashMap<>();
	/**
	 * Non-null while a purchase query is in progress or a recovered purchase is waiting.
	 * queryGoogleOnLogin does nothing while it is set.
	 */
	static BillingManager billingManager;
	// 设置数据使用
	public static boolean ispay = false;

	/**
	 * Per-SKU flag kept in "google_pay_sub_state". reportConfirm sets it to 1 after a confirmed
	 * report, and createChargeResult skips caching a SKU whose flag is 1.
	 */
	public static void saveSubState(Context context, String sku,
			int subStatImp) {
		SharedPreferencesUtil.saveIntValueToXML(context, "google_pay_sub_state", sku, subStatImp);
	}

	public static int getSubState(Context context, String sku) {
		return SharedPreferencesUtil.getIntValueFormXML(context, "google_pay_sub_state", sku);
	}

	/**
	 * Stores the order JSON for a SKU. createReport later uses it as the template for that SKU's
	 * report.
	 */
	public static void saveOrderBySku(Context context, String sku,
			String payload) {
		SharedPreferencesUtil.saveValueToXML(context, "google_pay_orders", sku, payload);
	}

	public static String getOrderBySku(Context context, String sku) {
		return SharedPreferencesUtil.getStringValueFormXML(context, "google_pay_orders", sku);
	}

	/**
	 * 查询谷歌服务器是否有订单
	 *
	 * @param activity 上下文
	 */
	public static void queryGoogleOnLogin(Activity activity) {
		// 每次完一次请求后在重发送
		if (billingManager != null) {
			return;
		}
		// 查询google服务品采集订单
		billingManager = new BillingManager(activity, new BillingManager.BillingUpdatesListener() {
			@Override
			public void onBillingClientSetupFinished() {
			}

			@Override
			public void onPurchasesUpdated(final List<Purchase> purchases) {
				Logger.e("Util google Purchase list" + purchases);
				// 如果当前没有订单就销毁 本次推送已订单查询
				if (purchases == null
						|| purchases.isEmpty()
						|| ispay) {
					Logger.e(" ispay =  " + ispay);
					// 销毁订阅
					destroyBillingManager();
					return;
				}

				// 消耗订单
				List<Integer> fpIds = null;
				for (Purchase purchase : purchases) {
					// Only the first product id of each purchase is matched against the fee point
					// list.
					GoogleFeepoint googleFeepoint = checkInFeePointList(purchase.getProducts().get(0));
					if (googleFeepoint != null) {
						if (googleOOPCache != null) {
							// Keying by fee point id means a second purchase for the same fee
							// point replaces the first one in the cache.
							googleOOPCache.put(googleFeepoint.getFeePointId(), purchase);
						}
						if (fpIds == null) {
							fpIds = new ArrayList<>();
						}
						fpIds.add(googleFeepoint.getFeePointId());

					} else {
						final Purchase finalPurchase = purchase;
						// A purchase outside the fee point list needs its price and currency, so
						// its product details are fetched before the report is built.
						querySkuDetails(purchase.getProducts().get(0), new ProductDetailsResponseListener() {
							@Override
							public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
								Log.d(TAG, "onSkuDetailsResponse list " + list);
								if (billingResult == null) {
									return;
								}
								if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
									// Every returned detail entry yields its own report, built
									// from the same purchase.
									for (ProductDetails skuDetail : list) {
										createChargeResult(activity, finalPurchase, skuDetail);
									}
								}
							}
						});
					}
				}
				// The manager is not destroyed on this path. It stays alive so
				// createGoogleOOAPOrder can consume the purchase and read the price.
				if (fpIds != null) {
					if (CmgeSdkManager.getInstance().getGoogleOOAPListener() == null) {
						return;
					}
					CmgeSdkManager.getInstance().getGoogleOOAPListener().ooPSku(fpIds);
				}

			}

			@Override
			public void onBuyFail(int resultCode) {
			}

			@Override
			public void onConsumeFinished(String purchaseToken, int result) {
			}
		});

	}

	/**
	 * Case-insensitive linear search of Global.GOOGLE_FEEPOINT_LIST. It returns the first match,
	 * or null when the list is null, empty or has no match.
	 */
	private static GoogleFeepoint checkInFeePointList(String googleIapId) {
		GoogleFeepoint googleFeepoint = null;
		if (Global.GOOGLE_FEEPOINT_LIST != null &&
				Global.GOOGLE_FEEPOINT_LIST.size() != 0) {
			for (GoogleFeepoint feepoint : Global.GOOGLE_FEEPOINT_LIST) {
				if (feepoint.getGoogleIapId().equalsIgnoreCase(googleIapId)) {
					googleFeepoint = feepoint;
					break;
				}
			}
		}
		return googleFeepoint;
	}

	private static void createChargeResult(Activity activity, Purchase purchase, ProductDetails skuDetail) {
		ChargeResult chargeResult = new ChargeResult();
		chargeResult.setOrderId(purchase.getOrderId());
		chargeResult.setPaymentId(51);
		chargeResult.setStatusCode("0");
		chargeResult.setResultCode("0");
		chargeResult.setDesc(purchase.getOriginalJson());

		String currency = (skuDetail == null ? "" : skuDetail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
		// Micros divided by 10000 give hundredths of the currency unit. For example, 1990000
		// micros becomes 199.
		int money = (skuDetail == null ? 0 : (int) (skuDetail.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 10000));

		// The report is the SKU's cached order JSON with the purchase JSON, currency and amount
		// filled in. If no order is cached, it is built from an empty Pay and this ChargeResult.
		String report = createReport(getOrderBySku(activity, purchase.getProducts().get(0)), purchase.getOriginalJson(), currency, money);
		if (TextUtils.isEmpty(report)) {
			Pay pay = new Pay();
			report = PayRequestJasonFactory.getInstance(activity).getChargeResultJSON(pay, chargeResult).toString();

		}
		// A SKU whose flag is already 1 is not queued again.
		int subStatImp = getSubState(activity, purchase.getProducts().get(0));
		if (subStatImp != 1) {
			Logger.e(" getSubState =  " + subStatImp);
			// 当前走缓存无报备 缓存当前购买的SKU 并进入 上报通道
			addInCacheLine(activity, report);
		} else {
			Logger.e(" getSubState =  " + subStatImp);
		}
		// 上报缓存队列
		reportConfirm(activity);
	}

	/**
	 * Requires billingManager to be non-null. The details request is made for the in-app product
	 * type only.
	 */
	private static void querySkuDetails(final String sku, final ProductDetailsResponseListener listener) {
		Log.d(TAG, "querySkuDetails");
		final List<String> skuList = new ArrayList<>();
		skuList.add(sku);
		billingManager.querySkuDetailsAsync(sku, BillingClient.ProductType.INAPP, listener);
	}

	/**
	 * Clearing the field after destroy is what lets queryGoogleOnLogin create a fresh manager on
	 * its next call.
	 */
	public static void destroyBillingManager() {
		if (billingManager != null) {
			Logger.e("Utils destroy BillingManager");
			billingManager.destroy();
			billingManager = null;
		}
	}

	public static void syncOrders(Activity activity) {
		Logger.e("开启 syncOrders");
		queryGoogleOnLogin(activity);
	}

	/**
	 * google 二次消耗 接口
	 *
	 * @param context context
	 */
	public static void reportConfirm(Context context) {
		Logger.e("执行消耗缓存队列：");
		sp = context.getSharedPreferences("arrayLine", context.MODE_PRIVATE);
		// Each stored report is sent independently. An empty or absent set ends the call with
		// nothing sent.
		Set<String> arraySet = sp.getStringSet("CHARGELIST", null);
		if (arraySet == null || arraySet.size() == 0) {
			Logger.e("缓存队列当前为空 ==== ");
			return;
		}
		// 序列化文件 去 消耗库存
		for (String report : arraySet) {
			Logger.e("当前缓存数据信息 ：" + report);
			// 消耗
			normalConsume(context, report, new ConsumeListener() {
				@Override
				public void consumeState(int result) {
					// Any non-zero result leaves the report in the cache for the next
					// reportConfirm.
					if (result != 0) {
						return;
					}
					if (billingManager != null) {
						String purchaseToken = Utils.getPurchaseToken(report);
						Logger.e("getPurchaseToken ： " + purchaseToken);
						// The Google purchase is consumed only if a manager is alive and the
						// report contains a token.
						if (!TextUtils.isEmpty(purchaseToken)) {
							billingManager.consumeAsync(purchaseToken);
						}
					}
					String purchaseSku = Utils.getPurchaseSku(report);
					String purchaseType = Utils.getPurchaseType(report);
					if (!TextUtils.isEmpty(purchaseSku)) {
						int subStatImp = Utils.getSubState(context, purchaseSku);
						// Only a flag of 0 is raised to 1. Other values are left unchanged.
						if (subStatImp == 0) {
							Utils.saveSubState(context, purchaseSku, 1);
						}
					}

				}
			});
		}
	}

	/**
	 * Parses the report in the same way as getPurchaseSku and returns the "productId" field of the
	 * embedded purchase JSON, or null if parsing fails.
	 */
	private static String getPurchaseType(String purchase) {
		try {
			JSONObject json = new JSONObject(purchase);
			String tempData = json.optJSONObject("ChargeResult").optString("e").replaceAll("\\\\", "");
			JSONObject jsonObject = new JSONObject(tempData);
			return jsonObject.optString("productId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The report's "ChargeResult.e" field holds the purchase JSON as a string. Backslashes are
	 * stripped before it is parsed again. Returns an empty string when "productId" is missing, and
	 * null on a JSON error.
	 */
	private static String getPurchaseSku(String purchase) {
		try {
			JSONObject json = new JSONObject(purchase);
			String tempData = json.optJSONObject("ChargeResult").optString("e").replaceAll("\\\\", "");
			JSONObject jsonObject = new JSONObject(tempData);
			return jsonObject.optString("productId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 从上报数据中解析 purchaseToken
	 *
	 * @param purchaseToken 上报数据
	 * @return purchaseToken
	 */
	public static String getPurchaseToken(String purchaseToken) {
		try {
			JSONObject json = new JSONObject(purchaseToken);
			String tempData = json.optJSONObject("ChargeResult").optString("e").replaceAll("\\\\", "");
			JSONObject jsonObject = new JSONObject(tempData);
			return jsonObject.optString("token", jsonObject.optString("purchaseToken"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 上报服务器 二次确认
	 *
	 * @param context context
	 */
	static void normalConsume(final Context context, final String purchaseToken, final ConsumeListener listener) {
		if (TextUtils.isEmpty(purchaseToken)) {
			Logger.print_red("上报为空>>>>>>>>>>> ：" + purchaseToken);
			listener.consumeState(2);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				report2Server(context, purchaseToken, listener);
			}
		}).start();

	}

	/**
	 * Result codes seen here: 0 means the server confirmed the report, and 2 means it is empty or
	 * every attempt failed.
	 */
	interface ConsumeListener {
		void consumeState(int result);
	}

	/**
	 * Sends the report once, then up to three more times, each one second apart on the single
	 * worker. Each get blocks the calling thread.
	 */
	private static void report2Server(final Context context, final String ChargeResultJSONStr, final ConsumeListener listener) {
		final Callable<Result> callable = new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				Logger.print_red("上报 >>>>>>>>>>> ：" + ChargeResultJSONStr);
				return (Result) JsonUtil.parseJSonObjectNotShortName(Result.class,
						Req.getInstance(context).doChargeResult(ChargeResultJSONStr, true));
			}
		};

		final ScheduledFuture<Result> schedule = service.schedule(callable, 1000, TimeUnit.MILLISECONDS);
		try {
			Result result = schedule.get();
			if (result == null || result.resultCode != 0) {
				Logger.print_red("当前访问上报  失败  开启重试  >>>>>>>>>>> ：" + ChargeResultJSONStr);
				boolean retrySuccess = false;
				for (int i = 0; i < 3; i++) {
					ScheduledFuture<Result> schedule1 = service.schedule(callable, 1000, TimeUnit.MILLISECONDS);
					// Both get calls return the same completed result, so each retry sends the
					// request only once.
					if (schedule1.get() != null && schedule1.get().resultCode == 0) {
						//消耗该单
						listener.consumeState(0);
						retrySuccess = true;
						break;
					}
				}
				// After four failed attempts in all, the listener gets 2 and the report stays
				// cached.
				if (!retrySuccess) {
					listener.consumeState(2);
				}
			} else {
				Logger.print_red("当前访问成功上报 >>>>>>>>>>> ：" + ChargeResultJSONStr);
				// Only a first-attempt success removes the report from the cache here. The
				// listener gets the server code, which is 0.
				listener.consumeState(result.resultCode);
				//从订单缓存中清除该订单
				Set<String> arraySet = context.getSharedPreferences("arrayLine", context.MODE_PRIVATE).getStringSet("CHARGELIST", null);
				filterSuccessOrder(arraySet, ChargeResultJSONStr);
			}

		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Logger.print_red("上报结束 >>>>>>>>>>> ：" + ChargeResultJSONStr);
	}

	/**
	 * Ignores empty reports and any report already present in a case-insensitive comparison.
	 * Otherwise it writes the enlarged set back asynchronously.
	 */
	static void addInCacheLine(Context context, String report) {
		if (TextUtils.isEmpty(report)) {
			Logger.print_red("report is empty" + report);
			return;
		}
		Logger.print_red("addInCacheLine >>>>>>>>>>>");
		Set<String> storedSet = context.getSharedPreferences("arrayLine", context.MODE_PRIVATE).getStringSet("CHARGELIST", null);
		// getStringSet 返回的实例不能直接修改，复制一份再写回
		Set<String> arraySet = storedSet == null ? new HashSet<String>() : new HashSet<>(storedSet);
		// Set here so a later filterSuccessOrder, reached through report2Server, has a handle to
		// write through.
		if (sp == null) {
			sp = context.getSharedPreferences("arrayLine", context.MODE_PRIVATE);
		}
		if (arraySet.size() > 0) {
			for (String s : arraySet) {
				boolean equals = s.equalsIgnoreCase(report);
				if (equals) {
					// 当前存在不用添加
					return;
				}
			}
		}
		arraySet.add(report);
		context.getSharedPreferences("arrayLine", context.MODE_PRIVATE).edit().putStringSet("CHARGELIST", arraySet).apply();
	}

	/**
	 * 更新缓存
	 *
	 * @param context
	 * @param report
	 */
	static void updateSuccessOrder(Context context, String report) {
		Set<String> arraySet = context.getSharedPreferences("arrayLine", context.MODE_PRIVATE).getStringSet("CHARGELIST", null);
		if (sp == null) {
			sp = context.getSharedPreferences("arrayLine", context.MODE_PRIVATE);
		}
		filterSuccessOrder(arraySet,report);
	}

	/**
	 * 去掉成功报备的 订单
	 * @param arraySet
	 * @param report
	 */
	private static void filterSuccessOrder(Set<String> arraySet,String report){
		Set<String> newUnConsumeCache = new HashSet<>();
		// 从缓存中去掉无效订单
		if (arraySet != null && arraySet.size() != 0) {
			for (String currentCache : arraySet) {
				if (!currentCache.equalsIgnoreCase(report)) {
					newUnConsumeCache.add(currentCache);
				}
			}
			Logger.print_red("刷新缓存 >>>>>>>>>>> ");
			//更新 缓存
			if (newUnConsumeCache.size() != 0) {
				boolean commit1 = Utils.sp.edit().putStringSet("CHARGELIST", newUnConsumeCache).commit();
			} else {
				// 没有 缓存也应该重新置空
				boolean commit1 = Utils.sp.edit().putStringSet("CHARGELIST", null).commit();
			}
		}
	}

	/**
	 * Returns null when no order is cached for the SKU. Otherwise it puts the purchase JSON,
	 * currency and amount into the cached order's "ChargeResult" under "e", "j" and "k". If the
	 * cached text cannot be parsed, it returns null.
	 */
	public static String createReport(String cacheOrderStr, String purchasePayload, String currency, int money) {
		if (TextUtils.isEmpty(cacheOrderStr)) {
			return null;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(cacheOrderStr);
			JSONObject chargeResultJsonObject = jsonObject.optJSONObject("ChargeResult");
			chargeResultJsonObject.put("e", purchasePayload);
			chargeResultJsonObject.put("j", currency);
			chargeResultJsonObject.put("k", money);
			//重新放置上报JSON
			jsonObject.put("ChargeResult", chargeResultJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject != null ? jsonObject.toString() : null;
	}

	/**
	 * Turns a purchase cached by onPurchasesUpdated into a server order for feePointId, then
	 * reports and consumes it. It returns silently when no purchase is cached for that id.
	 */
	public static void createGoogleOOAPOrder(final Activity activity, final CpPaymentInfo cpPaymentInfo, final int feePointId, final CmgePayListener listener) {
		// A one-element array lets the anonymous task fill in the Pay object, because captured
		// locals must be effectively final.
		final Pay[] pay = {new Pay()};
		if (googleOOPCache == null || googleOOPCache.size() == 0) {
			return;

		}
		if (!googleOOPCache.containsKey(feePointId)) {
			return;
		}
		final Purchase purchase = googleOOPCache.get(feePointId);
		if (purchase == null) {
			return;
		}
		final PayCallbackInfo callback = new PayCallbackInfo();
		callback.product_Id = purchase.getProducts().get(0);
		// Price and currency come from the live BillingManager, falling back to 0 and "" without
		// one.
		callback.money = getCurrentPrice();
		callback.feePointId = cpPaymentInfo.getFeePointId();
		callback.currency = getcurrentPriceCurrencyCode();

		Logger.d("查询当前积分兑换订单成功 :" + purchase);
		new SdkAsyncTask<String>() {
			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

			@Override
			protected String doInBackground() {
				// 获取订单号
				if (cpPaymentInfo == null) {
					return null;
				}
				pay[0].setCallBackInfo(cpPaymentInfo.getCallBackInfo());
				pay[0].setPaymentId(51);
				pay[0].setRole(cpPaymentInfo.getRole());
				pay[0].setRoleId(cpPaymentInfo.getRoleId());
				pay[0].setServer(cpPaymentInfo.getServer());
				pay[0].setServerId(cpPaymentInfo.getServerId());
				Charge charge = new Charge();
				charge.setFeePointId(cpPaymentInfo.getFeePointId());
				Logger.print_red("--Start to doing 获取GOOGLE订单号--");
				// Asks the server for an order id for this fee point. The response is parsed in
				// onPostExecute.
				return Req.getInstance(activity).doChargeCard(pay[0], charge);
			}

			@Override
			protected void onPostExecute(String rechargeInfo) {

				if (!StringUtils.isEmpty(rechargeInfo)) {
					Result result = (Result) JsonUtil.parseJSonObjectNotShortName(
							Result.class, rechargeInfo);
					if (result != null) {
						if (result.resultCode == 0) {
							ChargeResp obj = (ChargeResp) JsonUtil.parseJSonObject(
									ChargeResp.class, rechargeInfo);
							Logger.d("获取订单号成功:" + rechargeInfo);
							if (obj != null) {
								Logger.d(obj);
								// 冲值成功 给回调
								String orderId = obj.getOrderId();

								ChargeResult chargeResult = new ChargeResult();
								chargeResult.setOrderId(orderId);
								chargeResult.setPaymentId(51);
								chargeResult.setStatusCode("0");
								chargeResult.setResultCode("0");
								chargeResult.setDesc(purchase.getOriginalJson());
								chargeResult.
										setCurrency(getcurrentPriceCurrencyCode());
								chargeResult.setMoney(getCurrentPrice());


								// Sends an analytics event for the new order before the report is
								// queued.
								ActionData data = new ActionData(
										"EV-PreZf",
										String.valueOf(Session.getUserId(activity)),
										cpPaymentInfo.getRoleId(),
										cpPaymentInfo.getRole(),
										cpPaymentInfo.getServerId(),
										cpPaymentInfo.getServer(),
										orderId,
										getCurrentPrice(),
										String.valueOf(51),
										cpPaymentInfo.getGoodsName(), 1);
								Point.doPoint(activity, data);

								String report = createReport(getOrderBySku(activity, purchase.getProducts().get(0)), purchase.getOriginalJson(), getcurrentPriceCurrencyCode(), getCurrentPrice());
								if (TextUtils.isEmpty(report)) {
									report = PayRequestJasonFactory.getInstance(activity).getChargeResultJSON(pay[0], chargeResult).toString();
								}
								// The report is queued before it is sent, so a failed send is
								// retried by a later reportConfirm.
								addInCacheLine(activity, report);
								Logger.print_red("Sync Pay result to Server");
								normalConsume(activity, report, new ConsumeListener() {

									@Override
									public void consumeState(int result) {

										// Runs on the reporting thread. Success is reported only
										// when the server confirmed the report and a manager is
										// available to consume the purchase, and only then is the
										// cache entry dropped.
										if (result == 0 && billingManager != null) {
											billingManager.consumeAsync(purchase.getPurchaseToken());
											googleOOPCache.remove(feePointId);
											// 购买成功 给回调
											callback.statusCode = 0;
											callback.desc = activity.getResources().getString(ResUtil.getStringId(activity, "cmge_pay_success_des"));
											listener.onPayFinish(callback);
										}
									}
								});
							}

						}
						else {
							// 获取订单失败
							callback.statusCode = -1;
							callback.desc = result.resultDesc;
							listener.onPayFinish(callback);
						}
					}
				}

			}

			@Override
			protected void onCancelled() {
			}
		}.execute();
	}


	/**
	 * Returns an empty string when no BillingManager exists.
	 */
	private static String getcurrentPriceCurrencyCode() {
		if (billingManager != null) {
			return billingManager.getcurrentPriceCurrencyCode();
		}
		return "";
	}

	/**
	 * Returns 0 when no BillingManager exists.
	 */
	private static int getCurrentPrice() {
		if (billingManager != null) {
			return billingManager.getCurrentPrice();
		}
		return 0;
	}


}
