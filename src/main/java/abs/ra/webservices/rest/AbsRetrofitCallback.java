package abs.ra.webservices.rest;

import abs.ra.R;
import abs.ra.util.CustomToast;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a successful body to onSuccessResponse and an HTTP error to onHttpFailureResponse; a call that
 * did not reach the server goes to onFailure, which each caller implements.
 */
public abstract class AbsRetrofitCallback<T> implements Callback<T> {
    protected final Activity activity;
    private int httpStatus;

    /** The calls run without a progress dialog, so progressMessage is not shown. */
    public AbsRetrofitCallback(Activity activity, String progressMessage, boolean isFromGlad) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccessResponse(response.body());
        } else {
            httpStatus = response.code();
            onHttpFailureResponse();
        }
    }

    public abstract void onSuccessResponse(T body);

    public void onHttpFailureResponse() {
        CustomToast.showLong(activity.getApplicationContext(), activity.getString(R.string.msgHttpError, httpStatus));
    }
}
