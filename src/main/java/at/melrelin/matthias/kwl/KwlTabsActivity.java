/*
 * Hosts the three-tab pager and connects it to anonymous Firebase sign-in, Play billing for an
 * ad-free purchase, and consent handling for the banner ad. onCreate sets up the toolbar, add
 * button, pager, billing client and ad view. If App's stored ad-free flag is set, showOrHideAds
 * runs at once; otherwise checkForConsent asks for the consent status, and that can open a consent
 * form whose ad-free choice leads to showBillingFlow. Every purchased item, whether reported by
 * the purchases listener or by the query after billing setup, goes through handlePurchase. That
 * method sets the ad-free flag, hides the banner and acknowledges the purchase.
 */
package at.melrelin.matthias.kwl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import at.melrelin.matthias.basic.common.BasicTools;
import at.melrelin.matthias.kwl.ui.StationsActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Implementing GoogleApiClient.OnConnectionFailedListener adds only onConnectionFailed, which logs
 * the result.
 */
public class KwlTabsActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Analytics event names logged by onPageSelected, one for each tab index defined in
     * KwlTabsAdapter.
     */
    private static final String ANALYTICS_EVENT_TAB_HOTSPOTS = "tab_hotspots";
    private static final String ANALYTICS_EVENT_TAB_ANOUNCEMENTS = "tab_anouncements";
    private static final String ANALYTICS_EVENT_TAB_INFO = "tab_info";

    /**
     * The banner view. pause, resume and destroy follow the activity lifecycle, and showOrHideAds
     * decides whether it is visible and loaded.
     */
    private AdView mAdView;
    private FloatingActionButton fabAdd;
    /**
     * Kept as a field because requestConsent builds the form, but showConsentForm displays it
     * later from the onConsentFormLoaded callback.
     */
    private ConsentForm mConsentForm;

    private FirebaseAnalytics mFirebaseAnalytics;
	private KwlTabsAdapter mPagerAdapter;
	private ViewPager mViewPager;
    /**
     * Created in onCreate and used by the owned-purchase query after setup, by showBillingFlow and
     * by the acknowledgement in handlePurchase.
     */
    private BillingClient mBillingClient;

    private FirebaseAuth mAuth;
    private DatabaseReference mDatabase;


    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strips_pager);

        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the title is set only when an action bar exists
        // after setSupportActionBar.
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(R.string.app_name);

        // Initialize Database
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mAuth	  = FirebaseAuth.getInstance();

        // Fab
        fabAdd = findViewById(R.id.fab_add);
        // The add button opens StationsActivity. onPageSelected shows it on the hotspots tab and
        // hides it on the other two.
        fabAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(KwlTabsActivity.this, StationsActivity.class);
                startActivity(intent);
            }
        });

		// Create the adapter that will return a fragment for each section
		mViewPager 	  = findViewById(R.id.pager);
		mPagerAdapter = new KwlTabsAdapter(getSupportFragmentManager(), this);
		mViewPager.setAdapter(mPagerAdapter);
        // Only page selection does anything here: each selected tab logs its own analytics event
        // and shows or hides the add button.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                Timber.i("onPageSelected: " + position);
                // Positions are compared with the adapter's TAB_ indices, so a position outside
                // those three changes nothing.
                if (position == KwlTabsAdapter.TAB_HOTSPOTS) {
                    mFirebaseAnalytics.logEvent(ANALYTICS_EVENT_TAB_HOTSPOTS, null);
                    fabAdd.setVisibility(View.VISIBLE);
                } else if (position == KwlTabsAdapter.TAB_ANOUNCEMENTS) {
                    mFirebaseAnalytics.logEvent(ANALYTICS_EVENT_TAB_ANOUNCEMENTS, null);
                    fabAdd.setVisibility(View.GONE);
                } else if (position == KwlTabsAdapter.TAB_INFO) {
                    mFirebaseAnalytics.logEvent(ANALYTICS_EVENT_TAB_INFO, null);
                    fabAdd.setVisibility(View.GONE);
                }
            }
        });

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The listener receives the outcome of purchases started by launchBillingFlow. On OK with
        // a non-null list, each purchase goes to handlePurchase. On cancel or any other code, the
        // banner is loaded through showOrHideAds(true) with non-personalized ads, or hidden if the
        // ad-free flag is already set.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases)
                        handlePurchase(purchase);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    showOrHideAds(true);
                } else {
                    // Handle any other error codes.
                    showOrHideAds(true);
                }
            }
        }).build();

        // After a successful connection, in-app items the user already owns are queried, so an
        // earlier purchase sets the ad-free flag again on each launch. A failed setup skips that
        // query.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    // Both the result and its purchase list are checked, since either may be null.
                    if (result != null && result.getPurchasesList() != null) {
                        for (Purchase purchase : result.getPurchasesList())
                            handlePurchase(purchase);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {}
        });

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        // An ad-free user skips the consent flow. showOrHideAds then hides the banner because it
        // reads the same flag.
        if (App.get().isAdFreeVersion()) showOrHideAds(true);
        else checkForConsent();

        // Clears the app and widget update-in-progress flags in the default preferences each time
        // this activity is created.
        BasicTools.setUpdateInProgressApp(getSharedPreferences(), false);
        BasicTools.setUpdateInProgressWidget(getSharedPreferences(), false);
}

    @Override
    protected void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        if (mAuth.getCurrentUser() != null) onAuthSuccess(mAuth.getCurrentUser());
        else signIn();
    }

    /** Called when leaving the activity. */
    @Override
    public void onPause() {
        // The ad view is paused before super.onPause, resumed after super.onResume and destroyed
        // before super.onDestroy, mirroring the activity's own order.
        if(mAdView != null) mAdView.pause();
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if(mAdView != null) mAdView.resume();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        if(mAdView != null) mAdView.destroy();
        super.onDestroy();
    }

	/**
	 * Asks once whether the user wants to rate the app. The dialog appears only while BasicTools
	 * reports the thank-you screen as not shown, and the flag is set right after show(), so
	 * dismissing the dialog or pressing either button counts as shown.
	 */
	private void showVoteForAppDialog() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (!BasicTools.getIsThankYouScreenShown(prefs, getPackageManager(), getPackageName())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setIcon(R.drawable.icon);
			builder.setMessage(R.string.question_vote_for_app);
			builder.setNegativeButton(getResources().getText(R.string.btnNo).toString(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.setPositiveButton(getResources().getText(R.string.btnYes).toString(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					// Yes closes the dialog and opens the store page for the given package through
					// an intent from BasicTools.
					startActivity(BasicTools.getGoToMarketIntent("com.example.kwl"));
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			BasicTools.setThankYouScreenShown(prefs, getPackageManager(), getPackageName());
		}
	}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Timber.d("onConnectionFailed:" + connectionResult);
    }

    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Sign-in is asynchronous. On failure only a short toast appears, and the next onStart tries
     * again because there is still no current user.
     */
    private void signIn() {
        mAuth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>(){
            public void onComplete(Task<AuthResult> task){
                Timber.d("signIn:onComplete:" + task.isSuccessful());
                // If sign in fails, display a message to the user.
                if (task.isSuccessful()) {
                    // getResult() is read only inside the success branch, where the task holds an
                    // AuthResult.
                    onAuthSuccess(task.getResult().getUser());
                } else {
                    Toast.makeText(KwlTabsActivity.this, "Sign In Failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onAuthSuccess(FirebaseUser user) {
    }

    /**
     * Asks the consent SDK for the status tied to the publisher ID and chooses the ad mode.
     * PERSONALIZED and NON_PERSONALIZED load the matching ads. UNKNOWN opens the consent form only
     * when the request location is in the EEA or unknown; elsewhere personalized ads load. If the
     * update fails, no ad request is made from this path.
     */
    private void checkForConsent() {
        Timber.i("checkForConsent");

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    case PERSONALIZED:
                        Timber.d("checkForConsent: showing Personalized ads");
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        Timber.d("checkForConsent: showing Non-Personalized ads");
                        showNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        Timber.d("checkForConsent: requesting consent");
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            showPersonalizedAds();
                        }
                        break;
                }


            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    /**
     * Builds a consent form offering personalized, non-personalized and ad-free options. load() is
     * asynchronous, and the form is shown only from onConsentFormLoaded.
     */
    public void requestConsent() {
        URL privacyUrl = null;
        // A malformed privacy URL is only logged, so the builder then receives null for it.
        try {
            privacyUrl = new URL(getString(R.string.url_privacy_policy));
        } catch (MalformedURLException e) {
            Timber.e(e);
        }

        mConsentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Timber.d("Requesting Consent: onConsentFormLoaded");
                        showConsentForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                        Timber.d("Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        Timber.d("Requesting Consent: onConsentFormClosed");
                        // Choosing ad-free starts the purchase flow instead of loading ads. If
                        // that purchase fails or is cancelled, the purchases listener falls back
                        // to non-personalized ads.
                        if(userPrefersAdFree) {
                            Timber.d("Requesting Consent: User prefers AdFree");
                            showBillingFlow();
                        }
                        else {
                            Timber.d("Requesting Consent: Requesting consent again");
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                                // A status still UNKNOWN after the form closes is treated like
                                // NON_PERSONALIZED and stored as such, so personalized ads load
                                // only after an explicit choice.
                                case UNKNOWN:
                                    showNonPersonalizedAds();
                                    break;
                            }
                        }
                    }

                    // A form error is only logged, so no ads are requested on this path.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        Timber.d("Requesting Consent: onConsentFormError. Error - " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        mConsentForm.load();
    }

    /**
     * Stores the chosen status with the consent SDK so later checks return it, then loads ads
     * without the non-personalized extra.
     */
    private void showPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
        showOrHideAds(false);
    }

    /**
     * Stores NON_PERSONALIZED and passes true, so the request carries the npa extra.
     */
    private void showNonPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        showOrHideAds(true);
    }

    /**
     * Builds an ad request with the listed test device IDs. When isNonPersonalized is true, it
     * adds the npa=1 network extra for the AdMob adapter, which requests non-personalized ads. The
     * ad-free flag is read again here, so whichever path calls this, the banner is hidden and no
     * request is sent while the flag is set.
     */
    private void showOrHideAds(boolean isNonPersonalized) {
        Timber.i("showOrHideAds-isNonPersonalized: " + isNonPersonalized + " isAdFree: " + App.get().isAdFreeVersion());
        final AdRequest.Builder builder = new AdRequest.Builder()
            .addTestDevice("7B6FBB34B3566AEF9B22D466BE1E50DB")
            .addTestDevice("A5FBE73A2A27B27BF59B63775D37D27E")
            .addTestDevice("9D40AF048FA24DFF7D83B3F8AB509540")
            .addTestDevice("E5A2972A0F0FFA01BE1027A36399C865")
            .addTestDevice("2B917BA925469FA7930AA42179D6FA53");

        if (isNonPersonalized) {
            final Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        if (App.get().isAdFreeVersion())
            mAdView.setVisibility(View.GONE);
        else {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(builder.build());
        }
    }

    /**
     * Shows only a form that requestConsent has built; a null form is logged and skipped.
     */
    private void showConsentForm() {
        if (mConsentForm == null) Timber.d("Consent form is null");

        if (mConsentForm != null) {
            Timber.d("Showing consent form");
            mConsentForm.show();
        } else Timber.d("Not Showing consent form");
    }

    /**
     * Looks up the single ad-free in-app product and opens the purchase screen with its details.
     * If the lookup returns no details, nothing happens. The purchase outcome arrives at the
     * PurchasesUpdatedListener set in onCreate.
     */
    private void showBillingFlow() {
        List<String> skuList = new ArrayList<>();
        skuList.add("kwl_ad_free_2020");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Only the first entry is used because exactly one SKU was requested.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) return;
                SkuDetails skuDetails = skuDetailsList.get(0);

                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                mBillingClient.launchBillingFlow(KwlTabsActivity.this, flowParams);
                }
            });
    }

    /**
     * Only the PURCHASED state grants ad-free, so pending or other states leave the flag and
     * banner unchanged until a later callback or query reports the purchase as completed.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user.
            App.get().setAdFreeVersion();
            mAdView.setVisibility(View.GONE);

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                // The acknowledgement result is not inspected. A purchase that stays
                // unacknowledged reaches this branch again through the owned-purchase query after
                // billing setup on a later launch.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {}
                        });
            }
        }
    }

}
