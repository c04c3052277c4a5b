/*
 * Wraps an OkHttp client to fetch a URI asynchronously and hand the response body stream to a
 * listener, which writes it to a path. The Builder collects proxy and TLS settings, and the
 * private constructor turns them into one OkHttpClient that every call reuses. connect builds the
 * request, attaches a cancelable task to the event listener, then enqueues the call; its callback
 * counts only HTTP 200 as success. downloadWithContext wraps a TaskListener in an event listener
 * that forwards attributes, errors and the cancel token, then extracts the stream through
 * DownloadUtils.
 */
package download;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import app.task.Cancelable;
import app.task.DelegatingCancelToken;
import app.task.NoOpTaskEventListener;
import app.task.TaskEventListener;
import app.task.TaskFailure;
import app.task.TaskListener;
import constants.VersionConstants;
import http.task.CancelableHttpTask;

import com.vivo.downloader.base.AbsPath;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import vivo.util.VLog;

public class DownloadClient {

    /**
     * Built once in the constructor and shared by every connect call, so its timeouts, proxy and
     * TLS settings apply to all requests from this instance.
     */
    private OkHttpClient client;

    private DownloadClient(Builder builder) {
        // Timeouts are in milliseconds; with the defaults each is 60 * 1000 = 60000 ms, i.e. 60
        // seconds, and retry on connection failure is on.
        OkHttpClient.Builder base = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS).retryOnConnectionFailure(builder.retryOnConnectionFailure);
        if (builder.proxy != null) {
            base = base.proxy(builder.proxy);
        }
        // The socket factory applies only when its trust manager is also set, since OkHttp takes
        // them as a pair; if either is null, both stay at OkHttp's defaults.
        if (builder.sslSocketFactory!=null && builder.trustManager !=null)
            base = base.sslSocketFactory(builder.sslSocketFactory,builder.trustManager);
        if (builder.hostnameVerifier !=null)
            base = base.hostnameVerifier(builder.hostnameVerifier);

