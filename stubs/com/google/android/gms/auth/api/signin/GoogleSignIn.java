// Stand-in for Google Sign-In: remembers, for the whole process, whether the one local player is signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    /** The signed-in account, or null while nobody is signed in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount();
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** A signed-in account holds every scope it is asked about. */
    public static boolean hasPermissions(GoogleSignInAccount account, String... scopes) {
        return account != null;
    }

    static synchronized GoogleSignInAccount signedInAccount() {
        return signedIn;
    }

    static synchronized GoogleSignInAccount signInLocalPlayer() {
        if (signedIn == null) {
            signedIn = new GoogleSignInAccount();
        }
        return signedIn;
    }

    static synchronized void signOut() {
        signedIn = null;
    }
}
