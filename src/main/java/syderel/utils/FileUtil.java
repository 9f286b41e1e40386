/*
 * Reads a whole raw resource as UTF-8 text.
 */
package syderel.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public final class FileUtil {
	private static final String TAG = "[FileUtil]";

	/** 讀取 res/raw 裡的 UTF-8 文字檔 */
	public static String readRawResourceTxt( Context context , int resId ){
		final StringBuilder sb = new StringBuilder();
		final InputStream is = context.getResources().openRawResource( resId );
		// UTF-8 is set explicitly, so the platform's default charset plays no part.
		final Reader reader = new InputStreamReader( is, StandardCharsets.UTF_8 );
		final char[] buffer = new char[1024];
		int count;
		try {
			while ( ( count = reader.read( buffer ) ) != -1 ) {
				// Only count chars are appended, because the last read may fill just part of the
				// buffer.
				sb.append( buffer, 0, count );
			}
		} catch ( IOException e ) {
			// On a read error, the text read so far is still returned.
			Tracer.error( TAG, "readRawResourceTxt()", e );
		} finally {
			try {
				// Closing the reader also closes the resource stream under it.
				reader.close();
			} catch ( IOException e ) {
				Tracer.error( TAG, "readRawResourceTxt()", e );
			}
		}
		return sb.toString();
	}
}
