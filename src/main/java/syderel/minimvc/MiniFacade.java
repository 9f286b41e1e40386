/*
 * Keyed registry of event dispatchers. getInstance creates the map on first use and one MiniFacade
 * per key, then returns that same object on every later call with that key. The no-argument form
 * uses the key "default".
 */
package syderel.minimvc;

import java.util.HashMap;

import syderel.events.EventDispatcher;

public class MiniFacade extends EventDispatcher {
  
  private static HashMap<String, MiniFacade> instanceMap;  
  
  private String mMultitonKey = "default";
  
  
  private MiniFacade(String multitonKey) {
    mMultitonKey = multitonKey;
  }
  
  public static MiniFacade getInstance() {
    return getInstance("default");
  }
  
  /**
   * 依 key 取得（必要時建立）對應的 MiniFacade 實例
   */
  public static MiniFacade getInstance(String multitonKey) {
    // The map is created on the first lookup, not when the class loads.
    if (instanceMap == null) {
      instanceMap = new HashMap<String , MiniFacade>();
    }
    
    if (!instanceMap.containsKey(multitonKey)) {
      instanceMap.put(multitonKey , new MiniFacade(multitonKey));
    }
    
    return instanceMap.get(multitonKey);
  
  }
     
}
