/*
 * Drives one order through the backend: doChargeCard creates it and PayResultReturnThread reports
 * it paid, with the backend's order status checked after each step. It then replays the same
 * report, sends a later failure report for that order, and reports an order id the server never
 * issued. The checks are that the order stays paid and that the unknown order gets code 407 with
 * the server's message. setUp registers a fresh user so that Req calls carry a session.
 */
package com.peldevik.overseas.sdk.payment;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.login.utils.PayRequestJasonFactory;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.common.entity.Charge;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResp;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.common.utils.PayResultReturnThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import testsupport.TestEnv;

/** An order made (GET_CHARGE) and its result reported (RETURN_CHARGERESULT) as the pay channels do it. */
@RunWith(RobolectricTestRunner.class)
public class PayReportTest {
    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() {
        backend = TestEnv.backend();
        app = RuntimeEnvironment.getApplication();
        TestEnv.freshProcess();
        String name = "payer" + System.nanoTime();
        assertEquals(0, Req.getInstance(app).doUserRegister(name, "pw1", null).resultCode); // registered = logged in
    }

    private int code(String answer) {
        // Only the Result fields are parsed, which gives the resultCode of any answer whatever its
        // full type.
        return ((Result) JsonUtil.parseJSonObjectNotShortName(Result.class, answer)).resultCode;
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    @Test
    public void anOrderIsPaidOnceThoughItsReportIsReplayed() throws Exception {
        Pay pay = new Pay();
        pay.setPaymentId(61);
        pay.setRoleId("r1");
        pay.setServerId("s1");
        Charge charge = new Charge();
        charge.setFeePointId("101462667");
        // doChargeCard returns the server's JSON answer as a string. The same text is parsed twice
        // below, once as Result and once as ChargeResp.
        String answer = Req.getInstance(app).doChargeCard(pay, charge);
        assertEquals(0, code(answer));
        String orderId = ((ChargeResp) JsonUtil.parseJSonObject(ChargeResp.class, answer)).getOrderId();
        assertEquals("created", backend.orderStatus(orderId));

        ChargeResult paid = new ChargeResult();
        paid.setPaymentId(61);
        paid.setOrderId(orderId);
        paid.setThirdOrderId("T-" + orderId);
        paid.setStatusCode("0");
        paid.setDesc("PAY_SUCCESS");
        PayResultReturnThread report = new PayResultReturnThread(app, pay, paid);
        report.start();
        // join waits at most 10 s. If the report hangs, the status assertion fails instead of
        // blocking the run.
        report.join(10000);
        assertEquals("paid", backend.orderStatus(orderId));

        // the same report sent again from the cached body (as the Google orders queue replays it): success, still paid once
        String cached = PayRequestJasonFactory.getInstance(app).getChargeResultJSON(pay, paid).toString();
        // This is the body the cached report would carry. Answering 0 to the replay shows that the
        // server treats a repeat as already handled.
        assertEquals(0, code(Req.getInstance(app).doChargeResult(cached, true)));
        // a late failure for the same order changes nothing either
        paid.setStatusCode("-1");
        assertEquals(0, code(Req.getInstance(app).dochargeResult(pay, paid)));
        assertEquals("paid", backend.orderStatus(orderId));

        ChargeResult unknown = new ChargeResult();
        unknown.setPaymentId(61);
        // The "NO" prefix makes an order id the backend never created.
        unknown.setOrderId("NO" + orderId);
        unknown.setStatusCode("0");
        Result r = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, Req.getInstance(app).dochargeResult(pay, unknown));
        assertEquals(407, r.resultCode);
        assertEquals("order not found", r.resultDesc);
    }
}
