package coroutine;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.JobKt;

public final class CoroutineCancellation {
    /**
     * Cancels the Job of the context with the given exception as its cause. A context without a
     * Job is left as it is.
     */
    public static void cancelJob(CoroutineContext context, CancellationException exception) {
        JobKt.cancel(context, exception);
    }
}
