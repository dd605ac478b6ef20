// Stand-in for the Dropbox servers (api.dropboxapi.com, content.dropboxapi.com, api.dropbox.com),
// which can't be reached here. The real dropbox-core-sdk is used as is: this HttpRequestor is handed
// to it through DbxRequestConfig (app.backup.CloudSync.createDropboxConfig, when the "cloud_local_root"
// setting names a folder) and answers the routes the app calls by really storing the files under
// that folder on this machine: files/upload, files/download, files/list_folder(+/continue),
// files/get_metadata, files/delete_v2, files/create_folder_v2, users/get_current_account and the
// oauth2/token refresh. Answers are written with the SDK's own JSON forms (the result classes'
// toString()), so the SDK reads them back as it reads Dropbox's.
package com.dropbox.core.http;

import com.dropbox.core.v2.common.UserRootInfo;
import com.dropbox.core.v2.files.CreateFolderResult;
import com.dropbox.core.v2.files.DeleteResult;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.users.FullAccount;
import com.dropbox.core.v2.users.Name;
import com.dropbox.core.v2.userscommon.AccountType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocalFolderRequestor extends HttpRequestor {
    public static final String ACCOUNT_EMAIL = "local@localhost";

    private final File root;

    public LocalFolderRequestor(File root) {
        this.root = root;
        root.mkdirs();
    }

    public File getRoot() {
        return root;
    }

    @Override
    public Response doGet(String url, Iterable<Header> headers) throws IOException {
        return handle(url, headers, new byte[0]);
    }

    @Override
    public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
        return new LocalUploader(url, headers);
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
        return new LocalUploader(url, headers);
    }

    private class LocalUploader extends Uploader {
        private final String url;
        private final Iterable<Header> headers;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        LocalUploader(String url, Iterable<Header> headers) {
            this.url = url;
            this.headers = headers;
        }

        @Override
        public OutputStream getBody() {
            return body;
        }

        @Override
        public void close() {
        }

        @Override
        public void abort() {
        }

        @Override
        public Response finish() throws IOException {
            return handle(url, headers, body.toByteArray());
        }
    }

    private synchronized Response handle(String url, Iterable<Header> headers, byte[] body) throws IOException {
        String route = new URL(url).getPath();
        String argText = null;
        // Only Dropbox-API-Arg is read from the headers. The Authorization header is never
        // checked, so any access token is accepted, whereas Dropbox answers an invalid or expired
        // token with 401.
        for (Header header : headers) {
            if ("Dropbox-API-Arg".equalsIgnoreCase(header.getKey())) {
                argText = header.getValue();
            }
        }
        boolean contentRoute = argText != null;
        if (argText == null && route.startsWith("/2/")) {
            argText = new String(body, StandardCharsets.UTF_8);
        }
        JsonObject arg = argText == null || argText.trim().isEmpty() || "null".equals(argText.trim())
                ? new JsonObject() : JsonParser.parseString(argText).getAsJsonObject();

        switch (route) {
            case "/oauth2/token":
                // Every token request gets the same fixed token, whatever refresh token or app key
                // it carries; Dropbox checks both.
                return json(200, "{\"access_token\":\"local-access-token\",\"expires_in\":14400,\"token_type\":\"bearer\"}");
            case "/2/users/get_current_account":
                return json(200, new FullAccount("dbid:" + repeat('0', 35),
                        new Name("Local", "User", "Local", "Local User", "LU"), ACCOUNT_EMAIL, true, false,
                        "en", "http://localhost/", false, AccountType.BASIC, new UserRootInfo("1", "1")).toString());
            case "/2/files/list_folder": {
                String path = string(arg, "path");
                File dir = resolve(path);
                if (dir == null || !dir.isDirectory()) {
                    return error("path", "not_found");
                }
                List<Metadata> entries = new ArrayList<>();
                // Only the folder's direct children are listed, because the recursive and limit
                // arguments are never read. Dropbox lists the whole subtree when recursive is true
                // and may page the result with has_more.
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        entries.add(metadata(file));
                    }
                }
                return json(200, new ListFolderResult(entries, "done:" + path, false).toString());
            }
            case "/2/files/list_folder/continue":
                // Every listing is delivered whole by list_folder, so a continued one is empty.
                return json(200, new ListFolderResult(Collections.<Metadata>emptyList(), string(arg, "cursor"), false).toString());
            case "/2/files/get_metadata": {
                File file = resolve(string(arg, "path"));
                if (file == null || file.equals(root)) {
                    return error("path", "not_found");
                }
                return json(200, metadata(file).toString());
            }
            case "/2/files/delete_v2": {
                File file = resolve(string(arg, "path"));
                if (file == null || file.equals(root)) {
                    return error("path_lookup", "not_found");
                }
                Metadata metadata = metadata(file);
                deleteTree(file);
                return json(200, new DeleteResult(metadata).toString());
            }
            case "/2/files/create_folder_v2": {
                String path = string(arg, "path");
                if (resolve(path) != null) {
                    return error("path", "conflict");
                }
                File dir = create(path);
                if (!dir.mkdirs() && !dir.isDirectory()) {
                    return error("path", "no_write_permission");
                }
                return json(200, new CreateFolderResult((FolderMetadata) metadata(dir)).toString());
            }
            case "/2/files/upload": {
                String path = string(arg, "path");
                File existing = resolve(path);
                // Dropbox honours the upload's mode and autorename arguments. Here they are never
                // read, so an existing file at the path is always overwritten in place and keeps
                // its stored name case.
                File file = existing != null ? existing : create(path);
                if (file.isDirectory()) {
                    return error("path", "conflict");
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(body);
                }
                return json(200, metadata(file).toString());
            }
            case "/2/files/download": {
                File file = resolve(string(arg, "path"));
                if (file == null || !file.isFile()) {
                    return error("path", "not_found");
                }
                Map<String, List<String>> responseHeaders = new HashMap<>();
                responseHeaders.put("Content-Type", Collections.singletonList("application/octet-stream"));
                responseHeaders.put("Dropbox-API-Result", Collections.singletonList(metadata(file).toString()));
                return new Response(200, new FileInputStream(file), responseHeaders);
            }
            default:
                return json(contentRoute ? 400 : 404, "{\"error_summary\":\"unsupported route " + route + "\"}");
        }
    }

    private static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    private static String string(JsonObject arg, String key) {
        return arg.has(key) && !arg.get(key).isJsonNull() ? arg.get(key).getAsString() : "";
    }

    /** The stored file for a Dropbox path, matching names without case as Dropbox does; null if absent. */
    private File resolve(String path) {
        File current = root;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            File match = null;
            File[] children = current.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.getName().equalsIgnoreCase(part)) {
                        match = child;
                        break;
                    }
                }
            }
            if (match == null) {
                return null;
            }
            current = match;
        }
        return current;
    }

    /** Where a new Dropbox path is stored: existing folders are reused whatever their case. */
    private File create(String path) {
        File current = root;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            File match = resolve(relative(current) + "/" + part);
            current = match != null ? match : new File(current, part);
        }
        return current;
    }

    private String relative(File file) {
        String base = root.getAbsolutePath();
        String path = file.getAbsolutePath();
        return path.length() > base.length() ? path.substring(base.length()).replace(File.separatorChar, '/') : "";
    }

    private Metadata metadata(File file) {
        String display = relative(file);
        String lower = display.toLowerCase(Locale.ROOT);
        // Dropbox keeps a file's id when the file moves; here the id is a hash of the lower-case
        // path, so it changes with the path. The mask keeps the hash unsigned: a hash of -1 gives
        // ffffffff, not sixteen f's.
        String id = "id:" + Long.toHexString(lower.hashCode() & 0xffffffffL);
        if (file.isDirectory()) {
            return new FolderMetadata(file.getName(), id, lower, display, null, null, null, null, null);
        }
        // Cut to whole seconds, as Dropbox timestamps carry none: 12345 ms becomes 12000.
        Date modified = new Date(file.lastModified() / 1000 * 1000);
        String rev = String.format(Locale.ROOT, "%016x", file.lastModified());
        return new FileMetadata(file.getName(), id, modified, modified, rev, file.length(), lower, display,
                null, null, null, null, null, true, null, null, null, null, null);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static Response json(int status, String text) {
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Content-Type", Collections.singletonList("application/json"));
        InputStream body = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        return new Response(status, body, headers);
    }

    private static Response error(String tag, String reason) {
        return json(409, "{\"error_summary\":\"" + tag + "/" + reason + "/\",\"error\":{\".tag\":\"" + tag
                + "\",\"" + tag + "\":{\".tag\":\"" + reason + "\"}}}");
    }
}
