/*
 * Plays a sequence of raw image resources as frames on a SurfaceView, using a background thread.
 * Each pass of the thread locks the canvas, fills it white and calls onDraw. onDraw decodes the
 * next resource, draws it through a center-crop matrix and advances the index. After the last
 * frame the listener is notified, and playback either wraps to the first frame or stops. rawIds,
 * imgIndex and bitmap are shared with the UI thread under the holder's lock. setOriginImageSize
 * must come before surfaceChanged builds the matrix, and setRawIds must come before play.
 */
package syderel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import syderel.utils.BitmapUtil;
import syderel.utils.ResizeUtil;
import syderel.utils.Tracer;

public class SerialBitmapSurfaceView extends SurfaceView {

  private final String TAG = "[" + this.getClass().getSimpleName() + "]";

  public static interface OnFinishListener {
    public void onFinish();
  }

  private SurfaceHolder holder;

  class SerialThread extends Thread {
    /**
     * Volatile so that a stop() on another thread is seen by the loop, which then exits after its
     * current frame.
     */
    volatile boolean running = true;

    public SerialThread() {
    }

    @Override
    public void run() {
      Canvas canvas = null;
      while (running) {
        try {
          // Holding the holder lock during the whole frame stops setRawIds or stop from changing
          // the index or recycling the bitmap mid-draw.
          synchronized (holder) {
            canvas = holder.lockCanvas();
            canvas.drawColor(Color.WHITE);
            onDraw(canvas);
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // The canvas is posted only when it was locked, so a failed lockCanvas skips the unlock.
          if (canvas != null)
            holder.unlockCanvasAndPost(canvas);
        }
      }
    }
  }

  private SerialThread thread;
  private int surfaceWidth = 0;
  private int surfaceHeight = 0;
  /**
   * When true, playback restarts at the first frame after the last one; otherwise it stops there.
   */
  public boolean loop = true;

  private int imgIndex;
  private Matrix matrix;
  private Paint paint;

  private Bitmap bitmap;

  private int originImageWidth;
  private int originImageHeight;

  private int[] rawIds;
  private OnFinishListener onFinishListener;


  public OnFinishListener getOnFinishListener() {
    return onFinishListener;
  }

  public void setOnFinishListener(OnFinishListener onFinishListener) {
    this.onFinishListener = onFinishListener;
  }

  public SerialBitmapSurfaceView(Context context) {
    super(context);
    init(context);
  }

  public SerialBitmapSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public SerialBitmapSurfaceView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context context) {
    this.imgIndex = 0;
    this.paint = new Paint();

    holder = getHolder();
    holder.addCallback(new SurfaceCallBack());
  }

  /**
   * Resets to the first frame under the drawing lock, so a running loop never indexes a shorter
   * new array with the old position.
   */
  public void setRawIds(int[] rawIds) {
    synchronized (holder) {
      this.rawIds = rawIds;
      this.imgIndex = 0;
    }

  }

  public void play() {
    trace("play");
    // Ends any earlier thread first, so only one started thread is meant to draw at a time.
    stop();
    thread = new SerialThread();
    thread.start();
  }

  public void stop() {
    trace("stop");
    synchronized (holder) {
      recycleCurrentBitmap();
    }

    // Clearing the flag lets the thread finish its current frame and exit. The reference is
    // dropped at once, without waiting for the thread.
    if (thread!=null && thread.isAlive()) {
      thread.running = false;
      thread=null;
      
    }
  }

  public void setOriginImageSize(int w, int h) {
    this.originImageWidth = w;
    this.originImageHeight = h;
  }

  public void destroy() {
    stop();
  }

  private class SurfaceCallBack implements SurfaceHolder.Callback {

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
        int height) {
      surfaceWidth = width;
      surfaceHeight = height;

      trace("surfaceChanged()", width+"x"+height);

      // Builds the center-crop matrix from the original image size and the new surface size. It is
      // rebuilt each time the surface size changes.
      matrix = ResizeUtil.resize(originImageWidth,
          originImageHeight,
          surfaceWidth,
          surfaceHeight,
          ResizeUtil.ScaleType.CENTER_CROP);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      trace("surfaceCreated()");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      trace("surfaceDestroyed()");
      // Stops the drawing thread once the surface it locks canvases on is gone.
      destroy();
    }

  }

  private void recycleCurrentBitmap() {
    if (bitmap != null && !bitmap.isRecycled())
      bitmap.recycle();
  }

  protected final void trace(Object... objects) {
    Tracer.echo(TAG, objects);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Each frame decodes its resource anew and frees the previous bitmap first, so only one
    // decoded frame is held at a time.
    int rawId = this.rawIds[imgIndex];
    recycleCurrentBitmap();

    bitmap = BitmapUtil.decodeRaw(getContext(), rawId);

    canvas.drawBitmap(bitmap,
        matrix,
        paint);

    imgIndex++;
    // With three ids, frames 0, 1 and 2 are drawn. After frame 2 the index reaches 3, which equals
    // the length, so onFinish fires and the index wraps to 0 or playback stops. Here stop runs on
    // the drawing thread itself, which already holds the holder lock.
    if (imgIndex == rawIds.length) {
      if(onFinishListener!=null)onFinishListener.onFinish();
      if (loop)
        imgIndex = 0;
      else
        stop();
    }
  }
}
