package com.obrenex.stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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

    @Override
    public void register(ApiServer server) {
        seed("documents.tsv", "documents", "DocumentId",
                "FolderName", "DocumentId", "DocumentName", "DocumentPath", "ThumbnailPath");
        seed("restricted_documents.tsv", "restricted_documents", "DocumentId",
                "DocumentId", "DocumentName", "DocumentPath", "ThumbnailPath", "ModifiedBy", "ModifiedByDate");
        seed("minutes.tsv", "minutes", "MOMId", "MOMId", "Title", "DocumentPath");
        seed("resources.tsv", "resources", "ResourceId", "ResourceId", "Title", "ImagePath", "Content");
        server.register("getdocuments", this::documents);
        server.register("documentviewinsert", call -> view(call, "documents", "DocumentId", "document_views"));
        server.register("getminutesofmeeting", call -> list(call, "minutes", "MinutesOfMeeting",
                "MOMId", "Title", "DocumentPath"));
        server.register("momviewinsert", call -> view(call, "minutes", "MOMId", "mom_views"));
        server.register("getrestricteddocuments", call -> list(call, "restricted_documents", "Documents",
                "DocumentId", "DocumentPath", "ThumbnailPath", "DocumentName", "ModifiedBy", "ModifiedByDate"));
        server.register("restricteddocviewinsert",
                call -> view(call, "restricted_documents", "DocumentId", "restricted_document_views"));
        server.register("getresources", this::resources);
        server.register("searchresources", this::resources);
        server.register("getresourcesdetail", this::resourceDetail);
    }

    /** Stores each row of the file (tab-separated, "#" lines skipped) under the value of its idField. */
    private static void seed(String file, String table, String idField, String... fields) {
        Path path = Paths.get(System.getProperty("obrenex.stub.data", "stubs/server/data"), file);
        try {
            for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                if (line.startsWith("#") || line.trim().isEmpty()) {
                    continue;
                }
                String[] values = line.split("\t", -1);
                Map<String, String> row = Store.fields();
                for (int i = 0; i < fields.length; i++) {
                    row.put(fields[i], i < values.length ? values[i].trim() : "");
                }
                if (table.equals("resources")) {
                    row.put("EncryptedResourceId", Store.newId());
                }
                Store.put(table, row.get(idField), row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("API stand-in data " + path.toAbsolutePath(), e);
        }
    }

    /** Documents[] {FolderName, _DocumentList[] {DocumentId, DocumentPath, ThumbnailPath, DocumentName}}, by folder. */
    private Map<String, ?> documents(ApiServer.Call call) {
        if (Store.session(call.params) == null) {
            return ApiServer.authFailed();
        }
        Map<String, List<Map<String, String>>> folders = new LinkedHashMap<>();
        for (Map<String, String> document : Store.rows("documents")) {
            folders.computeIfAbsent(document.get("FolderName"), name -> new ArrayList<>())
                    .add(pick(document, "DocumentId", "DocumentPath", "ThumbnailPath", "DocumentName"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, String>>> folder : folders.entrySet()) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("FolderName", folder.getKey());
            f.put("_DocumentList", folder.getValue());
            list.add(f);
        }
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put("Documents", list);
        return answer;
    }

    /** The table's rows, with these fields, under the key the app reads. */
    private Map<String, ?> list(ApiServer.Call call, String table, String key, String... fields) {
        if (Store.session(call.params) == null) {
            return ApiServer.authFailed();
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> row : Store.rows(table)) {
            list.add(pick(row, fields));
        }
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put(key, list);
        return answer;
    }

    /** Records that the signed-in user opened the item whose id the request names in idField. */
    private Map<String, ?> view(ApiServer.Call call, String table, String idField, String views) {
        Map<String, String> user = Store.session(call.params);
        if (user == null) {
            return ApiServer.authFailed();
        }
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
    private Map<String, ?> resources(ApiServer.Call call) {
        if (Store.session(call.params) == null) {
            return ApiServer.authFailed();
        }
        String search = call.param("Search").toLowerCase(Locale.ROOT);
        int start = Math.max(1, number(call.param("StartIndex"), 1));
        int end = number(call.param("EndIndex"), Integer.MAX_VALUE);
        List<Map<String, String>> list = new ArrayList<>();
        int index = 0;
        for (Map<String, String> resource : Store.rows("resources")) {
            String text = (resource.get("Title") + "\n" + resource.get("Content")).toLowerCase(Locale.ROOT);
            if (text.contains(search) && ++index >= start && index <= end) {
                list.add(pick(resource, "EncryptedResourceId", "ResourceId", "Title", "ImagePath", "Content"));
            }
        }
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put("ResourcesList", list);
        return answer;
    }

    /** ResourceDetail {EncryptedResourceId, ResourceId, Title, ImagePath, Content} of ResourceId. */
    private Map<String, ?> resourceDetail(ApiServer.Call call) {
        if (Store.session(call.params) == null) {
            return ApiServer.authFailed();
        }
        Map<String, String> resource = Store.row("resources", call.param("ResourceId"));
        if (resource == null) {
            return ApiServer.reply("0", "No such resource");
        }
        Map<String, Object> answer = ApiServer.reply("1", "Success");
        answer.put("ResourceDetail", pick(resource, "EncryptedResourceId", "ResourceId", "Title", "ImagePath", "Content"));
        return answer;
    }

    private static Map<String, String> pick(Map<String, String> row, String... fields) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String field : fields) {
            out.put(field, row.getOrDefault(field, ""));
        }
        return out;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
