/*
 * Runnable that passes the string form of its stored value to the editor's showUploadError when it
 * runs.
 */
package com.fenvovan.controller;

class DeliverTextTask implements Runnable {
  final ProfileEditor owner;
  final Object value;

  DeliverTextTask(ProfileEditor owner, Object value) {
    this.owner = owner;
    this.value = value;
  }

  @Override
  public void run() {
    owner.showUploadError(value.toString());
  }
}
