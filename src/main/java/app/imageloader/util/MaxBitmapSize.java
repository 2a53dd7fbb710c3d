/*
 * Computes a square bitmap size limit once, at class load: the OpenGL maximum texture size, or
 * 2048 if that is smaller.
 */
package app.imageloader.util;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class MaxBitmapSize {
    public static ImageSize maxBitmapSize = null;
    static {
        // Query OpenGL for the max texture size.
        final int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        // Safe minimum default size
        final int IMAGE_THUMBNAIL_MAX_DIMENSION = Math.max(maxTextureSize[0], 2048);
        maxBitmapSize = new ImageSize(IMAGE_THUMBNAIL_MAX_DIMENSION, IMAGE_THUMBNAIL_MAX_DIMENSION);
    }

}
