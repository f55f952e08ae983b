/*
 * Runs fetches on one shared cached thread pool. execute wraps a Request in a FutureTask, and the
 * pool thread runs Request.call, which downloads the Requestable's URL and lets it turn the bytes
 * into a response. done then posts that response to a Handler on the main looper. Failures are
 * folded into null bytes early, so callbacks get null rather than an error.
 */
package net.nend.android.internal.utilities;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Fetches the URL of a Requestable on a background thread and hands the response that it makes to
 * a callback on the main thread.
 */
public final class RequestExecutor {

    private static final RequestExecutor INSTANCE = new RequestExecutor();

    /**
     * Creates threads as needed and reuses idle ones, so concurrent requests never queue behind
     * each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private RequestExecutor() {
    }

    public static RequestExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the request; a cancelled request calls no callback.
     */
    public <T> Future<T> execute(final Request<T> request, final Callback<T> callback) {
        // Bound to the main looper whatever thread calls execute, so callbacks always run on the
        // main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        final FutureTask<T> task = new FutureTask<T>(request) {
            @Override
            protected void done() {
                // A cancel before done runs skips the callback; a cancel after the post does not
                // stop it.
                if (isCancelled()) {
                    return;
                }
                try {
                    // get does not block here, because done runs only after the task has
                    // completed.
                    final T result = get();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.fetchRequestSuccess(result);
                        }
                    });
                } catch (InterruptedException | ExecutionException e) {
                    // ExecutionException wraps whatever call threw; such a request is only logged
                    // and its callback is never called.
                    InternalLog.logException("Request failed", e);
                }
            }
        };
        executor.execute(task);
        return task;
    }

    /**
     * The body of a GET, or null for an error status or a failed connection.
     */
    static byte[] download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Only 200 counts: 204 or any other status gives null, the same as a failed
                // connection.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        data.write(buffer, 0, n);
                    }
                }
                return data.toByteArray();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            InternalLog.logException("Failed to fetch " + url, e);
            return null;
        }
    }

    public interface Requestable {
        String getRequestUrl();

        Object makeResponse(byte[] bytes);
    }

    public interface Callback<T> {
        void fetchRequestSuccess(T result);
    }

    /**
     * Makes the response of its Requestable from the bytes fetched at its URL.
     */
    public static class Request<T> implements Callable<T> {
        private final Requestable requestable;

        public Request(Requestable requestable) {
            this.requestable = requestable;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T call() {
            // The cast is unchecked under erasure, so a response of the wrong type fails only
            // where the callback uses it, on the main thread.
            return (T) requestable.makeResponse(download(requestable.getRequestUrl()));
        }
    }
}
