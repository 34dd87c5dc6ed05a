package com.obrenex.Setter_Getter;

/**
 * One restricted document with who last modified it and when.
 */
public class Restricted extends Document {

    public Restricted(String documentId, String documentPath, String thumbnailPath,
            String documentName, String modifiedBy, String modifiedByDate) {
        super(documentId, documentPath, thumbnailPath, documentName, modifiedBy, modifiedByDate);
    }
}
