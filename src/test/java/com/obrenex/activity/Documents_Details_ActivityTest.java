/*
 * Drives the details screen for non-PDF documents with the same extras the document list sends,
 * and checks which viewer it picks from the link. An image link goes to the zoomable BigImageView
 * with the WebView hidden. Any other link goes to the WebView, wrapped in an embedded document
 * viewer URL, with the image hidden. The image test also compares the loaded bytes with the stub
 * store's file and waits for a view row recorded for the signed-in follower.
 */
package com.obrenex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.github.piasy.biv.view.BigImageView;
import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Documents_Details_ActivityTest {

    /** As Documents_Adapter opens a document that is not a PDF. */
    static Documents_Details_Activity open(String id, String name, String link) {
        // The keys DocumentId, DOC_NAME and LINK must match what the activity reads; setup() takes
        // it through create, start and resume, so the viewer choice is already made when it
        // returns.
        Intent intent = new Intent(TestApp.context(), Documents_Details_Activity.class)
                .putExtra("DocumentId", id).putExtra("DOC_NAME", name).putExtra("LINK", link);
        return Robolectric.buildActivity(Documents_Details_Activity.class, intent).setup().get();
    }

    @Test
    public void showsAnImageInTheZoomViewAndRecordsTheView() throws Exception {
        Map<String, String> user = TestApp.signIn();
        Documents_Details_Activity details = open("102", "Office floor plan", "https://portal.example/Documents/floor-plan.png");
        BigImageView image = details.findViewById(R.id.img_show);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.doc_view).getVisibility());
        // The image loads asynchronously, so the test polls until a file exists before comparing
        // its bytes with the stub server's file at the same path.
        TestApp.waitFor(() -> image.getCurrentImageFile() != null);
        assertArrayEquals(Store.files().get("/Documents/floor-plan.png"), Files.readAllBytes(image.getCurrentImageFile().toPath()));
        // The view record is sent in the background; it must carry both the document id and the
        // signed-in user's encrypted follower id.
        TestApp.waitFor(() -> Store.rows("document_views").stream().anyMatch(v -> "102".equals(v.get("DocumentId"))
                && user.get("EncryptedFollowerId").equals(v.get("FollowerId"))));
    }

    @Test
    public void opensOtherFilesInTheWebViewer() {
        TestApp.signIn();
        Documents_Details_Activity details = open("103", "Meeting agenda", "portal.example/Documents/agenda.txt");
        WebView web = details.findViewById(R.id.doc_view);
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://portal.example/Documents/agenda.txt",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, details.findViewById(R.id.img_show).getVisibility());
    }
}
