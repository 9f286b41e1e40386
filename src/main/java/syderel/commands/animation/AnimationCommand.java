/*
 * Command wrapping a view animation: construction attaches a listener to the animation, execute
 * starts it on the view, and the animation's end reports completion. Overloads can set duration,
 * start offset and interpolator before it runs; interrupting cancels the animation, and destroy
 * drops both references only on its first call.
 */
package syderel.commands.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

import syderel.commands.Command;

/**
 * <p/><b>Animation Command</b>
 *
 *
 */
public class AnimationCommand extends Command {
  private Animation mAni;
  private View mView;
  
  public View getView() { 
    return mView; 
  }
  public Animation getAnimation() { 
    return mAni; 
  }
  
  /**
   * Keeps the animation's own duration and start offset.
   */
  public AnimationCommand(View pView, Animation pAni ) {
    init(pView, pAni);
  }
  
  public AnimationCommand(View pView, Animation pAni, long pDuration, Interpolator pInterpolator) {
    // Delegates with a start offset of 0, then sets the interpolator, which the four-argument form
    // leaves unchanged.
    this(pView, pAni, pDuration, 0);
    mAni.setInterpolator(pInterpolator);
  }
  public AnimationCommand(View pView, Animation pAni, long pDuration) {
    this(pView, pAni, pDuration, 0);
  }  
  public AnimationCommand(View pView, Animation pAni, long pDuration, int pDelay, Interpolator pInterpolator) {
    this( pView, pAni, pDuration, pDelay );
    mAni.setInterpolator(pInterpolator);
  }
  public AnimationCommand(View pView, Animation pAni, long pDuration, int pDelay) {
    init(pView, pAni);
    mAni.setDuration(pDuration);
    mAni.setStartOffset(pDelay);
  }
  
  private void init(View pView, Animation pAni) {
    mView = pView;
    mAni = pAni;
    // This listener replaces any listener already set on the animation, and its onAnimationEnd is
    // the only place in this class that calls executeComplete.
    mAni.setAnimationListener(new _AnimationListener());
  }  
  private final class _AnimationListener implements Animation.AnimationListener {
    public void onAnimationEnd(Animation animation) {
      executeComplete();
    }
    public void onAnimationRepeat(Animation animation) {}
    public void onAnimationStart(Animation animation) {}
  }
  
  @Override
  public void atInterrupt() {
    mAni.cancel();
  }
  
  @Override
  public void execute() {
    mView.startAnimation(mAni);
  }
  
  @Override
  public void destroy() {
    if (getDestroyed() == false) {
      mView = null;
      mAni = null;
      super.destroy();
    }
  }
  
}
