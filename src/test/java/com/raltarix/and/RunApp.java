/*
 * Drives a whole app start by hand under Robolectric. It prints the log, points the JVM's HTTP
 * proxy at a local judge server and grants both permissions. It then builds the splash and polls
 * until the splash starts another activity or 30 seconds pass, and finally prints which screen
 * that was.
 */
package com.raltarix.and;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.raltarix.and.splash.MESplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, its host here: mvn -q test -Dtest=RunApp -Djudge.port=PORT
 * with stubs/JudgeServer.java listening on PORT. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The app's log so far (SdkApplication's start), then the rest as it comes.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        // From here on, every new log line goes straight to standard output.
        ShadowLog.stream = System.out;
        // The splash's judge URL stays as it is; this run's HTTP proxy is the local JudgeServer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", System.getProperty("judge.port", "8080"));
        // The user grants both permissions when the splash asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        MESplashActivity splash = Robolectric.buildActivity(MESplashActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 30_000;
        // Idling the main looper runs the HTTP callback once it has been posted; the sleep gives
        // OkHttp's own thread time to get the answer.
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // next is null only when the deadline passed with no activity started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Landed on: " + (next == null ? "nothing (no answer within 30 s)" : next.getComponent().getClassName()));
    }
}
