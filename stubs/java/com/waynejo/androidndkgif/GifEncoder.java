// Stand-in for the native GIF encoder of androidndkgif: it does not encode. Frames are dropped, and
// close() leaves an empty file at the path given to init().
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class GifEncoder {

    public enum EncodingType {
        ENCODING_TYPE_NORMAL_LOW_MEMORY
    }

    private String path;

    public void init(int width, int height, String path, EncodingType encodingType) {
        this.path = path;
    }

    public void encodeFrame(Bitmap bitmap, int delayMs) {
    }

    public void close() throws IOException {
        new FileOutputStream(path).close();
    }
}
