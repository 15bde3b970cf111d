// Stand-in for firebase-auth (not served here): AuthResult, the result of a successful sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
