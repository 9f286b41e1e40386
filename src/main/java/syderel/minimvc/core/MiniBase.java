/*
 * Base for framework objects. dispatch sends each event through the shared "default" MiniFacade
 * instance.
 */
package syderel.minimvc.core;

import syderel.events.Event;
import syderel.minimvc.MiniFacade;

public abstract class MiniBase {


  public MiniBase() {
    
  }
  
  
  public void dispatch(Event e) {
    MiniFacade.getInstance().dispatchEvent(e);
  }
  
}
