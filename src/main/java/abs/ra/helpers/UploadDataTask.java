package abs.ra.helpers;

import abs.ra.activity.StopActionsActivity;

/**
 * Collects the route's ready transactions and hands them to the upload worker. It runs on the calling
 * thread; the network part is asynchronous in the worker process.
 */
public class UploadDataTask {
    private final StopActionsActivity activity;

    public UploadDataTask(StopActionsActivity activity, boolean showProgress) {
        this.activity = activity;
    }

    public void execute() {
        activity.prepareUploadData();
        activity.callUploadWorkerProcess();
    }
}
