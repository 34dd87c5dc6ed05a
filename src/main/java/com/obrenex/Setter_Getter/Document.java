/*
 * Immutable record of one document in a folder. The constructor sets all six strings once and
 * getters read them back. Restricted reuses the class unchanged, and DocumentFolder keeps a list
 * of these records.
 */
package com.obrenex.Setter_Getter;

/**
 * One document of a folder. The callers pass empty strings for the last two fields.
 */
public class Document {

    private String DocumentId, DocumentPath, ThumbnailPath, DocumentName, ModifiedBy,
            ModifiedByDate;

    /**
     * The parameters come in the same order as the getters and are all Strings, so a swapped pair
     * still compiles.
     */
    public Document(String documentId, String documentPath, String thumbnailPath,
            String documentName, String modifiedBy, String modifiedByDate) {
        DocumentId = documentId;
        DocumentPath = documentPath;
        ThumbnailPath = thumbnailPath;
        DocumentName = documentName;
        ModifiedBy = modifiedBy;
        ModifiedByDate = modifiedByDate;
    }

    public String getDocumentId() {
        return DocumentId;
    }

    public String getDocumentPath() {
        return DocumentPath;
    }

    public String getThumbnailPath() {
        return ThumbnailPath;
    }

    public String getDocumentName() {
        return DocumentName;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public String getModifiedByDate() {
        return ModifiedByDate;
    }
}
