package com.garlelio.pocketschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.garlelio.pocketschool.common.ActivityChangePassword;
import com.garlelio.pocketschool.common.ActivityHelpSupport;
import com.garlelio.pocketschool.common.ActivityPrivacyPolicy;
import com.garlelio.pocketschool.common.ActivitySignIn;
import com.garlelio.pocketschool.common.ActivityTermsService;
import com.garlelio.pocketschool.server.SchoolServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;

/** Starts the stand-in school server for each test (fresh data) and drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start();
    }

    /** Idles the main looper until the condition holds (Volley answers on its own threads), or fails after 10 s. */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    /** Lets replies that may still come in arrive, for checks that nothing happened. */
    protected void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Lets replies that may still come in arrive, then points the app at a port where nothing listens, so its later
     * requests fail as with no network.
     */
    protected void goOffline() throws Exception {
        settle();
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Points the app at the server again. */
    protected void goOnline() {
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the sign-in form of the launcher screen (after the user ticked remember-me or not). */
    protected static void fillSignIn(Activity signIn, String orgCode, String orgId, String user, String password) {
        type(signIn, R.id.edtUserOrgName, orgCode);
        type(signIn, R.id.edtUserOrgId, orgId);
        type(signIn, R.id.edtUsername, user);
        type(signIn, R.id.edtPassword, password);
    }

    protected ActivitySignIn launch() {
        return Robolectric.buildActivity(ActivitySignIn.class).setup().get();
    }

    /** Signs in from the launcher screen and returns the intent of the screen it opened. */
    protected Intent signIn(String user, String password) throws Exception {
        final ActivitySignIn signIn = launch();
        fillSignIn(signIn, "PST", "001", user, password);
        signIn.findViewById(R.id.btnLogin).performClick();
        final Intent[] next = new Intent[1];
        waitUntil("the home screen", () -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds and shows the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull("no screen was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each row of a settings screen opens its screen, the privacy and terms screens load pages that the server serves,
     * and the user guide row opens the guide's link, which answers with the PDF.
     */
    protected void assertSettingsRowsOpenTheirScreens(Activity settings) throws Exception {
        int[] rows = {R.id.rlChangePassword, R.id.rlSupport, R.id.rlPrivacy, R.id.rlTermsConditions};
        Class<?>[] screens = {ActivityChangePassword.class, ActivityHelpSupport.class, ActivityPrivacyPolicy.class, ActivityTermsService.class};
        int[] pages = {0, 0, R.id.webvPrivacyPolicy, R.id.webvTermsCondition};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent screen = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            if (pages[i] != 0) {
                WebView page = open(screen).findViewById(pages[i]);
                assertServed(shadowOf(page).getLastLoadedUrl(), "text/html");
            }
        }
        settings.findViewById(R.id.rlUserGuide).performClick();
        Intent guide = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals(settings.getString(R.string.user_guide_pdf), guide.getDataString());
        assertServed(guide.getDataString(), "application/pdf");
    }

    private static void assertServed(String url, String type) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, get.getResponseCode());
        assertTrue(url, get.getContentType().startsWith(type));
        get.disconnect();
    }
}
