package com.fenvovan.family.home;

import com.utils.ValueCallback;

/**
 * Paired with FamilyDialogPresenter through ValueCallback, and declares no methods of its own.
 */
public interface FamilyDialogView extends ValueCallback<FamilyDialogPresenter>{
}
