/*
 * Checks the profile screen of a signed-in user: the details shown, editing and saving, cancelling
 * an edit, and refusing a blank name. Signing in before each test gives every screen the same
 * account. open builds the screen and waits until the name field is filled.
 */
package com.talnelio.coboneapp.drawerfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Buyer.text;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.talnelio.coboneapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AppTestRunner;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testsupport.Await;
import testsupport.SignedIn;

@RunWith(AppTestRunner.class)
public class MyProfileActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        SignedIn.as(app, "layla@example.com", "secret123");
    }

    @Test
    public void showsEditsAndSavesTheProfile() {
        MyProfileActivity screen = open();
        assertEquals("Haddad", text(screen, R.id.etSurName));
        assertEquals("Dubai", text(screen, R.id.etCity));
        assertTrue(((RadioButton) screen.findViewById(R.id.rbtnFemale)).isChecked());

        // Edit info makes the fields editable and shows the save bar, llSave, that holds Save and
        // Cancel.
        screen.findViewById(R.id.tvEditInfo).performClick();
        ((EditText) screen.findViewById(R.id.etName)).setText("Leila");
        ((EditText) screen.findViewById(R.id.etLandmark)).setText("Opposite the marina mall");
        screen.findViewById(R.id.tvSave).performClick();
        // The answer to a save comes asynchronously, so the test waits for the dialog before
        // reading its text.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Your details have been saved", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());

        // A fresh screen reads the profile back. The new landmark shows the save went through, and
        // the unchanged city and gender show they survived it.
        MyProfileActivity again = open();
        assertEquals("Opposite the marina mall", text(again, R.id.etLandmark));
        assertEquals("Dubai", text(again, R.id.etCity));
        assertTrue(((RadioButton) again.findViewById(R.id.rbtnFemale)).isChecked());
    }

    @Test
    public void cancelsTheEdits() {
        MyProfileActivity screen = open();
        screen.findViewById(R.id.tvEditInfo).performClick();
        ((EditText) screen.findViewById(R.id.etName)).setText("Leila");
        ((RadioButton) screen.findViewById(R.id.rbtnMale)).setChecked(true);
        // Cancel puts back the loaded name and gender and hides the save bar.
        screen.findViewById(R.id.tvCancel).performClick();
        assertEquals("Layla", text(screen, R.id.etName));
        assertTrue(((RadioButton) screen.findViewById(R.id.rbtnFemale)).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.llSave).getVisibility());
    }

    @Test
    public void refusesAnEmptyName() {
        MyProfileActivity screen = open();
        screen.findViewById(R.id.tvEditInfo).performClick();
        ((EditText) screen.findViewById(R.id.etName)).setText(" ");
        screen.findViewById(R.id.tvSave).performClick();
        assertEquals(app.getString(R.string.name_enter), ShadowToast.getTextOfLatestToast());
        // After the refusal the save bar stays visible, so the user is still editing.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llSave).getVisibility());
    }

    private static MyProfileActivity open() {
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class)).setup().get();
        // Either name counts as loaded, because in the save test the second opening already shows
        // the saved name.
        Await.until(() -> "Layla".equals(text(screen, R.id.etName)) || "Leila".equals(text(screen, R.id.etName)));
        return screen;
    }
}
