/*
 * Abstract launcher activity that picks a layout and a facade singleton from the view mode
 * returned by PreferenceUtil.update, starts that facade, and then measures the status bar and
 * visible height once the root view has been laid out. Resume and pause are passed to observers as
 * named events. Settings and search results come back through onActivityResult. A contact's detail
 * screen is opened through the intent the application registered for the DETAIL menu type.
 * Destroying the activity tears down the facade and ends the whole process.
 */
package syderel.minicontact.lib.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.util.Locale;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.core.App;
import syderel.minicontact.lib.event.WP7Event;
import syderel.minicontact.lib.mvc.IWP7Facade;
import syderel.minicontact.lib.mvc.WP7Facade;
import syderel.minicontact.lib.mvc.WP7TabHostFacade;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.lib.utils.Const;
import syderel.utils.DensityUtil;
import syderel.utils.Tracer;

public abstract class WP7ContactMainActivity extends WP7ContactBaseActivity {


    public static final int EDIT_CONTACT = 238;

    /**
     * Facade chosen in onCreate from the view mode; it receives startup, the measured heights and
     * destroy, and is set to null in onDestroy.
     */
    IWP7Facade app;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trace("onCreate()", Locale.getDefault().getDisplayLanguage() );
        DensityUtil.init(this);
        // Set after the trace above, so that first trace call is not affected by it.
        Tracer.enabled = false;
        final PreferencesVO preVO = PreferenceUtil.update(this);

        // view mode 0 is the WP7 layout, anything else uses the tab host
        if( preVO.viewMode == 0 ) {
            setContentView(R.layout.main);
            app = WP7Facade.getInstance();
        }else {
            setContentView(R.layout.tab_host_main);
            app = WP7TabHostFacade.getInstance();
        }


        // startup runs after setContentView, so the chosen layout's views exist when the facade is
        // handed this activity.
        app.startup( this );
        calculateStatusBarHeight();
    }

    private void calculateStatusBarHeight() {

        final View root = this.findViewById(R.id.root);
        // Posting to the root view defers the measurement until after layout, when the decor
        // view's visible display frame reflects the real window.
        root.post(new Runnable() {
            public void run() {
                Rect rect = new Rect();
                Window window = WP7ContactMainActivity.this.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                // The visible frame's top edge is the space taken by the status bar; for a frame
                // from 38 to 800, the facade gets 38 as status bar height and 762 as display
                // height.
                int statusBarHeight = rect.top;
                app.setStatusBarHeight( statusBarHeight );
                app.setDisplayHeight( rect.height() );
            }
        } );

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        trace("onKeyDown:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Observers hear the event before the superclass runs; onPause does the same before
        // super.onPause.
        notifyObservers( new WP7Event( "onResume" ) );
        super.onResume();
    }


    @Override
    protected void onPause() {
        notifyObservers( new WP7Event( "onPause" ) );
        super.onPause();
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The facade is destroyed and dropped, then killProcess ends the process, so nothing held
        // in memory, including the singletons, outlives this activity.
        app.destroy();
        app = null;

        android.os.Process.killProcess( android.os.Process.myPid() );
    }


    public void intentToDetail(long contact_id, String display_name) {
    	trace("intentToDetail" , contact_id , display_name);
        // Passes the contact id and name as the _id and display_name extras, the same keys
        // onActivityResult reads back from a search result.
        Intent intent = App.getInstance().getIntentByMenuType( Const.MenuType.DETAIL);
        intent.putExtra( "_id", contact_id );
        intent.putExtra( "display_name", display_name );
        startActivity( intent );
        overridePendingTransition( R.anim.slide_entry_left, R.anim.slide_exit_left );
    }

    @Override
    protected void onActivityResult( int requestCode , int resultCode , Intent data ) {
        // Cancelled results are ignored here but are still traced below.
        if( resultCode == RESULT_OK) {

            switch( requestCode ) {

                case Const.REQUEST_CODE_SETTINGS: // preferences activity closed
                    notifyObservers( new WP7Event( "PREFERENCES_ACTIVITY_CLOSED" ,data ) );
                    break;
                // Search hands back the picked contact under the same extra keys intentToDetail
                // sends, so it is forwarded straight to the detail screen.
                case SearchActivity.RESULT_CODE: // open the detail page for the returned contact
                    long contact_id = data.getExtras().getLong( "_id" );
                    String display_name = data.getExtras().getString( "display_name" );
                    intentToDetail( contact_id, display_name);
				break;

            }	
           
        }
        trace("onActivityResult" , requestCode , resultCode , data);
    }
}
