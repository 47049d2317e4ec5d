package com.ixlera.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static testsupport.Sdk.data;
import static testsupport.Sdk.error;
import static testsupport.Sdk.ok;

import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.client.model.UpdateAccountInformation;
import com.ixlera.sdk.client.model.client.Attributes;
import com.ixlera.sdk.client.model.client.RegisterClient;
import com.ixlera.sdk.client.model.password.PasswordResetConfirmation;
import com.ixlera.sdk.client.model.password.PasswordResetRequest;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Sdk;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class ClientAccountTest extends ClientTestBase {

    /**
     * The part after "fb:" becomes the account's email, as shown by the Facebook registration in
     * the sign-in tests.
     */
    private static final String BEN_FACEBOOK = "fb:ben.social@example.com";

    @Test
    public void register_thenRequestActivation_thenConfirm() {
        String email = "nadia.new@example.com";
        ok(Client.registerAccount(new RegisterClient().setEmail(email).setPassword("nadia-pass-1").setFirstName("Nadia")));
        // A registered but unconfirmed account is refused with 403, not 401.
        assertEquals(403, error(Client.signIn(email, "nadia-pass-1")).getHttpCode());

        ok(Client.activateAccount(email));
        ok(Client.confirmAccount(Backends.sdk.lastCode(email)));

        ok(Client.signIn(email, "nadia-pass-1"));
        assertEquals("Nadia", data(Client.getAccount()).getFirstName());
    }

    @Test
    public void passwordReset_thenChangePassword() {
        ok(Client.requestPasswordReset(new PasswordResetRequest(ANNA)));
        ok(Client.confirmPasswordReset(new PasswordResetConfirmation("reset-pass-2", Backends.sdk.lastCode(ANNA))));
        // After the reset the old password gets 401.
        assertEquals(401, error(Client.signIn(ANNA, ANNA_PASSWORD)).getHttpCode());
        ok(Client.signIn(ANNA, "reset-pass-2"));

        // A wrong current password gets 403, and the password stays unchanged, since the next call
        // with the right one succeeds.
        assertEquals(403, error(Client.changePassword("not-the-current", "changed-pass-3")).getHttpCode());
        ok(Client.changePassword("reset-pass-2", "changed-pass-3"));
        // The sign-out makes the next call prove the new password rather than reuse the session.
        Client.signOut();
        ok(Client.signIn(ANNA, "changed-pass-3"));
    }

    @Test
    public void emailChange_withPasswordAndByFacebook() {
        signInAnna();
        ok(Client.requestEmailChange("anna.moved@example.com", ANNA_PASSWORD, null));
        // Passing true here shows up as the email agreement being TRUE.
        ok(Client.confirmEmailChange(Backends.sdk.lastCode("anna.moved@example.com"), true));
        GetAccountInformation anna = data(Client.getAccount());
        assertEquals("anna.moved@example.com", anna.getEmail());
        assertEquals(Boolean.TRUE, anna.getAgreements().getEmail());

        Client.signOut();
        // Ben's Facebook login needs no password, so his email change goes through the Facebook
        // request, and false leaves the email agreement unasserted.
        ok(Client.authenticateByFacebookRegistered(BEN_FACEBOOK, null));
        ok(Client.requestEmailChangeByFacebook("ben.moved@example.com", null));
        ok(Client.confirmEmailChange(Backends.sdk.lastCode("ben.moved@example.com"), false));
        assertEquals("ben.moved@example.com", data(Client.getAccount()).getEmail());
    }

    @Test
    public void phoneUpdate_requestThenConfirm() {
        signInAnna();
        String phone = "+971501234567";
        ok(Client.requestPhoneUpdate(phone));
        // A wrong code gets 400; the right code still works afterwards.
        assertEquals(400, error(Client.confirmPhoneUpdate(phone, "not-the-code", true)).getHttpCode());

        ok(Client.confirmPhoneUpdate(phone, Backends.sdk.lastCode(phone), true));

        GetAccountInformation account = data(Client.getAccount());
        assertEquals(phone, account.getPhone());
        // Passing true as the last argument to confirmPhoneUpdate sets the SMS agreement.
        assertEquals(Boolean.TRUE, account.getAgreements().getSms());
    }

    @Test
    public void accountInformation_getThenUpdate() {
        signInAnna();
        assertEquals("anna-001", data(Client.getAccount()).getCustomId());

        // Only city and one attribute are sent; the email check below shows that fields left out
        // of the update are kept.
        ok(Client.updateAccount(new UpdateAccountInformation().setCity("Abu Dhabi").setAttributes(new Attributes().add("tier", "gold"))));

        GetAccountInformation account = data(Client.getAccount());
        assertEquals("Abu Dhabi", account.getCity());
        assertEquals("gold", account.getAttributes().get("tier"));
        assertEquals(ANNA, account.getEmail());
    }

    @Test
    public void deleteAccount_signsOutUnderANewUuid() throws InterruptedException {
        signInAnna();
        // The list is taken before the deletion, so it holds only the reasons heard from here on.
        List<ClientSessionEndReason> heard = Sdk.signOuts();
        String uuid = Client.getUuid();
        aSecondLater();

        ok(Client.deleteAccount(ANNA_PASSWORD));

        assertFalse(Client.isSignedIn());
        assertNotEquals(uuid, Client.getUuid());
        // Deletion ends the session exactly once, with SYSTEM_SIGN_OUT, not USER_SIGN_OUT.
        assertEquals(List.of(ClientSessionEndReason.SYSTEM_SIGN_OUT), heard);
        assertEquals(401, error(Client.signIn(ANNA, ANNA_PASSWORD)).getHttpCode());
    }

    @Test
    public void deleteAccountByFacebook_removesTheFacebookClient() {
        ok(Client.authenticateByFacebookRegistered(BEN_FACEBOOK, null));

        ok(Client.deleteAccountByFacebook(BEN_FACEBOOK, null));

        assertFalse(Client.isSignedIn());
        assertEquals(404, error(Client.authenticateByFacebookRegistered(BEN_FACEBOOK, null)).getHttpCode());
    }

    @Test
    public void registerForPush_keepsTheConsent() {
        signInAnna();
        // The two-argument form with false records the push agreement as FALSE; the one-argument
        // form below sets it to TRUE.
        ok(Client.registerForPush("fcm-token-1", false));
        assertEquals(Boolean.FALSE, data(Client.getAccount()).getAgreements().getPush());

        ok(Client.registerForPush("fcm-token-1"));
        assertEquals(Boolean.TRUE, data(Client.getAccount()).getAgreements().getPush());
    }
}
