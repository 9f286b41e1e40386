/*
 * Contract for a destroyable image download strategy, started with a URL and given a stream
 * decoder.
 */
package syderel.net.method;

import syderel.core.IDestroy;
import syderel.net.IDecodeStream;

public interface ILoadMethod extends IDestroy {

	public void load(String imageUrl);

	public IDecodeStream getDecodeStream();

	public void setDecodeStream(IDecodeStream pStream);

}