        client = base.build();
    }

    /**
     * Timeouts and the retry flag have no setter here, so every client keeps their default values.
     */
    public static final class Builder {

        private Proxy proxy;

        private boolean retryOnConnectionFailure = true;

        private int connectTimeout = 60 * 1000;

        private int readTimeout = 60 * 1000;

        private int writeTimeout = 60 * 1000;

        private X509TrustManager trustManager;

        private SSLSocketFactory sslSocketFactory;

        private HostnameVerifier hostnameVerifier;


        public DownloadClient build() {
            return new DownloadClient(this);
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        /**
         * A null proxy leaves OkHttp's default proxy selection in place, because the constructor
         * only sets a proxy that is non-null.
         */
        public Builder setProxy(@Nullable Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Builder setSslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
            return this;
        }

    }
    /**
     * Creates a request for the {@code uri}, and headers defined by {@code
     * headers}. Without headers, only the version header is added.
     */
    private Request buildRequest(Uri uri, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(uri.toString());

        // Caller headers replace the default: when the map is non-empty the version header is not
        // added, so a caller that needs it must put it in the map itself.
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        } else {
            builder.addHeader("X-ES-HTTP-VERSION", VersionConstants.HEADER_VERSION_VALUE_ONE);
        }
        return builder.build();
    }

    /**
     * Creates a call for the {@code uri}
     */
    public final void connect(
            Uri uri, Map<String, String> headers, final TaskEventListener listener
    ) {
        final Request request = buildRequest(uri, headers);

        final Call call = client.newCall(request);

        final CancelableHttpTask task = new CancelableHttpTask();
        task.setCall(call);

        // The task is handed over before enqueue, so the listener can cancel the call before any
        // callback fires.
        listener.onCancelableAttached(task);

        // Execute the call.
        call.enqueue(new Callback() {

            // Transport errors such as timeouts or unreachable hosts arrive here, on OkHttp's
            // worker thread rather than the caller's.
            @Override public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Kind 1 with no stream marks a failure that has no HTTP status; the exception
                // message becomes the entry's name.
                StreamEntry entry = new StreamEntry(null, null, 1, e.getMessage());
                listener.onTaskFailed(entry, e);
            }

            @Override public void onResponse(Call call, Response response)
                    throws IOException {
                // The response is recorded on the task before the status is checked, so it is set
                // in both branches below.
                task.setResponse(response);

                int code = response.code();
                // Only 200 counts as success; any other status, including 204 or 206, goes to the
                // failure branch.
                if (code == HttpURLConnection.HTTP_OK) {
                    // The body stays open because the stream is passed on in the entry for the
                    // listener to read.
                    InputStream inputStream = response.body().byteStream();
                    StreamEntry entry = new StreamEntry(inputStream, null, 0, null);

                    Map<String, List<String>> headers = response.headers().toMultimap();
                    if (headers != null && headers.size() > 0) {

                        Map<String, Object> map = new HashMap<>(headers.size());
                        Set<String> keys = headers.keySet();
                        for (String key : keys) {
                            List<String> values = headers.get(key);
                            // Only the first value of each header is kept; for example, a response
                            // with two values for one header name puts just the first into the
                            // attributes.
                            String value = values.get(0);

                            map.put(key, value);
                        }
                        entry.setAttributes(map);
                    }
                    listener.onTaskDone(entry);
                } else {
                    VLog.v("vivodownloader", "connect(uri,heads,networkConnectCallback) code is "+code);
                    // The kind is the status code and the name is the reason phrase; for example,
                    // a 404 Not Found response gives kind 404 and name "Not Found".
                    StreamEntry entry = new StreamEntry(null, null, response.code(), response.message());
                    // Closed here because no stream is handed on in this branch.
                    response.close();
                    listener.onTaskFailed(entry, new Exception(response.message()));
                }
            }
        });
    }

    /**
     * Returns right after enqueueing; results arrive later through listener, which may be null.
     */
    public void downloadWithContext(final Context context, Uri uri, Map<String, String> headers,
                                    final AbsPath path, final TaskListener listener, final int bufferSize) {
        // The token forwards to the real task once connect attaches it, so the listener can hold
        // it before the call exists.
        final DelegatingCancelToken cancelToken = new DelegatingCancelToken();
        TaskEventListener taskEventListener = new NoOpTaskEventListener() {
            @Override
            public void onCancelableAttached(Cancelable cancelable) {
                cancelToken.setDelegate(cancelable);
            }

            @Override
            public void onTaskDone(StreamEntry entry) {
                // Header attributes reach the listener before any bytes are extracted.
                if (listener != null && entry != null) {
                    listener.onResultReady(entry.getAttributes());
                }

                InputStream inputStream = entry.getStream();
                // With a context the stream goes through extractStreamToPath; download passes no
                // context, so it always takes the extractStream branch.
                if (context != null) {
                    DownloadUtils.extractStreamToPath(context, inputStream, path, listener, bufferSize);
                } else {
                    DownloadUtils.extractStream(inputStream, path, listener, bufferSize);
                }
            }

            @Override
            public void onTaskFailed(StreamEntry entry, Exception e) {
                e.printStackTrace();

                // The failure carries the entry's kind and name: 1 and the exception message for
                // transport errors, or the HTTP status and reason phrase otherwise.
                TaskFailure taskFailure = new TaskFailure();
                taskFailure.setKind(entry.getKind());
                taskFailure.setName(entry.getName());
                if (listener != null) {
                    // onError is reported before onFinished, which gets a false flag.
                    listener.onError(taskFailure, e);
                    listener.onFinished(taskFailure, false);
                }
            }
        };

        if (listener != null) {
            listener.onTaskChanged(null);
        }

        connect(uri, headers, taskEventListener);

        if (listener != null) {
            // By the time the token is handed out, connect has already given it its delegate,
            // because onCancelableAttached runs synchronously before enqueue.
            listener.onCancelable(cancelToken);
        }
    }

    public void download(Uri uri, Map<String, String> headers,
                         AbsPath path, TaskListener listener, final int bufferSize) {
        downloadWithContext(null, uri, headers, path, listener, bufferSize);
    }
}
