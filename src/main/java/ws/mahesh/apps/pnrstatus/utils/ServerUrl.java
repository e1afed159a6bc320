/*
 * Rewrites the scheme and host of a base URL from a system property, which is read at each call.
 */
package ws.mahesh.apps.pnrstatus.utils;

/**
 * Points the REST clients at another server: when the system property railapi.url is set (for
 * example http://localhost:8080), it replaces the scheme and host of each BASE_URL; unset, the
 * URLs stay as written.
 */
public final class ServerUrl {
    public static final String PROPERTY = "railapi.url";

    public static String of(String url) {
        String server = System.getProperty(PROPERTY);
        // The pattern stops at the first slash, so a port is replaced too while the path and query
        // stay; a $ or backslash in the property acts as a replacement-string special character.
        return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }
}
