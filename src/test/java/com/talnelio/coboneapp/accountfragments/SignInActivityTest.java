/*
 * Drives the sign-in screen under Robolectric against the test backend, covering e-mail sign-in,
 * sign-in through the btnFacebook button, language switching, skipping, the input checks, and how
 * the screen's origin extra decides which screen comes next. Each test builds the activity through
 * open, fills the fields through signIn, and then polls stored preferences or toasts with
 * Await.until, because the screen's results arrive asynchronously. All tests read the same
 * application preferences and the shadow application's queue of started intents, so each
 * getNextStartedActivity call takes the next intent in order.
 */
package com.talnelio.coboneapp.accountfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.drawerfragments.MyCreditActivity;
import com.talnelio.coboneapp.drawerfragments.MyProfileActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Await;
import testsupport.Device;

@RunWith(AppTestRunner.class)
public class SignInActivityTest {

    /**
     * The Robolectric application the activities run in; preference reads and shadowOf(app) intent
     * checks both go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noFacebookAccount() {
        // signsInWithFacebook sets this JVM-wide property, and clearing it after every test keeps
        // later tests from seeing it.
        System.clearProperty("facebook.account");
    }

    @Test
    public void signsInByEmailLinksTheSdkClientAndGoesWhereTheUserCameFrom() throws Exception {
        // The fromMyprofile extra is what is expected to send the user on to MyProfileActivity
        // once sign-in succeeds.
        SignInActivity screen = open(SignInActivity.class, new Intent().putExtra("fromMyprofile", true));
        signIn(screen, "layla@example.com", "secret123");
        // Sign-in completes asynchronously, so the test waits for the stored sign key before
        // reading anything else.
        Await.until(() -> ApplicationPreferences.getValue(Tags.IxleraTags.IXLERA_SIGN_KEY, app) != null);

        String jwt = ApplicationPreferences.getValue(Tags.IxleraTags.IXLERA_SIGN_KEY, app);
        // The key is read as a JWT: split on dots, segment 1 is the payload, which is URL-safe
        // Base64 decoded into JSON so its origin claim can be checked.
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8));
        assertEquals("OAUTH", claims.getString("origin"));
        assertTrue(ApplicationPreferences.getBooleanValue(Tags.profile.SIGNINSTATUS, false, app));
        // The first intent the screen started must be the profile screen named by the extra, and
        // the sign-in screen must have finished itself.
        assertEquals(MyProfileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signsInWithFacebook() {
        // The account the Facebook flow is expected to sign in with, matching the e-mail asserted
        // below.
        System.setProperty("facebook.account", "layla@example.com");
        SignInActivity screen = open(SignInActivity.class, new Intent());
        screen.findViewById(R.id.btnFacebook).performClick();
        // Finishing marks the end of the asynchronous flow, after which the stored flags and the
        // started intent can be checked.
        Await.until(screen::isFinishing);

        assertTrue(ApplicationPreferences.getBooleanValue(Tags.profile.SIGNINSTATUSFACEBOOK, false, app));
        assertEquals("layla@example.com", ApplicationPreferences.getValue(Tags.profile.EMAIL, app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Unlike e-mail sign-in, this flow goes to MainActivity with a FacebookLogin flag rather
        // than to an origin screen.
        assertTrue(next.getBooleanExtra("FacebookLogin", false));
    }

    @Test
    public void skipsAndSwitchesTheLanguage() {
        ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, "dubai", app);
        SignInActivity screen = open(SignInActivity.class, new Intent().putExtra("fromCredit", true));
        screen.findViewById(R.id.tvLanguage).performClick();
        // One tap from English stores Arabic, and the screen then restarts itself with its own
        // extras, so fromCredit survives the restart.
        assertEquals("ar", ApplicationPreferences.getValue(Tags.profile.LANG, app));
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.hasExtra("fromCredit"));
        // The push registration for this device is updated on the backend asynchronously, so the
        // test polls until it exists before checking its locale.
        Await.until(() -> Backends.app.pushRegistration(Device.ANDROID_ID) != null);
        assertEquals("ar", Backends.app.pushRegistration(Device.ANDROID_ID).get("locale"));

        // Skipping finishes the screen and records SIGNUPSKIP, after which a fresh sign-in screen
        // labels its skip control with signin_back.
        screen.findViewById(R.id.tvSkip).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(ApplicationPreferences.getBooleanValue(Tags.profile.SIGNUPSKIP, false, app));
        SignInActivity back = open(SignInActivity.class, new Intent());
        assertEquals(app.getString(R.string.signin_back), ((android.widget.TextView) back.findViewById(R.id.tvSkip)).getText().toString());
    }

    @Test
    public void refusesAWrongPasswordAndEmptyFields() {
        SignInActivity screen = open(SignInActivity.class, new Intent());
        // The checks run in a fixed order: an empty e-mail is reported first, then an empty
        // password, each as a toast.
        signIn(screen, "", "");
        assertEquals(app.getString(R.string.email_enter), ShadowToast.getTextOfLatestToast());
        signIn(screen, "layla@example.com", "");
        assertEquals(app.getString(R.string.password_Enter), ShadowToast.getTextOfLatestToast());

        // A wrong password is refused asynchronously, so the toast is polled for; afterwards the
        // password field is cleared, no access token is stored, and the screen stays open.
        signIn(screen, "layla@example.com", "wrong-one");
        Await.until(() -> app.getString(R.string.invalid_user_password).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) screen.findViewById(R.id.etPassword)).getText().toString());
        assertNull(ApplicationPreferences.getValue(Tags.profile.ACCESS_TOKEN, app));
        assertFalse(screen.isFinishing());
    }

    /** Sign-up reached from the drawer, then back: the sign-in screen still knows where to go. */
    @Test
    public void keepsTheOriginThroughSignUpAndBack() {
        // The chain runs sign-in, then sign-up, then back, then sign-in, each step opened from the
        // intent the previous one started, so the fromCredit extra must travel the whole way for
        // the last sign-in to open MyCreditActivity.
        SignInActivity signIn = open(SignInActivity.class, new Intent().putExtra("fromCredit", true));
        signIn.findViewById(R.id.btnCreateAccount).performClick();
        // Opening sign-up from the intent that sign-in actually started, rather than a new one,
        // keeps whatever extras were forwarded.
        SignUpActivity signUp = open(SignUpActivity.class, shadowOf(app).getNextStartedActivity());
        signUp.onBackPressed();
        SignInActivity again = open(SignInActivity.class, shadowOf(app).getNextStartedActivity());
        signIn(again, "layla@example.com", "secret123");
        Await.until(again::isFinishing);
        assertEquals(MyCreditActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Points the given intent at the class, then creates, starts and resumes the activity through
     * setup() and returns it, so callers can pass intents that carry only extras;
     * SignUpActivityTest imports it for the same use.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Overwrites both fields before tapping, so each call replaces whatever an earlier call left
     * in them.
     */
    private static void signIn(SignInActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.btnSignIn).performClick();
    }
}
