package app.api;

import com.zenranor.blehunter.NutTrackerApplication;

import app.util.LocaleUtils;
import app.util.UserAgentUtils;

import java.io.IOException;

import k.b0;
import k.u;
import k.z;

/**
 * Adds headers shared by every request, then lets subclasses add more through addHeaders before
 * the request proceeds.
 */
public class HeaderInterceptor implements u {

    @Override
    public b0 a(u.a_2 chain) throws IOException {
        z request = chain.request();
        z.a_2 builder = request.f();
        builder.a("Content-Type", "application/json");
        builder.a("Country", LocaleUtils.getCountry2(NutTrackerApplication.getInstance()));
        builder.a("Accept-Language", LocaleUtils.getLanguage2(NutTrackerApplication.getInstance()));
        // If adding the User-Agent throws IllegalArgumentException, the request still goes out
        // without that header.
        try {
            builder.a("User-Agent", UserAgentUtils.getUserAgent());
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }

        // Subclass headers are added after the common ones.
        addHeaders(builder);

        return chain.a(builder.a());
    }

    public void addHeaders(z.a_2 builder) {}
}
