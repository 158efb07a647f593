// Stand-in for the IM SDK (its server can't be had here): the base of a message element.
package com.tencent.imsdk;

public class TIMElem {
}
