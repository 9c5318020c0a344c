package abs.ra.webservices.soap;

import abs.ra.webservice.SoapWebService;

import android.app.Activity;

import org.ksoap2.serialization.SoapObject;

/**
 * Asks the server whether it can take data; the answer is an ErrorCodesEnum code.
 */
public class TestConnectionWebService extends SoapWebService<String> {

    public TestConnectionWebService(Activity activity) {
    }

    public SoapObject createRequest() {
        return new SoapObject(NAMESPACE, "TestConnection");
    }

    @Override
    protected String parseResponse(Object response) {
        return String.valueOf(response);
    }
}
