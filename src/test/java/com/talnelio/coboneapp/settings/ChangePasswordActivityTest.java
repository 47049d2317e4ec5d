/*
 * Tests the password change screen for a signed-in account: a successful save, the local checks
 * that stop a request, a change refused with a lapsed token, an offline attempt, and a screen
 * opened while offline. open() stores a city and a sign-in, launches the screen and waits for it
 * to hold the user. signsIn checks the backend's state by signing in with a candidate password.
 */
package com.talnelio.coboneapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.UserEntity;
import com.talnelio.coboneapp.parser.SignInParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.AppTestRunner;
import testsupport.Await;
import testsupport.Screens;
import testsupport.Shown;
import testsupport.Stored;

@RunWith(AppTestRunner.class)
public class ChangePasswordActivityTest {

    private static ChangePasswordActivity open() throws Exception {
        Stored.city("en", "dubai");
        Stored.signIn("layla@example.com", "secret123");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(Stored.app(), ChangePasswordActivity.class)).setup().get();
        // Saving is tried only once the screen has loaded the signed-in user.
        Await.until(() -> screen.userEntity != null);
        return screen;
    }

    private static void save(ChangePasswordActivity screen, String password, String repeated) {
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.etRepeatPassword)).setText(repeated);
        // The save reads both fields when it is clicked, so the texts are set before the click.
        screen.findViewById(R.id.tvSave).performClick();
    }

    /** Whether the backend lets the account sign in with this password. */
    private static boolean signsIn(String password) throws Exception {
        UserEntity user = new UserEntity();
        user.setEmail("layla@example.com");
        user.setPassword(password);
        // A bare activity gives the parser a context. A non-null access token means the backend
        // accepted this password.
        return SignInParser.signInParser(Robolectric.buildActivity(android.app.Activity.class).get(), user).getAccessToken() != null;
    }

    @Test
    public void changesThePasswordOfTheSignedInAccount() throws Exception {
        ChangePasswordActivity screen = open();
        save(screen, "sunrise42", "sunrise42");
        SweetAlertDialog done = Shown.alert();
        assertEquals(screen.getString(R.string.success), done.getTitleText());
        assertEquals("Your password has been changed", done.getContentText());
        // The new password is kept in the app's preferences as well as on the backend.
        assertEquals("sunrise42", ApplicationPreferences.getValue(Tags.profile.PASSWORD, Stored.app()));
        assertTrue(signsIn("sunrise42"));
        // Confirming the success alert finishes the screen.
        done.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aShortOrUnrepeatedPasswordIsNotSentAndARefusedOrOfflineChangeIsReported() throws Exception {
        ChangePasswordActivity screen = open();
        // "abc" is refused locally for its length, with a toast instead of an alert.
        save(screen, "abc", "abc");
        assertEquals(screen.getString(R.string.Password_character), ShadowToast.getTextOfLatestToast());
        // An empty repeat field gets its own toast, and a different repeat gets another.
        save(screen, "sunrise42", "");
        assertEquals(screen.getString(R.string.repeat_password_enter), ShadowToast.getTextOfLatestToast());
        save(screen, "sunrise42", "sunrise43");
        assertEquals(screen.getString(R.string.password_and_repeat_password_match), ShadowToast.getTextOfLatestToast());
        // A mismatch also clears the repeat field, so the next attempt must type it again.
        assertEquals("", ((EditText) screen.findViewById(R.id.etRepeatPassword)).getText().toString());

        // No current password is asked: the sign-in alone stands for the account, so once it has
        // lapsed the change is refused and the old password stays.
        ApplicationPreferences.setValue(Tags.profile.ACCESS_TOKEN, "lapsed", Stored.app());
        // With the bogus token the backend refuses. The alert shows the generic failure, and the
        // old password still signs in.
        save(screen, "sunrise42", "sunrise42");
        assertEquals(screen.getString(R.string.common_unsuccess), Shown.alert().getContentText());
        assertTrue(signsIn("secret123"));

        // Going offline before dismissing the refusal alert means the next save meets the offline
        // check. The alert reports it, and the stored password stays as it was.
        Screens.online(false);
        Shown.alert().dismiss();
        save(screen, "sunrise42", "sunrise42");
        assertEquals(screen.getString(R.string.internet_not_available), Shown.alert().getContentText());
        assertEquals("secret123", ApplicationPreferences.getValue(Tags.profile.PASSWORD, Stored.app()));
    }

    @Test
    public void aScreenOpenedOfflineSendsNoChange() throws Exception {
        // Here the screen is launched while offline and without waiting for the user, unlike
        // open().
        Stored.city("en", "dubai");
        Stored.signIn("layla@example.com", "secret123");
        Screens.online(false);
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(Stored.app(), ChangePasswordActivity.class)).setup().get();
        // Back closes the offline alert and leaves the screen open
        Shown.alert().dismiss();
        Screens.online(true);
        // Even back online, a save from this screen ends with the generic failure toast, and the
        // old password still signs in.
        save(screen, "sunrise42", "sunrise42");
        assertEquals(screen.getString(R.string.common_unsuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(signsIn("secret123"));
    }
}
