/*
 * Builds and optionally shows standard dialogs: a title-less Dialog with a custom layout,
 * AlertDialogs with a title, a message, an optional icon and an OK button, and a ProgressDialog.
 * The overloads delegate downward, so all four showAlert variants end in the icon-and-autoshow
 * version. Each builder is returned so callers can adjust it or create further dialogs from it.
 */
package syderel.utils;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.Window;

public class DialogUtil {
	
	/**
	 * pCancelable sets both back-key cancelling and dismissal on outside touch. The title feature
	 * is requested before setContentView because Android rejects window features once content is
	 * set.
	 */
	public static Dialog getBaseDialog( Context pContext ,boolean pCancelable ,int pContentViewLayoutID ){
		final Dialog base = new Dialog( pContext );
        base.requestWindowFeature( Window.FEATURE_NO_TITLE ); //去掉Dialog的Title
        base.setCancelable( pCancelable ); //設定Dialog是否可取消
        base.setCanceledOnTouchOutside( pCancelable ); //設定點Dialog外部時是否自動dismiss
        base.setContentView( pContentViewLayoutID ); //依你layout檔名設定
        return base;
	}
	
    public static Builder showAlert( Context pContext ,String pTitle ,String pMsg ){
    	return showAlert(pContext ,pTitle ,pMsg ,new EmptyClickHandler() );
    }
    
    /**
     * Builds the dialog without showing it, adds the OK button, then shows it. A null listener is
     * replaced by a no-op one, so OK just closes the dialog.
     */
    public static Builder showAlert( Context pContext ,String pTitle ,
    		                         String pMsg ,OnClickListener pOnClick ){
    	Builder alertBuilder = showAlert( pContext ,pTitle ,pMsg ,false  );
    	if( pOnClick != null ){
    		alertBuilder.setNeutralButton( "OK" ,pOnClick );
    	}else{
    		alertBuilder.setNeutralButton( "OK" ,new EmptyClickHandler() );
    	}
    	alertBuilder.create().show();
    	return alertBuilder;
    }
    
    /**
     * A pIcon of -1 means no icon; any other value is passed on as a resource ID.
     */
    public static Builder showAlert( Context pContext ,String pTitle ,String pMsg ,int pIcon ,boolean pAutoShow ){
        Builder alertBuilder = new AlertDialog.Builder( pContext );
        alertBuilder.setTitle( pTitle );
        alertBuilder.setMessage( pMsg );
        if ( pIcon != -1 )  alertBuilder.setIcon( pIcon );
        if ( pAutoShow ){
        	alertBuilder.create().show();
        }
        return alertBuilder;
    }
    
    public static Builder showAlert( Context pContext ,String pTitle ,String pMsg ,boolean pAutoShow ){
    	return showAlert(pContext ,pTitle ,pMsg ,-1 ,pAutoShow );
    }
    
    public static ProgressDialog createProgressDialog( Context pContext ){
    	return createProgressDialog(pContext ,true );
    }
    
    /**
     * The message is always "Loading!", and the one-argument overload shows the dialog at once.
     */
    public static ProgressDialog createProgressDialog( Context pContext ,boolean pAutoShow ){
    	ProgressDialog myProgressDialog = new ProgressDialog( pContext );
    	myProgressDialog.setMessage( "Loading!" );
        if (pAutoShow) myProgressDialog.show();
        return myProgressDialog;
    }
    
    private static class EmptyClickHandler implements OnClickListener{
		public void onClick(DialogInterface dialog, int which) {
		}
    }

}
