package com.fenvovan.util;

/**
 * The name the billing code uses for the user's balances; EventPoster keeps them.
 */
public class UserState {

    /**
     * New totals after a purchase was credited: bean (balance) and point.
     */
    public static void updateUserState(int bean, int point) {
        EventPoster.updateUserBalance(bean, point);
    }
}
