// Stand-in for the Google Drive servers (www.googleapis.com/drive/v3 and /upload/drive/v3), which
// can't be reached here. The real google-api-services-drive client is used as is: this HttpTransport
// is handed to Drive.Builder (app.backup.CloudSync.createDriveService, when the "cloud_local_root"
// setting names a folder) and answers the calls the app makes by really storing the files under
// that folder on this machine: files.list (by parent or the appDataFolder space), files.get
// (metadata and alt=media download), files.create and files.update (metadata only or with a
// resumable media upload) and files.delete. "root" is the drive root.
package com.google.api.client.http;

import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class LocalDriveTransport extends HttpTransport {
    private static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    /**
     * Only the first "'id' in parents" clause of q is honoured; any other terms, such as name or
     * trashed tests, are ignored, where Drive applies the whole query.
     */
    private static final Pattern IN_PARENTS = Pattern.compile("'([^']+)'\\s+in\\s+parents");

    private final File metaDir;
    private final File dataDir;
    /** Open resumable uploads: session id to file id (null: create) and metadata. */
    private final Map<String, Object[]> sessions = new HashMap<>();
    /**
     * Shared by session ids and new file ids, so two made in the same clock tick still differ.
     */
    private long counter;

    public LocalDriveTransport(File root) {
        this.metaDir = new File(root, "meta");
        this.dataDir = new File(root, "data");
        metaDir.mkdirs();
        dataDir.mkdirs();
    }

    @Override
    public boolean supportsMethod(String method) {
        return true;
    }

    @Override
    protected LowLevelHttpRequest buildRequest(final String method, final String url) {
        return new MockLowLevelHttpRequest(url) {
            @Override
            public LowLevelHttpResponse execute() throws IOException {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (getStreamingContent() != null) {
                    getStreamingContent().writeTo(out);
                }
                byte[] body = out.toByteArray();
                if ("gzip".equals(getContentEncoding()) && body.length > 0) {
                    body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
                }
                // When this header is set, it, not the request method, picks the branch below.
                String override = getFirstHeaderValue("X-HTTP-Method-Override");
                return handle(override != null ? override : method, getUrl(), this, body);
            }
        };
    }

    private synchronized LowLevelHttpResponse handle(String method, String url, MockLowLevelHttpRequest request,
            byte[] body) throws IOException {
        URI uri = URI.create(url);
        String path = uri.getRawPath();
        Map<String, String> query = parseQuery(uri.getRawQuery());

        if (path.startsWith("/upload/session/")) {
            return finishUpload(path.substring("/upload/session/".length()), body);
        }
        boolean upload = path.startsWith("/upload/drive/v3/files");
        String rest = path.replaceFirst("^(/upload)?/drive/v3/files", "");
        String fileId = rest.startsWith("/") ? URLDecoder.decode(rest.substring(1), "UTF-8") : null;

        if (upload) {
            // Resumable upload, first step: keep the metadata, hand out the session address.
            JsonObject metadata = body.length > 0
                    ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
            // An upload to an unknown id fails with 404 before any session opens.
            if (fileId != null && readMeta(fileId) == null) {
                return notFound(fileId);
            }
            String session = Long.toHexString(System.nanoTime()) + (counter++);
            sessions.put(session, new Object[]{fileId, metadata});
            return new MockLowLevelHttpResponse().setStatusCode(200)
                    .addHeader("Location", uri.getScheme() + "://" + uri.getAuthority() + "/upload/session/" + session);
        }
        // Every match comes back in one page with no nextPageToken, whatever pageSize asks for.
        if (fileId == null && "GET".equals(method)) {
            return json(list(query));
        }
        if (fileId == null && "POST".equals(method)) {
            JsonObject metadata = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            return json(save(null, metadata, null));
        }
        if ("root".equals(fileId) && "GET".equals(method)) {
            JsonObject rootFile = new JsonObject();
            rootFile.addProperty("id", "root");
            rootFile.addProperty("name", "My Drive");
            rootFile.addProperty("mimeType", FOLDER_MIME);
            return json(rootFile);
        }
        JsonObject meta = fileId != null ? readMeta(fileId) : null;
        if (meta == null) {
            return notFound(fileId);
        }
        switch (method) {
            case "GET":
                if ("media".equals(query.get("alt"))) {
                    byte[] data = Files.readAllBytes(new File(dataDir, fileId).toPath());
                    return new MockLowLevelHttpResponse().setStatusCode(200)
                            .setContentType("application/octet-stream").setContent(data);
                }
                return json(meta);
            case "PATCH":
                return json(save(fileId, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject(), null));
            case "DELETE":
                delete(fileId);
                return new MockLowLevelHttpResponse().setStatusCode(204).setZeroContent();
            default:
                return json(405, error(405, "method " + method + " not supported"));
        }
    }

    private LowLevelHttpResponse finishUpload(String session, byte[] body) throws IOException {
        Object[] state = sessions.get(session);
        if (state == null) {
            return notFound(session);
        }
        // The client sends the content in one piece unless it is larger than its chunk size, so
        // earlier chunks are collected until the last one ("bytes a-b/total" with b+1 == total).
        ByteArrayOutputStream collected = state.length > 2 ? (ByteArrayOutputStream) state[2] : new ByteArrayOutputStream();
        collected.write(body);
        if (state.length == 2) {
            sessions.put(session, new Object[]{state[0], state[1], collected});
        }
        return json(save((String) state[0], (JsonObject) state[1], collected.toByteArray()));
    }

    private JsonObject save(String fileId, JsonObject changes, byte[] content) throws IOException {
        JsonObject meta = fileId != null ? readMeta(fileId) : null;
        if (meta == null) {
            meta = new JsonObject();
            // New ids are "local" plus hex time and the counter, not shaped like Drive's ids.
            meta.addProperty("id", fileId != null ? fileId : "local" + Long.toHexString(System.currentTimeMillis()) + (counter++));
            // Default type, kept only if the changes name none.
            meta.addProperty("mimeType", "application/octet-stream");
            JsonArray parents = new JsonArray();
            parents.add("root");
            meta.add("parents", parents);
            meta.addProperty("createdTime", now());
        }
        // Each field given replaces the stored one whole; an id in the changes is dropped, so a
        // PATCH cannot rename the file.
        for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
            if (!"id".equals(entry.getKey())) {
                meta.add(entry.getKey(), entry.getValue());
            }
        }
        String id = meta.get("id").getAsString();
        if (content != null) {
            try (OutputStream out = new FileOutputStream(new File(dataDir, id))) {
                out.write(content);
            }
            // Drive sends size as a string in JSON, so it is stored that way.
            meta.addProperty("size", String.valueOf(content.length));
        }
        meta.addProperty("modifiedTime", now());
        Files.write(new File(metaDir, id).toPath(), meta.toString().getBytes(StandardCharsets.UTF_8));
        return meta;
    }

    private JsonObject list(Map<String, String> query) throws IOException {
        String parent = null;
        String q = query.get("q");
        if (q != null) {
            Matcher m = IN_PARENTS.matcher(q);
            if (m.find()) {
                parent = m.group(1);
            }
        }
        // A file whose parents include appDataFolder is listed only when spaces names
        // appDataFolder, and any other file only when it does not.
        boolean appData = query.containsKey("spaces") && query.get("spaces").contains("appDataFolder");
        List<JsonObject> found = new ArrayList<>();
        File[] metas = metaDir.listFiles();
        if (metas != null) {
            for (File file : metas) {
                JsonObject meta = readMeta(file.getName());
                boolean inAppData = hasParent(meta, "appDataFolder");
                if (appData != inAppData) {
                    continue;
                }
                if (parent != null && !hasParent(meta, parent)) {
                    continue;
                }
                found.add(meta);
            }
        }
        // orderBy "folder,name": folders first, then by name.
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                // Used whatever orderBy the request gives.
                boolean fa = FOLDER_MIME.equals(string(a, "mimeType"));
                boolean fb = FOLDER_MIME.equals(string(b, "mimeType"));
                if (fa != fb) {
                    return fa ? -1 : 1;
                }
                return string(a, "name").compareTo(string(b, "name"));
            }
        });
        JsonArray files = new JsonArray();
        for (JsonObject meta : found) {
            files.add(meta);
        }
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.add("files", files);
        return result;
    }

    private void delete(String fileId) throws IOException {
        // A deleted folder takes its contents with it, as on Drive.
        File[] metas = metaDir.listFiles();
        if (metas != null) {
            for (File file : metas) {
                JsonObject meta = readMeta(file.getName());
                if (meta != null && hasParent(meta, fileId)) {
                    // Children are found by scanning every metadata file, and each is removed
                    // depth first before its parent.
                    delete(file.getName());
                }
            }
        }
        new File(metaDir, fileId).delete();
        new File(dataDir, fileId).delete();
    }

    private JsonObject readMeta(String fileId) throws IOException {
        File file = new File(metaDir, fileId);
        // An id containing "/" counts as unknown, so it never names a path below metaDir's top
        // level.
        if (fileId.contains("/") || !file.isFile()) {
            return null;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static boolean hasParent(JsonObject meta, String parent) {
        if (meta != null && meta.has("parents")) {
            for (JsonElement element : meta.getAsJsonArray("parents")) {
                if (parent.equals(element.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String string(JsonObject meta, String key) {
        // Missing or JSON-null fields read as "", so the sort never compares null.
        return meta.has(key) && !meta.get(key).isJsonNull() ? meta.get(key).getAsString() : "";
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                result.put(key, value);
            }
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject result = new JsonObject();
        result.add("error", error);
        return result;
    }

    private static LowLevelHttpResponse notFound(String fileId) {
        return json(404, error(404, "File not found: " + fileId));
    }

    private static LowLevelHttpResponse json(JsonObject object) {
        return json(200, object);
    }

    private static LowLevelHttpResponse json(int status, JsonObject object) {
        return new MockLowLevelHttpResponse().setStatusCode(status)
                .setContentType("application/json; charset=UTF-8").setContent(object.toString());
    }
}
