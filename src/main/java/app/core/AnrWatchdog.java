/*
 * Detects a stalled main thread: a background thread posts a reset task to the main looper,
 * sleeps, and reports a stall if the main thread has not run that task by the time the sleep ends.
 * The watchdog thread and the main thread share the volatile fields elapsedTicks and anrReported.
 * The watchdog adds each sleep length to elapsedTicks, and the main-thread runnable sets it back
 * to zero. An interceptor can extend the wait before a report, and the listener receives an
 * AnrError built from the accumulated time.
 */
package app.core;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pgyer.pgyersdk.AnrError;

import app.util.PgyerLogger;

public class AnrWatchdog extends Thread {

   /**
    * Rethrows the error on the watchdog thread, so run() ends with an uncaught exception instead
    * of going on watching.
    */
   public static final AnrWatchdog.AnrListener DEFAULT_ANR_LISTENER = new AnrWatchdog.AnrListener() {
      @Override
      public void onAnr(AnrError anrError) {
         throw anrError;
      }
   };
   public static final AnrWatchdog.InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new AnrWatchdog.InterruptionListener() {
      @Override
      public void onInterrupted(InterruptedException e) {
         Log.w("ANRWatchdog", "Interrupted: " + e.getMessage());
      }
   };
   /**
    * Returning 0 means the wait is never extended, so each detected stall is reported at once.
    */
   public static final AnrWatchdog.TimeoutInterceptor DEFAULT_INTERCEPTOR = new AnrWatchdog.TimeoutInterceptor() {
      @Override
      public long intercept(long duration) {
         return 0L;
      }
   };

   public final int timeoutMillis;
   public AnrWatchdog.AnrListener anrListener;
   public AnrWatchdog.InterruptionListener interruptionListener;
   public AnrWatchdog.TimeoutInterceptor interceptor;
   public final Handler mainHandler;
   public String message;
   public boolean logAllThreads;
   public boolean ignoreDebugger;
   /**
    * Milliseconds slept since the main thread last ran tickRunnable; zero means the last posted
    * tick was handled.
    */
   public volatile long elapsedTicks;
   /**
    * Set after a stall is handled so the same stall is reported only once; cleared together with
    * elapsedTicks when the main thread catches up.
    */
   public volatile boolean anrReported;
   public final Runnable tickRunnable;

   public AnrWatchdog(int timeout) {
      this.anrListener = DEFAULT_ANR_LISTENER;
      this.interceptor = DEFAULT_INTERCEPTOR;
      this.interruptionListener = DEFAULT_INTERRUPTION_LISTENER;
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.message = "";
      this.logAllThreads = false;
      this.ignoreDebugger = false;
      this.elapsedTicks = 0L;
      this.anrReported = false;
      // Runs on the main thread; the fact that it ran shows the looper is responsive.
      this.tickRunnable = new Runnable() {
         @Override
         public void run() {
            AnrWatchdog.this.elapsedTicks = 0L;
            anrReported = false;
         }
      };
      this.timeoutMillis = timeout;
   }

   public AnrWatchdog setAnrListener(AnrWatchdog.AnrListener listener) {
      if (listener == null) {
         this.anrListener = DEFAULT_ANR_LISTENER;
      } else {
         this.anrListener = listener;
      }

      return this;
   }

   public AnrWatchdog setInterceptor(AnrWatchdog.TimeoutInterceptor interceptor) {
      if (interceptor == null) {
         this.interceptor = DEFAULT_INTERCEPTOR;
      } else {
         this.interceptor = interceptor;
      }

      return this;
   }

   @Override
   public void run() {
      this.setName("|ANR-WatchDog|");
      long timeoutTime = this.timeoutMillis;

      while (!this.isInterrupted()) {
         // Posts a new tick only when the previous one has run, so a blocked main thread gets no
         // duplicate posts. Example with timeout 5000: loop one posts and sets 5000; if the main
         // thread stays blocked, loop two skips the post and raises it to 10000.
         boolean needPost = this.elapsedTicks == 0L;
         this.elapsedTicks += timeoutTime;
         if (needPost) {
            this.mainHandler.post(this.tickRunnable);
         }

         try {
            Thread.sleep(timeoutTime);
         } catch (InterruptedException e) {
            this.interruptionListener.onInterrupted(e);
            return;
         }

         // the main thread has not run the tick since the last sleep
         if (this.elapsedTicks != 0L && !this.anrReported) {
             PgyerLogger.logDebug("ANRWatchdog", "-----22------->>>>>>>>>>");
            // With a debugger attached and ignoreDebugger false, the stall is only logged, but
            // anrReported is still set below, so it is not reported later until the main thread
            // catches up.
            if (!this.ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
               Log.w("ANRWatchdog", "An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");
            } else {
               // The interceptor receives the stall length so far. A positive return becomes the
               // next sleep length and skips the report without setting anrReported, so the stall
               // is checked again. Example: returning 2000 at 5000 means 7000 is checked next.
               long interceptTimeout = this.interceptor.intercept(this.elapsedTicks);
               if (interceptTimeout > 0L) {
                  timeoutTime = interceptTimeout;
                   PgyerLogger.logDebug("ANRWatchdog", "-----33------->>>>>>>>>>");
                  continue;
               }

               AnrError error;
               // A non-empty message selects the overload that also takes the message and
               // logAllThreads; otherwise only the duration is passed.
               if (!TextUtils.isEmpty(this.message)) {
                  PgyerLogger.logDebug("ANRWatchdog", "-----44------->>>>>>>>>>");
                  error = AnrError.create(this.elapsedTicks, this.message, this.logAllThreads);
               } else {
                  PgyerLogger.logDebug("ANRWatchdog", "-----55------->>>>>>>>>>");
                  error = AnrError.create(this.elapsedTicks);
               }

               this.anrListener.onAnr(error);
               // Restores the configured interval after any sleep an interceptor extended.
               timeoutTime = this.timeoutMillis;
            }

            this.anrReported = true;
         }
      }
   }

   /**
    * Returns extra milliseconds to wait before reporting, or 0 or less to report now.
    */
   public interface TimeoutInterceptor {
      long intercept(long duration);
   }

   public interface InterruptionListener {
      void onInterrupted(InterruptedException exception);
   }

   public interface AnrListener {
      void onAnr(AnrError error);
   }
}
