package com.obrenex.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the API server stand-in (see ApiServer): documents, minutes of meeting, restricted documents and resources.
 *
 * The lists are seeded from documents.tsv, restricted_documents.tsv, minutes.tsv and resources.tsv
 * in the data folder into the tables "documents", "restricted_documents", "minutes" and
 * "resources" (rows keyed by DocumentId, MOMId or ResourceId); the PDFs and images they link to are
 * files in data/files. Each view a signed-in user records is stored as a row (FollowerId and the
 * item's id) of "document_views", "mom_views" or "restricted_document_views".
 */
public final class DocumentEndpoints implements Endpoints {

    /** The fields of a resource the app reads, in getresources and getresourcesdetail. */
    private static final String[] RESOURCE = {"EncryptedResourceId", "ResourceId", "Title", "ImagePath", "Content"};

    @Override
    public void register(ApiServer server) {
        Store.seed("documents", "DocumentId", Store.read("documents.tsv",
                "FolderName", "DocumentId", "DocumentName", "DocumentPath", "ThumbnailPath"));
        Store.seed("restricted_documents", "DocumentId", Store.read("restricted_documents.tsv",
                "DocumentId", "DocumentName", "DocumentPath", "ThumbnailPath", "ModifiedBy", "ModifiedByDate"));
        Store.seed("minutes", "MOMId", Store.read("minutes.tsv", "MOMId", "Title", "DocumentPath"));
        List<Map<String, String>> resources = Store.read("resources.tsv", "ResourceId", "Title", "ImagePath", "Content");
        for (Map<String, String> resource : resources) {
            resource.put("EncryptedResourceId", Store.newId());
        }
        Store.seed("resources", "ResourceId", resources);
        server.registerSignedIn("getdocuments", this::documents);
        server.registerSignedIn("documentviewinsert",
                (call, user) -> view(call, user, "documents", "DocumentId", "document_views"));
        server.registerSignedIn("getminutesofmeeting", (call, user) -> ApiServer.reply("1", "Success",
                "MinutesOfMeeting", Store.pickRows("minutes", "MOMId", "Title", "DocumentPath")));
        server.registerSignedIn("momviewinsert", (call, user) -> view(call, user, "minutes", "MOMId", "mom_views"));
        server.registerSignedIn("getrestricteddocuments", (call, user) -> ApiServer.reply("1", "Success", "Documents",
                Store.pickRows("restricted_documents", "DocumentId", "DocumentPath", "ThumbnailPath", "DocumentName",
                        "ModifiedBy", "ModifiedByDate")));
        server.registerSignedIn("restricteddocviewinsert",
                (call, user) -> view(call, user, "restricted_documents", "DocumentId", "restricted_document_views"));
        server.registerSignedIn("getresources", this::resources);
        server.registerSignedIn("searchresources", this::resources);
        server.registerSignedIn("getresourcesdetail", this::resourceDetail);
    }

    /** Documents[] {FolderName, _DocumentList[] {DocumentId, DocumentPath, ThumbnailPath, DocumentName}}, by folder. */
    private Map<String, ?> documents(ApiServer.Call call, Map<String, String> user) {
        Map<String, List<Map<String, String>>> folders = new LinkedHashMap<>();
        for (Map<String, String> document : Store.rows("documents")) {
            folders.computeIfAbsent(document.get("FolderName"), name -> new ArrayList<>())
                    .add(Store.pick(document, "DocumentId", "DocumentPath", "ThumbnailPath", "DocumentName"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, String>>> folder : folders.entrySet()) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("FolderName", folder.getKey());
            f.put("_DocumentList", folder.getValue());
            list.add(f);
        }
        return ApiServer.reply("1", "Success", "Documents", list);
    }

    /** Records that the signed-in user opened the item whose id the request names in idField. */
    private Map<String, ?> view(ApiServer.Call call, Map<String, String> user, String table, String idField, String views) {
        String id = call.param(idField);
        if (Store.row(table, id) == null) {
            return ApiServer.reply("0", "No such item");
        }
        Store.put(views, Store.newId(), Store.fields("FollowerId", user.get("EncryptedFollowerId"), idField, id));
        return ApiServer.reply("1", "View recorded");
    }

    /**
     * ResourcesList[] of the resources whose Title or Content holds Search (any case; all when
     * absent), numbered from 1 and cut to StartIndex..EndIndex.
     */
    private Map<String, ?> resources(ApiServer.Call call, Map<String, String> user) {
        String search = call.param("Search").toLowerCase(Locale.ROOT);
        int start = Math.max(1, call.number("StartIndex", 1));
        int end = call.number("EndIndex", Integer.MAX_VALUE);
        List<Map<String, String>> list = new ArrayList<>();
        int index = 0;
        for (Map<String, String> resource : Store.rows("resources")) {
            String text = (resource.get("Title") + "\n" + resource.get("Content")).toLowerCase(Locale.ROOT);
            if (text.contains(search) && ++index >= start && index <= end) {
                list.add(Store.pick(resource, RESOURCE));
            }
        }
        return ApiServer.reply("1", "Success", "ResourcesList", list);
    }

    /** ResourceDetail {EncryptedResourceId, ResourceId, Title, ImagePath, Content} of ResourceId. */
    private Map<String, ?> resourceDetail(ApiServer.Call call, Map<String, String> user) {
        Map<String, String> resource = Store.row("resources", call.param("ResourceId"));
        if (resource == null) {
            return ApiServer.reply("0", "No such resource");
        }
        return ApiServer.reply("1", "Success", "ResourceDetail", Store.pick(resource, RESOURCE));
    }
}
