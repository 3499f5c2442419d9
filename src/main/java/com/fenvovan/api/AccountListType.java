/*
 * Captures the ArrayList of AccountInfo generic type through TypeToken so Gson can rebuild the
 * stored account list.
 */
package com.fenvovan.api;

import com.google.gson.reflect.TypeToken;
import com.fenvovan.model.gson.AccountInfo;

import java.util.ArrayList;

class AccountListType extends TypeToken<ArrayList<AccountInfo>> {

    final AccountStore store;

    AccountListType(AccountStore whole) {
        super();
        this.store = whole;
    }
}
