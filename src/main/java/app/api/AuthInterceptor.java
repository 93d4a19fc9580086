/*
 * Request interceptor that adds a Basic Authorization header carrying the stored credentials on
 * top of the common headers its parent sets.
 */
package app.api;

import okhttp3.Request;

public class AuthInterceptor extends HeaderInterceptor {

    public final String credentials;

    public AuthInterceptor(String credentials) {
        super();
        this.credentials = credentials;
    }

    @Override
    public void addHeaders(Request.Builder builder) {
        builder.header("Authorization", "Basic " + credentials);
    }
}
