/*
 * A presenter type that adds no members of its own to Lifecycle.
 */
package com.fenvovan.family.home;

import com.utils.Lifecycle;

public interface FamilyDialogPresenter  extends Lifecycle {
}
