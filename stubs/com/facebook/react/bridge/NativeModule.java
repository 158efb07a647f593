// Stand-in for React Native's NativeModule: a Java module offered to JS under a name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
