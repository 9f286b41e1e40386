/*
 * Copies a stream in 1 KB chunks until end of stream.
 */
package syderel.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtil {
	private static final int IO_BUFFER_SIZE = 1024;

	/** 把 is 全部寫進 os，不關閉兩者 */
	public static void copyStream( InputStream is , OutputStream os ) throws IOException {
		final byte[] buffer = new byte[IO_BUFFER_SIZE];
		int count;
		while ( ( count = is.read( buffer ) ) != -1 ) {
			// Writes only the bytes from this read, since the last chunk may be partial.
			os.write( buffer, 0, count );
		}
	}
}
