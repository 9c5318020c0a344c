// Stand-in for the ksoap2 library's org.ksoap2.SoapEnvelope (no registry serves ksoap2): the SOAP 1.1
// envelope that a transport writes to and reads from the HTTP stream.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request object sent in the body. */
    public Object bodyOut;
    /** The object read from the response body. */
    public Object bodyIn;

    protected SoapEnvelope(int version) {
    }

    public abstract void write(OutputStream out) throws IOException;

    /** Reads the response; a SOAP fault in the body is thrown as an IOException with its fault string. */
    public abstract void parse(InputStream in) throws IOException;
}
