// Stand-in for the IM SDK (its server can't be had here): the conversation kinds the app uses.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C
}
