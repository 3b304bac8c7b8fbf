package com.sdk.data;

/**
 * Settings of the SDK part.
 */
public class SdkData {
    /** The AppsFlyer dev key: a placeholder, to be replaced by the real key of the app. */
    public static String APPFlyKey = "placeholder-appsflyer-dev-key";
    /** Written by SdkApplication.getAdjustAppToken from the manifest's meta-data. */
    public static String adjustAppToken = "";
}
