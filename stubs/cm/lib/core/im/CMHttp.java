// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.im;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import cm.lib.core.in.ICMHttp;
import cm.lib.core.in.ICMHttpListener;
import cm.lib.core.in.ICMHttpResult;

/**
 * POSTs form-encoded params with HttpURLConnection. The async form runs on a worker thread and
 * calls the listener on the main thread. The system property app.server, when set, replaces the
 * scheme, host and port of every URL (see resolveUrl).
 */
public class CMHttp implements ICMHttp {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final AtomicInteger sPending = new AtomicInteger();

    /** Async requests whose result is not yet posted to the main thread (tests wait for 0, then idle it). */
    public static int pending() {
        return sPending.get();
    }

    /** With app.server set, e.g. http://127.0.0.1:8080, keeps only the path and query of url. */
    public static String resolveUrl(String url) {
        String server = System.getProperty("app.server");
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = start;
        while (end < url.length() && url.charAt(end) != '/' && url.charAt(end) != '?' && url.charAt(end) != '#') {
            end++;
        }
        return server + url.substring(end);
    }

    @Override
    public void requestToBufferByPostAsync(final String url, final Map<String, String> params,
                                           final Map<String, String> headers, final Object body,
                                           final ICMHttpListener listener) {
        sPending.incrementAndGet();
        final Handler handler = new Handler(Looper.getMainLooper());
        sExecutor.execute(() -> {
            final ICMHttpResult result = requestToBufferByPostSync(url, params, headers);
            handler.post(() -> {
                if (listener != null) {
                    listener.onRequestToBufferByPostAsyncComplete(url, headers, body, result);
                }
            });
            sPending.decrementAndGet();
        });
    }

    @Override
    public ICMHttpResult requestToBufferByPostSync(String url, Map<String, String> params, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new CMHttpResult(code, in == null ? null : readAll(in), null);
        } catch (Exception e) {
            return new CMHttpResult(-1, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
