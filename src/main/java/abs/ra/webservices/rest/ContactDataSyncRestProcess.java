/*
 * Sends a route's contact transactions to the server's synchronizeContactData call and, on the
 * reply, updates the local rows. On the code "0", each transaction is set to status 2 and saved;
 * any other code is shown through ErrorCodes. Every path runs returnToGlad: empty list, success,
 * other code, HTTP error or network failure. Without that, a GlaD view model waiting for the
 * result would not be told to go back. RetrofitClient posts the callbacks to the main thread, so
 * the database updates and messages run there.
 */
package abs.ra.webservices.rest;

import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.util.Utils;
import abs.ra.viewmodel.GladViewModel;
import abs.ra.webservices.ErrorCodes;
import abs.ra.webservices.UploadWorkerProcess;
import abs.ra.webservices.soap.ErrorCodesEnum;

import android.app.Activity;

import java.util.List;

import retrofit2.Call;

/**
 * Sends the contact message updates (207 transactions) to the server over REST.
 */
public class ContactDataSyncRestProcess {

    /**
     * enqueue is asynchronous, so this method returns before any reply. The list is captured by
     * the callback and its items are changed there, after the method has returned.
     */
    public static void callSynchronizeContactData(Activity activity, boolean isAutoSync, List<TransactionDTO> contactTransactions,
                                                  long originalRouteId, GladViewModel gladViewModel) {
        // With nothing to send, no request is made, but the view model is still signalled so a
        // GlaD caller is not left waiting.
        if (Utils.isEmptyList(contactTransactions)) {
            returnToGlad(gladViewModel);
            return;
        }
        RetrofitClient.synchronizeContactData(UploadWorkerProcess.createUploadBody(originalRouteId, contactTransactions))
                .enqueue(new AbsRetrofitCallback<String>(activity, null, gladViewModel != null) {
                    @Override
                    public void onSuccessResponse(String code) {
                        // Only the exact text "0" counts as success. A reply such as "3" shows its
                        // message and leaves every transaction's status as it was.
                        if (ErrorCodesEnum.CODE_OK.getErrorCode().equals(code)) {
                            for (TransactionDTO transaction : contactTransactions) {
                                // Rows are updated one at a time, each through its own update
                                // call.
                                transaction.setStatus(2);
                                DatabaseHelper.getInstance().getTransactionDBManager().update(transaction);
                            }
                        } else {
                            ErrorCodes.showErrorCode(activity, code);
                        }
                        returnToGlad(gladViewModel);
                    }

                    @Override
                    public void onHttpFailureResponse() {
                        // The base class shows the HTTP status code in a long toast before GlaD is
                        // signalled.
                        super.onHttpFailureResponse();
                        returnToGlad(gladViewModel);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // The Throwable is wrapped because the shared handler takes an Exception;
                        // isAutoSync is passed through unchanged.
                        ErrorCodes.showConnectionErrorsOnTaskFail(activity, new Exception(t), isAutoSync);
                        returnToGlad(gladViewModel);
                    }
                });
    }

    /**
     * A null view model means the caller was not GlaD, and nothing is signalled.
     */
    private static void returnToGlad(GladViewModel gladViewModel) {
        if (gladViewModel != null) {
            gladViewModel.setReturnToPreviousScreen(true);
        }
    }
}
