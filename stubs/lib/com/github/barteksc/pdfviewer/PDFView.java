/*
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer, which no package
 * registry serves; its pdfium-android dependency is served and supplies PdfDocument). Written from
 * this app's callers only. Drawing pages is the renderer's job and is not rebuilt: the view reads
 * the file's page count itself and shows the current page and the count as text. Document
 * information and the outline also come from the renderer, so getDocumentMeta() gives an empty
 * Meta and getTableOfContents() an empty list.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends FrameLayout {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern OBJECT_STREAM = Pattern.compile("/Type\\s*/ObjStm\\b");
    private static final Pattern NUMBER_ENTRY = Pattern.compile("/(N|First)\\s+(\\d+)");

    private final TextView status;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        status = new TextView(context);
        status.setGravity(Gravity.CENTER);
        addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public PdfDocument.Meta getDocumentMeta() {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private DefaultScrollHandle scrollHandle;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** Swiping moves between drawn pages; with none drawn there is nothing to swipe. */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /**
         * The argument is ignored here, while the library's swipeHorizontal switches page
         * scrolling to horizontal.
         */
        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        /** Annotations are drawn by the renderer, which the stand-in does not have. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Reads the file now; the listeners hear of it only when it has pages. */
        public void load() {
            int pageCount;
            try {
                pageCount = countPages(file);
            } catch (IOException e) {
                pageCount = 0;
            }
            if (pageCount == 0) {
                status.setText("This document cannot be opened");
                return;
            }
            int page = Math.max(0, Math.min(defaultPage, pageCount - 1));
            status.setText("Page " + (page + 1) + " / " + pageCount);
            if (scrollHandle != null) {
                if (scrollHandle.getParent() == null) {
                    addView(scrollHandle, new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                scrollHandle.setText(String.valueOf(page + 1));
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(page, pageCount);
            }
            // The library opens the document on a background decoding task and reports completion
            // later. Here both listeners are called synchronously inside load(), before it
            // returns.
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
        }
    }

    /**
     * Counts the page objects (/Type /Page) of a PDF file, including those packed into compressed
     * object streams. Objects are keyed by number, so a page rewritten by an incremental update
     * counts once. 0 when the file is not a PDF.
     */
    static int countPages(File file) throws IOException {
        byte[] bytes = readAll(new FileInputStream(file));
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            return 0;
        }
        Map<Integer, String> objects = new HashMap<>();
        List<String> objectStreams = new ArrayList<>();
        Matcher m = OBJECT.matcher(text);
        for (int at = 0; at < text.length() && m.find(at); ) {
            int end = text.indexOf("endobj", m.end());
            at = end < 0 ? text.length() : end;
            String body = text.substring(m.end(), at);
            objects.put(Integer.parseInt(m.group(1)), body);
            if (OBJECT_STREAM.matcher(body).find()) {
                objectStreams.add(body);
            }
        }
        for (String stream : objectStreams) {
            unpackObjectStream(stream, objects);
        }
        int pages = 0;
        for (String body : objects.values()) {
            if (PAGE.matcher(body).find()) {
                pages++;
            }
        }
        return pages;
    }

    /** Adds the objects of a Flate-compressed object stream that no plain object overrides. */
    private static void unpackObjectStream(String body, Map<Integer, String> objects) throws IOException {
        int start = body.indexOf("stream");
        int end = body.lastIndexOf("endstream");
        if (start < 0 || end < start || !body.contains("/FlateDecode")) {
            return;
        }
        String dictionary = body.substring(0, start);
        start += "stream".length();
        if (body.charAt(start) == '\r') {
            start++;
        }
        if (body.charAt(start) == '\n') {
            start++;
        }
        int count = -1, first = -1;
        Matcher entry = NUMBER_ENTRY.matcher(dictionary);
        while (entry.find()) {
            if (entry.group(1).equals("N")) {
                count = Integer.parseInt(entry.group(2));
            } else {
                first = Integer.parseInt(entry.group(2));
            }
        }
        String data = inflate(body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        if (count < 0 || first < 0 || first > data.length()) {
            return;
        }
        String[] header = data.substring(0, first).trim().split("\\s+");
        for (int i = 0; i + 1 < header.length && i / 2 < count; i += 2) {
            int from = first + Integer.parseInt(header[i + 1]);
            int to = i + 3 < header.length ? first + Integer.parseInt(header[i + 3]) : data.length();
            if (from <= to && to <= data.length()) {
                Integer number = Integer.parseInt(header[i]);
                if (!objects.containsKey(number)) {
                    objects.put(number, data.substring(from, to));
                }
            }
        }
    }

    private static String inflate(byte[] compressed) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
