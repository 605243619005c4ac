// Stand-in for NetStatusBus: listens for the platform's connectivity broadcast and, when the kind of
// network changes, calls every @NetSubscribe method of each registered object on the main thread.
package com.sunchen.netbus;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.NetType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class NetStatusBus {
    private static final String TAG = "NetStatusBus";
    private static final NetStatusBus INSTANCE = new NetStatusBus();

    /** Registered objects and their @NetSubscribe methods. Touched on the main thread only. */
    private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();
    private Application application;
    private NetType current = NetType.NONE;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetType type = currentType(context);
            if (type != current) {
                current = type;
                post(type);
            }
        }
    };

    private NetStatusBus() {
    }

    public static NetStatusBus getInstance() {
        return INSTANCE;
    }

    /** Starts listening; a later call (a new Application) moves the listener to it. */
    @SuppressWarnings("deprecation")
    public void init(Application app) {
        if (application != null) {
            try {
                application.unregisterReceiver(receiver);
            } catch (RuntimeException ignored) {
                // the old application no longer knows the receiver
            }
        }
        application = app;
        current = currentType(app);
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void register(Object subscriber) {
        if (subscriber == null || subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (method.isAnnotationPresent(NetSubscribe.class) && params.length == 1 && params[0] == NetType.class) {
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /** Every Mode (the app uses AUTO) hears every change. */
    private void post(NetType type) {
        for (Map.Entry<Object, List<Method>> entry : new ArrayList<>(subscribers.entrySet())) {
            for (Method method : entry.getValue()) {
                try {
                    method.invoke(entry.getKey(), type);
                } catch (Exception e) {
                    Log.w(TAG, "subscriber failed: " + method, e);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static NetType currentType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetType.ETHERNET;
            default:
                return NetType.OTHER;
        }
    }
}
