// Stand-in for the IM SDK (its server can't be had here): a custom element with data and ext bytes.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {

    private byte[] mData;
    private byte[] mExt;

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public byte[] getExt() {
        return mExt;
    }

    public void setExt(byte[] ext) {
        mExt = ext;
    }
}
