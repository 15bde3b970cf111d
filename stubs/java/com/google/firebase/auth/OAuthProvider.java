// Stand-in for firebase-auth (not served here): OAuthProvider, a generic provider sign-in (e.g.
// "apple.com") with its requested scopes.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;

public class OAuthProvider {
    private final String mProviderId;
    private final List<String> mScopes;

    private OAuthProvider(String providerId, List<String> scopes) {
        mProviderId = providerId;
        mScopes = scopes;
    }

    public String getProviderId() {
        return mProviderId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {
        private final String mProviderId;
        private final List<String> mScopes = new ArrayList<>();

        private Builder(String providerId) {
            mProviderId = providerId;
        }

        public Builder setScopes(List<String> scopes) {
            mScopes.clear();
            mScopes.addAll(scopes);
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(mProviderId, new ArrayList<>(mScopes));
        }
    }
}
