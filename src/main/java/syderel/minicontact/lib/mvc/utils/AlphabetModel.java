/*
 * Tracks, for each letter index, whether any entry uses that letter and the first list position
 * recorded for it. init creates both arrays and must be called before clear, setAvailableLetter,
 * setPosition or getPosition. Positions start at -1, and a position is kept only from the first
 * setPosition call for its index.
 */
package syderel.minicontact.lib.mvc.utils;

import syderel.utils.Tracer;

public class AlphabetModel {

  private boolean[] mLettersArr;

  public boolean[] getLettersArr() {
    return mLettersArr;
  }

  private int[] mListViewPositionArr;
  private final String TAG = "[" + getClass().getSimpleName() + "]";

  public void init(int length) {

    trace("init()", length, mLength);

    // mLength starts at -1, so the first init always allocates. A later call with the same length
    // keeps the arrays and their contents, so callers must call clear to reset them.
    if (mLength != length) {
      mLength = length;
      mLettersArr = new boolean[length];
      mListViewPositionArr = new int[length];
      this.clear();
    }

  }

  public void clear() {
    trace("clear");
    int length = mLettersArr.length;
    for (int i = 0; i < length; i++) {
      mLettersArr[i] = false;
      mListViewPositionArr[i] = -1;
    }
  }

  public void setAvailableLetter(int pLetterIndex) {
    mLettersArr[pLetterIndex] = true;
  }

  private int mLength = -1;

  /**
   * Only writes into a slot that still holds -1. For example, setPosition(3, 10) then
   * setPosition(3, 25) leaves 10 and returns true, then false.
   */
  public boolean setPosition(int pPosition, int pValue) {
    if (mListViewPositionArr[pPosition] == -1) {
      mListViewPositionArr[pPosition] = pValue;
      return true;
    }
    /**
     * 只允許第一個值
     */
    return false;
  }

  public int getPosition(int pPosition) {
    return mListViewPositionArr[pPosition];
  }

  protected final void trace(Object... pO) {
    Tracer.echo(TAG, pO);
  }

}
