/*
 * Builds a single shared PreferencesVO from the app's private SharedPreferences file and caches it
 * in a static field. update reads each stored key, falling back to a default for any missing one,
 * and turns the stored indexes into colors. getPreferencesVO returns null until update has run
 * once, and the popup windows depend on it for their background color.
 */
package syderel.minicontact.lib.mvc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import syderel.minicontact.lib.core.App;
import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.utils.Const;
import syderel.utils.Tracer;

public class PreferenceUtil {
  private static final String TAG = "[PreferenceUtil]";
  /**
   * Index 0 is black and index 1 is white, matching the themeColorIndex handling in update.
   */
  public static final int THEME_COLORS_VALUE[] = new int[] {
      Color.BLACK, Color.WHITE
  };

  /**
   * Holds 24 colors, so valid stored indexes run from 0 to 23. The last entry, Color.WHITE, is
   * drawn by the accent popup as a rainbow drawable rather than as plain white.
   */
  public static final int ACCENT_COLORS_VALUE[] = new int[] {
      0xffA4C400, 
      0xff60A917, 0xff60A917, 0xff008A00, 0xff00ABA9,
      0xff1BA1E2, 0xff0050EF, 0xff6A00FF, 0xffAA00FF,
      0xffF472D0, 0xffD80073, 0xffA20025, 0xffE51400,
      0xffFA6800, 0xffF0A30A, 0xffE3C800, 0xff825A2C,
      0xff6D8764, 0xff647687, 0xff76608A, 0xff87794E,
      0xff12419F, 0xff365EAB, Color.WHITE
  };

  private static PreferencesVO mPreVO;

  /**
   * Index 5 selects 0xff1BA1E2 in ACCENT_COLORS_VALUE.
   */
  public static final int DEFAULT_ACCENT_COLOR_INDEX = 5;

  private static final String WP7_SETTINGS = "wp7Settins";

  public static PreferencesVO getPreferencesVO() {
    return mPreVO;
  }

  public static SharedPreferences getSharedPreferences(Context pContext) {
    return pContext.getSharedPreferences(WP7_SETTINGS, Context.MODE_PRIVATE);
  }

  /**
   * The method is synchronized, so two concurrent first calls cannot both build the object. After
   * the first call it returns the cached object unchanged, which means values saved to
   * SharedPreferences later are not read back here.
   */
  synchronized public static PreferencesVO update(Context pContext) {
    if (mPreVO != null) {
      return mPreVO;
    }
    mPreVO = new PreferencesVO();
    SharedPreferences sharedPre = getSharedPreferences(pContext);
    boolean init = sharedPre.getBoolean(Const.SharedPreKeys.INIT.toString(), false);
    // A missing INIT key reads as false, so this branch runs only until the flag has been written.
    // commit writes it synchronously.
    if (!init) {
      // key INIT 不存在 代表APP 第一次安裝
      sharedPre.edit().putBoolean(Const.SharedPreKeys.INIT.toString(), true).commit();
      checkHasLiteSharedPreferences(pContext);
    }

    mPreVO.muteSound = sharedPre.getBoolean(Const.SharedPreKeys.MUTE_SOUND.toString(), false);

    //-- 主題色
    int themeColorIndex = sharedPre.getInt(Const.SharedPreKeys.THEME_COLOR.toString(), 0);
    // With index 0 the theme is black and the font white. With index 1 the theme is white and the
    // font black.
    mPreVO.fontColor = (themeColorIndex == 1) ? Color.BLACK : Color.WHITE;
    mPreVO.themeColor = (themeColorIndex == 0) ? Color.BLACK : Color.WHITE;
    mPreVO.themeColorIndex = themeColorIndex;

    //-- 重音色
    int accentColorIndex = sharedPre.getInt(Const.SharedPreKeys.ACCENT_COLOR.toString(),
        DEFAULT_ACCENT_COLOR_INDEX);

    mPreVO.accentColorIndex = accentColorIndex;
    // The stored index is used directly, so a value outside 0 to 23 throws
    // ArrayIndexOutOfBoundsException.
    mPreVO.accentColor = ACCENT_COLORS_VALUE[accentColorIndex];

    mPreVO.showGroup = sharedPre.getBoolean(Const.SharedPreKeys.SHOW_GROUP.toString(), true);

    mPreVO.launcherMode = sharedPre
        .getInt(Const.SharedPreKeys.LAUNCHER_MODE.toString(), 1);

    mPreVO.shockToShowLetter = sharedPre.getBoolean(Const.SharedPreKeys.SHAKE_TO_SHOW_LETTER.toString(), true);

    mPreVO.viewMode = sharedPre.getInt(Const.SharedPreKeys.VIEW_MODE.toString(), 1);

    mPreVO.numberSign = sharedPre.getInt(Const.SharedPreKeys.NUMBER_SIGN.toString(), 1);

    mPreVO.showRussianAlphabat = sharedPre.getBoolean(Const.SharedPreKeys.SHOW_RUSSIAN_ALPHABAT.toString(), false);

    // The Latin string has 26 letters. Adding the 33 Cyrillic letters makes 59, so letter
    // positions depend on this setting.
    if (mPreVO.showRussianAlphabat) {
      mPreVO.letter = "ABCDEFGHIJKLMNOPQRSTUVWXYZАБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
    } else {
      mPreVO.letter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    }

    mPreVO.sortType = sharedPre.getInt(Const.SharedPreKeys.SORT_TYPE.toString(), 0);

    mPreVO.statusBar = sharedPre.getInt(Const.SharedPreKeys.STATUS_BAR.toString(), 1);

    trace("showRussianAlphabat", mPreVO.showRussianAlphabat);
    trace("shockToShowLetter", mPreVO.shockToShowLetter);
    return mPreVO;
  }

  private static void checkHasLiteSharedPreferences(Context pContext) {
    trace("checkHasLiteSharedPreferences",App.getInstance().getVersion());
    if ( !App.getInstance().getVersion().equals(Const.Version.PRO)) {

    }
  }

  protected static void trace(Object... pO) {
    Tracer.echo(TAG, pO);
  }

}
