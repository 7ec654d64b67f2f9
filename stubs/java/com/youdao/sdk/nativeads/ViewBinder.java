// Stand-in for the Youdao ads SDK (com.youdao.sdk), which no registry serves: ads load nothing.
package com.youdao.sdk.nativeads;

public class ViewBinder {
    public static class Builder {
        public Builder(int layoutId) {
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder mainImageId(int id) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
