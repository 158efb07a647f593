// Stand-in for android-pdf-viewer's ScrollHandle (the page scroll thumb); only its type is used.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
