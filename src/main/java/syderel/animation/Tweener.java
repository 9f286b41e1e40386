/*
 * Builds a TranslateAnimation whose start and end offsets are fractions of the animated view's own
 * width and height, so 1 shifts it by one full size, running for the given number of milliseconds.
 */
package syderel.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 產生常用的Animation
 */
public final class Tweener {
  /** 以View自己的寬高為單位位移，例：fromY 1 為往下一個自己的高 */
  public static Animation translate(long pDuration, float pFromX, float pToX, float pFromY, float pToY) {
    final TranslateAnimation ani = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF, pFromX, Animation.RELATIVE_TO_SELF, pToX,
        Animation.RELATIVE_TO_SELF, pFromY, Animation.RELATIVE_TO_SELF, pToY);
    ani.setDuration(pDuration);
    return ani;
  }
}
