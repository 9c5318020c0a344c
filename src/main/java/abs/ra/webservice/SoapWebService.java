/*
 * Base for SOAP calls. call wraps the request in a SOAP 1.1 envelope, posts it to the server URL
 * and hands the response to the subclass's parseResponse.
 */
package abs.ra.webservice;

import abs.ra.RouteAssistantApp;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * A call to the server's SOAP endpoint ("soap" under the server URL of the device settings).
 */
public abstract class SoapWebService<T> {
    public static final String NAMESPACE = "urn:abs.ra:routeassistant";

    public T call(SoapObject request) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        String serverUrl = RouteAssistantApp.getDevicePreferences().getServerUrl();
        // A slash is added only when the configured URL lacks one, e.g. "server/app" and
        // "server/app/" both end in "app/soap". The SOAP action is the namespace, a slash and the
        // request's name.
        new HttpTransportSE(serverUrl + (serverUrl.endsWith("/") ? "" : "/") + "soap")
                .call(NAMESPACE + "/" + request.getName(), envelope);
        return parseResponse(envelope.getResponse());
    }

    protected abstract T parseResponse(Object response);
}
