/**
 * Names the SOAP response type QuoteResponse of the downstream schema; see QuoteRequest.
 */
public class QuoteResponse
{
}
