/*
 * The presenter type for the family home screen; it adds nothing to Lifecycle.
 */
package com.fenvovan.family.home;

import com.utils.Lifecycle;

public interface FamilyHomePresenter extends Lifecycle {
}
