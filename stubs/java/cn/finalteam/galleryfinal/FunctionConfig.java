// Small replacement for GalleryFinal's FunctionConfig (the library is not served): the options of one pick.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    private boolean enableCrop;
    private boolean cropSquare;
    private boolean forceCrop;
    private int cropWidth;
    private int cropHeight;
    private int mutiSelectMaxSize = 1;

    private FunctionConfig() {
    }

    public static class Builder {
        private final FunctionConfig config = new FunctionConfig();

        public Builder setEnableCrop(boolean enable) {
            config.enableCrop = enable;
            return this;
        }

        public Builder setCropSquare(boolean square) {
            config.cropSquare = square;
            return this;
        }

        public Builder setForceCrop(boolean force) {
            config.forceCrop = force;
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
            config.mutiSelectMaxSize = maxSize;
            return this;
        }

        public FunctionConfig build() {
            return config;
        }
    }
}
