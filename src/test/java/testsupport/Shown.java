package testsupport;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

/** Finds what a screen or a dialog shows. */
public final class Shown {

    private Shown() {
    }

    /** The first view of the tree, depth first, that matches; null when none does. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list on screen that holds rows (the home's deal list, say); null until one does. */
    public static RecyclerView list(Activity screen) {
        return (RecyclerView) find(screen.getWindow().getDecorView(),
                v -> v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getChildCount() > 0);
    }

    /** The alert shown last, once it shows. */
    public static SweetAlertDialog alert() {
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The alert of that type shown last, once it shows. */
    public static SweetAlertDialog alert(int type) {
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType() == type);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }
}
