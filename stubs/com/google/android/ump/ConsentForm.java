// Stand-in for Google's User Messaging Platform consent form: consent is never required, so no form is ever made.
package com.google.android.ump;

import android.app.Activity;

public abstract class ConsentForm {
    ConsentForm() {
    }

    public abstract void show(Activity activity, OnConsentFormDismissedListener onDismissed);

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
