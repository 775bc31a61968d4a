/*
 * The README example: a caller's program. It stores its service configurations, field mappings
 * and header lists through the project's classes, starts the application context so that they are
 * registered, and sends its own Quote bean through ServiceInvoker, printing it before and after.
 * Settings (system properties): downstream.url (http://127.0.0.1:9090), and mongo.host,
 * mongo.port and mongo.database as the application takes them. The database is quoteExample unless
 * set: the web application, which lacks the example's classes, could not read its mappings.
 */
import com.ralnotec.ReSTDetails;
import com.ralnotec.SOAPDetails;
import com.ralnotec.ServiceDetails;
import com.ralnotec.ServiceHeaders;
import com.ralnotec.ServiceInvoker;
import com.ralnotec.header.ReSTSecurityHeaderExtension;
import com.ralnotec.models.ServiceSourceBean;
import com.ralnotec.models.ServiceTargetBean;
import com.ralnotec.modifier.ServiceDetailsRepository;
import com.ralnotec.modifier.ServiceDetailsService;
import com.ralnotec.service.ServiceMappingProperty;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * All of its stored data is keyed by client CLIENT and the services quote and soapQuote. That lets
 * configure clear exactly one run's records before saving the next.
 */
public class QuoteExample
{
    /**
     * The same client key is used for saving the service details in configure and for every
     * invokeServiceSet call, so the two must agree.
     */
    static final String CLIENT = "acme";

    public static void main(String[] args) throws Exception
    {
        String downstream = System.getProperty("downstream.url", "http://127.0.0.1:9090");
        // The database is written back as a system property, so the context built on the next line
        // reads quoteExample when none was given. This must come before the context is created.
        System.setProperty("mongo.database", System.getProperty("mongo.database", "quoteExample"));
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
        configure(context, downstream);
        // Started again, as the application starts, the context registers what was just stored.
        context.refresh();
        ServiceInvoker<Quote> invoker = context.getBean(ServiceInvoker.class);

        Quote quote = new Quote();
        quote.setCustomerName("Ada Lovelace");
        quote.setAmount(12000.0);
        // The four actions run in order on one bean, and each call's result feeds the next. READ,
        // UPDATE and DELETE therefore carry the quoteId that the CREATE response mapped in, which
        // urlParams pairs with the {id} placeholder.
        for (String action : new String[] { "CREATE", "READ", "UPDATE", "DELETE" })
        {
            if ("UPDATE".equals(action))
            {
                quote.setAmount(15000.0);
            }
            quote = call(invoker, quote, "quote", action);
        }

        // A separate bean is used for the SOAP call. Its carrier is set because the soapQuote
        // mapping sends it as carrierIdentification.carrierShortName. The returned bean is only
        // printed.
        Quote soapQuote = new Quote();
        soapQuote.setCustomerName("Charles Babbage");
        soapQuote.setAmount(8000.0);
        soapQuote.setCarrier("northwind");
        call(invoker, soapQuote, "soapQuote", "CREATE");
        context.close();
    }

    /**
     * Returns the invoker's result rather than the argument, so the caller continues with whatever
     * bean the invocation gave back.
     */
    static Quote call(ServiceInvoker<Quote> invoker, Quote quote, String service, String action) throws Exception
    {
        System.out.println(service + " " + action + " before: " + quote);
        quote = invoker.invokeServiceSet(quote, CLIENT, service, action);
        System.out.println(service + " " + action + " after:  " + quote);
        return quote;
    }

