// Stand-in for the IM SDK (its server can't be had here): a group tips element (the app only tests for it).
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
}
