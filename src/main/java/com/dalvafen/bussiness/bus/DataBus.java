package com.dalvafen.bussiness.bus;

import android.util.SparseArray;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Carries requests between modules that do not know each other: a module registers a
 * {@link Provider} for a request code, others send requests with that code and their parameters.
 * Providers run on the bus's own thread, and so do the callbacks.
 *
 * Request codes the modules use:
 * <ul>
 * <li>32 (uid, null, null, null, 0, null, connected): a device's login went through (true) or its
 * password was refused (false). No answer.</li>
 * <li>36 (): whether the "use without an account" entry is shown; answers "true" or "false".</li>
 * <li>37 (uid, toneIndex, toneId, nameCN, nameEN, fromRecorder): keeps the tone now set at that
 * tone index of the device.</li>
 * <li>38 (uid): the kept tones of the device, a JSON list of {"toneId","toneIndex","toneNameCN",
 * "toneNameEN","fromRecorder"}.</li>
 * </ul>
 * A request that no module serves is answered with code 0 and an IOException.
 */
public final class DataBus {

    public static final int CODE_SERVED = 1;
    public static final int CODE_NOT_SERVED = 0;

    /** Serves one request code; the returned text goes to the requester's callback. */
    public interface Provider {
        String onRequest(int code, Object[] params) throws IOException;
    }

    private static final SparseArray<Provider> sProviders = new SparseArray<>();
    /**
     * One thread, so requests run in the order sent, and a slow provider holds up every later
     * request.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private DataBus() {
    }

    public static synchronized void register(int code, Provider provider) {
        // One provider per code. Registering again replaces the previous one.
        sProviders.put(code, provider);
    }

    public static synchronized void unregister(int code) {
        sProviders.remove(code);
    }

    private static synchronized Provider provider(int code) {
        return sProviders.get(code);
    }

    /** Sends a request whose answer nobody waits for. */
    public static void request(int code, Object... params) {
        requestForResult(code, null, params);
    }

    public static void requestForResult(final int code, final BusCallback callback, final Object... params) {
        sExecutor.execute(() -> {
            // Looked up when the request runs, not when it is sent, so a provider registered in
            // between still serves it.
            Provider provider = provider(code);
            String data = null;
            IOException error = null;
            if (provider == null) {
                error = new IOException("no module serves request " + code);
            } else {
                try {
                    data = provider.onRequest(code, params);
                } catch (IOException e) {
                    error = e;
                }
            }
            if (callback != null) {
                // The code follows the error only. A provider returning null still answers 1.
                callback.onDataAvailable(error == null ? CODE_SERVED : CODE_NOT_SERVED, data, error);
            }
        });
    }
}
