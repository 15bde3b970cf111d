// Stand-in for firebase-auth (not served here): GetTokenResult, a signed-in user's ID token.
package com.google.firebase.auth;

public abstract class GetTokenResult {
    public abstract String getToken();
}
