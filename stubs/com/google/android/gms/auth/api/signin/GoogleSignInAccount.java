// Stand-in for Google Sign-In's account: stands for the one local player while signed in.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
