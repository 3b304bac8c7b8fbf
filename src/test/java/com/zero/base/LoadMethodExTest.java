/*
 * Robolectric tests for LoadMethodEx.Load, given a class name or null, a method name, an argument
 * array and a target object. A null class name calls the method on the target, a class name with a
 * null target calls a static method, and a missing class or method, or a call that throws, gives
 * null.
 */
package com.zero.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sdk.appsflyer.AppsFlyerSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoadMethodExTest {

    @Test
    public void callsMethodOnGivenObject() {
        // Passes only if "30" reaches the event; the loop below must match the exact line
        // AppsFlyerLib.trackEvent logs, map toString included.
        LoadMethodEx.Load(null, "UserKeepEventTract", new Object[]{"30"}, AppsFlyerSDK.getInstance());
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerLib")) {
            sent |= item.msg.equals("trackEvent user_keep_30 {keep_days=30}");
        }
        assertTrue(sent);
        assertEquals(AppsFlyerSDK.getInstance().getAppsFlyerUID(),
                LoadMethodEx.Load(null, "getAppsFlyerUID", new Object[]{}, AppsFlyerSDK.getInstance()));
    }

    @Test
    public void callsStaticMethodOfNamedClass() {
        assertEquals(Boolean.TRUE, LoadMethodEx.Load("android.text.TextUtils", "isEmpty", new Object[]{""}, null));
    }

    @Test
    public void missingClassOrMethodOrFailedCallGivesNull() {
        assertNull(LoadMethodEx.Load("com.example.NoSuchClass", "isEmpty", new Object[]{""}, null));
        assertNull(LoadMethodEx.Load(null, "NoSuchEventTract", new Object[]{}, AppsFlyerSDK.getInstance()));
        // Integer.decode throws NumberFormatException on this input, so null here means the thrown
        // exception was caught.
        assertNull(LoadMethodEx.Load("java.lang.Integer", "decode", new Object[]{"not a number"}, null));
    }
}
