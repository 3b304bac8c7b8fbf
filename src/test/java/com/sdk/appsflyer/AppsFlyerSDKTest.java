/*
 * Tests AppsFlyerSDK's event helpers, its uid and its advertising-id lookup, reading results back
 * from the log under the "AppsFlyerLib" tag. The advertising-id tests either register a fake Play
 * services binder with Robolectric or make the action unbindable. They ask for the id on another
 * thread while the main looper is pumped, since the lookup waits for a connection that is
 * delivered on the main thread.
 */
package com.sdk.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerSDKTest {
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String GMS = "com.google.android.gms";

    /**
     * Keeps only the trackEvent lines, one per line, so assertions see each event name with its
     * value map.
     */
    private static String trackedEvents() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerLib")) {
            if (item.msg.startsWith("trackEvent ")) {
                text.append(item.msg).append('\n');
            }
        }
        return text.toString();
    }

    @Test
    public void eventsArriveWithNamesAndValues() {
        AppsFlyerSDK sdk = AppsFlyerSDK.getInstance();
        sdk.StartAPPEventTract();
        sdk.UserKeepEventTract("7");
        sdk.PaySuccessEventTract("9.99", "A-1", "EUR");
        sdk.VipLevelEventTract(3);
        Map<String, Object> values = new HashMap<>();
        values.put("stage", "boss");
        sdk.CustomEventTract("BossKilled", values);

        String events = trackedEvents();
        assertTrue(events, events.contains("trackEvent StartAPP {}"));
        // The keep-days argument "7" becomes both part of the event name and the keep_days value.
        assertTrue(events, events.contains("trackEvent user_keep_7 {keep_days=7}"));
        // The purchase values are checked one by one below, so their order in the printed map does
        // not matter.
        assertTrue(events, events.contains("trackEvent af_purchase {"));
        for (String value : new String[]{"af_price=9.99", "af_revenue=9.99", "af_currency=EUR", "af_order_id=A-1"}) {
            assertTrue(events, events.contains(value));
        }
        // Level 3 gives the event name VipLevel3 and the value VipLevel=3.
        assertTrue(events, events.contains("trackEvent VipLevel3 {VipLevel=3}"));
        assertTrue(events, events.contains("trackEvent BossKilled {stage=boss}"));
    }

    @Test
    public void appsFlyerUidStaysTheSameForTheInstall() {
        String uid = AppsFlyerSDK.getInstance().getAppsFlyerUID();
        assertFalse(uid.isEmpty());
        assertEquals(uid, AppsFlyerSDK.getInstance().getAppsFlyerUID());
    }

    /** Asks for the id off the main thread, as a game thread does, while the main looper runs. */
    private static String advertisingId() throws Exception {
        // Runs on a pool thread. Called from the test thread, which runs the main looper, the
        // lookup would wait on a connection callback that could never run.
        CompletableFuture<String> id = CompletableFuture.supplyAsync(() -> AppsFlyerSDK.getInstance().getAdvertisingId());
        long deadline = System.currentTimeMillis() + 10_000;
        while (!id.isDone() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // get rethrows any exception from the lookup, which fails the test.
        return id.get();
    }

    @Test
    public void advertisingIdComesFromPlayServices() throws Exception {
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The fake service checks the same interface token the client writes, answers
                // transaction 1 with a fixed id string and answers other codes with null.
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                reply.writeString(code == 1 ? "38400000-8cf0-11bd-b23e-10b96e40000d" : null);
                return true;
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(GMS), new ComponentName(GMS, GMS + ".ads.AdvertisingIdService"), service);
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", advertisingId());
    }

    @Test
    public void advertisingIdIsEmptyWithoutPlayServices() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(ACTION);
        // With no bindable service, the lookup's exception does not reach the test:
        // getAdvertisingId returns an empty string.
        assertEquals("", advertisingId());
    }
}
