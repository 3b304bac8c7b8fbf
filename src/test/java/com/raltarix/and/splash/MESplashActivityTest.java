/*
 * Tests the splash's start-up path under Robolectric: the permission request, the judge request
 * over HTTP, and the screen the splash opens. Each judge test starts a local HttpServer and routes
 * the JVM's HTTP proxy to it, so any plain-HTTP URL the splash asks for reaches that server.
 * tearDown stops the server and clears the proxy properties so the next test is unaffected.
 * landingScreen pumps the main looper until the splash starts an activity, then checks that the
 * splash finished itself. The permission tests feed a refusal into onRequestPermissionsResult and
 * follow the settings dialog.
 */
package com.raltarix.and.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.raltarix.and.MainActivity;
import com.raltarix.and.pg.GameMainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MESplashActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** A judge server on 127.0.0.1, reached through the JVM's proxy setting; it answers body. */
    private void judgeAnswers(String body) throws Exception {
        // Port 0 lets the system pick a free port; the handler answers every path with status 200
        // and the given body.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length must be the byte count, not the char count, or bodies with non-ASCII text
            // would be cut off.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        proxyTo(server.getAddress().getPort());
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Grants the permissions, starts the splash and waits for the screen it opens. */
    private static String landingScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        return landingScreen(Robolectric.buildActivity(MESplashActivity.class).setup().get());
    }

    private static String landingScreen(MESplashActivity splash) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        // The HTTP answer comes on OkHttp's thread and is posted to the main looper, so the loop
        // keeps idling the looper until an activity is started or 10 seconds pass.
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue("the splash finishes", splash.isFinishing());
        // If nothing was started, next is null and this line throws, which fails the test.
        return next.getComponent().getClassName();
    }

    @Test
    public void judgeZeroOpensMainActivity() throws Exception {
        judgeAnswers("{\"judge\":\"0\"}");
        assertEquals(MainActivity.class.getName(), landingScreen());
    }

    @Test
    public void otherJudgeOpensGameMainActivity() throws Exception {
        judgeAnswers("{\"judge\":\"1\"}");
        assertEquals(GameMainActivity.class.getName(), landingScreen());
    }

    @Test
    public void bodyThatIsNotJsonOpensMainActivity() throws Exception {
        // A body that is not JSON must land on MainActivity, the same as a "0" answer.
        judgeAnswers("<html>maintenance</html>");
        assertEquals(MainActivity.class.getName(), landingScreen());
    }

    @Test
    public void refusedConnectionOpensMainActivity() throws Exception {
        int closedPort;
        // Opening and closing a socket on port 0 yields a port that nothing listens on, so the
        // proxy connection is refused and the failure path runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        proxyTo(closedPort);
        assertEquals(MainActivity.class.getName(), landingScreen());
    }

    @Test
    public void refusedPermissionsShowDialogThatOpensSettings() {
        MESplashActivity splash = Robolectric.buildActivity(MESplashActivity.class).setup().get();
        // Setup itself already requested both permissions, since none are granted in this test.
        assertEquals(2, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);

        // Both results are denied (-1); the test expects a dialog whose positive button opens this
        // app's details page in settings.
        splash.onRequestPermissionsResult(0x02, PERMISSIONS, new int[]{-1, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.raltarix.and", settings.getDataString());

        // Back from the settings page without granting: the dialog is shown again.
        splash.onPause();
        splash.onResume();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionsGrantedInSettingsContinueStartup() throws Exception {
        judgeAnswers("{\"judge\":\"1\"}");
        MESplashActivity splash = Robolectric.buildActivity(MESplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(0x02, PERMISSIONS, new int[]{-1, -1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        // Clears the settings intent so that landingScreen sees only the next start.
        shadowOf(splash).clearNextStartedActivities();
        // Granting before onResume stands for granting in settings. The resumed splash must then
        // go on to the judge request and, with the answer "1", open GameMainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        splash.onPause();
        splash.onResume();
        assertEquals(GameMainActivity.class.getName(), landingScreen(splash));
    }
}
