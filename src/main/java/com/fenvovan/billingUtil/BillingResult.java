/*
 * Wraps a billing response code with a readable message, built once in the constructor from the
 * caller's text and IabHelper.getResponseDesc. Code 0 counts as success and any other code as
 * failure.
 */
package com.fenvovan.billingUtil;

public class BillingResult
{
    int code;
    String message;

    public BillingResult(int response, String message)
    {
        this.code = response;
        // A null or blank message is replaced by the code's description. Otherwise the description
        // is appended in parentheses after the caller's text.
        if (message == null || message.trim().length() == 0)
            message = IabHelper.getResponseDesc(response);
        else
            message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getResponse()
    {
        return code;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public boolean isSuccess()
    {
        return code == 0;
    }


    public String toString()
    {
        return "IabResult: " + getMessage();
    }
}
