/*
 * Exposes preferences to the PureMVC model and keeps an AlphabetModel sized from the preference
 * letter string. The constructor runs update once, which reloads preferences through
 * PreferenceUtil and reinitialises the alphabet model; calling update again refreshes both.
 */
package syderel.minicontact.lib.mvc.model;

import android.content.Context;

import syderel.minicontact.lib.mvc.model.vo.PreferencesVO;
import syderel.minicontact.lib.mvc.utils.AlphabetModel;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.utils.Tracer;

import org.puremvc.java.patterns.proxy.Proxy;

public class PreferenceProxy extends Proxy {
  private final String TAG = "[" + getClass().getSimpleName() + "]";
  private Context mContext;
  private AlphabetModel mAlphabetModel;

  public PreferenceProxy(String proxyName, Context pContext) {
    // The context is also passed to Proxy as its data object.
    super(proxyName, pContext);
    mContext = pContext;
    mAlphabetModel = new AlphabetModel();
    this.update();
  }

  public PreferencesVO getPreferencesVO() {
    return PreferenceUtil.getPreferencesVO();
  }
  public AlphabetModel getAlphabetModel() {
    return mAlphabetModel;
  }

  public void update() {
    trace("update");
    final PreferencesVO preVO = PreferenceUtil.update(mContext);
    // letter must be non-null here; its length is what the alphabet model is initialised with.
    mAlphabetModel.init(preVO.letter.length());

  }
  final protected void trace(Object ... str) {
    Tracer.echo(TAG, str);
  }
}
