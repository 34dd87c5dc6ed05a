/*
 * Checks that the documents screen, opened straight after sign-in with no folder chosen, fetches
 * every folder's documents and shows them together in one RecyclerView.
 */
package com.obrenex.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenex.R;
import com.obrenex.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    @Test
    public void opensWithoutAFolderListAndListsTheFetchedDocuments() {
        TestApp.signIn();
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        RecyclerView list = documents.findViewById(R.id.rec_documents);
        // The adapter is set only once the fetch returns, so the test polls for it first; calling
        // getItemCount on a null adapter would throw.
        TestApp.waitFor(() -> list.getAdapter() != null);
        // Every folder's documents, in the order of the response.
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows 0 and 2 are the first and last of the three rows, so both ends of the response
        // order are checked.
        assertEquals("Member handbook", ((TextView) TestApp.row(list, 0).findViewById(R.id.tv_doc_name)).getText().toString());
        assertEquals("Meeting agenda", ((TextView) TestApp.row(list, 2).findViewById(R.id.tv_doc_name)).getText().toString());
    }
}
