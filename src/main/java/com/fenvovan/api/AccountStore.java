/*
 * Keeps the saved login accounts as one JSON array in a file on external storage, plus a one-time
 * flag in the app's private SharedPreferences. Every read goes through loadAccounts, which parses
 * the file, fills a default login way and sorts newest first. Every change loads the whole list,
 * edits it in memory and rewrites the whole file through saveAccounts. Nothing is cached between
 * calls, so each method sees the file as it is on disk. The single instance comes from
 * getInstance, whose first call creates the file and its folder if needed.
 */
package com.fenvovan.api;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.fenvovan.AppApplication;
import com.fenvovan.model.gson.AccountInfo;
import com.utils.AppLog;
import com.utils.FileUtils;
import com.utils.GsonHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AccountStore {

    private SharedPreferences preferences;
    private String filePath = Environment.getExternalStorageDirectory() + "/.sys/account_info";
    public static int maxAccounts = 3;

    /**
     * Creates an empty account file up front so later reads find it; a failure to create it is
     * only logged.
     */
    private AccountStore() {
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (IOException e) {
            AppLog.error(e);
        }
        Application app = AppApplication.getInstance();
        preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Resets the shared limit to 3 each time the store is built.
        maxAccounts = 3;
    }

    /**
     * Overwrites the whole file with the list as JSON; write errors are logged and swallowed, so
     * callers never learn whether the save took place.
     */
    private void saveAccounts(List<AccountInfo> accounts) {
        String json = GsonHelper.toJson(accounts);
        FileOutputStream fos = null;


        try {
            fos = new FileOutputStream(filePath);
            fos.write(json.getBytes());
            fos.flush();
        } catch (Exception e) {
            AppLog.error(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private static AccountStore instance;
    public static AccountStore getInstance() {
        if (instance == null) instance = new AccountStore();
        return instance;
    }

    /**
     * Never returns null: an empty or missing file, unparsable JSON or a null parse result all
     * give a new empty list. Accounts come back sorted newest timestamp first, e.g. timestamps 5,
     * 9, 7 come back as 9, 7, 5.
     */
    public List<AccountInfo> loadAccounts() {
        String json = FileUtils.readFileToString(new File(filePath));

        if (!TextUtils.isEmpty(json)) {
            try {
                List<AccountInfo> accounts = (List<AccountInfo>) GsonHelper.fromJson(json, new AccountListType(this).getType());
                if (accounts != null) {
                    for (AccountInfo account : accounts) {
                        if (account != null) {
                            // Entries saved without a login way get the fixed default, held only
                            // in memory until a later save writes the list back.
                            if (TextUtils.isEmpty(account.loginWay)) {
                                account.loginWay = "RaidCall";
                            }
                        }
                    }
                    Collections.sort(accounts, new AccountTimestampComparator(this));
                    return accounts;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public int getAccountCount() {
        List<AccountInfo> accounts = loadAccounts();
        return accounts == null ? 0 : accounts.size();
    }

    public boolean isAccountLimitShown() {
        return preferences.getBoolean("isAccountLimitShow", false);
    }

    /**
     * commit writes the flag synchronously before returning.
     */
    public void markAccountLimitShown() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isAccountLimitShow", true);
        editor.commit();
    }

    /**
     * The file is rewritten only when the loaded list has entries; an unknown uid still rewrites
     * it, dropping any null entries.
     */
    public void removeAccount(int uid) {
        List<AccountInfo> accounts = loadAccounts();

        if (accounts != null && accounts.size() > 0) {
            for (Iterator iter = accounts.iterator(); iter.hasNext(); ) {
                AccountInfo account = (AccountInfo) iter.next();
                // null entries are dropped as well
                if (account == null || account.uid == uid) {
                    iter.remove();
                }
            }
            saveAccounts(accounts);
        }
    }

    public void refreshAccount(int uid) {
        List<AccountInfo> accounts = loadAccounts();
        if (accounts != null) {
            int i = 0;

            while (i < accounts.size()) {
                AccountInfo account = accounts.get(i);
                if (account.uid == uid) {
                    // A fresh timestamp moves this account to the front on the next load; the list
                    // is saved once per matching entry.
                    account.timestamp = System.currentTimeMillis();
                    saveAccounts(accounts);
                }
                ++i;
            }
        }
    }

    /**
     * Replaces any stored account with the same uid, so each uid appears once; where the new entry
     * is appended does not matter because loads sort by timestamp.
     */
    public void saveAccount(AccountInfo newAccount) {
        List<AccountInfo> accounts = loadAccounts();
        for (Iterator iter = accounts.iterator(); iter.hasNext(); ) {
            AccountInfo account = (AccountInfo) iter.next();
            // null entries are dropped as well
            if (account == null || account.uid == newAccount.uid) {
                iter.remove();
            }
        }
        accounts.add(newAccount);
        saveAccounts(accounts);
    }

    /**
     * Like refreshAccount, this changes only entries with this uid; an unknown uid leaves the file
     * untouched.
     */
    public void setHasLoginPassword(int uid, boolean has) {
        List<AccountInfo> accounts = loadAccounts();
        if (accounts != null) {
            int i = 0;

            while (i < accounts.size()) {
                AccountInfo account = accounts.get(i);
                if (account.uid == uid) {
                    account.hasLoginPassword = has;
                    saveAccounts(accounts);
                }
                ++i;
            }
        }
    }

    public void setAccountNick(int uid, String nick) {
        List<AccountInfo> accounts = loadAccounts();
        if (accounts != null) {
            int i = 0;

            while (i < accounts.size()) {
                AccountInfo account = accounts.get(i);
                if (account.uid == uid) {
                    account.nick = nick;
                    saveAccounts(accounts);
                }
                i++;
            }
        }
    }

    /**
     * Leaves an empty file behind, so loadAccounts then returns an empty list; nothing happens if
     * the file is absent, and errors are ignored.
     */
    public void clearAccounts() {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
        } catch (Exception e) {}
    }
}
