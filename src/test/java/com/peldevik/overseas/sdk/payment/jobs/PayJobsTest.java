/*
 * Drives each payment path of the SDK end to end under Robolectric. Each test logs in against the
 * backend from TestEnv and starts a pay call or another entry point. It then walks the started
 * activities with next, clicks the channel grid and the result dialog, and checks two things: the
 * PayCallbackInfo the listener put into results, and the order status the backend records. setUp
 * resets the process, the billing manager and the billing client's catalogue, then seeds one
 * product. Tests that change backend configuration (gameConfig, payChannels, payListConfig) put it
 * back in a finally block, locking the backend when editing payChannels or payListConfig.
 */
package com.peldevik.overseas.sdk.payment.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.peldevik.overseas.sdk.CmgeHwSdkDemo;
import com.peldevik.overseas.sdk.CmgeHwSdkManager;
import com.peldevik.overseas.sdk.CmgeSdkApi;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ProductInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.PayCbJsInterface;
import com.peldevik.overseas.sdk.payment.WebViewActivity;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeListsResult;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.views.CmgeWebView;
import com.peldevik.overseas.sdk.payment.common.views.SuccessDialog;
import com.peldevik.overseas.sdk.payment.googleplay.PurchaseActivity;
import com.peldevik.overseas.sdk.payment.googleplay.Utils;
import com.peldevik.overseas.sdk.payment.thirdpay.PayProxyActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.sdk.common.draw.utils.SingleGameAdDialog;
import com.solnonia.pt.gamecashflow.TWMGameCash;
import com.solnonia.pt.gamecashflow.model.Result;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;
import testsupport.TestEnv;

