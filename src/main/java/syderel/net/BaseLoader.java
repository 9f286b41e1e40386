/*
 * Abstract base for image loaders. It holds an in-memory ImageCache, an optional cache directory,
 * an optional ImageProcessor and a pixel cap, and routes load events to the abstract atLoad*
 * hooks. Subclasses get a DownloadImageTask from getLoadMethod, built with the shared LoadHandler
 * and the current IDecodeStream. LoadHandler maps the messages it receives to atLoadIOError,
 * atLoadStart and atLoadComplete, the last after processorImage. Decoding runs in memory by
 * default, or through a file named from the URL once setCatchDir has run.
 */
package syderel.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import syderel.core.IDestroy;
import syderel.image.ImageCache;
import syderel.image.ImageProcessor;
import syderel.net.method.DownloadImageTask;
import syderel.net.method.ILoadMethod;
import syderel.utils.BitmapUtil;
import syderel.utils.Tracer;

/**
 * 
 * 請延伸此類別來使用
 * 
 * <b>小心Activity會因為thread的問題而一直有context存在，記得在 onDestroy() 時呼叫destroy.</b>
 *
 */
public abstract class BaseLoader  implements IDestroy,LoaderUtil.ILoader {
  private static final int IO_BUFFER_SIZE = 1024;
  private boolean mDestroyed = false;
  private ImageCache mImageCache;
  
  /**
   * 最大像素數
   */
  private int mMaxNumOfPixels = -1;
  /**
   * Set to true only by setCatchDir. When true, downloaded files are kept after decoding.
   */
  protected boolean mIsCacheInSDCard = false;
  /**
   * Starts as the in-memory decoder; setCatchDir swaps it for the file-based one.
   */
  private IDecodeStream mIDecodeStream;
  private ImageProcessor mImageProcessor; //效果
  private LoadMethod mMethod;
  
  protected File mCacheDir;
  protected Context mContext;
  protected LoadHandler mHandler;
  
  private final String TAG;
  
  public BaseLoader(Context context) {
    mContext = context;
    TAG = "[" + getClass().getSimpleName() + "]";
    mImageCache = new ImageCache(context);
    mIDecodeStream = new OnDecodeStreamByBytes();
    mMethod = LoadMethod.LoadTask;
    // Prefers the main looper so the hooks run on the UI thread, and falls back to the current
    // thread's looper only if the main one is null.
    Looper loop = Looper.getMainLooper();
    if (loop == null) {
      loop = Looper.myLooper();
    }
    mHandler = new LoadHandler(loop); 
    mHandler.removeMessages(0);
  }
  
  @Override
  public boolean getDestroyed() {
    return mDestroyed;
  }


  @Override
  public void setMaxNumOfPixels(int maxNumOfPixels) {
    mMaxNumOfPixels = maxNumOfPixels;
  }
  
  public int getMaxNumOfPixels() {
    return mMaxNumOfPixels;
  }
  
  @Override
  public void setImageProcessor(ImageProcessor processor) {
    mImageProcessor = processor;
  }
  
  public IDecodeStream getDecodeStream() {
    return mIDecodeStream;
  }
  
  
  
  public void setDefaultLoadMethod(LoadMethod method) {
    mMethod = method;
  }
  
  /**
   * Builds a new task on every call, bound to the shared handler and to the decoder current at
   * that moment. A later setCatchDir therefore affects only tasks created after it.
   */
  protected final ILoadMethod getLoadMethod() {
    ILoadMethod method;
    method = new DownloadImageTask(mHandler, mMethod);
    method.setDecodeStream( getDecodeStream() );
    return method;
  }
  

  
  protected final Bitmap getBitmapFromCache(String url) {
    return mImageCache.get(url);
  }
  
  protected final void setBitmapToCache(String url, Bitmap bitmap ) {
    mImageCache.put(url, bitmap);
  }
  
  @Override
  public void setCatchDir(final String folderName) {
    // The folder is created under external storage if it is missing. Switching to the file decoder
    // means each download is written there and, since mIsCacheInSDCard becomes true, kept on disk.
    mCacheDir = new File( Environment.getExternalStorageDirectory(),folderName );
    if( !mCacheDir.exists() ) {
      mCacheDir.mkdirs();
    }
    mIDecodeStream = new OnDecodeStreamByFile();
    mIsCacheInSDCard = true;
  }

  
  /**
   * Returns the cached file for this URL, decoded with the pixel cap, or null when no such file
   * exists.
   */
  protected final Bitmap validateUrlInCache(String url){
    Bitmap bitmap = null;
    String filename = LoaderUtil.getFilenameForUrl(url);
    File f = new File(mCacheDir,filename );
    if(f.exists()) {
      bitmap =  BitmapUtil.decodeFile( f , mMaxNumOfPixels );
    }
    return bitmap;
  }
      
