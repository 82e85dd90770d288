/*
 * Callback a Task invokes with the exception when it fails.
 */
package app.task;

public interface OnFailureListener {

    public void onFailure(Exception e);
}
