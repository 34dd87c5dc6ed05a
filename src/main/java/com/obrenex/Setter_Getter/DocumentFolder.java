package com.obrenex.Setter_Getter;

import java.util.ArrayList;

/**
 * A document folder and the documents it holds.
 */
public class DocumentFolder {

    private ArrayList<Document> DocumentArrayList;

    public ArrayList<Document> getDocumentArrayList() {
        return DocumentArrayList;
    }
}
