/*
 * A mutable holder of user preferences with defaults, plus two derived checks: whether the letter
 * string is longer than 26 characters and whether the theme colour is white.
 */
package syderel.minicontact.lib.mvc.model.vo;

import android.graphics.Color;

public class PreferencesVO {
  public int accentColor = 0;
  public int sortType = 0;
  public int statusBar = 1;
  public int themeColor = Color.BLACK;//theme Black
  public int fontColor = Color.WHITE;//Font color

  public int viewMode = 1;

  public boolean shockToShowLetter;

  public String letter;
  public boolean showGroup;
  public boolean muteSound;
  public boolean showRussianAlphabat;
  public int launcherMode;
  public int numberSign;
  
  public int accentColorIndex;
  public int themeColorIndex;

  public boolean isLetterOver26() {

    // letter has no default and must be set before this is called.
    return letter.length() > 26;
  }


  public boolean isLight(){
    return themeColor==Color.WHITE;
  }
}
