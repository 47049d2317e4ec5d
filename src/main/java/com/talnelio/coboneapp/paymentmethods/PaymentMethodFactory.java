/*
 * Maps a payment-method identifier string to an icon resource and to an Intent that opens the
 * screen handling that method. Both methods compare the identifier case-insensitively against the
 * same thirteen identifiers. For an identifier that is not recognised, getDrawable returns a
 * placeholder icon and getPaymentIntent returns null. The class keeps no state, so calls can come
 * in any order and on any instance.
 */
package com.talnelio.coboneapp.paymentmethods;

import android.app.Activity;
import android.content.Intent;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailResponseEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Package-private and without fields, so only classes in this package can create it, and every
 * instance behaves the same.
 */
class PaymentMethodFactory {


    /**
     * Tests the identifier against each known one in turn, ignoring case. For example, "FORT.MADA"
     * returns credit_card_mada, while the other four card identifiers share the creditcard icon.
     * Any other string gets payment_method_palceholder, and a null id throws NullPointerException
     * on the first comparison.
     */
    public int getDrawable(String id)
    {
            if(id.equalsIgnoreCase("cashu.cc")) return R.drawable.creditcard;
            else if(id.equalsIgnoreCase("fort.cc")) return R.drawable.creditcard;
            else if(id.equalsIgnoreCase("fort.mada")) return R.drawable.credit_card_mada;
            else if(id.equalsIgnoreCase("nicyberae.cc")) return R.drawable.creditcard;
            else if(id.equalsIgnoreCase("nicybersa.cc")) return R.drawable.creditcard;
            else if(id.equalsIgnoreCase("cashu.cashex")) return R.drawable.payhome;
            else if(id.equalsIgnoreCase("paypal.redirect")) return R.drawable.paypal;
            else if(id.equalsIgnoreCase("cashu.cashu")) return R.drawable.cashu;
            else if(id.equalsIgnoreCase("one.card")) return R.drawable.onecard;
            else if(id.equalsIgnoreCase("uae.exchange")) return R.drawable.uaexchange;
            else if(id.equalsIgnoreCase("store.cash")) return R.drawable.cash_on_delivery;
            else if(id.equalsIgnoreCase("promo.discount")) return R.drawable.promo_discount;
            else if(id.equalsIgnoreCase("store.credit")) return R.drawable.store_credit;
            else return R.drawable.payment_method_palceholder;
    }


