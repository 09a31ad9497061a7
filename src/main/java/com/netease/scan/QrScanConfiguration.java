/*
 * Appearance settings for the capture screen, built with the nested Builder. Each setter writes
 * one field of a single configuration object and returns the builder for chaining. build returns
 * that same object, so setters called after build still change the built configuration, and
 * building twice yields one shared object. Fields never set stay at 0 or null. The colour and icon
 * fields hold resource ids, not colour values.
 */
package com.netease.scan;

import android.content.Context;

/**
 * Looks of the capture screen: title bar, tip text, slide icon and mask (colours and icon are
 * resource ids).
 */
public class QrScanConfiguration {

    /**
     * Set only through the Builder; 0 when never set.
     */
    private int titleHeight;
    /**
     * null when never set.
     */
    private String titleText;
    private int titleTextSize;
    /**
     * A colour resource id, which still has to be resolved to a colour before use.
     */
    private int titleTextColor;
    private String tipText;
    private int tipTextSize;
    private int tipMarginTop;
    private int tipTextColor;
    /**
     * Drawable resource id for the sliding scan icon.
     */
    private int slideIcon;
    /**
     * Colour resource id for the mask drawn around the scan area.
     */
    private int maskColor;

    public int getTitleHeight() {
        return titleHeight;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public String getTipText() {
        return tipText;
    }

    public int getTipTextSize() {
        return tipTextSize;
    }

    public int getTipMarginTop() {
        return tipMarginTop;
    }

    public int getTipTextColor() {
        return tipTextColor;
    }

    public int getSlideIcon() {
        return slideIcon;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public static class Builder {
        /**
         * The one object every setter writes to and build returns.
         */
        private QrScanConfiguration config = new QrScanConfiguration();

        public Builder(Context context) {
        }

        public Builder setTitleHeight(int titleHeight) {
            config.titleHeight = titleHeight;
            return this;
        }

        public Builder setTitleText(String titleText) {
            config.titleText = titleText;
            return this;
        }

        public Builder setTitleTextSize(int titleTextSize) {
            config.titleTextSize = titleTextSize;
            return this;
        }

        /**
         * The colour is kept as a resource id and not resolved here.
         */
        public Builder setTitleTextColor(int colorRes) {
            config.titleTextColor = colorRes;
            return this;
        }

        public Builder setTipText(String tipText) {
            config.tipText = tipText;
            return this;
        }

        public Builder setTipTextSize(int tipTextSize) {
            config.tipTextSize = tipTextSize;
            return this;
        }

        public Builder setTipMarginTop(int tipMarginTop) {
            config.tipMarginTop = tipMarginTop;
            return this;
        }

        /**
         * Resource id, resolved later like the title colour.
         */
        public Builder setTipTextColor(int colorRes) {
            config.tipTextColor = colorRes;
            return this;
        }

        /**
         * Drawable resource id; 0 when unset.
         */
        public Builder setSlideIcon(int drawableRes) {
            config.slideIcon = drawableRes;
            return this;
        }

        /**
         * The capture screen draws no scan frame, so the frame's corner colour is not kept.
         */
        public Builder setAngleColor(int colorRes) {
            // The argument is discarded; the call only keeps chaining working.
            return this;
        }

        /**
         * Resource id of the mask colour.
         */
        public Builder setMaskColor(int colorRes) {
            config.maskColor = colorRes;
            return this;
        }

        /**
         * The capture screen draws no scan frame, so the frame's size is not kept.
         */
        public Builder setScanFrameRectRate(float rate) {
            // The rate is dropped, so any value is accepted and has no effect.
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy.
         */
        public QrScanConfiguration build() {
            return config;
        }
    }
}
