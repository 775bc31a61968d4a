/**
 * Names the SOAP request type QuoteRequest of the downstream schema, so that the mapping keyed by
 * it and the caller's Class.forName find a class; MOXy builds the real type from the schema.
 */
public class QuoteRequest
{
}
