/*
 * Uploads a route's transactions and updates local state from the result.
 * callUploadTransactionsWebService picks REST through RetrofitClient or SOAP through
 * AsyncTaskManager, based on the device setting. Both paths build the same per-transaction payload
 * with toPayload and end in onUploadAnswer or onUploadFailed. An OK code marks the transactions
 * uploaded and may chain a contact-data sync. Every other outcome clears the autosync flag and,
 * for a GlaD caller, signals a return.
 */
package abs.ra.webservices;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.util.Utils;
import abs.ra.viewmodel.GladViewModel;
import abs.ra.webservice.AsyncTaskManager;
import abs.ra.webservice.OnAsyncTaskCompleteListener;
import abs.ra.webservices.rest.AbsRetrofitCallback;
import abs.ra.webservices.rest.ContactDataSyncRestProcess;
import abs.ra.webservices.rest.RetrofitClient;
import abs.ra.webservices.soap.ErrorCodesEnum;
import abs.ra.webservices.soap.UploadTransactionsWebService;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Sends a route's ready transactions to the server over the protocol of the device settings.
 */
public class UploadWorkerProcess {

    /** isEndOfRoute is taken as callers give it; the upload is the same either way. */
    public static void callUploadTransactionsWebService(Activity activity, AsyncTaskManager taskManager, RouteDTO route,
                                                        List<TransactionDTO> transactions, boolean isFromGlad,
                                                        String progressMessage, boolean isAutoSync,
                                                        boolean sendContactData, boolean isEndOfRoute,
                                                        GladViewModel gladViewModel) {
        // The protocol is read on each call, so a changed setting applies to the next upload.
        if (Utils.isRestWebservice()) {
            // The route is sent by its server id (originalRouteID), not its local id.
            RetrofitClient.uploadTransactions(createUploadBody(route.getOriginalRouteID(), transactions))
                    .enqueue(new AbsRetrofitCallback<String>(activity, progressMessage, isFromGlad) {
                        @Override
                        public void onSuccessResponse(String code) {
                            onUploadAnswer(activity, code, route, transactions, isAutoSync, sendContactData, gladViewModel);
                        }

                        @Override
                        public void onHttpFailureResponse() {
                            // super runs the base callback's HTTP-failure handling first; the
                            // override then adds the same cleanup as the other failure paths.
                            super.onHttpFailureResponse();
                            onUploadFailed(gladViewModel);
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // Retrofit reports a Throwable, so it is wrapped to fit the shared
                            // error display, which takes an Exception.
                            ErrorCodes.showConnectionErrorsOnTaskFail(activity, new Exception(t), isAutoSync);
                            onUploadFailed(gladViewModel);
                        }
                    });
        } else {
            UploadTransactionsWebService webService = new UploadTransactionsWebService();
            // AsyncTaskManager answers on the main thread, so onUploadAnswer does its database
            // updates and toasts there.
            taskManager.executeTask(webService, webService.createRequest(route.getOriginalRouteID(), toPayload(transactions)),
                    progressMessage, new OnAsyncTaskCompleteListener<String>() {
                        @Override
                        public void onTaskCompleteSuccess(String code) {
                            onUploadAnswer(activity, code, route, transactions, isAutoSync, sendContactData, gladViewModel);
                        }

                        @Override
                        public void onTaskFailed(Exception e) {
                            ErrorCodes.showConnectionErrorsOnTaskFail(activity, e, isAutoSync);
                            onUploadFailed(gladViewModel);
                        }
                    });
        }
    }

    private static void onUploadAnswer(Activity activity, String code, RouteDTO route, List<TransactionDTO> transactions,
                                       boolean isAutoSync, boolean sendContactData, GladViewModel gladViewModel) {
        // Any code other than CODE_OK, null included, counts as rejected: no transaction is
        // marked, and all keep their current status.
        if (!ErrorCodesEnum.CODE_OK.getErrorCode().equals(code)) {
            ErrorCodes.showErrorCode(activity, code);
            onUploadFailed(gladViewModel);
            return;
        }
        // Status 2 marks each sent transaction as uploaded; each object is written back with its
        // own update call.
        for (TransactionDTO transaction : transactions) {
            transaction.setStatus(2);
            DatabaseHelper.getInstance().getTransactionDBManager().update(transaction);
        }
        RouteAssistantApp.setUploadWithAutosyncInProgress(false);
        // When contact data is also sent, the GlaD return is left to that sync, which receives
        // gladViewModel; otherwise a GlaD caller is told here to go back.
        if (sendContactData) {
            ContactDataSyncRestProcess.callSynchronizeContactData(activity, isAutoSync,
                    DatabaseHelper.getInstance().getTransactionDBManager().getTransactionsTypeUpdateContactMessage(),
                    route.getOriginalRouteID(), gladViewModel);
        } else if (gladViewModel != null) {
            gladViewModel.setReturnToPreviousScreen(true);
        }
    }

    /** The transactions stay ready (status 1) for a later upload; a Glad caller still returns. */
    private static void onUploadFailed(GladViewModel gladViewModel) {
        // Cleared on failure as well, so the in-progress flag does not stay set after a failed
        // upload.
        RouteAssistantApp.setUploadWithAutosyncInProgress(false);
        if (gladViewModel != null) {
            gladViewModel.setReturnToPreviousScreen(true);
        }
    }

    /** The JSON body of the REST upload calls: the server's route id and the transactions. */
    public static Map<String, Object> createUploadBody(long originalRouteId, List<TransactionDTO> transactions) {
        // LinkedHashMap keeps routeID before transactions in the serialized body.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("routeID", originalRouteId);
        body.put("transactions", toPayload(transactions));
        return body;
    }

    /** The fields the server reads from each transaction; empty fields are left out. */
    private static List<Map<String, Object>> toPayload(List<TransactionDTO> transactions) {
        List<Map<String, Object>> payload = new ArrayList<>();
        for (TransactionDTO transaction : transactions) {
            Map<String, Object> fields = new LinkedHashMap<>();
            // Key names are the server's field names; e.g. a 209 GPS transaction sends its
            // latitude and longitude as string1 and string2.
            fields.put("id", transaction.getId());
            fields.put("type", transaction.getType());
            fields.put("status", transaction.getStatus());
            fields.put("stopID", transaction.getStopID());
            fields.put("routeID", transaction.getRouteID());
            fields.put("creationTimestamp", transaction.getCreationTimestamp());
            fields.put("longDate1", transaction.getLongDate1());
            fields.put("longDate2", transaction.getLongDate2());
            fields.put("long1", transaction.getLong1());
            fields.put("long2", transaction.getLong2());
            fields.put("string1", transaction.getString1());
            fields.put("string2", transaction.getString2());
            // Only the reason's id is sent, not the whole reason code object.
            if (transaction.getReasonCodeDTO() != null) {
                fields.put("reasonCodeID", transaction.getReasonCodeDTO().getId());
            }
            // Null values are removed, so unset fields are left out instead of being sent as null;
            // values of 0 stay in the payload.
            fields.values().removeIf(value -> value == null);
            payload.add(fields);
        }
        return payload;
    }
}
