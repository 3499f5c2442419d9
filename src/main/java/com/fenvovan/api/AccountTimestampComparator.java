/*
 * Sorts accounts by timestamp from newest to oldest: for timestamps 9 and 5 the difference 4 is
 * positive, so it returns -1.
 */
package com.fenvovan.api;

import com.fenvovan.model.gson.AccountInfo;

import java.util.Comparator;

class AccountTimestampComparator implements Comparator<AccountInfo> {
   final AccountStore store;

   AccountTimestampComparator(AccountStore store) {
      this.store = store;
   }

   @Override
   public int compare(AccountInfo first, AccountInfo second) {
      long diff = first.timestamp - second.timestamp;
      return diff > 0L?-1:(diff == 0L?0:1);
   }
}
