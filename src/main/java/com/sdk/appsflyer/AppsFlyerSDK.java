/*
 * Lazily created singleton around the AppsFlyer library. initSDK stores the context that the
 * tracking and ID calls use, while initAF registers the dev key and a conversion listener and then
 * starts tracking. Each event method builds a parameter map and hands it, under a fixed or derived
 * event name, to the private trackEvent, which passes both to AppsFlyerLib together with the
 * stored context. The event methods catch and print any exception, so a failed event does not
 * reach the caller. initSDK must run before tracking or ID calls, because until then mContext is
 * null.
 */
package com.sdk.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK {
    /**
     * Set only by initSDK, and only with a non-null context. Read by trackEvent, getAppsFlyerUID
     * and getAdvertisingId.
     */
    Context mContext;
    private static AppsFlyerSDK instance = null;

    private AppsFlyerSDK() {
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so mContext
     * is shared by all callers.
     */
    public static AppsFlyerSDK getInstance() {
        if (instance == null) {
            instance = new AppsFlyerSDK();
        }
        return instance;
    }

    /**
     * A null context only logs a message and leaves any earlier mContext unchanged.
     */
    public void initSDK(Context appContext) {
        Log.d("AppsFlyer_4.9.0", "initSDK");
        try {
            if (appContext != null) {
                mContext = appContext;
            }else {
                Log.d("AppsFlyer_4.9.0", "initSDK Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the context passed in rather than mContext. The cast to Application throws
     * ClassCastException for any other Context type, and this method does not catch it. The
     * listener only logs conversion and attribution data.
     */
    public void initAF(Context context, String devKey) {
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionDataMap) {
                for (String attrName : conversionDataMap.keySet()) {
                    Log.e("AppsFlyer_4.9.0", "attribute: " + attrName + " = " + conversionDataMap.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.9.0", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionDataMap) {
                for (String attrName : conversionDataMap.keySet()) {
                    Log.d("AppsFlyer_4.9.0", "attribute: " + attrName + " = " + conversionDataMap.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.9.0", "error onAttributionFailure : " + errorMessage);
            }
        };
        // The dev key and listener are registered through init before startTracking is called.
        // Debug logging is turned on only after tracking has started.
        AppsFlyerLib.getInstance().init(devKey, conversionDataListener, context);
        AppsFlyerLib.getInstance().startTracking((Application) context);
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    /**
     * Has no exception handling, unlike the event methods, and queries the library with mContext.
     */
    public String getAppsFlyerUID() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
    }

    /**
     * Returns an empty string if getGoogleAdId throws; otherwise it returns that call's result
     * unchanged.
     */
    public String getAdvertisingId(){
        String id = "";
        try {
            id =  AdvertisingIdClient.getGoogleAdId(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void setCustomerUserId(String customerUserID) {
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserID);
    }

    /**
     * Parameterless events like this one send their name with an empty map. The name sent can
     * differ from the method name; for example, LoadCompletedEventTract sends Loading_completed.
     */
    public void StartAPPEventTract() {
        try {
            String eventName = "StartAPP";
            Map<String, Object> eventValue = new HashMap<>();
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void StartGameEventTract() {
        try {
            String eventName = "StartGame";
            Map<String, Object> eventValue = new HashMap<>();
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void StartDownLoadEventTract() {
        try {
            String eventName = "StartDownLoad";
            Map<String, Object> eventValue = new HashMap<>();
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void EndDownLoadEventTract() {
        try {
            String eventName = "EndDownLoad";
            Map<String, Object> eventValue = new HashMap<>();
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void StartZipEventTract() {
        try {
            String eventName = "StartZip";
            Map<String, Object> eventValue = new HashMap<>();
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void EndZipEventTract() {
        try {
            String eventName = "EndZip";
            Map<String, Object> eventValue = new HashMap<>();
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void LoadCompletedEventTract() {
        try {
            String eventName = "Loading_completed";
            Map<String, Object> eventValue = new HashMap<>();
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void RegisterEventTract() {
        try {
            String eventName = "af_complete_registration";
            Map<String, Object> eventValue = new HashMap<>();
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the event name and keep_days come from regTime. For regTime "7", the event is
     * user_keep_7 with keep_days "7". A null regTime produces the event user_keep_null.
     */
    public void UserKeepEventTract(String regTime) {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("keep_days", regTime);
            String eventName = "user_keep_" + regTime;
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ClickPayEventTract() {
        try {
            String eventName = "InitiateCheckOut";
            Map<String, Object> eventValue = new HashMap<>();
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void JoinAllianceEventTract() {
        try {
            String eventName = "Contact";
            Map<String, Object> eventValue = new HashMap<>();
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void OnLineTimeEventTract() {
        try {
            String eventName = "Online Time";
            Map<String, Object> eventValue = new HashMap<>();
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The price string is sent as both af_price and af_revenue. The currency comes from the
     * caller, whereas the three first-purchase methods below fix it to USD.
     */
    public void PaySuccessEventTract(String orderPrice, String OrderNo, String localCurrency) {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_price", orderPrice);
            eventValue.put("af_revenue", orderPrice);
            eventValue.put("af_currency", localCurrency);
            eventValue.put("af_order_id", OrderNo);
            trackEvent("af_purchase", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload shape as PaySuccessEventTract, with the currency fixed to USD. This method and
     * the two after it differ only in event name.
     */
    public void FirstPayEventTract(String orderPrice, String OrderNo) {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_price", orderPrice);
            eventValue.put("af_revenue", orderPrice);
            eventValue.put("af_currency", "USD");
            eventValue.put("af_order_id", OrderNo);
            trackEvent("First_Charge", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void FirstPayMonthCardEventTract(String orderPrice, String OrderNo) {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_price", orderPrice);
            eventValue.put("af_revenue", orderPrice);
            eventValue.put("af_currency", "USD");
            eventValue.put("af_order_id", OrderNo);
            trackEvent("First_Buy_MonthCard", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void FirstPaySuperCardEventTract(String orderPrice, String OrderNo) {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_price", orderPrice);
            eventValue.put("af_revenue", orderPrice);
            eventValue.put("af_currency", "USD");
            eventValue.put("af_order_id", OrderNo);
            trackEvent("First_Buy_SuperMacy", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * roleUserID travels as af_customer_user_id inside this one event; setCustomerUserId is not
     * called. CreateRoleSuc sends an identical map under the name CreateRole.
     */
    public void LevelUpEventTract(String roleLevel, String roleUserID, String roleServer, String roleId, String roleName) {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_customer_user_id", roleUserID);
            eventValue.put("roleLevel", roleLevel);
            eventValue.put("roleID", roleId);
            eventValue.put("roleName", roleName);
            eventValue.put("serverID", roleServer);
            trackEvent("af_level_achieved", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void CreateRoleSuc(String roleLevel, String roleUserID, String roleServer, String roleId, String roleName) {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_customer_user_id", roleUserID);
            eventValue.put("roleLevel", roleLevel);
            eventValue.put("roleID", roleId);
            eventValue.put("roleName", roleName);
            eventValue.put("serverID", roleServer);
            trackEvent("CreateRole", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The share channel is always Facebook in af_description, and the caller supplies no input.
     */
    public void ShareSuccess() {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_description", "Facebook");
            trackEvent("af_share", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void PlayGame5Min() {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            String eventName = "Play5Min";
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void GameUserStartTutorial() {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            String eventName = "StartTutorial";
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void CompleteTutorialEventTract() {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            String eventName = "af_tutorial_completion";
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The level is used twice. For vipLevel 3, the event is named VipLevel3 and VipLevel maps to
     * the Integer 3, not to a string like the other parameters here.
     */
    public void VipLevelEventTract(int vipLevel) {
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("VipLevel", vipLevel);
            String eventName = "VipLevel" + vipLevel;
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the caller's name and map to trackEvent with no default parameters added.
     */
    public void CustomEventTract(String eventName,Map<String,Object> eventValue) {
        try {
            trackEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every event method ends here. It uses mContext, so an event sent before initSDK carries a
     * null context.
     */
    private void trackEvent(String eventName, Map<String, Object> eventValue) {
        AppsFlyerLib.getInstance().trackEvent(mContext, eventName, eventValue);
    }
}
