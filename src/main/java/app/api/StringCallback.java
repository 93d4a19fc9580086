/*
 * Retrofit callback for string bodies that routes each outcome to onSuccess or onError. A response
 * body is checked with ApiClient.checkError, and a transport failure is turned into an ApiError by
 * ErrorHandler.fromThrowable.
 */
package app.api;

import com.zenranor.blehunter.rxApi.model.ApiError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class StringCallback implements Callback<String> {
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // A null result means the body passed the check; shouldReportErrors, which returns true
        // unless overridden, is passed along to it.
        ApiError apiError = ApiClient.checkError(response.body(), shouldReportErrors());
        if (apiError == null) {
            onSuccess(response.body());
        } else {
            onError(apiError);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        t.printStackTrace();
        ApiError apiError = ErrorHandler.fromThrowable(t);
        onError(apiError);
    }

    public abstract void onError(ApiError apiError);

    public abstract void onSuccess(String body);

    public boolean shouldReportErrors() {
        return true;
    }
}
