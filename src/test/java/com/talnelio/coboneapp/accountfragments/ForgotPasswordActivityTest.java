/*
 * Exercises password recovery from request to login. ForgotPasswordActivity asks the backend for a
 * reminder code for an email, and the success alert's text carries that code.
 * PasswordReminderActivity then resets the password with the code, and SignedIn.login checks on
 * the backend which password works. The second test covers an empty email, a code without the
 * hyphen-and-digits shape, and a well-formed but wrong code, after which the old password must
 * still log in.
 */
package com.talnelio.coboneapp.accountfragments;

import static com.talnelio.coboneapp.accountfragments.SignInActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.talnelio.coboneapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.AppTestRunner;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testsupport.Shown;
import testsupport.SignedIn;

@RunWith(AppTestRunner.class)
public class ForgotPasswordActivityTest {

    /**
     * The application supplies string resources and, through its shadow, the activities the
     * screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void requestsAReminderCodeAndResetsThePasswordWithIt() throws Exception {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, new Intent());
        ((EditText) forgot.findViewById(R.id.etEmail)).setText("layla@example.com");
        forgot.findViewById(R.id.btnRecoverpwd).performClick();
        SweetAlertDialog sent = Shown.alert(SweetAlertDialog.SUCCESS_TYPE);
        // The code is taken from the alert text as word characters, a hyphen and digits; if it is
        // missing, the assertion reports the full alert text.
        Matcher code = Pattern.compile("(\\w+-\\d+)").matcher(sent.getContentText());
        assertTrue(sent.getContentText(), code.find());
        sent.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        // Confirming the success alert starts the reminder screen, which is built here from that
        // started intent.
        PasswordReminderActivity reminder = open(PasswordReminderActivity.class, shadowOf(app).getNextStartedActivity());
        reset(reminder, code.group(1), "fresh-pw", "fresh-pw");
        Shown.alert(SweetAlertDialog.SUCCESS_TYPE).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Confirming the reset's success alert sends the user to SignInActivity.
        assertEquals(SignInActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After the reset, only the new password yields an access token.
        assertTrue(login("fresh-pw").has("access_token"));
        assertFalse(login("secret123").has("access_token"));
    }

    @Test
    public void refusesAWrongOrMalformedCodeAndEmptyFields() throws Exception {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, new Intent());
        forgot.findViewById(R.id.btnRecoverpwd).performClick();
        // An empty email is refused with a toast before any request is made.
        assertEquals(app.getString(R.string.email_enter), ShadowToast.getTextOfLatestToast());

        PasswordReminderActivity reminder = open(PasswordReminderActivity.class, new Intent());
        reset(reminder, "ABC123", "fresh-pw", "fresh-pw");
        // A code without the hyphen-and-digits part is refused with a toast, while a well-formed
        // code that the backend rejects gets an error alert instead.
        assertEquals(app.getString(R.string.remindercode_not_correct), ShadowToast.getTextOfLatestToast());
        reset(reminder, "ABC123-1001", "fresh-pw", "fresh-pw");
        assertEquals("The reminder code is not correct", Shown.alert(SweetAlertDialog.ERROR_TYPE).getContentText());
        // Neither failed attempt changed the password, so the old one still logs in.
        assertTrue(login("secret123").has("access_token"));
    }

    /**
     * Fills the code and both password fields, then presses reset; the outcome is read by the
     * caller from a toast or an alert.
     */
    private static void reset(PasswordReminderActivity screen, String code, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.etReminderCode)).setText(code);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.etConfirmPassword)).setText(confirm);
        screen.findViewById(R.id.btnResetPassword).performClick();
    }

    /**
     * Logs in with the account's fixed email and returns the backend's JSON reply, which has
     * access_token only on success.
     */
    private static JSONObject login(String password) throws Exception {
        return SignedIn.login("layla@example.com", password);
    }
}
