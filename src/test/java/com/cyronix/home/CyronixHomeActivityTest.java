/*
 * Checks how CyronixHomeActivity starts up and how its JavascriptInterface plugin behaves under
 * Robolectric. The start-up tests read the default SharedPreferences to see which device and push
 * ids were saved. They use TestSupport.loadedUrl to see whether the start page, the start page
 * with a code, or the error page loaded. The offline test swaps the shadow ConnectivityManager's
 * network and broadcasts CONNECTIVITY_ACTION, idling the main looper before each check. The plugin
 * tests call actions through TestSupport.call, then build whichever activity was started from its
 * recorded intent, since Robolectric records activity starts without launching them.
 */
package com.cyronix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.cyronix.home.push.PushMessageActivity;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CyronixHomeActivityTest {

    /**
     * These are the asset pages the web view is expected to load. The error page appears when the
     * device is offline or a blank URL is given.
     */
    private static final String START_PAGE = "file:///android_asset/www/index.html";
    private static final String ERROR_PAGE = "file:///android_asset/www/error.html";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    public void onlineStartSavesTheDeviceLoadsTheStartPageAndRegisters() throws Exception {
        // ANDROID_ID is set before the activity starts, because start-up reads it and saves it as
        // uuid.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        CyronixHomeActivity home = Robolectric.buildActivity(CyronixHomeActivity.class).setup().get();

        assertEquals("android-1", preferences.getString("uuid", null));
        // On a fresh start the push ids are written as empty strings rather than left missing.
        assertEquals("", preferences.getString("appid", null));
        assertEquals("", preferences.getString("channel_id", null));
        assertEquals("", preferences.getString("user_id", null));
        assertEquals(START_PAGE, TestSupport.loadedUrl(home));
        // awaitLog polls for up to 5 s, because these registration log lines may be written off
        // the main thread.
        assertNotNull(TestSupport.awaitLog("WeChat", "registerApp wx-appid-placeholder"));
        assertNotNull(TestSupport.awaitLog("XGPush", "registerPush com.cyronix.home"));
    }

    @Test
    public void startWithACodePassesItOnAndASavedUserKeepsThePreferences() {
        // A saved uuid and user_id must survive start-up unchanged, unlike the fresh start, which
        // writes them.
        preferences.edit().putString("uuid", "saved-uuid").putString("user_id", "user-1").commit();
        Intent intent = new Intent(context, CyronixHomeActivity.class).putExtra(Constants.WEIXIN_CODE, "abc");
        CyronixHomeActivity home = Robolectric.buildActivity(CyronixHomeActivity.class, intent).setup().get();

        // The WEIXIN_CODE extra is appended to the start page as the code query parameter.
        assertEquals(START_PAGE + "?code=abc", TestSupport.loadedUrl(home));
        assertEquals("saved-uuid", preferences.getString("uuid", null));
        assertEquals("user-1", preferences.getString("user_id", null));
    }

    @Test
    public void offlineStartShowsTheErrorPageAndReloadsOnceWhenTheNetworkReturns() {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // With no active network, the start counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<CyronixHomeActivity> controller = Robolectric.buildActivity(CyronixHomeActivity.class).setup();
        assertEquals(ERROR_PAGE, TestSupport.loadedUrl(controller.get()));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches the activity's receiver only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ERROR_PAGE, TestSupport.loadedUrl(controller.get()));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the change to CONNECTED reloads the start page.
        assertEquals(START_PAGE, TestSupport.loadedUrl(controller.get()));
        assertEquals("网络恢复正在重新加载..", ShadowToast.getTextOfLatestToast());

        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // A third broadcast while still connected shows no second toast, so the recovery reloads
        // only once.
        assertEquals(1, ShadowToast.shownToastCount());

        controller.pause().stop().destroy();
        // After destroy, no receiver remains for CONNECTIVITY_ACTION, so the activity unregisters
        // the receiver it registered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    @Test
    public void wxViewActivityShowsTheUrlOrTheErrorPageAndItsBackIconReturnsOk() throws Exception {
        CyronixHomeActivity home = Robolectric.buildActivity(CyronixHomeActivity.class).setup().get();
        TestSupport.call(home, "JavascriptInterface", "wxViewActivity", "http://localhost/article");
        // wxViewActivity starts its screen for a result, so the intent is taken from the
        // for-result queue.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(WxViewActivity.class.getName(), started.intent.getComponent().getClassName());
        WxViewActivity view = Robolectric.buildActivity(WxViewActivity.class, started.intent).setup().get();
        // webView is read as a field of WxViewActivity, which this test can reach because it
        // shares the package.
        assertEquals("http://localhost/article", shadowOf(view.webView).getLastLoadedUrl());

        view.findViewById(R.id.wxback).performClick();
        assertTrue(view.isFinishing());
        // The back icon finishes the view with RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());

        // A URL of a single space counts as blank, so the view loads the error page.
        TestSupport.call(home, "JavascriptInterface", "wxViewActivity", " ");
        Intent blank = shadowOf(home).getNextStartedActivityForResult().intent;
        view = Robolectric.buildActivity(WxViewActivity.class, blank).setup().get();
        assertEquals(ERROR_PAGE, shadowOf(view.webView).getLastLoadedUrl());
    }

    @Test
    public void pushActivityLoadsTheUrlOrTheErrorPage() throws Exception {
        CyronixHomeActivity home = Robolectric.buildActivity(CyronixHomeActivity.class).setup().get();
        TestSupport.call(home, "JavascriptInterface", "pushActivity", "http://localhost/message");
        // pushActivity uses a plain start, unlike wxViewActivity's start for a result.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PushMessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://localhost/message", TestSupport.loadedUrl(
                Robolectric.buildActivity(PushMessageActivity.class, started).setup().get()));

        // An empty URL likewise makes the push screen load the error page.
        TestSupport.call(home, "JavascriptInterface", "pushActivity", "");
        assertEquals(ERROR_PAGE, TestSupport.loadedUrl(Robolectric.buildActivity(PushMessageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get()));
    }

    @Test
    public void activityBackFinishesWithOkAndAnUnknownActionIsRefused() throws Exception {
        CyronixHomeActivity home = Robolectric.buildActivity(CyronixHomeActivity.class).setup().get();
        // The plugin does not take openSettings, so it answers false and TestSupport.call turns
        // that into INVALID_ACTION.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(),
                TestSupport.call(home, "JavascriptInterface", "openSettings").getStatus());

        TestSupport.call(home, "JavascriptInterface", "activityBack");
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }
}
