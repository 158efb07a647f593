// Stand-in for the IM SDK (its server can't be had here): a message, a list of elements.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> mElements = new ArrayList<>();

    public void addElement(TIMElem elem) {
        mElements.add(elem);
    }

    public int getElementCount() {
        return mElements.size();
    }

    public TIMElem getElement(int i) {
        return mElements.get(i);
    }
}
