package abs.ra.webservices.soap;

import abs.ra.webservice.SoapWebService;

import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * Sends a route's transactions to the server; the answer is an ErrorCodesEnum code.
 */
public class UploadTransactionsWebService extends SoapWebService<String> {

    /** One "transaction" element per transaction, holding one child element per payload field. */
    public SoapObject createRequest(long routeId, List<Map<String, Object>> transactions) {
        SoapObject list = new SoapObject(NAMESPACE, "transactions");
        for (Map<String, Object> transaction : transactions) {
            SoapObject item = new SoapObject(NAMESPACE, "transaction");
            for (Map.Entry<String, Object> field : transaction.entrySet()) {
                item.addProperty(field.getKey(), field.getValue());
            }
            list.addProperty("transaction", item);
        }
        return new SoapObject(NAMESPACE, "UploadTransactions").addProperty("routeID", routeId)
                .addProperty("transactions", list);
    }

    @Override
    protected String parseResponse(Object response) {
        return String.valueOf(response);
    }
}
