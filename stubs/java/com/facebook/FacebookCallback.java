// Stand-in for the Facebook SDK's FacebookCallback: no Facebook app or server here, so only onCancel and onError
// are ever called.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
