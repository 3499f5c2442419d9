/*
 * A lazily created singleton that keeps no state of its own: every method passes straight through
 * to AccountStore's single instance, so reads and writes here act on the same stored accounts.
 */
package com.fenvovan.api;

import com.fenvovan.model.gson.AccountInfo;

import java.util.List;

/**
 * The saved login accounts as the newer screens name them; the accounts live in AccountStore.
 */
public class AccountListRepository {
    public static final int MAX_ACCOUNT_COUNT = 3;
    private static AccountListRepository instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AccountListRepository getInstance() {
        if (instance == null) {
            instance = new AccountListRepository();
        }
        return instance;
    }

    /**
     * Newest first.
     */
    public List<AccountInfo> getAccounts() {
        return AccountStore.getInstance().loadAccounts();
    }

    public void addAccount(AccountInfo account) {
        AccountStore.getInstance().saveAccount(account);
    }

    public void deleteAccount(int uid) {
        AccountStore.getInstance().removeAccount(uid);
    }

    public void setHasPassword(int uid, boolean has) {
        AccountStore.getInstance().setHasLoginPassword(uid, has);
    }
}
