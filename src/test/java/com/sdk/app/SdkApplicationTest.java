/*
 * Checks what SdkApplication does when Robolectric starts it as the test application. Each SDK
 * reports its start to the log, which the tests read back by tag, and an Adjust session follows
 * activity resume and pause. The last test installs a known platform verifier to see how
 * handleSSLHandshake's verifier decides. Afterwards it restores the platform verifier and socket
 * factory, because these defaults are process-wide and would otherwise carry into later tests.
 */
package com.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sdk.data.SdkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

@RunWith(RobolectricTestRunner.class)
public class SdkApplicationTest {

    /**
     * Joins every message logged under the tag, one per line, so a test can search them with
     * contains.
     */
    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void appStartStartsEverySdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SdkApplication);

        String appsFlyer = log("AppsFlyerLib");
        assertTrue(appsFlyer, appsFlyer.contains("init key=" + SdkData.APPFlyKey));
        assertTrue(appsFlyer, appsFlyer.contains("startTracking"));
        assertTrue(log("AppsFlyer_4.9.0").contains("attribute: af_status = Organic"));

        // Both the token in SdkData and the Adjust start line must carry the manifest's value.
        assertEquals("placeholder_token", SdkData.adjustAppToken);
        assertTrue(log("Adjust").contains("onCreate token=placeholder_token environment=sandbox"));
        assertTrue(log("CrashReport").contains("initCrashReport com.raltarix.and"));
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void activityResumeAndPauseReachAdjust() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(log("Adjust").contains("session start token=placeholder_token"));
        // Before the pause no session has ended; pausing must send "session end" with the same
        // token.
        assertFalse(log("Adjust").contains("session end"));
        controller.pause();
        assertTrue(log("Adjust").contains("session end token=placeholder_token"));
    }

    @Test
    public void hostnameVerifierRefusesEmptyHostAndAsksPlatformForOthers() {
        HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();
        SSLSocketFactory platformFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            // A platform verifier that accepts only judge.example, so the results show whether a
            // host was passed on to it.
            HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.equals("judge.example"));
            SdkApplication.handleSSLHandshake();
            HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // An empty host is refused before reaching the platform. Other hosts get the
            // platform's answer: true for judge.example, false for other.example.
            assertFalse(verifier.verify("", null));
            assertTrue(verifier.verify("judge.example", null));
            assertFalse(verifier.verify("other.example", null));
        } finally {
            HttpsURLConnection.setDefaultHostnameVerifier(platform);
            HttpsURLConnection.setDefaultSSLSocketFactory(platformFactory);
        }
    }
}
