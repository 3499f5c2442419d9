package com.fenvovan.family.home;

import com.utils.ValueCallback2;

/**
 * Paired with FamilyDialogPresenter through ValueCallback2, and declares no methods of its own.
 */
public interface FamilyDialogView extends ValueCallback2<FamilyDialogPresenter>{
}
