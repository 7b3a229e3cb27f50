/*
 * Drives the app's Frontia push receiver by broadcasting the push service's intents on the
 * Robolectric application and idling the main looper, so each intent is handled before the
 * assertions run. A loopback server on port 18089 under /home/ records the URIs the app requests,
 * which is how the device registration after a bind is observed. The bind tests also check which
 * ids land in the default SharedPreferences. The message and notification-click tests check the
 * resulting toast and the activity intent.
 */
package com.cyronix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * The server's handler thread writes this list while the test thread reads it, hence a
     * thread-safe list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer appServer;

    @Before
    public void setUp() throws Exception {
        // The app server at the manifest's web_root, http://localhost:18089/home.
        appServer = TestSupport.serve(18089, "/home/", new byte[0], requests);
    }

    @After
    public void tearDown() {
        // The server is stopped after each test so the fixed port is free for the next test.
        appServer.stop(0);
    }

    @Test
    public void bindStoresTheIdsAndRegistersTheDevice() throws Exception {
        preferences.edit().putString("uuid", "device-1").commit();
        // An error code of 0 is a successful bind.
        bind(0);

        // Registration runs asynchronously, so the test waits up to 5 s for the first recorded
        // request.
        TestSupport.await(() -> requests.isEmpty() ? null : requests);
        // Exactly one request is made, carrying the saved uuid and the three ids from the bind.
        assertEquals("[/home/service/rest/home.Device/collection/register?uuid=device-1"
                + "&baiduAppId=app-1&baiduUserId=user-1&baiduChannelId=channel-1]", requests.toString());
        assertEquals("device-1", preferences.getString("uuid", null));
        assertEquals("app-1", preferences.getString("appid", null));
        assertEquals("channel-1", preferences.getString("channel_id", null));
        assertEquals("user-1", preferences.getString("user_id", null));
    }

    @Test
    public void aBindErrorOrABlankUuidStoresAndSendsNothing() throws Exception {
        preferences.edit().putString("uuid", "device-1").commit();
        // A nonzero error code is a failed bind, which must store and send nothing.
        bind(30607);
        preferences.edit().putString("uuid", " ").commit();
        // A successful bind with a blank uuid must send nothing either.
        bind(0);

        // No request is expected, so there is nothing to await; a fixed pause gives any stray
        // request time to arrive.
        Thread.sleep(500);
        assertTrue(requests.isEmpty());
        // user_id stays missing, so neither bind stored the ids.
        assertNull(preferences.getString("user_id", null));
    }

    @Test
    public void aMessageIsShownAsAToast() {
        send(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, "Your parcel has arrived"));
        assertEquals("Your parcel has arrived", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNotificationClickOpensTheHomeScreenWithItsContent() {
        send(new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_TITLE, "Notice")
                .putExtra(FrontiaPushMessageReceiver.EXTRA_DESCRIPTION, "Meeting at 9")
                .putExtra(FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{\"id\":7}"));

        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(CyronixHomeActivity.class.getName(), opened.getComponent().getClassName());
        // The whole flag set is compared, so no flag other than these two may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags());
        assertEquals("Notice", opened.getStringExtra("notification_title"));
        assertEquals("Meeting at 9", opened.getStringExtra("notification_content"));
        // The title, description and custom content are passed on unchanged under these extra
        // names.
        assertEquals("{\"id\":7}", opened.getStringExtra("extra_extra_custom_content"));
    }

    /** A bind result, as the push service sends it. */
    private void bind(int errorCode) {
        // Every bind carries the same ids; only the error code varies between tests.
        send(new Intent(FrontiaPushMessageReceiver.ACTION_BIND)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, errorCode)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, "app-1")
                .putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, "user-1")
                .putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, "channel-1")
                .putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, "request-1"));
    }

    private void send(Intent broadcast) {
        context.sendBroadcast(broadcast);
        // Sending only queues the broadcast; idling the main looper delivers it to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
