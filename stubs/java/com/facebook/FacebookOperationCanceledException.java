// Stand-in for the Facebook SDK's FacebookOperationCanceledException: no Facebook app or server here.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
