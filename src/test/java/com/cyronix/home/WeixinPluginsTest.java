package com.cyronix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyronix.home.push.PushMessageActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeixinPluginsTest {

    private CyronixHomeActivity home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(CyronixHomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without this reset, the support level that one test sets would send later shares to
        // scene=1.
        WXAPIFactory.supportedApi = 0;
    }

    @Test
    public void shareSendsTheWebPageWithItsFetchedIcon() throws Exception {
        // The five icon bytes must come back as thumb=5, so the plugin sends the fetched bytes
        // unchanged as the thumbnail.
        HttpServer server = TestSupport.serve(0, "/icon.png", new byte[] { 1, 2, 3, 4, 5 }, new ArrayList<>());
        try {
            PluginResult result = TestSupport.call(home, "WeixinShare", "share", new JSONObject()
                    .put("url", "http://localhost/article").put("text", "Read this").put("title", "News")
                    .put("icon", TestSupport.url(server, "/icon.png")));
            // getStatus returns an int, so it is compared with the ordinal.
            assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        } finally {
            server.stop(0);
        }
        String sent = TestSupport.awaitLog(WXAPIFactory.TAG, "sendReq ");
        // transaction varies, so only digits are matched; scene=0 is a chat because supportedApi
        // is still 0.
        assertTrue(sent, sent.matches("sendReq SendMessageToWX transaction=\\d+ scene=0 title=News "
                + "description=Read this webpageUrl=http://localhost/article thumb=5"));
    }

    @Test
    public void sharedTextGoesToTheTimelineWhenSupportedAndWithoutAnIconThatFailedToLoad() throws Exception {
        // A nonzero level is needed here; the scene=1 asserted below depends on it.
        WXAPIFactory.supportedApi = 553779201;
        HttpServer closed = TestSupport.serve(0, "/icon.png", new byte[0], new ArrayList<>());
        // Stopping the server at once leaves a URL whose icon cannot load.
        closed.stop(0);
        TestSupport.call(home, "WeixinShare", "share", new JSONObject().put("text", "Hello")
                .put("icon", TestSupport.url(closed, "/icon.png")));

        String sent = TestSupport.awaitLog(WXAPIFactory.TAG, "sendReq ");
        // title=null because no title was given, and thumb=0 shows the share still went out
        // without the failed icon.
        assertTrue(sent, sent.endsWith(" scene=1 title=null description=Hello text=Hello thumb=0"));
    }

    @Test
    public void shareWithoutAnArgumentObjectOrOutsideTheHomeScreenFails() throws Exception {
        // With no argument, or with a plain string in place of a JSON object, share fails before
        // anything is sent.
        assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(), TestSupport.call(home, "WeixinShare", "share").getStatus());
        assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(),
                TestSupport.call(home, "WeixinShare", "share", "Hello").getStatus());
        // The same share from a PushMessageActivity gives the generic error rather than a send.
        assertSystemError(TestSupport.call(otherScreen(), "WeixinShare", "share", new JSONObject().put("text", "Hello")));
    }

    @Test
    public void signinSendsTheAuthRequestFromTheHomeScreenOnly() throws Exception {
        assertEquals(PluginResult.Status.OK.ordinal(), TestSupport.call(home, "WeixinSignin", "signin").getStatus());
        assertEquals("sendReq SendAuth scope=snsapi_userinfo state=lenchyhome",
                TestSupport.awaitLog(WXAPIFactory.TAG, "sendReq "));

        assertSystemError(TestSupport.call(otherScreen(), "WeixinSignin", "signin"));
    }

    private static Activity otherScreen() {
        return Robolectric.buildActivity(PushMessageActivity.class).setup().get();
    }

    private static void assertSystemError(PluginResult result) {
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        // The message is matched exactly, Chinese text included.
        assertEquals("系统错误", result.getStrMessage());
    }
}
