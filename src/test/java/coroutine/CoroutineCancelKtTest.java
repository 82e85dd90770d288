/*
 * Checks that cancelCoroutine cancels the Job held in the given context, and that the job keeps
 * the very exception passed in.
 */
package coroutine;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

import org.junit.Test;

public class CoroutineCancelKtTest {

    @Test
    public void cancelsTheJobOfTheContextWithTheException() {
        // A fresh job with no parent, so any cancellation can come only from the call under test.
        CompletableJob job = JobKt.Job(null);
        CoroutineContext context = Dispatchers.getUnconfined().plus(job);
        CancellationException cause = new CancellationException("stop");

        CoroutineCancelKt.cancelCoroutine(context, cause);

        assertTrue(job.isCancelled());
        assertSame(cause, job.getCancellationException());
    }
}
