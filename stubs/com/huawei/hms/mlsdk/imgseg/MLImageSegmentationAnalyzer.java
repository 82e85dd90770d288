// Stand-in for the image-segmentation SDK's analyzer (HMS ML Kit, not served as a jar; its person
// model is not to be had). It still computes the foreground from the frame's own pixels: the
// background is the region of the border's median colour that reaches the frame's edge, and it is
// made transparent; every other pixel is kept. The work runs off the calling thread and the result
// comes back as an app.task.Task.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.Arrays;

import app.task.Task;
import app.task.TaskCompletionSource;
import app.task.TaskExecutors;

public class MLImageSegmentationAnalyzer {
    private final MLImageSegmentationSetting setting;
    private volatile boolean stopped;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        TaskCompletionSource<MLImageSegmentation> source = new TaskCompletionSource<>();
        if (stopped) {
            source.setException(new IllegalStateException("The analyzer is stopped"));
            return source.getTask();
        }
        TaskExecutors.getBackgroundExecutor().execute(() -> {
            try {
                source.setResult(new MLImageSegmentation(cutOut(frame.getBitmap(), setting.exact ? 24 : 48)));
            } catch (RuntimeException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public void stop() throws IOException {
        stopped = true;
    }

    static Bitmap cutOut(Bitmap source, int tolerance) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int background = borderColour(pixels, width, height);
        // Flood fill from the edge through the pixels close to the background colour.
        boolean[] isBackground = new boolean[pixels.length];
        int[] queue = new int[pixels.length];
        int tail = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width;
            int y = i / width;
            boolean onEdge = x == 0 || y == 0 || x == width - 1 || y == height - 1;
            if (onEdge && isNear(pixels[i], background, tolerance)) {
                isBackground[i] = true;
                queue[tail++] = i;
            }
        }
        for (int head = 0; head < tail; head++) {
            int i = queue[head];
            int x = i % width;
            int[] neighbours = {x > 0 ? i - 1 : -1, x < width - 1 ? i + 1 : -1, i - width, i + width};
            for (int n : neighbours) {
                if (n >= 0 && n < pixels.length && !isBackground[n] && isNear(pixels[n], background, tolerance)) {
                    isBackground[n] = true;
                    queue[tail++] = n;
                }
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            if (isBackground[i]) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Each channel's median over the border, so that a subject reaching the edge leaves it as is.
     */
    private static int borderColour(int[] pixels, int width, int height) {
        int count = width * height - Math.max(0, width - 2) * Math.max(0, height - 2);
        int[][] channels = new int[3][count];
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width;
            int y = i / width;
            if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                channels[0][n] = Color.red(pixels[i]);
                channels[1][n] = Color.green(pixels[i]);
                channels[2][n++] = Color.blue(pixels[i]);
            }
        }
        for (int[] channel : channels) {
            Arrays.sort(channel);
        }
        return Color.rgb(channels[0][count / 2], channels[1][count / 2], channels[2][count / 2]);
    }

    private static boolean isNear(int colour, int background, int tolerance) {
        return Math.abs(Color.red(colour) - Color.red(background)) <= tolerance
                && Math.abs(Color.green(colour) - Color.green(background)) <= tolerance
                && Math.abs(Color.blue(colour) - Color.blue(background)) <= tolerance;
    }
}
