/*
 * Contract for the user focus presenter, with only Lifecycle's start and destroy.
 */
package com.fenvovan.ktv.presenter;

import com.utils.Lifecycle;

public interface UserFocusPresenter extends Lifecycle {

}
