/*
 * Keeps a ring of the last 30 frame times and recomputes the average frame rate after each sample,
 * giving -1 until the ring has filled once or while the samples sum to zero.
 */
package app.util;

public class FrameRate {
    public static float fps = -1;

    public static float[] frameTimes = new float[30];

    public static int sampleIndex = 0;
    public static boolean filled = false;

    public static float computeFps() {
        if (!filled) {
            return -1;
        }

        float sum = 0;
        for (float frameTime : frameTimes) {
            sum += frameTime;
        }

        if (sum == 0) {
            return -1;
        }

        // Thirty samples summing to 500 give an average of about 16.67, and 1000 / 16.67 is 60.
        float avgFrameTime = sum / frameTimes.length;
        return (1000 / avgFrameTime);
    }

    public static void addFrameTime(float frameTime) {
        // The index wraps to 0 after slot 29, so each new sample overwrites the oldest.
        frameTimes[sampleIndex++] = frameTime;
        if (sampleIndex > (frameTimes.length - 1)) {
            if (!filled) {
                filled = true;
            }
            sampleIndex = 0;
        }

        fps = computeFps();
    }

    public static float getFps() {
        return fps;
    }
}