/** The pay jobs, each from its own start, with the billing, game-cash and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * GOLD is the fee point id sent in the orders. GOLD_SKU is the store product the billing
     * client is seeded with. The fee-info and restore tests expect the SDK to map the one to the
     * other.
     */
    private static final String GOLD = "101462667", GOLD_SKU = "com.solsavel.zhensan.hktw.google.gold100";
    private BackendServer backend;
    private Activity game;
    /**
     * Every PayCallbackInfo a pay listener received, in arrival order, so index 0 is the first
     * answer. JUnit builds a new instance per test, so answers never carry over between tests.
     */
    private final List<PayCallbackInfo> results = new ArrayList<>();

    @Before
    public void setUp() {
        backend = TestEnv.backend();
        TestEnv.freshProcess();
        // Drops the billing manager Utils holds and resets the billing client. After this, the
        // only product is GOLD_SKU, priced at 990000 micros in USD.
        Utils.destroyBillingManager();
        BillingClient.Testing.reset();
        BillingClient.Testing.addProduct(GOLD_SKU, "inapp", "100 Gold", "gold", 990000, "USD");
        // A plain Activity plays the game. The SDK calls take it as their context and start their
        // own activities from it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    /** SDK init (GAME_LOGIN) and a one-key account login, with the given game config key set meanwhile. */
    private void login(String key, Object value) throws Exception {
        // opt gives null for an absent key. The old value is put back in finally, so even a failed
        // login leaves gameConfig as it was, and putting null removes the key in org.json.
        Object old = backend.gameConfig.opt(key);
        backend.gameConfig.put(key, value);
        try {
            // A one-element array lets the lambdas store the answer. Integer.MIN_VALUE means no
            // answer yet, so any real code, 0 or -1 alike, ends the wait.
            int[] code = {Integer.MIN_VALUE};
            // init's listener turns ok into 0 and failure into -1. The slot is reset before the
            // login starts, so the second wait cannot pass on init's value.
            CmgeHwSdkManager.getInstance().init(game, (ok, c, d) -> code[0] = ok ? 0 : -1);
            TestEnv.waitUntil("init", () -> code[0] != Integer.MIN_VALUE);
            code[0] = Integer.MIN_VALUE;
            CmgeHwSdkManager.getInstance().generateAccountLogin(game, (c, m, r) -> code[0] = c);
            TestEnv.waitUntil("login", () -> code[0] != Integer.MIN_VALUE);
            // Only the login code is asserted. A failed init still goes on to the login attempt.
            assertEquals(0, code[0]);
        } finally {
            backend.gameConfig.put(key, old);
        }
    }

    private void login() throws Exception {
        // The default login sets gameConfig key az to 0. The tests that pass 1 instead get
        // PurchaseActivity straight from pay, without the list.
        login("az", 0);
    }

    /**
     * The order map every pay entry point takes. Only feePointID varies, so a test can send GOLD
     * or a fee point the server does not know, such as 999.
     */
    private static HashMap<String, String> order(String feePoint) {
        HashMap<String, String> m = new HashMap<>();
        m.put("server", "S1"); m.put("serverId", "1"); m.put("role", "Hero"); m.put("roleId", "7");
        m.put("goodsName", "100 Gold"); m.put("goodsDes", "gold"); m.put("feePointID", feePoint);
        m.put("callBackInfo", "cb"); m.put("title", "Shop"); m.put("area", "1");
        return m;
    }

    private <T extends Activity> T next(Class<T> cls) {
        // Waits for a queued activity start and peeks at it first. If the class differs, the
        // assertion fails instead of skipping it. The intent is then taken off the queue and the
        // activity is set up with it, so it sees the SDK's extras.
        TestEnv.waitUntil(cls.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The pay screen a start opened, once the server's answer to the list request is shown. */
    private PayActivity payScreen(Runnable start) {
        start.run();
        PayActivity pay = next(PayActivity.class);
        // The content view only exists once the list request is answered, so the grid is filled
        // when this wait ends.
        TestEnv.waitUntil("pay list", () -> pay.findViewById(ResUtil.getId(pay, "cmge_pay_content")) != null);
        return pay;
    }

    private PayActivity payList(String feePoint) {
        return payScreen(() -> CmgeSdkManager.getInstance().pay(game, order(feePoint), results::add));
    }

    private static void choose(PayActivity pay, String channel) {
        // Clicks the first grid item whose ChargeListsResult carries the given payment name,
        // passing a null view. A channel the server did not list fails the test.
        AdapterView<?> grid = pay.findViewById(ResUtil.getId(pay, "cmge_paylist"));
        for (int i = 0; i < grid.getCount(); i++) {
            if (channel.equals(((ChargeListsResult) grid.getItemAtPosition(i)).getPaymentName())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no channel " + channel);
    }

    private static void back(PayActivity pay) {
        // The title-bar back control closes the list without paying. The tests expect the listener
        // then to get status -1 and "Payment failed.".
        pay.findViewById(ResUtil.getId(pay, "cmge_pay_back")).performClick();
    }

    private static List<String> texts(View v, List<String> out) {
        // Depth first in child order, collecting the text of visible TextViews only. A parent's
        // own visibility is not checked, and the loop condition stops at once for a view that is
        // not a ViewGroup.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Text of the pay result dialog, after pressing its button. */
    private static String confirmDialog() {
        // Waits until the latest dialog is a showing SuccessDialog. The description is read before
        // the confirm click.
        TestEnv.waitUntil("result dialog", () -> ShadowDialog.getLatestDialog() instanceof SuccessDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(ResUtil.getId(d.getContext(), "cmge_paysuccess_des"))).getText().toString();
        d.findViewById(ResUtil.getId(d.getContext(), "cmge_paysuccess_comfirm")).performClick();
        return text;
    }

    private String lastOrder() {
        List<String> ids = backend.orderIds(Session.getUserId(game));
        // The last id the backend lists for the logged-in user, or null when there is none yet.
        // Tests use null to show that no order was made.
        return ids.isEmpty() ? null : ids.get(ids.size() - 1);
    }

    private void waitForOrder(String status) {
        // lastOrder is read again on every poll, so the wait also covers an order that is created
        // after the wait begins.
        TestEnv.waitUntil("order " + status, () -> status.equals(backend.orderStatus(lastOrder())));
    }

    @Test
    public void payListShowsTheServersChannelsAndAnErrorWhenNoneIsLeft() throws Exception {
        login();
        PayActivity pay = payList(GOLD);
        List<String> shown = texts(pay.findViewById(ResUtil.getId(pay, "cmge_paylist")), new ArrayList<>());
        // The expected order is the server's channel order as the grid shows it.
        assertEquals("[Google Play, MyCard, PayPal, UniPin, GameCash, Web Pay]", shown.toString());
        back(pay);
        // Backing out of the list is the first answer the listener gets.
        assertEquals(-1, results.get(0).statusCode);
        assertEquals("Payment failed.", results.get(0).desc);

        String saved;
        // A string copy is kept for restoring. Then, holding the backend's lock, items are removed
        // from the front until the array is empty.
        synchronized (backend) {
            saved = backend.payChannels.toString();
            while (backend.payChannels.length() > 0) backend.payChannels.remove(0);
        }
        try {
            PayActivity empty = payList(GOLD);
            // With no channels, the load error text is looked for anywhere in the decor view, not
            // in the grid.
            assertTrue(texts(empty.getWindow().getDecorView(), new ArrayList<>()).contains("The payment methods could not be loaded."));
        } finally {
            synchronized (backend) {
                // Rebuilt from the saved string in finally, so later tests get the full channel
                // list even if the assertion fails.
                JSONArray a = new JSONArray(saved);
                for (int i = 0; i < a.length(); i++) backend.payChannels.put(a.get(i));
            }
        }
    }

    @Test
    public void googlePlayFromTheListIsOrderedBoughtReportedAndConsumed() throws Exception {
        login();
        PayActivity pay = payList(GOLD);
        // Without this the billing flow ends unpaid, as in the Google-first test below.
        BillingClient.Testing.setNextPurchaseSucceeds(true);
        choose(pay, "Google Play");
        // Robolectric only records activity starts, so building PurchaseActivity through next is
        // what runs the purchase.
        next(PurchaseActivity.class);
        assertTrue(confirmDialog().startsWith("Payment successful."));
        PayCallbackInfo r = results.get(0);
        assertEquals(0, r.statusCode);
        assertEquals(lastOrder(), r.orderId);
        assertEquals(GOLD_SKU, r.product_Id);
        // The product was seeded at 990000 micros, and the callback is expected to carry 99 as
        // money.
        assertEquals(99, r.money);
        assertEquals("USD", r.currency);
        waitForOrder("paid");
        // The purchase is consumed after the report, and the owned list empties only then.
        TestEnv.waitUntil("consume", () -> BillingClient.Testing.getOwnedPurchases().isEmpty());
    }

    @Test
    public void googleFirstPayGoesStraightToPlayAndTheUnpaidAnswerIsReported() throws Exception {
        // With az at 1, pay opens PurchaseActivity with no list. No purchase success is set, so
        // the game hears -1 and the backend marks the order failed.
        login("az", 1);
        CmgeSdkManager.getInstance().pay(game, order(GOLD), results::add);
        next(PurchaseActivity.class);
        TestEnv.waitUntil("pay result", () -> !results.isEmpty());
        assertEquals(-1, results.get(0).statusCode);
        assertEquals("Payment failed.", results.get(0).desc);
        waitForOrder("failed");
    }

    /** Answers the next pay report (r=53) 503 in the server's place, as a server down for it would; then the server is back. */
    private void refuseNextReport() throws Exception {
        // Takes over the backend's port: the server stops and a socket listens on the same
        // loopback port. The backend is restarted there in finally, even when accept gives up
        // after 20 seconds with SocketTimeoutException.
        int port = new URL(backend.getBaseUrl()).getPort();
        backend.stop();
        try (ServerSocket down = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            down.setSoTimeout(20000);
            // Every request that arrives is answered 503. The loop ends after answering the first
            // one whose request line contains r=53.
            for (boolean report = false; !report; ) {
                try (Socket s = down.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    report = in.readLine().contains("r=53");
                    // A bare HTTP/1.0 reply with no body. shutdownOutput ends the stream, and the
                    // rest of the request is then read until the client closes, so the socket is
                    // not closed with unread data.
                    s.getOutputStream().write("HTTP/1.0 503 Down\r\nConnection: close\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                    s.shutdownOutput();
                    while (in.read() != -1) { }
                }
            }
        } finally {
            backend.start(port);
        }
    }

    @Test
    public void aPurchaseReportTheServerMissesIsRetriedUntilTaken() throws Exception {
        login("az", 1);
        BillingClient.Testing.setNextPurchaseSucceeds(true);
        CmgeSdkManager.getInstance().pay(game, order(GOLD), results::add);
        next(PurchaseActivity.class);
        TestEnv.waitUntil("purchase", () -> !results.isEmpty());
        assertEquals(0, results.get(0).statusCode);
        // The first report after the purchase is refused. The order is still "created" right after
        // and reaches "paid" only through a later report, once the backend is back.
        refuseNextReport();
        assertEquals("created", backend.orderStatus(lastOrder()));
        waitForOrder("paid");
    }

    @Test
    public void unconsumedPurchaseIsOfferedAfterLoginAndRestoredWhenTheGameConsumesIt() throws Exception {
        // An owned, never consumed purchase exists before login. The listener is set before login
        // so the offer made after it is caught.
        BillingClient.Testing.addOwnedPurchase(GOLD_SKU, "inapp");
        List<List<Integer>> offered = new ArrayList<>();
        CmgeSdkManager.getInstance().setGoogleOOAPListener(offered::add);
        try {
            login();
            TestEnv.waitUntil("offer", () -> !offered.isEmpty());
        } finally {
            // Cleared in finally because the CmgeSdkManager singleton outlives this test instance.
            CmgeSdkManager.getInstance().setGoogleOOAPListener(null);
        }
        // The offer lists fee point ids, not store product ids.
        assertEquals(Arrays.asList(Integer.valueOf(GOLD)), offered.get(0));
        // Given the offered fee point, the restore answers with the store product id, leaves a
        // paid order and consumes the purchase.
        CmgeSdkManager.getInstance().consumeSkuInOOAP(game, order(GOLD), Integer.parseInt(GOLD), results::add);
        TestEnv.waitUntil("restore", () -> !results.isEmpty());
        assertEquals(0, results.get(0).statusCode);
        assertEquals(GOLD_SKU, results.get(0).product_Id);
        assertEquals("paid", backend.orderStatus(lastOrder()));
        TestEnv.waitUntil("consume", () -> BillingClient.Testing.getOwnedPurchases().isEmpty());
    }

    /**
     * Set by webPage so a test can reach the WebViewClient of the page it opened.
     */
    private WebView payView;

    /** The bridge object the channel's pay page (WebViewActivity) gives its page as JsAndroid. */
    private PayCbJsInterface webPage(PayActivity pay, String channel) {
        choose(pay, channel);
        WebViewActivity web = next(WebViewActivity.class);
        // The page must be the backend's /web/pay for the order just made, so the order exists
        // before the page opens.
        WebView view = payView = web.findViewById(ResUtil.getId(web, "cmge_pay_wv"));
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/web/pay?o=" + lastOrder()));
        // Read back from the shadow, so calling callback acts as the page's script would.
        return (PayCbJsInterface) shadowOf(view).getJavascriptInterface("JsAndroid");
    }

    /** Plays the pay page's own POST of its Pay button. */
    private String pressPay(String orderId) throws Exception {
        // Sends the page form straight to the backend and returns its body, which the tests expect
        // to be the order status.
        return TestEnv.post("/web/pay", "o=" + orderId);
    }

    @Test
    public void myCardPageSuccessReachesTheGameAndIsReported() throws Exception {
        login();
        webPage(payList(GOLD), "MyCard");
        // a link to another host loads in place without the bridge; back on the pay host it has it again
        WebViewClient client = shadowOf(payView).getWebViewClient();
        // false means the WebView loads the link itself. The bridge is gone after a foreign host
        // and is back after returning to the last pay URL.
        assertFalse(client.shouldOverrideUrlLoading(payView, "https://elsewhere.example/"));
        assertNull(shadowOf(payView).getJavascriptInterface("JsAndroid"));
        assertFalse(client.shouldOverrideUrlLoading(payView, shadowOf(payView).getLastLoadedUrl()));
        ((PayCbJsInterface) shadowOf(payView).getJavascriptInterface("JsAndroid")).callback("SUCCESS", "");
        assertTrue(confirmDialog().startsWith("Payment successful."));
        assertEquals(0, results.get(0).statusCode);
        assertEquals(lastOrder(), results.get(0).orderId);
        waitForOrder("paid");
    }

    @Test
    public void payPalPageFailureShowsThePagesReasonAndIsReported() throws Exception {
        login();
        webPage(payList(GOLD), "PayPal").callback("FAILED", "card declined");
        // On failure the dialog shows the page's message unchanged.
        assertEquals("card declined", confirmDialog());
        waitForOrder("failed");
    }

    @Test
    public void hwDemoPayButtonsOrderIsTakenByPayPal() throws Exception {
        Activity demo = Robolectric.buildActivity(CmgeHwSdkDemo.class).setup().get();
        // The demo inits the SDK on creation and reports each step by toast. The first toast marks
        // init and the second the account login, so the waits count toasts.
        TestEnv.waitUntil("init", () -> ShadowToast.shownToastCount() == 1);
        demo.findViewById(ResUtil.getId(demo, "gacountlogin")).performClick();
        TestEnv.waitUntil("login", () -> ShadowToast.shownToastCount() == 2);
        PayActivity pay = payScreen(() -> demo.findViewById(ResUtil.getId(demo, "pay")).performClick());
        webPage(pay, "PayPal").callback("SUCCESS", "");
        confirmDialog();
        // The demo's listener toasts the PayCallbackInfo's string form.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("statusCode=0, desc='Payment successful.'"));
        waitForOrder("paid");
    }

    @Test
    public void uniPinPagePaidByThePageReachesTheGame() throws Exception {
        login();
        PayCbJsInterface page = webPage(payList(GOLD), "UniPin");
        // The page's own POST pays the order. The bridge callback after it only reports to the
        // game, which gets the fee point and the order id.
        assertEquals("paid", pressPay(lastOrder()));
        page.callback("SUCCESS", "");
        confirmDialog();
        assertEquals(0, results.get(0).statusCode);
        assertEquals(GOLD, results.get(0).feePointId);
        assertEquals(lastOrder(), results.get(0).orderId);
    }

    @Test
    public void webPay109LoadsTheOrdersPageInsideThePayScreen() throws Exception {
        login();
        PayActivity pay;
        synchronized (backend) {
            // Setting payListConfig e to 1 makes the pay screen load the order's page in its
            // cmge_webview_content view. It is set back to 0 in finally as soon as the screen
            // opens.
            backend.payListConfig.put("e", 1);
        }
        try {
            pay = payScreen(() -> CmgeSdkManager.getInstance().pay(game, order(GOLD), results::add));
        } finally {
            synchronized (backend) {
                backend.payListConfig.put("e", 0);
            }
        }
        ViewGroup web = pay.findViewById(ResUtil.getId(pay, "cmge_webview_content"));
        // The first child of the content view is the CmgeWebView, and its webview field holds the
        // loads checked below.
        WebView view = ((CmgeWebView) web.getChildAt(0)).webview;
        // The order is made while the page loads, so the id and the URL are polled together.
        TestEnv.waitUntil("pay page", () -> lastOrder() != null
                && String.valueOf(shadowOf(view).getLastLoadedUrl()).endsWith("/web/pay?o=" + lastOrder()));
        assertEquals("paid", pressPay(lastOrder()));
        assertEquals("paid", backend.orderStatus(lastOrder()));
    }

    @Test
    public void dagedaGameCashPaymentReachesTheGameAndIsReported() throws Exception {
        login();
        PayActivity pay = payList(GOLD);
        // Seeded before the channel is chosen, because choosing it starts the game-cash pay at
        // once.
        TWMGameCash.Testing.setNextPayResult(Result.PAY_SUCCESS, "T-1");
        choose(pay, "GameCash");
        assertTrue(confirmDialog().startsWith("Payment successful."));
        assertEquals(0, results.get(0).statusCode);
        assertEquals(lastOrder(), results.get(0).orderId);
        waitForOrder("paid");
    }

    @Test
    public void huaweiFirstPayAnswersThatTheMissingPlugInIsUnsupported() throws Exception {
        // A JSON object in gameConfig cb sends the first pay to PayProxyActivity. With the plug-in
        // missing, the listener gets -1 and no order is made.
        login("cb", "{\"a\":\"1\"}");
        CmgeSdkManager.getInstance().pay(game, order(GOLD), results::add);
        next(PayProxyActivity.class);
        // Read without waiting: the answer is already there when PayProxyActivity's setup returns.
        assertEquals(-1, results.get(0).statusCode);
        assertEquals("unsupport this pay method", results.get(0).desc);
        assertNull(lastOrder());
    }

    @Test
    public void feeInfoGivesTheStoresProductForTheFeePoint() throws Exception {
        login();
        List<ProductInfo> got = new ArrayList<>();
        int[] code = {Integer.MIN_VALUE};
        // The listener gets the code and the product list together. The slot holds MIN_VALUE until
        // it runs.
        CmgeSdkManager.getInstance().getFeeInfo(game, Arrays.asList(Integer.valueOf(GOLD)), (c, list) -> {
            got.addAll(list);
            code[0] = c;
        });
        TestEnv.waitUntil("fee info", () -> code[0] != Integer.MIN_VALUE);
        assertEquals(0, code[0]);
        assertEquals(1, got.size());
        assertEquals(Integer.parseInt(GOLD), got.get(0).getFeePointId());
        assertEquals(GOLD_SKU, got.get(0).getProductId());
        assertEquals("USD", got.get(0).getPriceCurrencyCode());
        // Seeded at 990000 micros and expected here as 99, the same figure the Google Play
        // purchase reports as money.
        assertEquals(99, got.get(0).getPriceAmountMicros());
        assertEquals("100 Gold", got.get(0).getTitle());
    }

    @Test
    public void singleGamePayLogsInFirstThenOpensThePayList() {
        // No login was done first. singleGamePay shows an ad dialog, clicking its text leads to a
        // login and then the pay list, and a positive user id proves the login.
        CmgeSdkManager.getInstance().singleGamePay(game, order(GOLD), results::add);
        TestEnv.waitUntil("splash ad", () -> ShadowDialog.getLatestDialog() instanceof SingleGameAdDialog);
        ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "slyx_singlegame_ad_txt")).performClick();
        PayActivity pay = next(PayActivity.class);
        TestEnv.waitUntil("pay list", () -> pay.findViewById(ResUtil.getId(pay, "cmge_paylist")) != null);
        assertTrue(Session.getUserId(game) > 0);
    }

    @Test
    public void sdkApiAndHwManagerPayOpenThePayListForTheirListener() throws Exception {
        login();
        // Both entry points open the same pay list. Backing out of each answers its own listener,
        // so two answers arrive and the second is also "Payment failed.".
        back(payScreen(() -> CmgeSdkApi.getInstance().pay(game, order(GOLD), results::add)));
        back(payScreen(() -> CmgeHwSdkManager.getInstance().pay(game, order(GOLD), results::add)));
        assertEquals(2, results.size());
        assertEquals("Payment failed.", results.get(1).desc);
    }

    @Test
    public void anOrderTheServerRefusesShowsItsReason() throws Exception {
        login();
        // The server does not know fee point 999, so order creation fails with its message on
        // every channel. The list stays open, Google Play still opens PurchaseActivity first, no
        // order is stored and the listener is never called.
        PayActivity pay = payList("999");
        choose(pay, "MyCard");
        assertEquals("unknown fee point", confirmDialog());
        choose(pay, "GameCash");
        assertEquals("unknown fee point", confirmDialog());
        choose(pay, "Google Play");
        next(PurchaseActivity.class);
        assertEquals("unknown fee point", confirmDialog());
        assertNull(lastOrder());
        assertTrue(results.isEmpty());
    }
}
