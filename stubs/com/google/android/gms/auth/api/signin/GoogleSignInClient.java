// Stand-in for Google Sign-In's client: signs the local player in and out in memory; no Google service is reached.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    GoogleSignInClient() {
    }

    /** Names the sign-in screen; its result goes to Auth.GoogleSignInApi.getSignInResultFromIntent. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    /** Succeeds with the account only when a player is already signed in. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.signedInAccount();
        if (account == null) {
            return Task.failed(new Exception("No player is signed in"));
        }
        return Task.succeeded(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut();
        return Task.succeeded(null);
    }
}
