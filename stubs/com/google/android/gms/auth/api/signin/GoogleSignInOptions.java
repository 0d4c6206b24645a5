// Stand-in for Google Sign-In's options: only the games sign-in, with its scope names.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(new String[] {"games"});

    private final String[] scopes;

    private GoogleSignInOptions(String[] scopes) {
        this.scopes = scopes;
    }

    /**
     * Gives scope names as strings; the library's getScopeArray gives Scope objects.
     */
    public String[] getScopeArray() {
        return scopes.clone();
    }

    public static final class Builder {
        private final String[] scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = options.scopes.clone();
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes.clone());
        }
    }
}
