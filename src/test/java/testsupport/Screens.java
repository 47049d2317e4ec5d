package testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Follows the screens the app starts, and brings the app to its home as a user who took the tour has it. */
public final class Screens {

    private static NetworkInfo network;

    private Screens() {
    }

    /** The next screen the app starts, which must be of this class, shown as the system would. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextIntent(expected);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The intent of the next screen the app starts, which must be of this class. */
    public static Intent nextIntent(Class<? extends Activity> expected) {
        Intent intent = started(expected.getName().startsWith("com.ixlera.sdk"));
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The next intent the app starts, its own screen or another app's, while the clock runs. The
     * SDK's own screens (its walkthrough, shown on start) are passed over unless asked for.
     */
    public static Intent started(boolean sdk) {
        Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && (sdk || !fromSdk(intent))) {
                return intent;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("nothing started");
    }

    private static boolean fromSdk(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getClassName().startsWith("com.ixlera.sdk");
    }

    /** Lets the main looper run for a while (delayed work included), and checks that no screen was started. */
    public static void nothingStartedFor(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && !fromSdk(started)) {
                throw new AssertionError("started " + started);
            }
        }
    }

    /** Takes the device's network away (false), or gives it back (true). */
    public static void online(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    /** What an error dialog says. */
    public static String says(SweetAlertDialog dialog) {
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    /**
     * What the first launch leaves behind: the splash's Next pressed, the tour's cities fetched and
     * this city picked, in English, and Start pressed.
     */
    public static void toured(String city) throws Exception {
        Stored.city("en", city);
        ApplicationPreferences.setBooleanValue(Tags.preferences.FIRST_LAUNCH, false, Stored.app());
        ApplicationPreferences.setBooleanValue(Tags.preferences.WALK_THROUGH_SKIP, true, Stored.app());
    }

    /** The home as the splash opens it, once its tabs are there. */
    public static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        tabs(main);
        return main;
    }

    /** The home's tab pager, once the home has loaded. */
    public static ViewPager tabs(Activity main) {
        Await.until(() -> main.findViewById(R.id.pager) != null && ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
        return main.findViewById(R.id.pager);
    }

    /** The view of the home's visible tab. */
    public static View page(Activity main) {
        ViewPager pager = tabs(main);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The titles of the home's tabs, in page order. */
    public static String tabTitles(Activity main) {
        ViewPager pager = tabs(main);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.append(i == 0 ? "" : ", ").append(pager.getAdapter().getPageTitle(i));
        }
        return titles.toString();
    }
}
