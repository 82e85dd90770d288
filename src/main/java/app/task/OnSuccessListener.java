/*
 * Callback a Task invokes with its result when it succeeds.
 */
package app.task;

public interface OnSuccessListener<TResult> {

    public void onSuccess(TResult result);
}
