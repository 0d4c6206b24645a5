// Stand-in for Google Sign-In's result reader: the sign-in screen's returned data signs in the one local player.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    /** Signs in the local player when the sign-in screen returned data; no data means it was cancelled. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, new Status(null));
        }
        return new GoogleSignInResult(GoogleSignIn.signInLocalPlayer(), new Status(null));
    }
}
