package syderel.minicontact.lib.mvc.command.core;

import android.content.Context;
import android.content.SharedPreferences;

import syderel.minicontact.lib.mvc.command.BaseCommand;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.lib.utils.Const;
import syderel.utils.DeviceUtil;

/**
 * Base for startup commands; it compares the installed version name with the one stored at the
 * previous launch.
 */
public abstract class BaseStartupCmd extends BaseCommand {

	 /**
	  * check version, and save the current one to the shared preferences
	  * @return true if the stored version differs from the installed one
	  */
	 protected final boolean checkVersionAndShowNews( Context pContext ) {
		 SharedPreferences _sharedPre = 
		  PreferenceUtil.getSharedPreferences( pContext );
    
		  boolean _isUpdate;
		  String _nowVersionStr = _sharedPre.getString( Const.SharedPreKeys.VERSION.toString() , "" );
		  String _sysVersionStr = DeviceUtil.getVersionName( pContext );
		 
		  if( !_nowVersionStr.equals( _sysVersionStr ) ) {
		   // commit() writes synchronously, so the new version is stored before the caller shows
		   // news. Later calls on the same install return false.
		   _sharedPre.edit().putString( Const.SharedPreKeys.VERSION.toString() , _sysVersionStr ).commit();
		   _isUpdate = true;
		  }
		  else {
		   _isUpdate = false;
		  }
		  return _isUpdate;
	 }
}
