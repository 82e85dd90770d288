/*
 * Callback that receives either a parsed CheckSoftModel or an error message.
 */
package app.callback;

import app.model.CheckSoftModel;

public interface CheckCallback {
  void onSuccess(CheckSoftModel model);

  void onError(String msg);
}
