// Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapSerializationEnvelope (no registry
// serves ksoap2): writes a SoapObject request as SOAP 1.1 XML and reads the response body back into
// SoapObjects (an element with child elements or attributes) and strings (a text-only element).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the response object: the result of the call. */
    public Object getResponse() {
        SoapObject body = (SoapObject) bodyIn;
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    @Override
    public void write(OutputStream out) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        // The version given to the constructor has no effect: the envelope always uses the SOAP
        // 1.1 namespace, whereas ksoap2 picks its envelope namespaces from the version.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header/><v:Body>")
                .append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append('"');
        writeContent(xml, request);
        xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>");
        out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Writes the attributes, closes the start tag and writes the properties as child elements. */
    private static void writeContent(StringBuilder xml, SoapObject object) {
        for (Map.Entry<String, Object> attribute : object.getAttributes().entrySet()) {
            xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(String.valueOf(attribute.getValue()))).append('"');
        }
        xml.append('>');
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            xml.append('<').append(name);
            if (value instanceof SoapObject) {
                writeContent(xml, (SoapObject) value);
            } else {
                xml.append('>').append(value == null ? "" : escape(value.toString()));
            }
            xml.append("</").append(name).append('>');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void parse(InputStream in) throws IOException {
        Element envelope;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("unreadable SOAP response: " + e.getMessage(), e);
        }
        Element body = firstChild(envelope, "Body");
        Element content = body == null ? null : firstChild(body, null);
        if (content == null) {
            throw new IOException("SOAP response without body");
        }
        if ("Fault".equals(content.getLocalName())) {
            Element faultString = firstChild(content, "faultstring");
            throw new IOException("SOAP fault: " + (faultString == null ? "" : faultString.getTextContent()));
        }
        bodyIn = readObject(content);
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
                return (Element) node;
            }
        }
        return null;
    }

    private static SoapObject readObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            if (!attribute.getName().startsWith("xmlns")) {
                object.addAttribute(attribute.getLocalName(), attribute.getValue());
            }
        }
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                Element child = (Element) node;
                SoapObject childObject = readObject(child);
                boolean leaf = firstChild(child, null) == null && childObject.getAttributes().isEmpty();
                // A text-only element becomes a plain String in this stub, whereas ksoap2 gives a
                // SoapPrimitive whose toString returns the text.
                object.addProperty(child.getLocalName(), leaf ? child.getTextContent() : childObject);
            }
        }
        return object;
    }
}
