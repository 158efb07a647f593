// Stand-in for React Native's ReactRootView: with no JS engine it shows, as text, which component
// was started and the props it was given.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.TreeSet;

public class ReactRootView extends FrameLayout {

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        StringBuilder text = new StringBuilder(String.valueOf(moduleName));
        if (initialProperties != null) {
            for (String key : new TreeSet<>(initialProperties.keySet())) {
                text.append('\n').append(key).append(": ").append(initialProperties.get(key));
            }
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        removeAllViews();
        addView(textView);
    }

    public void unmountReactApplication() {
        removeAllViews();
    }
}
