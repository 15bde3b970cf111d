package org.apache.http.impl.client;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;

/**
 * Stands for the credentials store of the Apache HTTP client that Android itself carries
 * (org.apache.http.legacy), which the app's DefaultHttpClient code was written against: a plain map
 * from scope to credentials, where a scope set to null credentials means "none" (the served
 * httpclient 4.5 keeps them in a ConcurrentHashMap and throws on null). A request's scope gets the
 * credentials of the scope that matches it best.
 */
public class BasicCredentialsProvider implements CredentialsProvider {
    private final Map<AuthScope, Credentials> credentials = new HashMap<>();

    @Override
    public synchronized void setCredentials(AuthScope scope, Credentials c) {
        if (scope == null)
            throw new IllegalArgumentException("Authentication scope may not be null");
        credentials.put(scope, c);
    }

    @Override
    public synchronized Credentials getCredentials(AuthScope scope) {
        if (scope == null)
            throw new IllegalArgumentException("Authentication scope may not be null");
        Credentials found = credentials.get(scope);
        int best = -1;
        for (Map.Entry<AuthScope, Credentials> e : credentials.entrySet()) {
            int match = scope.match(e.getKey());
            if (found == null && match > best) {
                best = match;
                found = e.getValue();
            }
        }
        return found;
    }

    @Override
    public synchronized void clear() {
        credentials.clear();
    }
}
