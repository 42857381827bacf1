package com.galsario.streamer.platform.file;

import android.net.Uri;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tokens (callers' package names) that may reach the external file provider. A URI passes when
 * its "token" query parameter is a kept token.
 */
public class TokenUriFilter {
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public void addToken(String token) {
        if (token != null) {
            tokens.add(token);
        }
    }

    public boolean accept(Uri uri) {
        String token = uri.getQueryParameter("token");
        return token != null && tokens.contains(token);
    }
}
