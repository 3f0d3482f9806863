// A small working replacement for the Kakao digital-item image library's ImageFrame: one
// decoded frame (ARGB pixels, row stride = width), its place in the image, how long it shows
// and how it is disposed of before the next frame (DISPOSE_BACKGROUND: clear first).
package com.kakao.digitalitem.image.lib;

public class ImageFrame {

    public static final int DISPOSE_NONE = 0;
    public static final int DISPOSE_BACKGROUND = 1;

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int duration;
    private final int dispose;
    private final int[] frame;

    public ImageFrame(int x, int y, int width, int height, int duration, int dispose, int[] frame) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.dispose = dispose;
        this.frame = frame;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Milliseconds. */
    public int getDuration() {
        return duration;
    }

    public int getDispose() {
        return dispose;
    }

    public int[] getFrame() {
        return frame;
    }
}
