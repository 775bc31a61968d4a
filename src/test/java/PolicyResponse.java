/**
 * Names the response type of policy.xsd for the configuration's Class.forName; MOXy builds the real one.
 */
public class PolicyResponse {
}
