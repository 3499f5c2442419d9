/*
 * Carries a failed billing call's BillingResult as a checked exception whose message is the
 * result's message; the code-and-text constructor builds that result first.
 */
package com.fenvovan.billingUtil;

/**
 * A billing call that failed; getResult tells why.
 */
public class IabException extends Exception {
    private final BillingResult result;

    public IabException(BillingResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public BillingResult getResult() {
        return result;
    }
}
