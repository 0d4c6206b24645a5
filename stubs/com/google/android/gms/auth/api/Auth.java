// Stand-in for Google Sign-In's Auth entry point: reads the outcome of the sign-in screen; no Google service is reached.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
