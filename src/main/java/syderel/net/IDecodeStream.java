package syderel.net;

import android.graphics.Bitmap;

import java.io.InputStream;

public interface IDecodeStream {
  /**
   * 專門用於decode stream 的 function
   * @param inputStream
   * @param url
   * @param lengthOfFile
   */
  public Bitmap onDecodeStream(InputStream inputStream , String url , long lengthOfFile);
}
