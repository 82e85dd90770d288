/*
 * Static helper that cancels the job of a coroutine context by handing it to
 * CoroutineCancellation.cancelJob.
 */
package coroutine;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineCancelKt {
    public static final void cancelCoroutine(CoroutineContext context, CancellationException exception) {
        CoroutineCancellation.cancelJob(context, exception);
    }
}
