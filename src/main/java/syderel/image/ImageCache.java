/*
 * Maps URL keys to bitmaps held through soft references, so the garbage collector may reclaim them
 * under memory pressure and get then reports a miss. The cache registers with the application for
 * low-memory callbacks, which empty it, and destroy unregisters and clears it once.
 */
package syderel.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import syderel.app.MApplication;
import syderel.core.IDestroy;

public class ImageCache implements 
								   MApplication.OnLowMemoryListener,
								   IDestroy
{
	
	private boolean mDestroyed = false;  		

	private final HashMap<String, SoftReference<Bitmap>> mSoftCache = new HashMap<String, SoftReference<Bitmap>>();
	
	private MApplication mApplication;

	public ImageCache(Context context) {
		// The application context must be an MApplication, or this cast throws ClassCastException.
		mApplication = (MApplication)context.getApplicationContext();
		if( mApplication != null ){
			mApplication.addOnLowMemoryListener( this );
		}
	}

	public boolean getDestroyed() {
		return mDestroyed;
	}
	 
	public Bitmap get(String url) {
		SoftReference<Bitmap> ref = mSoftCache.get(url);
		if (ref == null) return null;
		
		Bitmap bitmap =  ref.get();
		// Prunes an entry whose bitmap was already collected, so later lookups skip the dead
		// reference.
		if( bitmap == null ) mSoftCache.remove(url);
		return bitmap;
	}

	public void put(String url, Bitmap bitmap) {
		// Null keys or bitmaps are ignored; an existing key is overwritten.
		if (url == null || bitmap == null) return;
		mSoftCache.put(url, new SoftReference<Bitmap>(bitmap));
	}

	public void clear() {
		mSoftCache.clear();
	}
	
	@Override
	public void onLowMemoryReceived() {
		clear();
		
	}
	
	@Override
	synchronized public void destroy() {
		if( mDestroyed )return;
		
		if( mApplication != null ){
			mApplication.removeOnLowMemoryListener( this );
			mApplication = null;
		}
		
		clear();
		mDestroyed = true;
	}

	
}
