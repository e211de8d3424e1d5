/*
 * Robolectric tests that drive three web-page bridges with JSON strings, as a page would, and
 * record which host callbacks fire. A test listener appends one line per login, back or album
 * event to a shared list. Each test checks that list only after idling the main looper. The first
 * test shows that a login reply with code "1" reaches only the page's JavaScript, while code "0"
 * reaches the host and marks the page logged in. The second shows that album and back calls reach
 * the host with their arguments.
 */
package com.peltanix.hybridlib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.peltanix.hybridlib.HybridListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeJavaScriptInterfaceTest {

    /** The web page's host screen; the passport bridge marks it logged in through this field. */
    public static class WebPage extends AppCompatActivity {
        boolean isH5Login;
    }

    private final List<String> events = new ArrayList<>();
    private WebPage page;
    private WebView webView;
    /**
     * The audio-focus and upload callbacks stay empty because neither test uses them.
     */
    private HybridListener listener = new HybridListener() {
        @Override
        public void manageraudioFocus(Boolean isacquire, String callBack) {
        }

        @Override
        public void putPathToService(String callBack, String resultPath, int duration) {
        }

        @Override
        public void loginData(String callBack, String json) {
            events.add("login " + callBack + " " + json);
        }

        @Override
        public void webViewBack(boolean isReleaseResource) {
            events.add("back " + isReleaseResource);
        }

        @Override
        public void onOpenALbum(boolean radio, int selectionLimit, boolean compress, int width, int height, String callBack) {
            events.add("album " + radio + " " + selectionLimit + " " + compress + " " + width + "x" + height + " " + callBack);
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, giving the WebView a live
        // host.
        page = Robolectric.buildActivity(WebPage.class).setup().get();
        webView = new WebView(page);
        page.setContentView(webView);
    }

    @Test
    public void passportLoginReachesTheHostOnlyWhenThePageLoggedIn() {
        PassportJavaScriptInterface passport = new PassportJavaScriptInterface(page, webView, listener);

        // The inner data string has code "1" and message "bad code", a failed login that must not
        // reach loginData.
        passport.loginNotify("{\"cb\":\"onLogin\",\"data\":\"{\\\"code\\\":\\\"1\\\",\\\"message\\\":\\\"bad code\\\",\\\"data\\\":\\\"\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, events.size());
        // The failure goes back to the page as evaluated JavaScript that carries the message.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("bad code"));

        // Three levels of escaping: the outer JSON's data is a string holding JSON, whose own data
        // is a string holding {"memberId":7}.
        passport.loginNotify("{\"cb\":\"onLogin\",\"data\":\"{\\\"code\\\":\\\"0\\\",\\\"message\\\":\\\"\\\",\\\"data\\\":\\\"{\\\\\\\"memberId\\\\\\\":7}\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // loginData receives the callback name and the innermost JSON with its escaping removed.
        assertEquals("[login onLogin {\"memberId\":7}]", events.toString());
        assertTrue(page.isH5Login);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("success"));
    }

    @Test
    public void navBackAndAlbumGoToTheHost() {
        new ImgJavaScriptInterface(page, webView, listener)
                .openAlbum("{\"cb\":\"onPicked\",\"radio\":false,\"selectionLimit\":3,\"compress\":true,\"width\":800,\"height\":600}");
        new NavJavaScriptInterface(page, webView, listener).back("{}");
        shadowOf(Looper.getMainLooper()).idle();

        // Events follow call order: album first, then back with isReleaseResource false, after
        // which the page is finishing.
        assertEquals("[album false 3 true 800x600 onPicked, back false]", events.toString());
        assertTrue(page.isFinishing());
    }
}
