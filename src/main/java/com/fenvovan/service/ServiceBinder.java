/*
 * Provides a Binder that adds nothing beyond implementing the empty BinderContract.
 */
package com.fenvovan.service;

import android.os.Binder;

public class ServiceBinder extends Binder implements BinderContract {

}
