// Stand-in for React Native's LifecycleState (only the state the app passes).
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_RESUME
}
