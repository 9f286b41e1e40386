/*
 * Base for the app's mediators. It keeps the context and builds a log tag from the runtime class
 * name, for example "[ContactListMediator]", which trace passes to Tracer. onRemove drops the
 * context reference, so subclasses that override it need to call super for that to happen.
 */
package syderel.minicontact.lib.mvc.mediator;

import android.content.Context;

import syderel.utils.Tracer;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.mediator.Mediator;

public abstract class BaseMediator extends Mediator {
	
	protected Context mContext;
	private final String TAG;
	public BaseMediator( Context pContext,String pName, Object viewComponent) {
		super( pName , viewComponent );
		TAG = "["+ getClass().getSimpleName() + "]";
		mContext = pContext;
	}
 
	@Override
	public abstract String[] listNotificationInterests(); 
	
	@Override
	public abstract void handleNotification(INotification notification); 
 
	@Override
	public void onRegister() {
		trace( "onRegister()" );
	}
	
	@Override
	public void onRemove() {
		super.onRemove();	
		mContext = null;
		trace( "onRemove()" );
	}
	
	protected final void trace( Object ...pArgs ) {
		Tracer.echo( TAG , pArgs );
	}
}
