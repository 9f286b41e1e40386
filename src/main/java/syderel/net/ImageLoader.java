/*
 * Serial image loader built on BaseLoader. Each load checks the memory cache, then the cache file
 * for the URL, and only then queues a download. Requests wait in a FIFO queue, and at most one
 * download runs at a time. loadNext starts the head of the queue when mBusy is false.
 * atLoadComplete, also reached through atLoadIOError, delivers the result, clears the busy flag
 * and starts the next request. Queuing a request for an ImageView drops an earlier waiting entry
 * for the same view.
 */
package syderel.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import syderel.net.method.ILoadMethod;

/**
 * 
 * <b>小心Activity會因為thread的問題而一直有context存在，記得在 onDestroy() 時呼叫destroy.</b>
 *
 */
public class ImageLoader extends BaseLoader implements LoaderUtil.ILoader{

  private boolean mBusy = false;
  private Queue<ImageVO> mQueue;
  private ImageVO mCurrentImageVO;
  private ILoadMethod mTask;
  private Bitmap mMissingBitmap; //讀取圖片失敗的圖片
  
  public void setMissingBitmap(Bitmap bitmap) {
    mMissingBitmap = bitmap;
  }
  
  
  /**
   * Without mounted external storage, mCacheDir is the app cache dir but the decoder stays
   * in-memory, so downloads are not written to disk.
   */
  public ImageLoader(Context context , String cacheDir) {
    super(context);
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      setCatchDir(cacheDir);
    } else {
      mCacheDir = context.getCacheDir();
    }
    mQueue = new LinkedList<ImageLoader.ImageVO>();
  }
  
 
  
  @Override
  public void load(String url) {
    load(url, null, null);
  }
  
  @Override
  public void load(String url, LoaderUtil.OnLoadCompleteListener listener) {
    load(url, null, listener);
  }
  
  
  @Override
  public void load(String url, ImageView image) {
    load(url, image , null);
  }
  
  
  @Override
  public void load(String url, ImageView image, LoaderUtil.OnLoadCompleteListener listener) {
    LoaderUtil.cleanUp( mCacheDir );
    Bitmap bitmap = getBitmapFromCache( url );
    if ( bitmap != null ) { 
      //如果有暫存在系統裡
      setImageBitmap(image, bitmap , listener );
    } else {
      // A disk hit is processed once here and stored processed in memory. Later memory hits are
      // therefore delivered without running the processor again.
      bitmap = processorImage(validateUrlInCache(url));//是否有在快取file中
      if ( bitmap != null ) {
        setBitmapToCache(url, bitmap); //把圖片丟回系統暫存中
        setImageBitmap(image, bitmap , listener );
      } else{
        //先清除這個 ImageView 在佇列中的項目
        clearQueue(image, url);
        // If a download is already running, loadNext does nothing and this entry waits its turn.
        mQueue.add( new ImageVO(image, url , listener) );
        loadNext();
      }
    }
    
  }
  
  /**
   * 把圖片丟帶imageView中
   * @param image
   * @param bitmap
   */
  private void setImageBitmap(ImageView image , Bitmap bitmap , LoaderUtil.OnLoadCompleteListener listener ) {
    if ( image != null ) {
      image.setImageBitmap( bitmap );
    }
    if ( listener != null ) {
      listener.onLoadComplete(bitmap);
    }
  }
  
  /**
   * Takes the head of the queue only when idle. After destroy mQueue is null, so this does
   * nothing.
   */
  private void loadNext() {
    if (mQueue != null) {
      Iterator<ImageVO> it = mQueue.iterator();
      if (!mBusy  && it.hasNext() ) {
        mBusy = true;
        // After cancel the previous entry is still set here. Clearing its listener means its soft
        // reference is not kept any longer.
        if ( mCurrentImageVO != null ) {
          mCurrentImageVO.listener = null;
        }
        mCurrentImageVO = it.next(); //準備下載資訊vo
        it.remove();
        trace("loadNext()" , mCurrentImageVO.url );
        // A fresh task is created for every download; its result is handled in atLoadComplete.
        mTask = getLoadMethod();
        mTask.load( mCurrentImageVO.url );
      }
    }
  }
  
  
  @Override
  protected void atLoadComplete(Bitmap bitmap) {
    
    final ImageVO vo = mCurrentImageVO;
    
    if ( vo != null ) {
      if ( bitmap != null ) {
        setBitmapToCache(vo.url, bitmap); //把圖片丟回系統暫存中
        setImageBitmap(vo.image , bitmap , vo.listener.get() );
      }else{
        trace(vo , "load faile");
        if( mMissingBitmap != null && vo.image != null ) {
          vo.image.setImageBitmap(mMissingBitmap);
        }
      }
    }
    
    // These are reset before loadNext so that it sees an idle loader and starts the next queued
    // request.
    mCurrentImageVO = null;
    mTask.destroy();
    mTask = null;
    mBusy = false;
    loadNext();
    
  }

  @Override
  protected void atLoadIOError(String msg) {
    // I/O errors are treated as a null result, so the queue still advances.
    atLoadComplete(null);
  }

  
  @Override
  protected void atLoadStart() {}
  
  @Override
  protected void atLoadProgress(int percentage) {}
  
  
  /**
   * Removes at most one waiting entry: matched by ImageView when one is given, otherwise by URL.
   * The download already in progress is not affected.
   */
  private void clearQueue( ImageView image , String url ) {
    Iterator<ImageVO> it = mQueue.iterator();
    if ( image != null ) {
      while (it.hasNext()) {
        ImageVO vo = it.next();
        if ( image.equals(vo.image) ) {
          vo.listener = null;
          it.remove();
          break;
        }
      }
    } else if ( url != null ) {
      while (it.hasNext()) {
        ImageVO vo = it.next();
        if ( vo.url.equals(url) ) {
          vo.listener = null;
          it.remove();
          break;
        }
      }
    }
  }
  
  public void clearAllCache() {
    LoaderUtil.cleanUp(mCacheDir , true);
  }
  
  /**
   * Stops only the in-flight task and moves on to the next queued one; it does nothing when idle.
   */
  public void cancel() {
    if( mTask != null ) {
      mTask.destroy();
      mTask = null;
      mBusy = false;
      loadNext();
    }
  }
      
  @Override
  synchronized public void destroy() {
  if (!getDestroyed()) {
    if( mMissingBitmap != null && !mMissingBitmap.isRecycled() ) {
      mMissingBitmap.recycle();
      mMissingBitmap = null;
    }
    Iterator<ImageVO> it = mQueue.iterator();
    ImageVO imgVO;
    while( it.hasNext() ) {
      imgVO = it.next();
      imgVO.listener = null;
      imgVO = null;
      it.remove();
    }
    cancel();
    mCurrentImageVO = null;
    mQueue.clear();
    mQueue = null;
    super.destroy();
  }
  }
  
  private final class ImageVO {
    ImageView image;
    String url;
    /**
     * A soft reference, so a waiting request does not keep its listener strongly reachable. If the
     * GC clears it before delivery, the listener is simply skipped.
     */
    SoftReference<LoaderUtil.OnLoadCompleteListener> listener;

    public ImageVO(final ImageView image, final String url , LoaderUtil.OnLoadCompleteListener listener) {
      this.image = image;
      this.url = url;
      this.listener = new SoftReference<LoaderUtil.OnLoadCompleteListener>(listener);
    }
  }
  
  
}
