// Stand-in for firebase-auth (not served here): FirebaseUser, the signed-in account. The stand-in
// FirebaseAuth never signs anyone in, so no instance is made.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract String getProviderId();

    public abstract String getUid();

    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
