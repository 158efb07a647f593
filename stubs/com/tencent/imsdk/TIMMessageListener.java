// Stand-in for the IM SDK (its server can't be had here): the listener for incoming messages.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
