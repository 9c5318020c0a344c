package abs.ra.webservice;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.serialization.SoapObject;

/**
 * Runs SOAP web services one after the other on a background thread and answers the listener on the
 * main thread.
 */
public class AsyncTaskManager {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AsyncTaskManager");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The calls run without a progress dialog, so progressMessage is not shown. */
    public <T> void executeTask(SoapWebService<T> webService, SoapObject request, String progressMessage,
                                OnAsyncTaskCompleteListener<T> listener) {
        executor.execute(() -> {
            try {
                T result = webService.call(request);
                mainHandler.post(() -> listener.onTaskCompleteSuccess(result));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onTaskFailed(e));
            }
        });
    }
}
