package network;

/**
 * Answer of a CzAndHttpGet: the body of the page, or null when it could not be read.
 */
public interface CzAsyncHttpListener {
	public void onComplete(String res);
}
