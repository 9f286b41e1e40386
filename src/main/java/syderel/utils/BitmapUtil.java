/*
 * Decodes bitmaps from a file or a byte array in two passes. The first pass reads only the bounds;
 * the second decodes with a power-of-two sample size, so the pixel count stays within the given
 * maximum. Both methods return null when the first pass finds no valid size. decodeRaw decodes a
 * raw resource at full size and closes its stream either way.
 */
package syderel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decode 工具，maxNumOfPixels 小於等於 0 時不縮小
 */
public final class BitmapUtil {
	private static final String TAG = "[BitmapUtil]";

	public static Bitmap decodeFile( File file , int maxNumOfPixels ){
		final String path = file.getAbsolutePath();
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile( path, options );
		// Undecodable data leaves no size, so the method returns before allocating any pixels.
		if ( options.outWidth <= 0 || options.outHeight <= 0 ){
			return null;
		}
		options.inSampleSize = computeSampleSize( options.outWidth, options.outHeight, maxNumOfPixels );
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile( path, options );
	}

	public static Bitmap decodeByteArray( byte[] data , int maxNumOfPixels ){
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray( data, 0, data.length, options );
		if ( options.outWidth <= 0 || options.outHeight <= 0 ){
			return null;
		}
		options.inSampleSize = computeSampleSize( options.outWidth, options.outHeight, maxNumOfPixels );
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray( data, 0, data.length, options );
	}

	public static Bitmap decodeRaw( Context context , int resId ){
		Bitmap bitmap = null;
		final InputStream is = context.getResources().openRawResource( resId );
		try {
			bitmap = BitmapFactory.decodeStream( is );
		} finally {
			try {
				is.close();
			} catch ( IOException e ) {
				Tracer.error( TAG, "decodeRaw()", e );
			}
		}
		return bitmap;
	}

	/** 最小的2的次方 s，使 width * height / (s * s) <= maxNumOfPixels */
	private static int computeSampleSize( int width , int height , int maxNumOfPixels ){
		int sampleSize = 1;
		if ( maxNumOfPixels <= 0 ){
			return sampleSize;
		}
		// Long arithmetic keeps large images from overflowing int, for example 50000 × 50000.
		final long pixels = (long) width * height;
		// Example: 4000 × 3000 = 12,000,000 with a maximum of 1,000,000. Size 2 gives 4,000,000,
		// still too many; size 4 gives 16,000,000, so the loop stops at 4 and the decode is 1000 ×
		// 750.
		while ( pixels > (long) maxNumOfPixels * sampleSize * sampleSize ){
			sampleSize <<= 1;
		}
		return sampleSize;
	}
}
