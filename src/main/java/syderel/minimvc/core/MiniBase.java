package syderel.minimvc.core;

import syderel.events.Event;

public abstract class MiniBase {


  public MiniBase() {
    
  }
  
  
  public void dispatch(Event e) {}
  
}
