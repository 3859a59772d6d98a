// Stand-in for androidx's LocalBroadcastManager (not served by any registry here): receivers
// registered in this process get the intents their filter matches, on the main thread.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalBroadcastManager {

    private static final Map<Context, LocalBroadcastManager> instances = new LinkedHashMap<>();

    private final Context context;
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        LocalBroadcastManager manager = instances.get(app);
        if (manager == null) {
            manager = new LocalBroadcastManager(app);
            instances.put(app, manager);
        }
        return manager;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // A second registration of the same receiver replaces its earlier filter here, unlike
        // androidx, where each registration's filter is kept and matched.
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public synchronized boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> matched = new ArrayList<>();
        for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
            if (entry.getValue().match(context.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                matched.add(entry.getKey());
            }
        }
        for (final BroadcastReceiver receiver : matched) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (LocalBroadcastManager.this) {
                        if (!receivers.containsKey(receiver)) {
                            return;
                        }
                    }
                    receiver.onReceive(context, intent);
                }
            });
        }
        return !matched.isEmpty();
    }
}
