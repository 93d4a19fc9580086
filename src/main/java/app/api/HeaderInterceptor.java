/*
 * OkHttp interceptor that rebuilds each request with JSON content type, country, language and
 * user-agent headers, then calls the addHeaders hook before proceeding. The hook runs last and
 * header() replaces values with the same name, so subclasses can add or override headers.
 */
package app.api;

import com.zenranor.blehunter.NutTrackerApplication;

import app.util.LocaleUtils;
import app.util.UserAgentUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        builder.header("Content-Type", "application/json");
        builder.header("Country", LocaleUtils.getCountry(NutTrackerApplication.getInstance()));
        builder.header("Accept-Language", LocaleUtils.getLanguage(NutTrackerApplication.getInstance()));
        // header() throws IllegalArgumentException on characters it does not allow; catching it
        // sends the request without this header instead of failing.
        try {
            builder.header("User-Agent", UserAgentUtils.getUserAgent());
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        addHeaders(builder);

        return chain.proceed(builder.build());
    }

    public void addHeaders(Request.Builder builder) {}
}
