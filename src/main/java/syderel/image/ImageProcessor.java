/*
 * Single-method transform that takes a bitmap and returns the processed result.
 */
package syderel.image;

import android.graphics.Bitmap;

public interface ImageProcessor {

	public Bitmap processImage(Bitmap pBitmap);

}
