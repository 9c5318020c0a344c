package abs.ra.webservice;

/**
 * Callback pair for one background call: it receives the result on success, or the exception that
 * stopped the call.
 */
public interface OnAsyncTaskCompleteListener<T> {
    void onTaskCompleteSuccess(T result);

    void onTaskFailed(Exception e);
}
