/*
 * Callbacks for a download or list request: errors, a result path, a loaded list, cancel and
 * progress.
 */
package com.fenvovan.widget;

import com.fenvovan.model.IdNamePair;

import java.util.List;

public interface DownloadListener {
  void onError(int sourceId, Exception e);

  void onErrorMessage(int error, String message);

  void onResponse(String path);

  void onListLoaded(List<IdNamePair> result);

  void onCancel();

  void onProgress(long uid, long totalBytes);
}
