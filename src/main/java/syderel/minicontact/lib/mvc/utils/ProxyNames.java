/*
 * Two string name constants for proxies, contact and preference.
 */
package syderel.minicontact.lib.mvc.utils;

public class ProxyNames {
  public static final String CONTACT     = "contact";
  public static final String PREFERENCE  = "preference";
  public ProxyNames() {
    
  }
}
