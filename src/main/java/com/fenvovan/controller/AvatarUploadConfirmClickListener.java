/*
 * Click handler for a confirmation dialog: it closes the dialog, then starts uploadAvatar on the
 * editor's current avatarPath.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class AvatarUploadConfirmClickListener implements View.OnClickListener {
  final ProfileEditor owner;
  final AlertDialog dialog;

  AvatarUploadConfirmClickListener(ProfileEditor owner, AlertDialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismissAllowingStateLoss();
    owner.uploadAvatar(owner.avatarPath);
  }}
