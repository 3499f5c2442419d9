// Small replacement for GalleryFinal's ThemeConfig (the library is not served): the picker's colours.
package cn.finalteam.galleryfinal;

public class ThemeConfig {
    private int titleBarBgColor;
    private int fabNornalColor;
    private int fabPressedColor;
    private int checkSelectedColor;

    private ThemeConfig() {
    }

    public static class Builder {
        private final ThemeConfig config = new ThemeConfig();

        public Builder setTitleBarBgColor(int color) {
            config.titleBarBgColor = color;
            return this;
        }

        public Builder setFabNornalColor(int color) {
            config.fabNornalColor = color;
            return this;
        }

        public Builder setFabPressedColor(int color) {
            config.fabPressedColor = color;
            return this;
        }

        public Builder setCheckSelectedColor(int color) {
            config.checkSelectedColor = color;
            return this;
        }

        public ThemeConfig build() {
            return config;
        }
    }
}
