// Stand-in for React Native's ReactContext: with no JS engine, events emitted towards JS are kept
// in emittedEvents (name, data), oldest first, for tests to read.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Pair;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {
    public final List<Pair<String, Object>> emittedEvents = new ArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
            (eventName, data) -> emittedEvents.add(new Pair<>(eventName, data));

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> jsModule) {
        return jsModule.cast(emitter);
    }
}
