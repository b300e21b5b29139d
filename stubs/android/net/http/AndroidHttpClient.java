/*
 * Stand-in for android.net.http.AndroidHttpClient, which android-all 15 no longer holds. It hands
 * requests on to Apache HttpClient 4.0.3 and routes them through the JVM's proxy settings
 * (http.proxyHost, http.proxyPort), so a run here can point it at this machine.
 */
package android.net.http;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {
    private final DefaultHttpClient delegate;

    private AndroidHttpClient(String userAgent) {
        delegate = new DefaultHttpClient();
        HttpProtocolParams.setUserAgent(delegate.getParams(), userAgent);
        delegate.setRoutePlanner(new ProxySelectorRoutePlanner(
                delegate.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler)
            throws IOException {
        return delegate.execute(request, responseHandler);
    }
}
