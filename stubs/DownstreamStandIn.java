/*
 * Stand-in for the downstream services that the README example calls; real callers point their
 * service configurations at their own servers. It listens on 127.0.0.1 and computes every reply
 * from the request:
 *   POST /quotes, GET|PUT|DELETE /quotes/{id}  a quote in JSON whose premium is 5% of its amount;
 *   GET /quote.xsd                             the schema of the SOAP quote messages;
 *   POST /soap                                 a SOAP 1.1 QuoteResponse: 4% of the amount, carrier upper-cased.
 * Arguments: [port], 9090 by default.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Document;

public class DownstreamStandIn
{
    static final String SCHEMA = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"urn:quote\""
            + " targetNamespace=\"urn:quote\" elementFormDefault=\"qualified\">"
            + "<xs:complexType name=\"CarrierIdentificationType\"><xs:sequence>"
            + "<xs:element name=\"carrierShortName\" type=\"xs:string\"/></xs:sequence></xs:complexType>"
            + "<xs:element name=\"QuoteRequest\"><xs:complexType><xs:sequence>"
            + "<xs:element name=\"customerName\" type=\"xs:string\"/><xs:element name=\"amount\" type=\"xs:double\"/>"
            + "<xs:element name=\"carrierIdentification\" type=\"CarrierIdentificationType\"/>"
            + "</xs:sequence></xs:complexType></xs:element>"
            + "<xs:element name=\"QuoteResponse\"><xs:complexType><xs:sequence>"
            + "<xs:element name=\"quoteId\" type=\"xs:string\"/><xs:element name=\"premium\" type=\"xs:double\"/>"
            + "<xs:element name=\"carrierIdentification\" type=\"CarrierIdentificationType\"/>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>";

    static final ObjectMapper JSON = new ObjectMapper();
    static final Map<String, Map<String, Object>> QUOTES = new ConcurrentHashMap<>();
    static final AtomicInteger NEXT_ID = new AtomicInteger();

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/quotes", DownstreamStandIn::quotes);
        server.createContext("/quote.xsd", exchange -> reply(exchange, 200, "text/xml", SCHEMA));
        server.createContext("/soap", DownstreamStandIn::soap);
        server.start();
        System.out.println("Downstream stand-in listening on 127.0.0.1:" + port);
    }

    static void quotes(HttpExchange exchange) throws IOException
    {
        String method = exchange.getRequestMethod();
        String id = exchange.getRequestURI().getPath().replaceFirst("^/quotes/?", "");
        Map<String, Object> quote;
        if ("POST".equals(method))
        {
            id = "Q" + NEXT_ID.incrementAndGet();
            quote = new HashMap<>(JSON.readValue(exchange.getRequestBody(), Map.class));
            quote.put("id", id);
            QUOTES.put(id, quote);
        } else
        {
            quote = "DELETE".equals(method) ? QUOTES.remove(id) : QUOTES.get(id);
            if (quote == null)
            {
                reply(exchange, 404, "application/json", "{\"error\":\"no quote " + id + "\"}");
                return;
            }
            if ("PUT".equals(method))
            {
                quote.putAll(JSON.readValue(exchange.getRequestBody(), Map.class));
            }
        }
        double amount = ((Number) quote.get("amount")).doubleValue();
        quote.put("premium", Math.round(amount * 5) / 100.0);
        Map<String, Object> answer = new HashMap<>(quote);
        answer.put("status", method + " done");
        reply(exchange, 200, "application/json", JSON.writeValueAsString(answer));
    }

    static void soap(HttpExchange exchange) throws IOException
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            double amount = Double.parseDouble(text(request, "amount"));
            String carrier = text(request, "carrierShortName");
            reply(exchange, 200, "text/xml; charset=utf-8",
                    "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                    + "<q:QuoteResponse xmlns:q=\"urn:quote\"><q:quoteId>S" + NEXT_ID.incrementAndGet() + "</q:quoteId>"
                    + "<q:premium>" + Math.round(amount * 4) / 100.0 + "</q:premium><q:carrierIdentification>"
                    + "<q:carrierShortName>" + carrier.toUpperCase() + "</q:carrierShortName></q:carrierIdentification>"
                    + "</q:QuoteResponse></soapenv:Body></soapenv:Envelope>");
        } catch (Exception e)
        {
            reply(exchange, 500, "text/plain", "bad request: " + e);
        }
    }

    static String text(Document document, String name)
    {
        return document.getElementsByTagNameNS("urn:quote", name).item(0).getTextContent();
    }

    static void reply(HttpExchange exchange, int status, String type, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
