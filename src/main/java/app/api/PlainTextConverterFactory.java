/*
 * Teaches Retrofit to send and receive String bodies as plain text. For any other type both
 * methods return null, so Retrofit moves on to the next registered converter factory. Outgoing
 * strings are wrapped in a text/plain RequestBody, and incoming bodies are read whole into a
 * String.
 */
package app.api;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class PlainTextConverterFactory extends Converter.Factory {

    /**
     * Parsed once and shared by every request converter.
     */
    public final static MediaType mediaType = MediaType.parse("text/plain");

    public static MediaType getMediaType() {
        return mediaType;
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                         Annotation[] parameterAnnotations,
                                                         Annotation[] methodAnnotations,
                                                         Retrofit retrofit) {
        // Matches only the exact String type, so a wrapper or generic type falls through to other
        // factories.
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    return RequestBody.create(getMediaType(), value);
                }
            };
        }

        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                          Annotation[] annotations,
                                                          Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // Reads the whole body into memory and closes it, decoding with the charset
                    // from the Content-Type, or UTF-8 when none is given.
                    return value.string();
                }
            };
        }

        return null;
    }
}
