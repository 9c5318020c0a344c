// Stand-in for the laundry's route assistant server: answers the calls the app makes at depart over
// HTTP on this machine, REST and SOAP alike (test connection, transaction upload, contact data), and
// keeps what it receives in memory and, with -Dlaundry.store=FILE, appends it to that file.
// Every answer is a code: 0 OK, 1 test connection not OK (the store file cannot be written),
// 2 request unreadable (REST: HTTP 400, SOAP: a fault), 3 the store file could not be written.
// Run: java stubs/server/LaundryServerStandIn.java [port]   (default 8080, bound to 127.0.0.1)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Requests are dispatched by path suffix and HTTP method: REST bodies are parsed by the nested
 * JsonReader, and SOAP bodies are parsed with a namespace-aware DOM parser. Both kinds of upload
 * end in the synchronized store method. It adds "uploadRouteID" to each transaction and appends
 * the batch to the file when one is set. Only after that succeeds are the transactions added to
 * the shared in-memory lists. A SOAP request that cannot be read is answered with status 500 and a
 * fault, and the REST answer code 2 becomes HTTP 400.
 */
public class LaundryServerStandIn {
    static final String OK = "0", TEST_CONNECTION_NOT_OK = "1", UNKNOWN_REQUEST = "2", STORAGE_ERROR = "3";
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final Path storeFile;
    private final List<Map<String, String>> uploadedTransactions = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> contactTransactions = new CopyOnWriteArrayList<>();
    private final AtomicInteger testConnectionCount = new AtomicInteger();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        String store = System.getProperty("laundry.store");
        LaundryServerStandIn standIn = new LaundryServerStandIn(store == null ? null : Path.of(store));
        int port = standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Listening on 127.0.0.1:" + port + (store == null ? "" : ", storing to " + store));
    }

    /** storeFile: where received transactions are appended, null to keep them in memory only. */
    public LaundryServerStandIn(Path storeFile) {
        this.storeFile = storeFile;
    }

    /** Port 0 takes a free port; returns the port listened on. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Each received transaction as field name to text, plus "uploadRouteID", the route id of its request. */
    public List<Map<String, String>> getUploadedTransactions() {
        return uploadedTransactions;
    }

    public List<Map<String, String>> getContactTransactions() {
        return contactTransactions;
    }

    public int getTestConnectionCount() {
        return testConnectionCount.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String contentType = "text/plain;charset=utf-8";
        String answer;
        if (path.endsWith("/rest/testConnection") && "GET".equals(method)) {
            answer = testConnection();
        } else if (path.endsWith("/rest/uploadTransactions") && "POST".equals(method)) {
            answer = restUpload(body, uploadedTransactions);
        } else if (path.endsWith("/rest/synchronizeContactData") && "POST".equals(method)) {
            answer = restUpload(body, contactTransactions);
        } else if (path.endsWith("/soap") && "POST".equals(method)) {
            contentType = "text/xml;charset=utf-8";
            answer = soap(body);
            if (answer == null) {
                status = 500;
                answer = soapFault();
            }
        } else {
            status = 404;
            answer = "";
        }
        if (UNKNOWN_REQUEST.equals(answer)) {
            status = 400;
        }
        System.out.println(LocalDateTime.now() + " " + method + " " + path + " -> " + status
                + (answer.startsWith("<") ? "" : " " + answer));
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String testConnection() {
        testConnectionCount.incrementAndGet();
        if (storeFile == null) {
            return OK;
        }
        Path folder = storeFile.toAbsolutePath().getParent();
        boolean writable = Files.exists(storeFile) ? Files.isRegularFile(storeFile) && Files.isWritable(storeFile)
                : folder != null && Files.isWritable(folder);
        return writable ? OK : TEST_CONNECTION_NOT_OK;
    }

    /** Body: {"routeID": number, "transactions": [{field: value, ...}, ...]}. */
    private String restUpload(String body, List<Map<String, String>> received) {
        long routeId;
        List<Map<String, String>> transactions = new ArrayList<>();
        try {
            Map<?, ?> request = (Map<?, ?>) new JsonReader(body).document();
            routeId = ((BigDecimal) request.get("routeID")).longValueExact();
            for (Object item : (List<?>) request.get("transactions")) {
                Map<String, String> transaction = new LinkedHashMap<>();
                for (Map.Entry<?, ?> field : ((Map<?, ?>) item).entrySet()) {
                    Object value = field.getValue();
                    transaction.put((String) field.getKey(), value instanceof BigDecimal
                            ? ((BigDecimal) value).toPlainString() : String.valueOf(value));
                }
                transactions.add(transaction);
            }
        } catch (RuntimeException e) {
            return UNKNOWN_REQUEST;
        }
        return store(received, routeId, transactions);
    }

    /**
     * Operations: TestConnection, UploadTransactions, SynchronizeContactData (routeID, transactions/transaction/fields);
     * null when the request cannot be read.
     */
    private String soap(String body) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element operation = children(children(envelope, "Body").get(0), null).get(0);
            String name = operation.getLocalName();
            String code;
            if ("TestConnection".equals(name)) {
                code = testConnection();
            } else if ("UploadTransactions".equals(name) || "SynchronizeContactData".equals(name)) {
                long routeId = Long.parseLong(children(operation, "routeID").get(0).getTextContent().trim());
                List<Map<String, String>> transactions = new ArrayList<>();
                for (Element item : children(children(operation, "transactions").get(0), "transaction")) {
                    Map<String, String> transaction = new LinkedHashMap<>();
                    for (Element field : children(item, null)) {
                        transaction.put(field.getLocalName(), field.getTextContent());
                    }
                    transactions.add(transaction);
                }
                code = store("UploadTransactions".equals(name) ? uploadedTransactions : contactTransactions,
                        routeId, transactions);
            } else {
                return null;
            }
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body><"
                    + name + "Response xmlns=\"" + operation.getNamespaceURI() + "\"><" + name + "Result>" + code + "</"
                    + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
        } catch (Exception e) {
            return null;
        }
    }

    private static String soapFault() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + UNKNOWN_REQUEST
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> elements = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    /** The file is written first: what it could not keep is not taken, so the app sends it again. */
    private synchronized String store(List<Map<String, String>> received, long routeId, List<Map<String, String>> transactions) {
        String kind = received == uploadedTransactions ? "UPLOAD" : "CONTACT";
        StringBuilder lines = new StringBuilder();
        for (Map<String, String> transaction : transactions) {
            transaction.put("uploadRouteID", String.valueOf(routeId));
            lines.append(LocalDateTime.now()).append('\t').append(kind).append('\t').append(transaction).append('\n');
        }
        if (storeFile != null) {
            try {
                Files.writeString(storeFile, lines, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                return STORAGE_ERROR;
            }
        }
        received.addAll(transactions);
        return OK;
    }

    /** A small JSON reader: objects as maps, arrays as lists, numbers as BigDecimal. */
    private static final class JsonReader {
        private final String text;
        private int pos;

        JsonReader(String text) {
            this.text = text;
        }

        Object document() {
            Object value = value();
            skipSpace();
            if (pos != text.length()) {
                throw new IllegalArgumentException("text after the JSON value at " + pos);
            }
            return value;
        }

        private Object value() {
            skipSpace();
            char c = text.charAt(pos);
            if (c == '{') {
                pos++;
                Map<String, Object> object = new LinkedHashMap<>();
                if (!accept('}')) {
                    do {
                        skipSpace();
                        String key = string();
                        expect(':');
                        object.put(key, value());
                    } while (accept(','));
                    expect('}');
                }
                return object;
            }
            if (c == '[') {
                pos++;
                List<Object> array = new ArrayList<>();
                if (!accept(']')) {
                    do {
                        array.add(value());
                    } while (accept(','));
                    expect(']');
                }
                return array;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return "null".equals(word) ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            return new BigDecimal(text.substring(start, pos));
        }

        private String string() {
            expect('"');
            StringBuilder value = new StringBuilder();
            for (char c = text.charAt(pos++); c != '"'; c = text.charAt(pos++)) {
                if (c == '\\') {
                    c = text.charAt(pos++);
                    switch (c) {
                        case 'n': value.append('\n'); break;
                        case 't': value.append('\t'); break;
                        case 'r': value.append('\r'); break;
                        case 'b': value.append('\b'); break;
                        case 'f': value.append('\f'); break;
                        case 'u': value.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
                        default: value.append(c);
                    }
                } else {
                    value.append(c);
                }
            }
            return value.toString();
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private boolean accept(char c) {
            skipSpace();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!accept(c)) {
                throw new IllegalArgumentException("expected " + c + " at " + pos);
            }
        }
    }
}