    static void configure(ClassPathXmlApplicationContext context, String downstream) throws Exception
    {
        // What an earlier run stored is replaced.
        ServiceDetailsRepository detailsRepository = context.getBean(ServiceDetailsRepository.class);
        detailsRepository.delete(detailsRepository.findByServiceClient(CLIENT));
        ServiceMappingProperty mappings = context.getBean(ServiceMappingProperty.class);
        // Mappings are removed per source class. These are exactly the three source classes passed
        // to saveGSBean below.
        for (Class mapped : new Class[] { Quote.class, HashMap.class, QuoteResponse.class })
        {
            mappings.deleteGSBean(mapped);
        }
        MongoTemplate mongo = context.getBean(MongoTemplate.class);
        // Headers are matched by serviceName, which covers both documents that headers() inserts
        // at the end of configure.
        mongo.remove(new Query(Criteria.where("serviceName").in("quote", "soapQuote")), ServiceHeaders.class);

        ServiceDetailsService detailsService = context.getBean(ServiceDetailsService.class);
        for (String action : new String[] { "CREATE", "READ", "UPDATE", "DELETE" })
        {
            ReSTDetails rest = new ReSTDetails();
            // CREATE posts to /quotes; the other three actions share /quotes/{id}, whose id
            // placeholder urlParams pairs with the quoteId property.
            rest.setServiceUrl(new URL(downstream + ("CREATE".equals(action) ? "/quotes" : "/quotes/{id}")));
            // REST bodies are plain HashMaps in both directions, so the mappings below translate
            // Quote to HashMap and HashMap back to Quote.
            rest.setRequestClass("java.util.HashMap");
            rest.setResponseClass("java.util.HashMap");
            rest.setUrlParams(Collections.singletonMap("id", "quoteId"));
            detailsService.saveServiceDetail(CLIENT, "quote", action, rest);
        }
        // One SOAP detail, for CREATE only. Its class names match the empty QuoteRequest and
        // QuoteResponse classes and the elements of the schema at dataTypeUrl.
        SOAPDetails soap = new SOAPDetails();
        soap.setServiceUrl(new URL(downstream + "/soap"));
        soap.setDataTypeUrl(new URL(downstream + "/quote.xsd"));
        soap.setRequestClass("QuoteRequest");
        soap.setResponseClass("QuoteResponse");
        soap.setWebServiceName("QuoteService");
        soap.setPortName("QuotePort");
        detailsService.saveServiceDetail(CLIENT, "soapQuote", "CREATE", soap);

        // Outbound REST mapping: only customerName and amount go into the request map.
        mappings.saveGSBean(Quote.class, mapping("quote", "java.util.HashMap",
                "customerName", "customerName", "amount", "amount"));
        // Inbound REST mapping: the response key id becomes quoteId, which is how CREATE's
        // generated id reaches the later actions.
        mappings.saveGSBean(HashMap.class, mapping("quote", "Quote",
                "id", "quoteId", "premium", "premium", "amount", "amount", "status", "status"));
        // A dotted target path places carrier inside the nested carrierIdentification element that
        // the schema declares.
        mappings.saveGSBean(Quote.class, mapping("soapQuote", "QuoteRequest", "customerName", "customerName",
                "amount", "amount", "carrier", "carrierIdentification.carrierShortName"));
        // Inbound SOAP mapping: the reverse of the outbound one, so the nested carrierShortName
        // returns to the flat carrier property.
        mappings.saveGSBean(QuoteResponse.class, mapping("soapQuote", "Quote", "quoteId", "quoteId",
                "premium", "premium", "carrierIdentification.carrierShortName", "carrier"));

        // Only the REST service gets ReSTSecurityHeaderExtension. soapQuote's list is empty
        // because no extensions are passed.
        mongo.insert(headers("quote", ReSTSecurityHeaderExtension.class));
        mongo.insert(headers("soapQuote"));
    }

    /** A mapping to targetClass; pairs are source property, target property. */
    static ServiceSourceBean mapping(String service, String targetClass, String... pairs)
    {
        Map<String, String> properties = new HashMap<>();
        // Pairs must come in an even count, since an odd count throws
        // ArrayIndexOutOfBoundsException at pairs[i + 1]. A repeated source property keeps its
        // last target. For example, "customerName", "customerName", "amount", "amount" gives
        // {customerName=customerName, amount=amount}.
        for (int i = 0; i < pairs.length; i += 2)
        {
            properties.put(pairs[i], pairs[i + 1]);
        }
        ServiceTargetBean target = new ServiceTargetBean();
        target.setTargetClass(targetClass);
        target.setPropertyMappings(properties);
        ServiceSourceBean source = new ServiceSourceBean();
        source.setServiceName(service);
        // Each source bean holds a single target, keyed by the same class name that is set on that
        // target.
        source.setDownstreamMappings(Collections.singletonMap(targetClass, target));
        return source;
    }

    static ServiceHeaders headers(String service, Class... extensions)
    {
        ServiceHeaders headers = new ServiceHeaders();
        headers.setServiceName(service);
        // With no extensions the varargs array is empty, so the header list is empty rather than
        // null.
        headers.setHeaderExtensions(Arrays.<Class>asList(extensions));
        return headers;
    }
}
