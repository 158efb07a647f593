// Stand-in for android-pdf-viewer's PDFView (a renderer on native Pdfium): it renders nothing.
// load() reads the file, counts its page objects ("/Type /Page", not "/Pages"), shows
// "PDF: N pages" and reports the count through onLoad.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");

    private final TextView textView;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(null, uri);
    }

    public class Configurator {
        private final File file;
        private final Uri uri;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file, Uri uri) {
            this.file = file;
            this.uri = uri;
        }

        /**
         * The default page, annotation rendering, scroll handle and spacing are all ignored here.
         */
        public Configurator defaultPage(int defaultPage) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        /**
         * Runs synchronously and calls onLoad before returning, whereas the library loads in the
         * background and reports later.
         */
        public void load() {
            String text;
            try (InputStream in = file != null ? new FileInputStream(file) : getContext().getContentResolver().openInputStream(uri)) {
                text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            } catch (IOException | RuntimeException e) {
                // A read failure only sets this text, and onLoad is not called.
                textView.setText("PDF: cannot read " + (file != null ? file : uri));
                return;
            }
            int pages = 0;
            Matcher matcher = PAGE.matcher(text);
            while (matcher.find()) {
                pages++;
            }
            textView.setText("PDF: " + pages + " pages");
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pages);
            }
        }
    }
}
