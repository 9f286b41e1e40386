/*
 * Downloads an apk through the system DownloadManager into the public Downloads folder. When the
 * download completes, it opens the package installer for the file and ends the process. The
 * constructor registers the completion receiver, and download stores the enqueued ID that the
 * receiver later looks up. destroy runs once: it unregisters the receiver and drops the context
 * and manager references.
 */
package syderel.utils;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import syderel.core.IDestroy;

public class DownloadManagerApk implements IDestroy{
	private Context mContext;
	private DownloadManager mDownMng;

	private boolean mDestroyed = false;
	/**
	 * ID of the latest enqueued download; it stays -1 until download is called.
	 */
	private long mDownloadID = -1;

	// On download completion, prompts installation of the downloaded apk and exits the process
	BroadcastReceiver mCompleteReceiver = new BroadcastReceiver() {
	    // Queries the manager for the download's local URI and returns its last segment with the
	    // leading slash, so ".../Download/app.apk" gives "/app.apk". Returns null if there is no
	    // cursor, no row or no URI.
	    private String getDownloadedNewFileName(long pDownloadID) {
	        Cursor c = mDownMng.query(new Query().setFilterById(pDownloadID));
	        String s;
	        if (c == null) {
	            s = null;
	        } else {
	            String uri = c.moveToFirst() ? c.getString( c.getColumnIndex( DownloadManager.COLUMN_LOCAL_URI ) ) : null;
	            s = uri == null ? null : uri.substring( uri.lastIndexOf("/") , uri.length() );
	            c.close();
	        }
	        return s;
	    }

	    @Override
	    public void onReceive(Context ctxt, Intent intent) {
	    	// Unregisters itself first, so the install prompt runs at most once per registration.
	    	// Any completion broadcast triggers it, and the ID is read from mDownloadID, not from
	    	// the intent.
	    	mContext.unregisterReceiver(this);

	        String fileName = getDownloadedNewFileName(mDownloadID);
	        if (fileName == null)
	            return;
	        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
	        final File PATH = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS );

	        promptInstall.setDataAndType(Uri.fromFile(new File( PATH , fileName )), "application/vnd.android.package-archive");
	        mContext.startActivity(promptInstall);
	        System.exit( 0 );
	    }
	};

	public DownloadManagerApk( Context pContext) {
		mContext = pContext;
		mDownMng = (DownloadManager) pContext
										.getSystemService(Context.DOWNLOAD_SERVICE );
		mContext.registerReceiver( mCompleteReceiver, 
									new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE ));
	}

	@Override
	public boolean getDestroyed()  { return mDestroyed; }

	public long download( Request pRequest ){
		mDownloadID = mDownMng.enqueue(pRequest);
		return mDownloadID;
	}

	public long download( String pURL ,String pTitle ,String pDescription ){
		Uri remoteUri = Uri.parse(pURL);
		// The URL's last segment, slash included, becomes the saved file name.
		String fileName = pURL.substring( pURL.lastIndexOf("/") , pURL.length() );
		Request r = new Request(remoteUri)
						.setAllowedNetworkTypes(Request.NETWORK_WIFI | Request.NETWORK_MOBILE )
						.setAllowedOverRoaming(false)
						.setTitle(pTitle)
						.setDescription(pDescription) 
						.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		return download( r );
	}

	@Override
	public void destroy(){
		if ( mDestroyed == false ){
			mDestroyed = true;
			try{
				// This throws if the receiver already unregistered itself on completion; the
				// exception is printed, and the two references then stay set.
				mContext.unregisterReceiver(mCompleteReceiver);
				mContext = null;
				mDownMng = null;
			}catch(Exception err ){
				err.printStackTrace();
			}
		}
	}
}
