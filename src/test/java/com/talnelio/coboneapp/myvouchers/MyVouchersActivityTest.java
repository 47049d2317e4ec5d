/*
 * Tests the vouchers screen of a signed-in user across its tabs. It covers ready, used and expired
 * vouchers, downloading and opening a voucher PDF, the QR code, redeeming with a merchant code,
 * and opening an order's deal. The screen field holds the activity last built, by open or by the
 * redeem test, and page and row read from it. page waits until the fragment of a class has a view;
 * row waits until a voucher row with a given code is laid out, and voucher picks the view that
 * directly holds that code's text.
 */
package com.talnelio.coboneapp.myvouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.dealdetail.DealDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import backend.AppTestRunner;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testsupport.Await;
import testsupport.Shown;
import testsupport.SignedIn;

@RunWith(AppTestRunner.class)
public class MyVouchersActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * open must set this before page is used, since page reads the fragments of this activity.
     */
    private MyVouchersActivity screen;

    @Before
    public void signIn() throws Exception {
        SignedIn.as(app, "layla@example.com", "secret123");
    }

    @Test
    public void listsTheReadyAndTheExpiredVouchers() {
        View ready = open(ReadyToUseFragment.class, "1#MB7Q2K-481");
        assertNotNull(row(ready, "AQ-55821"));
        // A used voucher stays on the ready tab, labelled Used and without its redeem button.
        View used = row(ready, "2#MB7Q2L-733");
        assertEquals(View.GONE, used.findViewById(R.id.tvReedemVoucher).getVisibility());
        assertEquals("Used", ((TextView) used.findViewById(R.id.tvNoVoucher)).getText().toString());

        // Expired vouchers sit on their own tab, labelled Expired and without a redeem button.
        View expired = row(page(ExpiredFragment.class), "1#LS3H8W-902");
        assertEquals(View.GONE, expired.findViewById(R.id.tvReedemVoucher).getVisibility());
        assertEquals("Expired", ((TextView) expired.findViewById(R.id.tvNoVoucher)).getText().toString());
    }

    @Test
    public void downloadsAndOpensTheVoucherPdf() throws Exception {
        // A viewer activity is registered for content URIs of PDF type, so the view intent for the
        // voucher file resolves to an activity.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.PdfActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataScheme("content");
        pdf.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);

        row(open(ReadyToUseFragment.class, "1#MB7Q2K-481"), "1#MB7Q2K-481").findViewById(R.id.btnViewVoucher).performClick();
        // The click asks for permissions. The test grants them in the shadow app and reports a
        // result of 0, PERMISSION_GRANTED, for each of the two entries it passes.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});

        // the system's permission screen may stand first among the started screens
        Await.until(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            // A permission request at the head of the queue is taken off, so the next peek sees
            // what follows. The first other intent is left in place.
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()))
                shadowOf(app).getNextStartedActivity();
            return next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction());
        });
        // The first intent that is not a permission request is the one that opens the PDF.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
        // The URI comes from the app's file provider under its vouchers path and names the file
        // checked below.
        assertEquals("content://com.talnelio.coboneapp.fileprovider/vouchers/voucher_9001.pdf", opened.getData().toString());
        // ISO-8859-1 maps each byte to one character, so the binary PDF can be searched as text.
        String body = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Cobonepdf/voucher_9001.pdf").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(body.startsWith("%PDF"));
        assertTrue(body.contains("Voucher code: 1#MB7Q2K-481"));
    }

    @Test
    public void showsTheQrCode() {
        row(open(ReadyToUseFragment.class, "1#MB7Q2K-481"), "1#MB7Q2K-481").findViewById(R.id.btnViewQrCode).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        // The QR image loads asynchronously. The first ImageView in the dialog must receive a
        // drawable.
        Await.until(() -> ((ImageView) Shown.find(qr.getWindow().getDecorView(), v -> v instanceof ImageView)).getDrawable() != null);
    }

    @Test
    public void redeemsAVoucherWithTheMerchantsCode() {
        View voucher = row(open(ReadyToUseFragment.class, "1#MB7Q2K-481"), "1#MB7Q2K-481");
        voucher.findViewById(R.id.tvReedemVoucher).performClick();
        // An empty code is refused on the field itself, with an error on the input.
        redeem("");
        assertEquals(app.getString(R.string.pls_enter_redeem_voucher), ReadyToUseFragment.etReedemVoucher.getError().toString());
        redeem("1357");
        // A wrong merchant code comes back as an error alert.
        assertEquals("The merchant code is not correct", Shown.alert(SweetAlertDialog.ERROR_TYPE).getContentText());

        // The redeem dialog is opened again before the right code is tried.
        voucher.findViewById(R.id.tvReedemVoucher).performClick();
        redeem("4821");
        Shown.alert(SweetAlertDialog.SUCCESS_TYPE).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Confirming the success finishes the screen and starts it again, and the test builds the
        // new screen from that intent to see the voucher as used.
        assertTrue(screen.isFinishing());
        Intent again = shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(MyVouchersActivity.class, again).setup().get();
        View redeemed = row(page(ReadyToUseFragment.class), "1#MB7Q2K-481");
        assertEquals(View.GONE, redeemed.findViewById(R.id.tvReedemVoucher).getVisibility());
        assertEquals("Used", ((TextView) redeemed.findViewById(R.id.tvNoVoucher)).getText().toString());
    }

    @Test
    public void opensTheDealOfAnOrder() {
        View order = row(open(ReadyToUseFragment.class, "1#MB7Q2K-481"), "1#MB7Q2K-481");
        while (order.findViewById(R.id.tvViewdeal) == null) order = (View) order.getParent();
        order.findViewById(R.id.tvViewdeal).performClick();
        Intent deal = shadowOf(app).getNextStartedActivity();
        assertEquals(DealDetailActivity.class.getName(), deal.getComponent().getClassName());
        DealDetailActivity detail = Robolectric.buildActivity(DealDetailActivity.class, deal).setup().get();
        // A deal opened from an order shows its order price layout once loaded.
        Await.until(() -> detail.findViewById(R.id.llOrderEntityPrice).getVisibility() == View.VISIBLE);
    }

    /** Opens the vouchers as the drawer does and waits for a voucher on the given page. */
    private View open(Class<? extends Fragment> tab, String code) {
        screen = Robolectric.buildActivity(MyVouchersActivity.class, new Intent(app, MyVouchersActivity.class)).setup().get();
        View page = page(tab);
        // row is called only to wait until the voucher is laid out; its result is dropped.
        row(page, code);
        return page;
    }

    private View page(Class<? extends Fragment> tab) {
        // Fragments attach asynchronously, and a fragment's view is needed before the page can be
        // searched.
        Await.until(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> tab.isInstance(f) && f.getView() != null));
        return screen.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get().getView();
    }

    /** The voucher row showing this code, once the list has laid it out. */
    private static View row(View page, String code) {
        View[] found = new View[1];
        // The one-element array lets the lambda hand back the view it found, since a lambda
        // captures only effectively final locals.
        Await.until(() -> (found[0] = voucher(page, code)) != null);
        return found[0];
    }

    private static View voucher(View page, String code) {
        return Shown.find(page, v -> {
            TextView text = v.findViewById(R.id.tvVoucherCode);
            // findViewById also searches descendants, so requiring the text's direct parent to be
            // v picks the row itself and not an ancestor.
            return text != null && text.getParent() == v && code.contentEquals(text.getText());
        });
    }

    private static void redeem(String code) {
        // The field and the button are static on ReadyToUseFragment, so a redeem dialog must
        // already be open.
        EditText field = ReadyToUseFragment.etReedemVoucher;
        field.setText(code);
        ReadyToUseFragment.btnOk.performClick();
    }
}
