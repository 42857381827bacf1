package app.files;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UriUtils {
    private static final Pattern SCHEME_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://");

    public static Uri normalizeUri(Uri uri) {
        Matcher matcher = SCHEME_PATTERN.matcher(uri.toString());
        if (matcher.find()) {
            String scheme = matcher.group(0);
            int start = scheme.length();
            String value = uri.toString().substring(start).replaceAll("/+", "/");
            uri = Uri.parse(scheme + value);
        }
        return uri;
    }
}
