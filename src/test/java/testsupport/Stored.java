package testsupport;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.talnelio.coboneapp.entityclass.CityBySlugEntity;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.UserEntity;
import com.talnelio.coboneapp.parser.CityBySlugParser;
import com.talnelio.coboneapp.parser.CityListParser;
import com.talnelio.coboneapp.parser.SignInParser;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Set;

/**
 * What the app has stored before a screen opens, stored the way its own screens store it: the
 * language, the city list and the city chosen in the tour, and a sign-in.
 */
public final class Stored {

    private Stored() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The language and the city list fetched from the backend, with this city chosen (as the tour
     * does) and its country stored (as the home does).
     */
    public static void city(String lang, String slug) throws Exception {
        ApplicationPreferences.setValue(Tags.profile.LANG, lang, app());
        ArrayList<CityEntity> cities = CityListParser.cityListParser(app(), "true");
        ApplicationPreferences.setValue(Tags.preferences.CITYLIST, new Gson().toJson(cities), app());
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getSlug().equals(slug)) {
                ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, slug, app());
                ApplicationPreferences.setValue(Tags.profile.CITY_NAME, cities.get(i).getName(), app());
                ApplicationPreferences.setIntValue(Tags.profile.cityPOS, i, app());
                ApplicationPreferences.setValue(Tags.profile.CITY_ID, cities.get(i).getId(), app());
            }
        }
        CityBySlugEntity details = CityBySlugParser.cityBySlugParser(Robolectric.buildActivity(android.app.Activity.class).get());
        ApplicationPreferences.setValue(Tags.profile.COUNTRYSLUG, details.getCityByCountryEntity().getSlug(), app());
        ApplicationPreferences.setValue(Tags.profile.CURRENCY, details.getCityByCountryEntity().getCurrency(), app());
    }

    /** Signs in with the backend as the sign-in screen does, keeping the same values. */
    public static void signIn(String email, String password) throws Exception {
        UserEntity user = new UserEntity();
        user.setEmail(email);
        user.setPassword(password);
        SignInParser.signInParser(Robolectric.buildActivity(android.app.Activity.class).get(), user);
        ApplicationPreferences.setBooleanValue(Tags.profile.SIGNINSTATUS, true, app());
        ApplicationPreferences.setValue(Tags.profile.EMAIL, email, app());
        ApplicationPreferences.setValue(Tags.profile.PASSWORD, password, app());
    }

    /** The tags of the user's preferences that the device's Airship keeps. */
    public static Set<String> airshipTags() {
        return app().getSharedPreferences("com.urbanairship", Context.MODE_PRIVATE).getStringSet("tags:user_pref", null);
    }
}
