/*
 * Robolectric tests of the ad banner against the stored consent status and owned purchases. choose
 * resets the consent to UNKNOWN, starts the main screen, clicks a button of the consent dialog and
 * runs the main looper so the choice's callbacks finish. banner reads the adView text or reports
 * it as hidden. The billing client's owned-purchase list is shared static state, so tearDown
 * empties it after each test, while setUp resets the other shared singletons first.
 */
package at.melrelin.matthias.kwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import at.melrelin.matthias.kwl.ui.StationsActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Ads, consent and the ad-free purchase. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The banner texts expected for the two consent states; the adView here is a TextView, so the
     * tests compare its text.
     */
    private static final String PERSONALIZED = "Anzeige";
    private static final String NON_PERSONALIZED = "Anzeige (nicht personalisiert)";

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStart();
    }

    @After
    public void tearDown() {
        // Purchases added by a test would otherwise stay in the static list and make the next
        // test's app ad-free.
        BillingClient.ownedPurchasesForTest().clear();
    }

    private static String banner(android.app.Activity activity) {
        TextView adView = activity.findViewById(R.id.adView);
        // Any visibility but VISIBLE gives the literal "hidden", so INVISIBLE and GONE compare the
        // same.
        return adView.getVisibility() == View.VISIBLE ? adView.getText().toString() : "hidden";
    }

    /** The consent form, if one shows (the announcements tab shows its progress dialog too). */
    private static AlertDialog consentForm() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown list also holds dialogs that were dismissed since, so isShowing filters
            // them; the first remaining non-progress dialog is cast to AlertDialog.
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) return (AlertDialog) dialog;
        }
        return null;
    }

    /** Starts the main screen with no stored consent and picks a button of the consent form. */
    private static KwlTabsActivity choose(int button) {
        // Setting UNKNOWN makes the next start show the form again, even after an earlier choice
        // in the same test stored a status.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.UNKNOWN);
        KwlTabsActivity activity = Robolectric.buildActivity(KwlTabsActivity.class).setup().get();
        // consentForm returns null when no form shows, so this line throws a NullPointerException
        // there rather than failing an assertion.
        consentForm().getButton(button).performClick();
        // Idling runs the work posted after the click before the caller reads the banner.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theConsentFormsChoicesLeadToTheirAds() {
        KwlTabsActivity activity = choose(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PERSONALIZED, banner(activity));
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        // the next start takes the stored choice without the form
        activity = Robolectric.buildActivity(KwlTabsActivity.class).setup().get();
        // The second start finds the stored PERSONALIZED status, so no dialog other than a
        // progress dialog shows.
        assertNull(consentForm());
        assertEquals(PERSONALIZED, banner(activity));

        // choose resets the status to UNKNOWN first, so this run sees the form again.
        activity = choose(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(NON_PERSONALIZED, banner(activity));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        // StationsActivity reads the same stored status and shows the same banner text.
        assertEquals(NON_PERSONALIZED, banner(Robolectric.buildActivity(StationsActivity.class).setup().get()));

        // ad-free: the billing flow answers unpaid, so the ads stay, non-personalized
        activity = choose(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(NON_PERSONALIZED, banner(activity));
        assertEquals(false, App.get().isAdFreeVersion());
    }

    @Test
    public void anOwnedPurchaseMakesTheAppAdFree() {
        // A purchase already in the PURCHASED state, put into the billing client's owned list
        // before the app starts.
        Purchase purchase = new Purchase("token-1", Purchase.PurchaseState.PURCHASED);
        BillingClient.ownedPurchasesForTest().add(purchase);

        KwlTabsActivity activity = Robolectric.buildActivity(KwlTabsActivity.class).setup().get();
        // Idling runs the billing callbacks, which mark the app ad-free and acknowledge the
        // purchase before the assertions below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, App.get().isAdFreeVersion());
        assertEquals("hidden", banner(activity));
        assertEquals(true, purchase.isAcknowledged());
        assertEquals("hidden", banner(Robolectric.buildActivity(StationsActivity.class).setup().get()));
    }
}
