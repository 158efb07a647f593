// Stand-in for the IM SDK (its server can't be had here): a text element (the app only tests for it).
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
}
