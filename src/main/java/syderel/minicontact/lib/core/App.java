/*
 * Abstract application base that exposes the running instance through a static accessor, stores
 * the edition reported by a subclass, and maps menu types to component class names for building
 * explicit intents. getInstance, getVersion and isProVersion only return set values after onCreate
 * has run. A menu type has to be registered before getIntentByMenuType is asked for it.
 */
package syderel.minicontact.lib.core;

import android.content.Intent;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;
import java.util.Map;

import syderel.app.MApplication;
import syderel.minicontact.lib.utils.Const;
import syderel.utils.Tracer;

public abstract class App extends MApplication{
    private final  String TAG = "[" + this.getClass().getSimpleName() + "]";

    private static App mInstance;
    private Const.Version  mVersion;



    public static App getInstance(){
        return mInstance;
    }

    /**
     * lite or pro
     */
    public Const.Version getVersion(){
        return mVersion;
    }
    public boolean isProVersion(){
        return mVersion.equals(Const.Version.PRO);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;


        mVersion = initVersion();

        EasyTracker.getInstance().setContext(this);

        trace("onCreate()",mVersion);
    }
    
    protected void registIntentByMenuType(Const.MenuType type , String package_name , String class_name){
    	mIntentMap.put(type, new String[]{package_name,class_name});
    }


    /**
     * Each entry holds the package name, then the class name, in the order setClassName takes
     * them; registering the same type again replaces the earlier pair.
     */
    private Map<Const.MenuType, String[]> mIntentMap = new HashMap<Const.MenuType, String[]>();

    public Intent getIntentByMenuType( Const.MenuType menuType ){
    	String[] componentName = mIntentMap.get(menuType );
    	Intent intent = new Intent();
    	intent.setClassName(componentName[0], componentName[1]);
    	return intent;

    }


    protected abstract Const.Version initVersion();
    
    protected final void trace( Object... objs ) {
        Tracer.echo( TAG , objs);
    }
    
}