  @Override
  synchronized public void destroy() {
    if (!mDestroyed) {
      mImageCache.destroy();
      mImageCache = null;
      mHandler = null;
      mCacheDir = null;
      mDestroyed = true;
      mContext = null;
      System.gc();
    }
  }
  
  /**
   * Reports progress after each chunk as total*100/lengthOfFile, computed in long. For example,
   * 512 of 2048 bytes gives 25. The hook runs on the decoding thread, not through LoadHandler.
   * lengthOfFile must be non-zero, since dividing by 0 throws ArithmeticException.
   */
  private void copyStream(InputStream is, OutputStream os, final long lengthOfFile) throws IOException {
    final byte data[] = new byte[IO_BUFFER_SIZE];
    long total = 0;
    int count ;
    while ((count = is.read(data)) != -1) {
      total += count;
      atLoadProgress((int) (total * 100 / lengthOfFile));
      os.write(data, 0, count);
    }
  }
  
  
  /**
   * Passed to each DownloadImageTask; the constructor sets LoadTask as the default.
   */
  public enum LoadMethod {
    LoadTask,
    LoadConnection,
  };
  
  /**
   * 把資料快取在Cache檔案中
   *
   */
  private class OnDecodeStreamByFile implements IDecodeStream {
    /**
     * Streams the download into the URL's cache file, then decodes that file with the pixel cap.
     * On an I/O error the partial file is deleted so a truncated image is never served later. When
     * mIsCacheInSDCard is false, the file is only temporary and is removed after decoding.
     */
    @Override
    public Bitmap onDecodeStream(InputStream inputStream , String url , long lengthOfFile) {
      Bitmap bitmap = null;
      String filename = LoaderUtil.getFilenameForUrl(url);
      File f = new File(mCacheDir,filename);
      OutputStream os = null;
      try {
        os = new FileOutputStream(f);
        copyStream(inputStream, os, lengthOfFile);
        os.close();
      } catch (FileNotFoundException e1) {
        e1.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
        // FileNotFoundException, itself an IOException, is caught first, so in this branch the
        // FileOutputStream was opened and os is non-null.
        try {
          os.close();
        } catch (IOException e2) {
          e2.printStackTrace();
        }
        f.delete(); //下載中斷的檔案不留在快取中
      }
      
      if ( f.exists() ) {
        bitmap =  BitmapUtil.decodeFile( f , mMaxNumOfPixels );
        if ( !mIsCacheInSDCard ) {
          f.delete(); 
        }
      }
      return bitmap;
    }
  }
  
  private class OnDecodeStreamByBytes implements IDecodeStream {
    /**
     * Collects the whole body in memory and decodes it with the pixel cap. I/O errors are logged
     * and yield null.
     */
    @Override
    public Bitmap onDecodeStream(InputStream inputStream , String url , long lengthOfFile) {
      Bitmap bitmap = null;
      ByteArrayOutputStream dataStream = null;
      BufferedOutputStream out = null;
      byte[] data;
      try {
        dataStream = new ByteArrayOutputStream();
        out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
        copyStream(inputStream, out, lengthOfFile);
        out.flush();
        out.close();
        data = dataStream.toByteArray();
        bitmap = BitmapUtil.decodeByteArray(data, mMaxNumOfPixels);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      
      return bitmap;
    }
  }
  
  /**
   * Handles messages on the looper chosen in the constructor; any other message codes are ignored.
   */
  private class LoadHandler extends Handler {
    private LoadHandler(Looper looper) {
      super(looper);
    }
    @Override
    public void handleMessage(Message msg) {
    super.handleMessage(msg);
      switch ( msg.what ) {
        case IO_ERROR :
          atLoadIOError( String.valueOf(msg.obj) );
          break;
        case LOAD_START:
          atLoadStart();
          break;
        case LOAD_COMPLETE:
          Bitmap bitmap = (Bitmap)msg.obj;
          // msg.obj holds the bitmap, possibly null. The processor is applied here on the handler
          // thread, before the subclass sees the result.
          atLoadComplete( processorImage(bitmap) );
          break;
      } //end switch;
    }
  }
  
  /**
   * Returns the input unchanged when there is no processor, when the input is null, or when the
   * processor returns null. A processor that returns null therefore leaves the unprocessed image
   * in place.
   */
  protected Bitmap processorImage(Bitmap bitmap) {
    if (mImageProcessor != null && bitmap != null) {
      Bitmap b = mImageProcessor.processImage(bitmap);
      if ( b != null ) {
        bitmap = b;
      }
    }
    return bitmap;
  }
  
  /**
   * atLoadProgress is called from copyStream on the decoding thread; the other three hooks are
   * called from LoadHandler.
   */
  protected abstract void atLoadStart();
  protected abstract void atLoadProgress(int percentage);
  protected abstract void atLoadComplete(Bitmap bitmap);
  protected abstract void atLoadIOError(String msg);
  
  protected final void trace(Object... args) {
    Tracer.echo(TAG, args);
  }
  
  
  
}
