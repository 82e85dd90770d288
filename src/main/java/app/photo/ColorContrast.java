/*
 * Measures contrast between colors from their relative luminance, and searches for the least
 * opaque white or black overlay that reaches a required contrast on an opaque background.
 * Translucent colors are blended over the background before measuring, and the alpha search is a
 * binary search driven by contrastRatio.
 */
package app.photo;

import android.graphics.Color;

public final class ColorContrast {

    // 计算两个颜色之间的对比度
    public static double contrastRatio(int foreground, int background) {
        if (Color.alpha(background) != 255) {
            throw new IllegalArgumentException("background can not be translucent");
        }
        if (Color.alpha(foreground) < 255) {
            foreground = compositeColors(foreground, background);
        }
        // The ratio is (lighter + 0.05) / (darker + 0.05), which runs from 1 for equal colors up
        // to 21 for white on black: 1.05 / 0.05.
        double luminance1 = relativeLuminance(foreground) + 0.05d;
        double luminance2 = relativeLuminance(background) + 0.05d;
        return Math.max(luminance1, luminance2) / Math.min(luminance1, luminance2);
    }


    public static double relativeLuminance(int color) {
        // 将颜色的 RGB 值转换为亮度值
        double red = Color.red(color) / 255.0;
        // Each channel is linearized with the sRGB curve; the weights sum to 1, so the result lies
        // in 0..1.
        red = red < 0.03928 ? red / 12.92 : Math.pow((red + 0.055) / 1.055, 2.4);

        double green = Color.green(color) / 255.0;
        green = green < 0.03928 ? green / 12.92 : Math.pow((green + 0.055) / 1.055, 2.4);

        double blue = Color.blue(color) / 255.0;
        blue = blue < 0.03928 ? blue / 12.92 : Math.pow((blue + 0.055) / 1.055, 2.4);

        return 0.2126 * red + 0.7152 * green + 0.0722 * blue;
    }

    // 计算两个颜色的混合颜色
    public static int compositeColors(int colorA, int colorB) {
        float alphaA = Color.alpha(colorA) / 255.0f;
        float alphaB = Color.alpha(colorB) / 255.0f;

        // Source-over blend of A on B, with channels weighted by the alphas and not divided by the
        // new alpha. This gives the plain blend when B is opaque, as contrastRatio requires:
        // half-transparent white over black gives red of about 128.
        float alpha = alphaA + alphaB * (1 - alphaA);
        float red = (Color.red(colorA) * alphaA + Color.red(colorB) * alphaB * (1 - alphaA)) ;
        float green = (Color.green(colorA) * alphaA + Color.green(colorB) * alphaB * (1 - alphaA)) ;
        float blue = (Color.blue(colorA) * alphaA + Color.blue(colorB) * alphaB * (1 - alphaA));

        return Color.argb((int) (alpha * 255), (int) red, (int) green, (int) blue);
    }


    // 寻找满足给定对比度的透明度值
    public static int findAlphaForContrast(int color, int background, double desiredContrast) {
        if (Color.alpha(background) != 255) {
            throw new IllegalArgumentException("background can not be translucent");
        }
        // Returns -1 when even the fully opaque color misses the target.
        if (contrastRatio(withAlpha(color, 255), background) < desiredContrast) {
            return -1;
        }

        int low = 0;
        int high = 255;
        int maxIterations = 10;
        int threshold = 10;

        // high always meets the target, and low is 0 or an alpha that failed. The gap halves from
        // 255 and stops at 10 or less after about five passes, so the returned high is within 10
        // of low.
        for (int i = 0; i <= maxIterations && high - low > threshold; i++) {
            int midAlpha = (low + high) / 2;
            if (contrastRatio(withAlpha(color, midAlpha), background) < desiredContrast) {
                low = midAlpha;
            } else {
                high = midAlpha;
            }
        }
        return high;
    }


    // 为给定颜色寻找一个具有给定对比度的颜色
    public static int findContrastingColor(int color, float contrast) {
        // White is tried before black, so a background that both can reach gets white.
        int whiteAlpha = findAlphaForContrast(Color.WHITE, color, contrast);
        if (whiteAlpha >= 0) {
            return withAlpha(Color.WHITE, whiteAlpha);
        }

        int blackAlpha = findAlphaForContrast(Color.BLACK, color, contrast);
        if (blackAlpha >= 0) {
            return withAlpha(Color.BLACK, blackAlpha);
        }

        return NO_COLOR;
    }

    public static int findDefaultContrastingColor(int color) {
        return findContrastingColor(color, 3.0f);
    }

    // 将颜色的透明度设置为给定值
    public static int withAlpha(int color, int alpha) {
        // Keeps the RGB bits; only the low 8 bits of alpha survive the shift into the top byte.
        return (color & 0xFFFFFF) | (alpha << 24);
    }

    private static final int NO_COLOR = -1;
}
