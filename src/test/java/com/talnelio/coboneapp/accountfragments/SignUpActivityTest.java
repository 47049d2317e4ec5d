/*
 * Exercises the registration screen: a full sign-up that signs the new account in, a language
 * switch that restarts the screen with its origin extra, a refused e-mail that is already taken,
 * and the field checks made before anything is sent. Screens are opened with
 * SignInActivityTest.open and filled through register, which sets all five text fields and taps
 * sign up. Results are read back from stored preferences, the shadow application's started
 * intents, toasts, the latest dialog, and the backend through Backends and SignedIn.
 */
package com.talnelio.coboneapp.accountfragments;

import static com.talnelio.coboneapp.accountfragments.SignInActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AppTestRunner;
import backend.Backends;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testsupport.Await;
import testsupport.SignedIn;

@RunWith(AppTestRunner.class)
public class SignUpActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registersAnAccountAndSignsItIn() throws Exception {
        // The stored city slug is what the newsletter subscription is checked against after
        // registration.
        ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, "dubai", app);
        SignUpActivity screen = open(SignUpActivity.class, new Intent().putExtra("RegisterfromHome", true));
        ((CheckBox) screen.findViewById(R.id.cbNewsLetter)).setChecked(true);
        // Password and confirmation match here; a mismatch is refused on the screen itself, as
        // checksTheFieldsBeforeSending shows.
        register(screen, "Nadia", "Karim", "nadia@example.com", "nadia-pw", "nadia-pw");
        // Registration and sign-in finish asynchronously, so the test waits for the stored sign
        // key before checking the rest.
        Await.until(() -> ApplicationPreferences.getValue(Tags.IxleraTags.IXLERA_SIGN_KEY, app) != null);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ApplicationPreferences.getBooleanValue(Tags.profile.SIGNINSTATUS, false, app));
        // With the newsletter box ticked, the backend must hold a subscription for the stored city
        // slug.
        assertEquals("dubai", Backends.app.subscribedCity("nadia@example.com"));
        // A separate login with the new credentials proves the account exists on the backend with
        // that password.
        assertTrue(SignedIn.login("nadia@example.com", "nadia-pw").has("access_token"));
    }

    @Test
    public void switchesTheLanguageKeepingTheOrigin() {
        ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, "dubai", app);
        SignUpActivity screen = open(SignUpActivity.class, new Intent().putExtra("SignInfromMyVoucher", true));
        // As on the sign-in screen, the tap stores Arabic and restarts this screen carrying its
        // original extra.
        screen.findViewById(R.id.tvLanguageChange).performClick();
        assertEquals("ar", ApplicationPreferences.getValue(Tags.profile.LANG, app));
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.hasExtra("SignInfromMyVoucher"));
    }

    @Test
    public void refusesATakenEmail() {
        SignUpActivity screen = open(SignUpActivity.class, new Intent());
        // The e-mail already belongs to an account, so the refusal arrives asynchronously as a
        // SweetAlertDialog rather than a toast.
        register(screen, "Layla", "Haddad", "layla@example.com", "another1", "another1");
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("This e-mail address is already registered", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // Only the e-mail field is cleared, no name or sign-in flag is stored, and the screen
        // stays open for another try.
        assertEquals("", ((EditText) screen.findViewById(R.id.etEmail)).getText().toString());
        assertFalse(ApplicationPreferences.getBooleanValue(Tags.profile.SIGNINSTATUS, false, app));
        assertEquals(null, ApplicationPreferences.getValue(Tags.profile.NAME, app));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void checksTheFieldsBeforeSending() {
        SignUpActivity screen = open(SignUpActivity.class, new Intent());
        // Each call fixes one more field, so the toast names the first check still failing: a
        // missing name, then a two-letter surname, then an e-mail with no domain, then passwords
        // that differ.
        register(screen, "", "", "", "", "");
        assertEquals(app.getString(R.string.name_enter), ShadowToast.getTextOfLatestToast());
        register(screen, "Nadia", "Ka", "", "", "");
        assertEquals(app.getString(R.string.surname_character), ShadowToast.getTextOfLatestToast());
        register(screen, "Nadia", "Karim", "nadia@", "", "");
        assertEquals(app.getString(R.string.email_valid), ShadowToast.getTextOfLatestToast());
        register(screen, "Nadia", "Karim", "nadia@example.com", "nadia-pw", "nadia-px");
        assertEquals(app.getString(R.string.password_and_confirm_password_match), ShadowToast.getTextOfLatestToast());
        Await.until(() -> true);
        // None of the four attempts got past the screen's own checks, so no dialog has been shown.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /**
     * Sets all five fields in a fixed order and then taps sign up; an empty string stands for a
     * field the user left blank.
     */
    private static void register(SignUpActivity screen, String name, String surname, String email, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.etName)).setText(name);
        ((EditText) screen.findViewById(R.id.etSurname)).setText(surname);
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.etConfirmPassword)).setText(confirm);
        screen.findViewById(R.id.btnSignUp).performClick();
    }
}
