// Stand-in for firebase-auth (not served here): FirebaseAuth. The sign-in service can't be reached,
// so no user is signed in and every sign-in call completes with a failure.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApiNotAvailableException;

public class FirebaseAuth {
    private static FirebaseAuth sInstance;
    private FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) sInstance = new FirebaseAuth();
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void signOut() {
        mCurrentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return unavailable(credential.getProvider());
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return unavailable(provider.getProviderId());
    }

    /** No provider flow is ever left pending: each one fails as it starts. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    private static Task<AuthResult> unavailable(String provider) {
        return Tasks.forException(new FirebaseApiNotAvailableException("sign-in service unavailable: " + provider));
    }
}
