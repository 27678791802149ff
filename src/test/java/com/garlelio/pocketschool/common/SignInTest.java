/*
 * Drives the sign-in screen and the screens reached from it through real taps, against a server
 * started with fresh data for each test. Each test then checks which screen was started next, what
 * the server recorded and what SessionManager saved. Replies arrive on Volley threads, so every
 * check after a tap waits with waitUntil or settle. Several tests sign in more than once, each
 * time from a newly launched sign-in activity.
 */
package com.garlelio.pocketschool.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;
import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.activity.ActivityPrincipalHome;
import com.garlelio.pocketschool.studentProfile.activity.ActivityStudentHome;
import com.garlelio.pocketschool.teacherProfile.activity.ActivityTeacherHome;
import com.garlelio.pocketschool.trusteeProfile.activity.ActivityTrusteeHome;
import com.garlelio.pocketschool.utils.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    @Test
    public void eachUserTypeLandsOnItsOwnHome() throws Exception {
        // Each signIn call launches a new sign-in screen with org code PST and id 001, and returns
        // only the intent it started without opening that home screen.
        assertEquals(ActivityStudentHome.class.getName(), signIn("STU001", "student1").getComponent().getClassName());
        // The school name comes from the session saved by the latest sign-in, so the trustee check
        // at the end sees a different name.
        assertEquals("Green Valley High School", new SessionManager(launch()).getLoginDetails().get("school_name"));
        // Counted after the first sign-in, when the queue's dispatcher threads are already
        // running.
        long workers = volleyWorkers();
        assertEquals(ActivityTeacherHome.class.getName(), signIn("TCH001", "teacher1").getComponent().getClassName());
        assertEquals(ActivityPrincipalHome.class.getName(), signIn("1001", "principal1").getComponent().getClassName());
        assertEquals(ActivityTrusteeHome.class.getName(), signIn("TRU001", "trustee1").getComponent().getClassName());
        assertEquals("Pocket School Trust", new SessionManager(launch()).getLoginDetails().get("school_name"));
        // Every request goes through the one queue the first started: no new worker threads.
        assertEquals(workers, volleyWorkers());
    }

    /**
     * Counts every live Volley dispatcher thread in the JVM, so a second request queue would raise
     * the number.
     */
    private static long volleyWorkers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        ActivitySignIn signIn = launch();
        fillSignIn(signIn, "PST", "001", "STU001", "wrong");
        signIn.findViewById(R.id.btnLogin).performClick();
        // The refusal comes with the server's reply, so the test waits for the toast instead of
        // checking it at once.
        waitUntil("the refusal", () -> ShadowToast.showedToast(signIn.getString(R.string.invalid_user_pass)));
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void emptyOrShortFieldsShowTheirMessageAndSendNothing() throws Exception {
        ActivitySignIn signIn = launch();
        // The org code has two characters here, then the org id has two, then the password is
        // empty. Each case is rejected before any request is sent, so the toast can be checked
        // right after the click.
        fillSignIn(signIn, "PS", "001", "STU001", "student1");
        signIn.findViewById(R.id.btnLogin).performClick();
        assertEquals(signIn.getString(R.string.please_enter_valid_colg_code), ShadowToast.getTextOfLatestToast());
        fillSignIn(signIn, "PST", "01", "STU001", "student1");
        signIn.findViewById(R.id.btnLogin).performClick();
        assertEquals(signIn.getString(R.string.please_enter_valid_colg_id), ShadowToast.getTextOfLatestToast());
        fillSignIn(signIn, "PST", "001", "STU001", "");
        signIn.findViewById(R.id.btnLogin).performClick();
        assertEquals(signIn.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast());
        // Gives any request that did go out time to reach the server before checking that nothing
        // happened. optBoolean returns false when the user was never marked as signed in.
        settle();
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertFalse(server.data.user("STU001").optBoolean("LoggedIn"));
    }

    @Test
    public void rememberMeFillsTheFieldsAtTheNextStart() throws Exception {
        ActivitySignIn signIn = launch();
        fillSignIn(signIn, "PST", "001", "TCH001", "teacher1");
        ((CheckBox) signIn.findViewById(R.id.cbRememberMe)).setChecked(true);
        // The remember-me box is ticked before this tap, so this sign-in stores the fields that
        // the next launch reads back.
        signIn.findViewById(R.id.btnLogin).performClick();
        waitUntil("the home screen", () -> shadowOf(signIn).getNextStartedActivity() != null);

        // A second launch in the same test shares the preferences file, so it sees what the first
        // sign-in saved.
        ActivitySignIn next = launch();
        assertEquals("PST", ((EditText) next.findViewById(R.id.edtUserOrgName)).getText().toString());
        assertEquals("001", ((EditText) next.findViewById(R.id.edtUserOrgId)).getText().toString());
        assertEquals("TCH001", ((EditText) next.findViewById(R.id.edtUsername)).getText().toString());
        assertEquals("teacher1", ((EditText) next.findViewById(R.id.edtPassword)).getText().toString());
    }

    @Test
    public void choosingMarathiOrThaiChangesTheSignInTexts() throws Exception {
        ActivitySignIn signIn = launch();
        String english = ((Button) signIn.findViewById(R.id.btnLogin)).getText().toString();
        signIn.findViewById(R.id.tvLang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMaraLang).performClick();
        // Idles the main looper so the work started by the language choice runs before the texts
        // are read again.
        settle();
        String marathi = signIn.getResources().getString(R.string.login);
        assertTrue(!english.equals(marathi));
        // The choice is stored as the code "mr"; the "en" default would come back only if nothing
        // had been saved.
        assertEquals("mr", new SessionManager(signIn).getSelectedLanguage(signIn, "en"));

        ActivitySignIn again = launch();
        again.findViewById(R.id.tvLang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvthaiLang).performClick();
        settle();
        String thai = again.getResources().getString(R.string.login);
        // The Thai text must differ from both earlier texts, which shows that the second choice
        // replaced the saved Marathi one.
        assertTrue(!thai.equals(marathi) && !thai.equals(english));
    }

    @Test
    public void logoutFromAHomeReturnsToSignInSignedOut() throws Exception {
        Activity home = open(signIn("TRU001", "trustee1"));
        // Tapping logout and then the dialog's positive button confirms the sign-out. The sign-in
        // intent comes only after the server's reply, so the test waits for it.
        home.findViewById(R.id.lllogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final Intent[] next = new Intent[1];
        waitUntil("the sign-in screen", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(ActivitySignIn.class.getName()));
        assertTrue(home.isFinishing());
        assertFalse(server.data.user("TRU001").getBoolean("LoggedIn"));
        // usertype reads as empty because the signed-out keys were removed and the reader falls
        // back to an empty string.
        assertEquals("", new SessionManager(home).getLoginDetails().get("usertype"));
    }

    @Test
    public void logoutWithoutNetworkClosesItsDialogSaysSoAndKeepsTheUserSignedIn() throws Exception {
        Activity home = open(signIn("TRU001", "trustee1"));
        // Lets the sign-in replies arrive first, then sends later requests to a closed local port
        // so the logout request fails.
        goOffline();
        home.findViewById(R.id.lllogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the failure", () -> ShadowToast.showedToast(home.getString(R.string.something_went_wrong)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
        // The session still holds the trustee's user type, so nothing was cleared on the device
        // after the failure.
        assertEquals("Trustee", new SessionManager(home).getLoginDetails().get("usertype"));
    }

    @Test
    public void forgotPasswordSetsANewPasswordForTheNextSignIn() throws Exception {
        ActivitySignIn signIn = launch();
        // Forgot password is opened with the username typed and the password left blank, as a user
        // who cannot remember it would do.
        fillSignIn(signIn, "PST", "001", "STU001", "");
        signIn.findViewById(R.id.tvForgotPassword).performClick();
        ActivityForgotPassword forgot = open(shadowOf(signIn).getNextStartedActivity());
        type(forgot, R.id.edtNewPassword, "fresh42");
        type(forgot, R.id.edtConfirmPassword, "fresh42");
        forgot.findViewById(R.id.btnResetPassword).performClick();
        waitUntil("the reset", forgot::isFinishing);

        ActivitySignIn old = launch();
        fillSignIn(old, "PST", "001", "STU001", "student1");
        old.findViewById(R.id.btnLogin).performClick();
        // The old password must now be refused before the new one is shown to work.
        waitUntil("the refusal", () -> ShadowToast.showedToast(old.getString(R.string.invalid_user_pass)));
        assertEquals(ActivityStudentHome.class.getName(), signIn("STU001", "fresh42").getComponent().getClassName());
    }

    @Test
    public void needHelpFromSignInReachesTheServer() throws Exception {
        ActivitySignIn signIn = launch();
        signIn.findViewById(R.id.tvNeedHelp).performClick();
        ActivityHelp help = open(shadowOf(signIn).getNextStartedActivity());
        type(help, R.id.edtHelpOrgCode, "PST");
        type(help, R.id.edtHelpOrgId, "001");
        type(help, R.id.edtHelpName, "Asha Patil");
        type(help, R.id.edtHelpMobile, "9876543210");
        type(help, R.id.edtHelpEmail, "asha@example.com");
        type(help, R.id.edtHelpMessage, "I cannot sign in");
        help.findViewById(R.id.btnSendHelp).performClick();
        waitUntil("the request", help::isFinishing);
        // Index 0 can be this test's request because the server data is fresh for each test.
        assertEquals("I cannot sign in", server.data.list("supportRequests").getJSONObject(0).getString("Message"));
    }

    @Test
    public void settingsScreenRowsWork() throws Exception {
        Activity home = open(signIn("TCH001", "teacher1"));
        // The settings screen is opened from the teacher home's options menu.
        shadowOf(home).clickMenuItem(R.id.menuSettings);
        Activity settings = open(shadowOf(home).getNextStartedActivity());

        settings.findViewById(R.id.rlChangePassword).performClick();
        ActivityChangePassword change = open(shadowOf(settings).getNextStartedActivity());
        type(change, R.id.edtOldPassword, "teacher1");
        type(change, R.id.edtNewPassword, "chalk99");
        type(change, R.id.edtConfirmPassword, "chalk99");
        change.findViewById(R.id.btnChangePassword).performClick();
        waitUntil("the change", change::isFinishing);
        // The server now holds the new password, and the final sign-in with it shows that the app
        // uses it too.
        assertEquals("chalk99", server.data.user("TCH001").getString("Password"));

        settings.findViewById(R.id.rlSupport).performClick();
        ActivityHelpSupport support = open(shadowOf(settings).getNextStartedActivity());
        type(support, R.id.edtSupportSubject, "Timetable");
        type(support, R.id.edtSupportMessage, "Friday is missing");
        support.findViewById(R.id.btnSendSupport).performClick();
        waitUntil("the request", support::isFinishing);
        // The support request is stored with the signed-in user's code, here the teacher's.
        assertEquals("TCH001", server.data.list("supportRequests").getJSONObject(0).getString("UserCode"));

        // Runs after the two forms above, so the change-password and support rows are opened a
        // second time here.
        assertSettingsRowsOpenTheirScreens(settings);
        assertEquals(ActivityTeacherHome.class.getName(), signIn("TCH001", "chalk99").getComponent().getClassName());
    }
}
