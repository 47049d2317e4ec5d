/*
 * Tests switching the app language from English to Arabic on the language screen and follows the
 * effects. These are the stored language, the push tags, the city list reloaded in Arabic, the
 * language sent with the push registration, and the main screen rebuilt from the intent the
 * language screen starts.
 */
package com.talnelio.coboneapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Set;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Await;
import testsupport.Shown;
import testsupport.Device;
import testsupport.Stored;

@RunWith(AppTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void arabicIsStoredTheCitiesReloadedAndTheHomeRebuiltInIt() throws Exception {
        Stored.city("en", "dubai");
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class, new Intent(Stored.app(), LanguageActivity.class)).setup().get();
        ListView languages = screen.findViewById(R.id.lvLanguage);
        // English is row 0 and checked at start because the stored language is "en". Clicking row
        // 1 picks Arabic.
        assertEquals(0, languages.getCheckedItemPosition());
        languages.performItemClick(languages.getChildAt(1), 1, 1);
        screen.findViewById(R.id.tvSave).performClick();
        SweetAlertDialog confirm = Shown.alert();
        assertEquals(screen.getString(R.string.change_language), confirm.getContentText());
        // Nothing is stored until the confirmation alert is accepted.
        confirm.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        assertEquals("ar", ApplicationPreferences.getValue(Tags.profile.LANG, Stored.app()));
        // The tag set holds the city, the language and the push state; only the language tag moved
        // from "en" to "ar".
        assertEquals(Set.of("dubai", "ar", "on"), Stored.airshipTags());
        // peekNextStartedActivity leaves the intent in the queue, so it can still be taken further
        // down.
        Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(ApplicationPreferences.getValue(Tags.preferences.CITYLIST, Stored.app()).contains("دبي"));
        // The registration reaches the backend asynchronously, so its arrival is awaited before
        // its locale is read.
        Await.until(() -> Backends.app.pushRegistration(Device.ANDROID_ID) != null);
        assertEquals("ar", Backends.app.pushRegistration(Device.ANDROID_ID).get("locale"));

        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("changeLanguage", home.getStringExtra("changeLanguage"));
        // The main screen is built from the same intent the language screen started, so it opens
        // with the extra that marks a language change.
        MainActivity rebuilt = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Await.until(() -> Shown.list(rebuilt) != null);
        // Both the toolbar city and the first deal title come back in Arabic.
        assertEquals("دبي", ((TextView) rebuilt.findViewById(R.id.toolbar_title)).getText().toString());
        View row = Shown.list(rebuilt).getChildAt(0);
        assertEquals("بوفيه المأكولات البحرية", ((TextView) row.findViewById(R.id.tvShortTitle)).getText().toString());
    }
}
