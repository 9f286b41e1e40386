/*
 * Application class for the pro edition. After the base App setup runs, it maps five menu types to
 * the pro activity classes in this package and reports PRO as its version through initVersion.
 */
package syderel.minicontact.pro.model;

import syderel.minicontact.lib.core.App;
import syderel.minicontact.lib.utils.Const;

public class ProApp extends App {
  @Override
  public void onCreate() {
    super.onCreate();
    
    
    
    
    
    // These run after super.onCreate(). Package and class names are plain strings, so renaming or
    // moving an activity class also requires updating its entry here.
    registIntentByMenuType(Const.MenuType.DIALER, "syderel.minicontact.pro" , "syderel.minicontact.pro.activities.ProDialerActivity");
    registIntentByMenuType(Const.MenuType.DETAIL, "syderel.minicontact.pro" , "syderel.minicontact.pro.activities.ProDetailActivity");
    registIntentByMenuType(Const.MenuType.CALL_HISTORY, "syderel.minicontact.pro" , "syderel.minicontact.pro.activities.ProCallHistoryActivity");
    registIntentByMenuType(Const.MenuType.SETTINGS, "syderel.minicontact.pro" , "syderel.minicontact.pro.activities.ProSettingsActivity");
    registIntentByMenuType(Const.MenuType.SEARCH, "syderel.minicontact.pro" , "syderel.minicontact.pro.activities.ProSearchActivity");
  }

  @Override
  protected Const.Version initVersion() {
    return Const.Version.PRO;
  }
}
