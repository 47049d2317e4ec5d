/*
 * Checks the screen that shows the app's information pages in a WebView: the address it loads for
 * each intentData key in English and Arabic, that the backend serves a page with the expected
 * heading there, the Saudi variants of the contact and help pages, and what the contact page's
 * links start. Tests open the screen with a page key, read the last URL the WebView loaded through
 * its shadow, and fetch that URL to inspect the real HTML. Link handling is tested by passing
 * hrefs found in that HTML to the view's WebViewClient and reading the intents the activity
 * started.
 */
package com.talnelio.coboneapp.drawerfragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnelio.coboneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Stored;

@RunWith(AppTestRunner.class)
public class HTMLContentActivityTest {

    /**
     * The intentData extra selects which page the screen shows.
     */
    private static HTMLContentActivity open(String page) {
        return Robolectric.buildActivity(HTMLContentActivity.class,
                new Intent(Stored.app(), HTMLContentActivity.class).putExtra("intentData", page)).setup().get();
    }

    /**
     * Reads the URL last passed to the WebView from its shadow, without fetching anything.
     */
    private static String loaded(HTMLContentActivity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl();
    }

    /** What a browser gets at that address. */
    private static String fetch(String url) throws Exception {
        // Opens the address with plain URL streams and decodes the whole body as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void showsEachInformationPageInBothLanguages() throws Exception {
        // Each row holds the intentData key, the page path, the English heading and the Arabic
        // heading; titles lists the matching title resources in the same order.
        String[][] pages = {
                {"AboutUs", "aboutus", "About us", "من نحن"},
                {"ContactUs", "contactus-ae", "Contact us", "اتصل بنا"},
                {"Terms&Conditions", "terms", "Terms of use", "شروط الاستخدام"},
                {"PrivacyPolicy", "privacypolicy", "Privacy policy", "سياسة الخصوصية"},
                {"HELP", "faq-ae", "Help", "مساعدة"}};
        int[] titles = {R.string.about_us, R.string.contact_us, R.string.terms_and_cond, R.string.privacy_policy, R.string.help_title};
        for (String lang : new String[]{"en", "ar"}) {
            // The language is stored before each pass, so the same keys must produce /en/
            // addresses and then /ar/ ones.
            Stored.city(lang, "dubai");
            for (int i = 0; i < pages.length; i++) {
                HTMLContentActivity screen = open(pages[i][0]);
                // The comparison ignores case, so only the letters must match the string resource.
                assertTrue(((TextView) screen.findViewById(R.id.tvTBtitle)).getText().toString()
                        .equalsIgnoreCase(screen.getString(titles[i])));
                assertEquals(Backends.app.baseUrl() + "/" + lang + "/static/plain/" + pages[i][1], loaded(screen));
                // Column 2 is checked on the English pass and column 3 on the Arabic pass.
                assertTrue(fetch(loaded(screen)).contains("<h1>" + pages[i][lang.equals("en") ? 2 : 3] + "</h1>"));
            }
        }
    }

    @Test
    public void saudiCustomersGetTheirContactAndHelpPagesWhoseLinksCallAndWrite() throws Exception {
        // With riyadh stored, help and contact switch from the -ae pages to the -sa ones.
        Stored.city("en", "riyadh");
        assertTrue(loaded(open("HELP")).endsWith("/en/static/plain/faq-sa"));
        HTMLContentActivity contact = open("ContactUs");
        assertTrue(loaded(contact).endsWith("/en/static/plain/contactus-sa"));

        // The UAE page's links: the number goes to the dialer, the address to an e-mail app.
        Stored.city("en", "dubai");
        contact = open("ContactUs");
        WebView page = contact.findViewById(R.id.wvPrivacyPolicy);
        // The first two href values in the fetched UAE contact page are taken in order: the first
        // must open the dialer and the second a mail app.
        Matcher links = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(loaded(contact)));
        assertTrue(links.find());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.group(1));
        // Read from the activity's shadow, which records the intents the activity started.
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:80033267", call.getDataString());
        assertTrue(links.find());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.group(1));
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL holds an array of addresses, so the whole array is compared.
        assertArrayEquals(new String[]{"help@dealsapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
