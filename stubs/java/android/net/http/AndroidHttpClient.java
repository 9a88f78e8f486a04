// Stand-in for android.net.http.AndroidHttpClient (gone from the SDK since API 23): only
// newInstance(String), the one member the app calls; the client keeps its user agent.
package android.net.http;

public final class AndroidHttpClient {

	private final String userAgent;

	private AndroidHttpClient(String userAgent) {
		this.userAgent = userAgent;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	@Override
	public String toString() {
		return "AndroidHttpClient{userAgent=" + userAgent + "}";
	}
}
