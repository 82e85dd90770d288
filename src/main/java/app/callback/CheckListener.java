/*
 * Listener for update-check outcomes: a found update, a failure message, or a status string.
 */
package app.callback;

import app.model.CheckSoftModel;

public interface CheckListener {
  /**
   * 检测到新版本更新
   */
  void onUpdateFound(CheckSoftModel checkSoftModel);
  void onFailure(String msg);

  void onStatus(String status);
}
