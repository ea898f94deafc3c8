/*
 * Stand-in for the ad consent SDK's form (not served here): a plain dialog with one button for
 * each option offered; the choice is stored and reaches the listener.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

public class ConsentForm {

    private final Context mContext;
    private final ConsentFormListener mListener;
    private final boolean mPersonalized;
    private final boolean mNonPersonalized;
    private final boolean mAdFree;

    private ConsentForm(Builder builder) {
        mContext = builder.mContext;
        mListener = builder.mListener;
        mPersonalized = builder.mPersonalized;
        mNonPersonalized = builder.mNonPersonalized;
        mAdFree = builder.mAdFree;
    }

    /**
     * Reports the form as loaded at once, where the SDK first loads its form as a web page.
     */
    public void load() {
        if (mListener != null) mListener.onConsentFormLoaded();
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                .setMessage("Wie sollen wir dir Werbung zeigen?")
                .setCancelable(false);
        if (mPersonalized) dialog.setPositiveButton("Personalisiert", choice(ConsentStatus.PERSONALIZED, false));
        if (mNonPersonalized) dialog.setNegativeButton("Nicht personalisiert", choice(ConsentStatus.NON_PERSONALIZED, false));
        if (mAdFree) dialog.setNeutralButton("Werbefrei kaufen", choice(ConsentStatus.UNKNOWN, true));
        dialog.show();
        if (mListener != null) mListener.onConsentFormOpened();
    }

    private DialogInterface.OnClickListener choice(final ConsentStatus status, final boolean adFree) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!adFree) ConsentInformation.getInstance(mContext).setConsentStatus(status);
                if (mListener != null) mListener.onConsentFormClosed(status, adFree);
            }
        };
    }

    public static class Builder {
        private final Context mContext;
        private ConsentFormListener mListener;
        private boolean mPersonalized;
        private boolean mNonPersonalized;
        private boolean mAdFree;

        /**
         * The privacy policy URL is ignored here; the SDK's form links to it.
         */
        public Builder(Context context, URL privacyPolicy) {
            mContext = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            mListener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            mPersonalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            mNonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            mAdFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
