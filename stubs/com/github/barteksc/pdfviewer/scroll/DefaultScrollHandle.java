// Stand-in for android-pdf-viewer's DefaultScrollHandle; nothing is rendered here, so it does nothing.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle implements ScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
