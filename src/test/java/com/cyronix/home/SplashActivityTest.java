/*
 * Tests the splash screen's timing, its choice of image, and its background download. setUp clears
 * SplashManager's static instance so that each test's new application gets a manager on its own
 * data. It also routes AsyncTasks into a list, so the download started at launch never reaches its
 * real host. The first tests inspect the launched activity and the queued task. The last test runs
 * SplashHttpTask for real against a loopback server and reads the stored rows back through
 * findBydate.
 */
package com.cyronix.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cyronix.home.domain.SplashImage;
import com.cyronix.home.manager.SplashManager;
import com.cyronix.home.tools.SplashHttpTask;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private List<Runnable> queuedTasks;

    @Before
    public void setUp() {
        // Each test has a new application, so the manager is built anew on its data.
        ReflectionHelpers.setStaticField(SplashManager.class, "instance", null);
        queuedTasks = TestSupport.queueAsyncTasks();
    }

    @Test
    public void launchOpensTheStartPageAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started at 1900 ms; 100 ms more reaches the 2 s delay.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CyronixHomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it opens the home screen.
        assertTrue(splash.isFinishing());

        CyronixHomeActivity home = Robolectric.buildActivity(CyronixHomeActivity.class, next).setup().get();
        assertEquals("file:///android_asset/www/index.html", TestSupport.loadedUrl(home));
    }

    @Test
    public void launchFetchesTomorrowsImageAndShowsTodaysStoredOneElseTheBundledOne() throws Exception {
        ImageView bundled = launch().findViewById(R.id.splash_image);
        assertEquals(R.drawable.splash, shadowOf(bundled.getBackground()).getCreatedFromResId());
        // With no stored image for today, the bundled drawable is the background and no image
        // drawable is set.
        assertNull(bundled.getDrawable());

        // The task that the launch started is for tomorrow's image, stored under tomorrow's key.
        String tomorrow = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 86400000L));
        // The queued Runnable belongs to the task, so the SplashHttpTask is read from its
        // enclosing-instance field this$0. Index 0 is the first task the launch queued.
        SplashHttpTask task = ReflectionHelpers.getField(queuedTasks.get(0), "this$0");
        assertEquals(tomorrow, ReflectionHelpers.getField(task, "date"));
        // The task never ran, so the URL passed to execute is read from AsyncTask's worker params.
        String[] urls = ReflectionHelpers.getField(ReflectionHelpers.getField(task, "mWorker"), "mParams");
        // The URL names tomorrow's image; for example, a run on 20261217 expects a path ending in
        // /apk/images/20261218.png.
        assertTrue(urls[0], urls[0].endsWith("/apk/images/" + tomorrow + ".png"));

        SplashImage today = new SplashImage();
        today.setDate(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        today.setImg(png());
        // Saving under today's key before the second launch makes that launch show the stored
        // bytes instead of the bundled image.
        SplashManager.getInstance(context, SplashActivity.dbversion).save(today);
        ImageView stored = launch().findViewById(R.id.splash_image);
        assertTrue(stored.getDrawable() instanceof BitmapDrawable);
        // The stored image replaces the bundled background rather than being drawn over it.
        assertNull(stored.getBackground());
    }

    @Test
    public void taskStoresAServedImageUnderItsDateAndNothingForOtherStatuses() throws Exception {
        // Resetting removes the queueing executor from setUp, so execute really runs and get can
        // wait for it.
        ShadowPausedAsyncTask.reset();
        byte[] image = png();
        // Port 0 picks a free port. Only the 20261217 path is served, so the 20261218 request gets
        // a 404.
        HttpServer server = TestSupport.serve(0, "/apk/images/20261217.png", image, new ArrayList<>());
        try {
            // get blocks until doInBackground returns, so each row is saved, or not, before the
            // assertions.
            new SplashHttpTask(context, "20261217").execute(TestSupport.url(server, "/apk/images/20261217.png")).get();
            new SplashHttpTask(context, "20261218").execute(TestSupport.url(server, "/apk/images/20261218.png")).get();
        } finally {
            server.stop(0);
        }
        SplashManager manager = SplashManager.getInstance(context, SplashActivity.dbversion);
        assertArrayEquals(image, manager.findBydate("20261217").getImg());
        // A non-200 answer stores no row, so the lookup finds nothing.
        assertNull(manager.findBydate("20261218"));
    }

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real 4x4 PNG, so the stored bytes decode into a BitmapDrawable.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
