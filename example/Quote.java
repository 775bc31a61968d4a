/**
 * The example caller's own bean, which it hands to ServiceInvoker.
 */
public class Quote
{
    /**
     * quoteId is filled only from downstream responses. QuoteExample never sets it; its mappings
     * copy the REST key id and the SOAP quoteId onto it.
     */
    private String quoteId;
    private String customerName;
    /**
     * Amount and premium are boxed, so a field that is never set stays null rather than 0.0, and
     * toString prints it as null.
     */
    private Double amount;
    private Double premium;
    private String carrier;
    private String status;

    public String getQuoteId() { return quoteId; }
    public void setQuoteId(String quoteId) { this.quoteId = quoteId; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public Double getAmount() { return amount; }
    public void setAmount(Double amount) { this.amount = amount; }
    public Double getPremium() { return premium; }
    public void setPremium(Double premium) { this.premium = premium; }
    public String getCarrier() { return carrier; }
    public void setCarrier(String carrier) { this.carrier = carrier; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    @Override
    public String toString()
    {
        // QuoteExample.call prints this before and after each invocation, so unmapped fields show
        // as null.
        return "Quote[quoteId=" + quoteId + ", customerName=" + customerName + ", amount=" + amount
                + ", premium=" + premium + ", carrier=" + carrier + ", status=" + status + "]";
    }
}
