/*
 * Application subclass that starts AppsFlyer attribution, Bugly crash reporting, Adjust tracking
 * and the image loader when the process starts, in that order. Adjust's app token and environment
 * are read from the manifest meta-data, and the token is also stored in SdkData.adjustAppToken for
 * other code to read. A lifecycle callback forwards activity resume and pause to Adjust. The
 * static handleSSLHandshake replaces the process-wide HttpsURLConnection socket factory and
 * hostname verifier; onCreate does not call it.
 */
package com.sdk.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.sdk.appsflyer.AppsFlyerSDK;
import com.sdk.data.SdkData;
import com.sdk.image.ImageLoader;
import com.tencent.bugly.crashreport.CrashReport;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SdkApplication extends Application {
    /**
     * Hostnames listed here are refused by the verifier that handleSSLHandshake installs, even
     * where the default verifier would accept them. While the array is empty, the platform
     * verifier alone decides.
     */
    private static String[] VERIFY_HOST_NAME_ARRAY = new String[]{};

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so every SDK below is set up
        // before the first screen starts.
        AppsFlySDKInit();
        BuglyInit();
        AdjustInit();
        ImageLoader.init(this);
    }

    /**
     * If the meta-data lookup fails, the token and environment reach AdjustConfig as empty
     * strings. The callback registered after Adjust.onCreate sends later activity resumes and
     * pauses to Adjust.
     */
    private void AdjustInit(){
        String appToken = getAdjustAppToken();
        String environment = getAdjustEnvironment();
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }


    /**
     * Reads the Adjust_AppToken meta-data key and caches it in SdkData.adjustAppToken, but only
     * when the package lookup succeeds. Returns an empty string if NameNotFoundException is
     * thrown, and null if the key is absent from the bundle.
     */
    public String getAdjustAppToken(){
        String app_token = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            app_token = appInfo.metaData.getString("Adjust_AppToken");
            SdkData.adjustAppToken = app_token;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app_token;
    }
    /**
     * Same lookup as getAdjustAppToken, but for Adjust_ENVIRONMENT and with no caching.
     */
    public String getAdjustEnvironment(){
        String app_environment = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            app_environment = appInfo.metaData.getString("Adjust_ENVIRONMENT");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app_environment;
    }

    /**
     * Only resume and pause are forwarded to Adjust; the other lifecycle events are no-ops.
     */
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    }

    private void BuglyInit() {
        CrashReport.initCrashReport(getApplicationContext());
    }

    /**
     * initSDK stores the context that later event and ID calls rely on. initAF casts its context
     * to Application, so the application context must be passed here.
     */
    private void AppsFlySDKInit() {
        AppsFlyerSDK.getInstance().initSDK(getApplicationContext());
        AppsFlyerSDK.getInstance().initAF(getApplicationContext(), SdkData.APPFlyKey);
    }

    /**
     * The trust manager delegates every check to the platform default. The verifier rejects empty
     * hostnames and any hostname in VERIFY_HOST_NAME_ARRAY, then defers to the earlier default. If
     * setup throws before the setters run, the existing defaults stay in place.
     */
    public static void handleSSLHandshake() {
        try {
            // Certificates are checked by the platform's default trust manager
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The cast assumes the first manager is an X509TrustManager. Otherwise the
            // ClassCastException is caught below and nothing is installed.
            final X509TrustManager defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
            // Captured before it is replaced below, so the new verifier can still delegate to it.
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {

                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }

                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    defaultTrustManager.checkClientTrusted(certs, authType);
                }

                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    defaultTrustManager.checkServerTrusted(certs, authType);
                }
            }};
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    if (TextUtils.isEmpty(hostname)) {
                        return false;
                    } else {
                        return !Arrays.asList(SdkApplication.VERIFY_HOST_NAME_ARRAY).contains(hostname)
                                && defaultVerifier.verify(hostname, session);
                    }
                }
            });
        } catch (Exception e) {
        }

    }
}
