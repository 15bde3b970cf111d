// Stand-in for firebase-auth (not served here): AuthCredential, a provider's sign-in proof.
package com.google.firebase.auth;

public class AuthCredential {
    private final String mProvider;

    AuthCredential(String provider) {
        mProvider = provider;
    }

    public String getProvider() {
        return mProvider;
    }
}
