package com.obrenex.Setter_Getter;

/**
 * One restricted document with who last modified it and when.
 */
public class Restricted {

    private String DocumentId, DocumentPath, ThumbnailPath, DocumentName, ModifiedBy,
            ModifiedByDate;

    public Restricted(String documentId, String documentPath, String thumbnailPath,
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
