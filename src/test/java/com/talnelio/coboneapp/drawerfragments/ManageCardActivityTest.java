/*
 * Signs in and opens the saved cards screen, then checks the two cards listed with their masked
 * numbers and expiry date. It removes both cards through the confirm dialog until the empty-list
 * message shows; number reads a row's masked card number.
 */
package com.talnelio.coboneapp.drawerfragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnelio.coboneapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.AppTestRunner;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testsupport.Await;
import testsupport.SignedIn;

@RunWith(AppTestRunner.class)
public class ManageCardActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheSavedCardsAndRemovesOne() throws Exception {
        SignedIn.as(app, "layla@example.com", "secret123");
        ManageCardActivity screen = Robolectric.buildActivity(ManageCardActivity.class, new Intent(app, ManageCardActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvManageCard);
        // The cards load asynchronously, so the test waits for both rows to be laid out before
        // reading them.
        Await.until(() -> list.getChildCount() == 2);
        assertEquals("411111******1111", number(list.getChildAt(0)));
        assertEquals("05 / 29", ((TextView) list.getChildAt(0).findViewById(R.id.tvValidUntillManageCard)).getText().toString());

        list.getChildAt(0).findViewById(R.id.btnRemoveCard).performClick();
        // Remove asks first, and the latest dialog shown is that confirmation.
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.sure_remove_card), confirm.getContentText());
        confirm.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Await.until(() -> list.getChildCount() == 1);
        // One row remains, and it is the second card, so the click removed the row it was made on.
        assertEquals("555555******4444", number(list.getChildAt(0)));

        list.getChildAt(0).findViewById(R.id.btnRemoveCard).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // With no rows left to read, the test waits instead for the no-saved-card message to
        // become visible.
        Await.until(() -> screen.findViewById(R.id.tvNoSavedCard).getVisibility() == View.VISIBLE);
    }

    private static String number(View row) {
        return ((TextView) row.findViewById(R.id.tvCardNumberManageCard)).getText().toString();
    }
}
