/*
 * Read-only view of an asynchronous result that callers query, or attach success and failure
 * listeners to; both add methods return a Task, so calls can be chained.
 */
package app.task;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnFailureListener(OnFailureListener onFailureListener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> onSuccessListener);
}
