// Stand-in for the image-segmentation SDK's setting (HMS ML Kit, not served as a jar). The
// stand-in analyzer cuts every analyzer type the same way; exact mode makes its colour tolerance
// tighter.
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {
    public final int analyzerType;
    public final boolean exact;

    private MLImageSegmentationSetting(int analyzerType, boolean exact) {
        this.analyzerType = analyzerType;
        this.exact = exact;
    }

    public static class Factory {
        private int analyzerType;
        private boolean exact = true;

        public Factory setAnalyzerType(int analyzerType) {
            this.analyzerType = analyzerType;
            return this;
        }

        public Factory setExact(boolean exact) {
            this.exact = exact;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(analyzerType, exact);
        }
    }
}
