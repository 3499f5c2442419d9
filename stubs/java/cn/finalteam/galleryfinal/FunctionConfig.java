// Stand-in for GalleryFinal's FunctionConfig (the library is not served): the options of one pick. GalleryFinal reads
// the count of photos asked (one unless set) and the crop size; the rest is not kept.
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    int maxSize = 1;
    int cropWidth;
    int cropHeight;

    private FunctionConfig() {
    }

    public static class Builder {
        private final FunctionConfig config = new FunctionConfig();

        public Builder setEnableCrop(boolean enable) {
            return this;
        }

        public Builder setCropSquare(boolean square) {
            return this;
        }

        public Builder setForceCrop(boolean force) {
            return this;
        }

        public Builder setCropWidth(int width) {
            config.cropWidth = width;
            return this;
        }

        public Builder setCropHeight(int height) {
            config.cropHeight = height;
            return this;
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public FunctionConfig build() {
            return config;
        }
    }
}
