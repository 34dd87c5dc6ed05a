/*
 * Checks the PDF screen that the document list opens with TYPE set to DOC. It downloads the file
 * to a fixed temp path on external storage, shows the pages in PDFView, records a document view,
 * and the temp file is gone after a few seconds of looper time. open() grants write permission
 * first; without it the screen asks for the permission and downloads only after the grant reaches
 * onRequestPermissionsResult. A failed download shows the error view, and its try_back button
 * downloads again.
 */
package com.obrenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShowPdfTest {

    /** As Documents_Adapter opens a PDF document. */
    static Intent document(String id, String link) {
        return new Intent(TestApp.context(), ShowPdf.class).putExtra("DocumentId", id)
                .putExtra("DOC_NAME", "Member handbook").putExtra("LINK", link).putExtra("TYPE", "DOC");
    }

    /** The text the PDF view shows (the stand-in's page count line). */
    public static String shown(ShowPdf pdf) {
        // The PDF view's first child is a TextView holding the page line, e.g. "Page 1 / 2", and
        // it is empty when nothing is shown.
        return ((TextView) ((PDFView) pdf.findViewById(R.id.pdfView)).getChildAt(0)).getText().toString();
    }

    /** Opens ShowPdf with storage permission granted, as a user who allowed it once. */
    public static ShowPdf open(Intent intent) {
        // Granting before the build means the screen finds the permission already held during
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(ShowPdf.class, intent).setup().get();
    }

    @Test
    public void downloadsThePdfShowsItsPagesAndRecordsTheDocumentView() {
        Map<String, String> user = TestApp.signIn();
        ShowPdf pdf = open(document("101", "https://portal.example/Documents/handbook.pdf"));
        assertEquals("Member handbook", ((TextView) pdf.findViewById(R.id.title)).getText().toString());
        // The handbook file has two pages, so a loaded view shows Page 1 / 2.
        TestApp.waitLater(() -> shown(pdf).equals("Page 1 / 2"));
        TestApp.waitFor(() -> Store.rows("document_views").stream().anyMatch(v -> "101".equals(v.get("DocumentId"))
                && user.get("EncryptedFollowerId").equals(v.get("FollowerId"))));

        // Letting the main looper run three seconds gives the screen's removal of the temp file
        // time to happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "scc/Temp_File.pdf").exists());
    }

    @Test
    public void leavingDuringTheDownloadStillShowsTheDocumentOnReturn() {
        TestApp.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ShowPdf> screen = Robolectric.buildActivity(ShowPdf.class,
                document("101", "https://portal.example/Documents/handbook.pdf")).setup();
        // After a second of looper time, the loop waits up to 15 seconds of wall clock for bytes
        // in the temp file, so the screen is left only once the download has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        File download = new File(Environment.getExternalStorageDirectory(), "scc/Temp_File.pdf");
        long end = System.currentTimeMillis() + 15000;
        while (download.length() == 0 && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        // Stopping and restarting the screen during the download must still end with the pages
        // shown.
        screen.pause().stop();
        screen.restart().resume();
        TestApp.waitLater(() -> shown(screen.get()).equals("Page 1 / 2"));
    }

    @Test
    public void asksForStorageFirstShowsTheErrorViewWhenTheDownloadFailsAndRetries() {
        TestApp.signIn();
        // A fresh id gives a path the stub store holds no file for, so the first download fails.
        String name = "/Documents/late-" + Store.newId() + ".pdf";
        ShowPdf pdf = Robolectric.buildActivity(ShowPdf.class,
                document("101", "portal.example" + name)).setup().get();
        // Built without the grant, the screen asks for storage permission and shows no error yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(pdf).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, pdf.findViewById(R.id.error_view).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivers the grant to the screen's result callback directly, as the system would after
        // the user allowed it.
        pdf.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.waitLater(() -> pdf.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertTrue(shown(pdf).isEmpty());

        // Putting the handbook's bytes under the same path makes the retry succeed; the entry is
        // removed afterwards so later tests don't see it.
        Store.files().put(name, Store.files().get("/Documents/handbook.pdf"));
        pdf.findViewById(R.id.try_back).performClick();
        assertEquals(View.GONE, pdf.findViewById(R.id.error_view).getVisibility());
        TestApp.waitLater(() -> shown(pdf).equals("Page 1 / 2"));
        Store.files().remove(name);
    }
}
