/*
 * A Lifecycle presenter for a family member list, adding an explicit load trigger.
 */
package com.fenvovan.family.home;

import com.utils.Lifecycle;

public interface MemberListPresenter extends Lifecycle {
    void loadMembers();
}