    /**
     * Builds the launch intent for one payment method, matched case-insensitively. It returns null
     * when nothing matches, and a null identifier throws NullPointerException. Only the card,
     * cashu and one.card branches carry the two bin lists. Only cashu.cashex, uae.exchange and
     * store.cash carry PERSON_DETAILS.
     */
    Intent getPaymentIntent(Activity context, String identifier, List<String> isAllowBanList , List<String> isNotBanList, PaymentEntity paymentEntity, ShoppingCartEntity shoppingCartEntity, PersonalDetailResponseEntity personalDetailResponseEntity ){

        // Stays null unless one branch matches, which is how an unrecognised identifier reaches
        // the final null return.
        Intent intent = null;
        if(identifier.equalsIgnoreCase("cashu.cc"))
        {
            // All five card identifiers open CreditCardActivity. The methodIdentifier extra is the
            // lower-case literal, not the caller's string, so input such as "Cashu.CC" still
            // reaches the activity as "cashu.cc".
            intent = new Intent(context,CreditCardActivity.class);
            intent.putExtra("methodIdentifier", "cashu.cc");
            // The cast picks the Serializable overload of putExtra. It succeeds for null and for
            // serializable list types such as ArrayList, but a list implementation that is not
            // Serializable throws ClassCastException here.
            intent.putExtra("isAllowBin", (Serializable) isAllowBanList);
            intent.putExtra("isNotAllowBin", (Serializable) isNotBanList);
        }
        else if(identifier.equalsIgnoreCase("fort.cc"))
        {
            intent = new Intent(context,CreditCardActivity.class);
            intent.putExtra("methodIdentifier", "fort.cc");
            intent.putExtra("isAllowBin", (Serializable) isAllowBanList);
            intent.putExtra("isNotAllowBin", (Serializable) isNotBanList);
        }
        else if(identifier.equalsIgnoreCase("fort.mada"))
        {
            intent = new Intent(context,CreditCardActivity.class);
            intent.putExtra("methodIdentifier", "fort.mada");
            intent.putExtra("isAllowBin", (Serializable) isAllowBanList);
            intent.putExtra("isNotAllowBin", (Serializable) isNotBanList);
        }
        else if(identifier.equalsIgnoreCase("nicyberae.cc"))
        {
            intent = new Intent(context,CreditCardActivity.class);
            intent.putExtra("methodIdentifier", "nicyberae.cc");
            intent.putExtra("isAllowBin", (Serializable) isAllowBanList);
            intent.putExtra("isNotAllowBin", (Serializable) isNotBanList);
        }
        else if(identifier.equalsIgnoreCase("nicybersa.cc"))
        {
            intent = new Intent(context,CreditCardActivity.class);
            intent.putExtra("methodIdentifier", "nicybersa.cc");
            intent.putExtra("isAllowBin", (Serializable) isAllowBanList);
            intent.putExtra("isNotAllowBin", (Serializable) isNotBanList);
        }
        else if(identifier.equalsIgnoreCase("cashu.cashex"))
        {
            // Pay-at-home is the one branch that passes the personal details together with both
            // bin lists.
            intent = new Intent(context,PayAtHomeActivity.class);
            intent.putExtra("methodIdentifier", "cashu.cashex");
            intent.putExtra("PERSON_DETAILS", personalDetailResponseEntity);
            intent.putExtra("isAllowBin", (Serializable) isAllowBanList);
            intent.putExtra("isNotAllowBin", (Serializable) isNotBanList);
        }
        else if(identifier.equalsIgnoreCase("paypal.redirect"))
        {
            // PayPal gets only the method identifier, plus the two entities added after the branch
            // chain.
            intent = new Intent(context,PaypalActivity.class);
            intent.putExtra("methodIdentifier", "paypal.redirect");
        }
        else if(identifier.equalsIgnoreCase("cashu.cashu"))
        {
            // The cashu wallet and one.card screens get the bin lists but no personal details.
            intent = new Intent(context,CashActivity.class);
            intent.putExtra("methodIdentifier", "cashu.cashu");
            intent.putExtra("isAllowBin", (Serializable) isAllowBanList);
            intent.putExtra("isNotAllowBin", (Serializable) isNotBanList);
        }
        else if(identifier.equalsIgnoreCase("one.card"))
        {
            intent = new Intent(context,OneCardActivity.class);
            intent.putExtra("methodIdentifier", "one.card");
            intent.putExtra("isAllowBin", (Serializable) isAllowBanList);
            intent.putExtra("isNotAllowBin", (Serializable) isNotBanList);
        }
        else if(identifier.equalsIgnoreCase("uae.exchange"))
        {
            // These two screens receive the personal details without any bin lists. A null details
            // entity is still put under the key.
            intent = new Intent(context,UAExchangeActivity.class);
            intent.putExtra("methodIdentifier", "uae.exchange");
            intent.putExtra("PERSON_DETAILS", personalDetailResponseEntity);
        }
        else if(identifier.equalsIgnoreCase("store.cash"))
        {
            intent = new Intent(context,CashOnDelivery.class);
            intent.putExtra("methodIdentifier", "store.cash");
            intent.putExtra("PERSON_DETAILS", personalDetailResponseEntity);
        }
        else if(identifier.equalsIgnoreCase("store.credit"))
        {
            // Store credit and promo discount need nothing beyond the identifier and the shared
            // payment and cart entities.
            intent = new Intent(context,StoreCredit.class);
            intent.putExtra("methodIdentifier", "store.credit");
        }
        else if(identifier.equalsIgnoreCase("promo.discount"))
        {
            intent = new Intent(context,PromoDiscount.class);
            intent.putExtra("methodIdentifier", "promo.discount");
        }


        // Adds the shared extras once, after the branch chain, so every returned intent carries
        // both entities under the same fixed keys. A newly added branch gets them without
        // repeating these lines.
        if(intent != null)
        {
            intent.putExtra("PAYMENT_ENTITY", paymentEntity);
            intent.putExtra("SHOPPINGCART_ENTITY", shoppingCartEntity);
        }

        // Callers must check for null before starting an activity with this result, because an
        // unmatched identifier returns null rather than throwing.
        return intent;
    }

}
