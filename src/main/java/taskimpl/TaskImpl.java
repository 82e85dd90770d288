/*
 * One lock guards the completion state and the pending listener lists. complete() copies and
 * clears the lists under the lock, then notifies outside it, so no listener code runs while the
 * lock is held. Because every notification is posted to the main looper, a listener added after
 * completion runs later, not inside its add call.
 */
package taskimpl;

import android.os.Handler;
import android.os.Looper;

import app.task.OnFailureListener;
import app.task.OnSuccessListener;
import app.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * A task completed once, by setResult or setException. Listeners are called on the main thread:
 * those added before completion when it completes, those added later straight after they are
 * added.
 */
public class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        synchronized (lock) {
            // Checking completion and adding the listener happen as one locked step, so no
            // listener can be added between complete() copying the lists and clearing them and
            // then be missed.
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        // The listener is notified outside the lock, and the notify method rereads the outcome.
        notifySuccess(listener);
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (lock) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        notifyFailure(listener);
        return this;
    }

    public void setResult(TResult value) {
        complete(value, null);
    }

    public void setException(Exception e) {
        complete(null, e);
    }

    private void complete(TResult value, Exception e) {
        List<OnSuccessListener<TResult>> successes;
        List<OnFailureListener> failures;
        synchronized (lock) {
            // A second completion throws instead of overwriting, so the first outcome stays and no
            // listener is notified twice.
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            // Listeners added after this point see complete as true, and the add methods notify
            // them instead.
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (OnSuccessListener<TResult> listener : successes) {
            notifySuccess(listener);
        }
        for (OnFailureListener listener : failures) {
            notifyFailure(listener);
        }
    }

    // Only the listeners of the outcome are called: a failed task calls no success listener.
    private void notifySuccess(OnSuccessListener<TResult> listener) {
        if (isSuccessful()) {
            // getResult is read on the main thread when the post runs. The result does not change
            // after completion, so the listener gets the value that was set.
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(getResult()));
        }
    }

    private void notifyFailure(OnFailureListener listener) {
        // A task completed through setException(null) has a null exception here, so it reaches no
        // failure listener and counts as successful in isSuccessful.
        Exception e = getException();
        if (e != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(e));
        }
    }
}
