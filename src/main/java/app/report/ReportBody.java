package app.report;

/**
 * The measured values of one report. Only the values its kind sets are filled: a duration in ms
 * (background time, launch time), the fps, the frame count (which carries the page time in ms), or
 * the exception's message, class, line and stack trace.
 */
public class ReportBody {
    public Float duration;
    public float fps;
    public Long frameCount;
    public String message;
    public String className;
    public Integer lineNumber;
    public String stackTrace;

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public float getFps() {
        return fps;
    }

    public void setFps(float fps) {
        this.fps = fps;
    }

    public void setFrameCount(long frameCount) {
        this.frameCount = frameCount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }
}
