/*
 * Runs one NanoHTTPD server on port 12345 for browsers on the local network. GET / returns an HTML
 * page with an upload form and the files in Constants.DIR, GET /files/<name> streams one of those
 * files, and POST /upload stores multipart files in the folder. start and stop share the static
 * sServer, so a start while a server is alive does nothing. Each stored upload posts
 * FileChangeBean on EventBus so screens can list the folder again. Any other method or path gets a
 * plain 404.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.content.Context;

import com.cyvidor.xycfiletransfer.Util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * 电脑传输：局域网 HTTP 服务，浏览器可查看、下载 Constants.DIR 中的文件，也可上传文件到该目录
 */
public class WebService {
    public static final int PORT = 12345;
    /**
     * Set only after a start succeeds and cleared by stop. Both run under the class lock because
     * they are static synchronized.
     */
    private static Server sServer;

    public static synchronized void start(Context context) {
        // Returns early while a server is alive, so repeated calls from screen lifecycle events
        // don't try to bind the port a second time.
        if (sServer != null && sServer.isAlive()) {
            return;
        }
        Server server = new Server(PORT);
        // If binding fails, for example because the port is taken, the error is only logged and
        // sServer stays unchanged. Callers get no error, and a later start can try again.
        try {
            server.start();
            sServer = server;
        } catch (IOException e) {
            LogUtil.d("WebService", "start server failed: " + e);
        }
    }

    /**
     * Does nothing when no server is held. Otherwise it stops the server and clears the reference,
     * so the next start creates a new server.
     */
    public static synchronized void stop(Context context) {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }

    static class Server extends NanoHTTPD {
        Server(int port) {
            super(port); // 不指定 hostname，监听所有地址
        }

        // 每次请求时再取目录
        File getDir() {
            return Constants.DIR;
        }

        @Override
        public Response serve(IHTTPSession session) {
            String uri = session.getUri(); // 已做 URL 解码
            // Routing checks method and path together, so a GET to /upload or a POST to / falls
            // through to 404.
            if (Method.GET.equals(session.getMethod()) && "/".equals(uri)) {
                return newFixedLengthResponse(Response.Status.OK, "text/html; charset=UTF-8", listPage());
            } else if (Method.GET.equals(session.getMethod()) && uri.startsWith("/files/")) {
                // Everything after the /files/ prefix is passed on. A bare "/files/" gives an
                // empty name, which resolves to the folder itself and is then rejected because it
                // is not a file.
                return serveFile(uri.substring("/files/".length()));
            } else if (Method.POST.equals(session.getMethod()) && "/upload".equals(uri)) {
                return upload(session);
            }
            return notFound();
        }

        /**
         * Resolves the request to a canonical file and serves it only if it lies below the folder
         * and is a regular file. For example, "/files/../secret.txt" canonicalises into the
         * folder's parent, and "<folder>Evil/x.txt" shares the folder's path text. Both fail the
         * prefix test because it needs the folder path followed by a separator.
         */
        private Response serveFile(String name) {
            // 分享链接里可能是绝对路径（/files//storage/...），也可能只是文件名；都必须在共享目录内
            File dir = getDir();
            try {
                File file = (name.startsWith("/") ? new File(name) : new File(dir, name)).getCanonicalFile();
                // The added separator keeps a sibling such as <folder>Evil from matching and also
                // excludes the folder itself. isFile then rejects subfolders and files that don't
                // exist.
                if (!file.getPath().startsWith(dir.getCanonicalPath() + File.separator) || !file.isFile()) {
                    return notFound();
                }
                // The stream goes to NanoHTTPD together with the known length; the MIME type is
                // guessed from the file name.
                return newFixedLengthResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(file.getName()),
                        new FileInputStream(file), file.length());
            } catch (IOException e) {
                // Errors while resolving or opening the file are answered with 404, not 500, the
                // same as an absent file.
                return notFound();
            }
        }

        /**
         * Parses the multipart body and copies each uploaded temporary file into the folder under
         * the client's file name, with any path stripped. It answers 303 to "/" so the browser
         * reloads the listing.
         */
        private Response upload(IHTTPSession session) {
            // 浏览器不在 Content-Type 里带 charset，NanoHTTPD 会按 US-ASCII 读中文文件名
            Map<String, String> headers = session.getHeaders();
            String type = headers.get("content-type");
            if (type != null && !type.toLowerCase(Locale.US).contains("charset")) {
                // This has to happen before parseBody, because the header is read when the body is
                // parsed; a name such as 上传.txt then arrives intact.
                headers.put("content-type", type + "; charset=UTF-8");
            }
            Map<String, String> files = new HashMap<>();
            try {
                // Must run before getParameters is read, since parsing the body is what fills both
                // the files map and the file-name parameters.
                session.parseBody(files);
                File dir = getDir();
                // Creates the folder again in case it was deleted while the server ran. If it
                // cannot be created, the failure shows up as an IOException from copy.
                dir.mkdirs();
                // files: 字段名 -> 临时文件路径；getParameters(): 同一字段名 -> 原文件名
                Map<String, List<String>> params = session.getParameters();
                for (Map.Entry<String, String> entry : files.entrySet()) {
                    // A field with no usable name, as when the form is sent with no file picked,
                    // yields null and is skipped, so nothing is written.
                    String name = safeName(params.get(entry.getKey()));
                    if (name != null) {
                        // FileOutputStream truncates, so an existing file with the same name is
                        // overwritten.
                        copy(new File(entry.getValue()), new File(dir, name));
                        // Posted from NanoHTTPD's request thread, not the main thread.
                        EventBus.getDefault().post(new FileChangeBean(name));
                    }
                }
            } catch (ResponseException e) {
                // Parse errors carry their own HTTP status and message.
                return newFixedLengthResponse(e.getStatus(), MIME_PLAINTEXT, e.getMessage());
            } catch (IOException e) {
                // Files copied before the failure stay in the folder.
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Upload failed: " + e.getMessage());
            }
            // 303 See Other makes the browser follow with a GET to "/", so refreshing the page
            // afterwards does not send the upload again.
            Response response = newFixedLengthResponse(Response.Status.REDIRECT_SEE_OTHER, MIME_HTML, "");
            response.addHeader("Location", "/");
            return response;
        }

        /**
         * Builds the page in one pass: a fixed header and upload form, then one table row per
         * regular file in the folder, sorted by path. Each row links to /files/<encoded name> and
         * shows the formatted size.
         */
        private String listPage() {
            StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>文件传输</title></head><body>"
                    + "<h3>上传文件</h3><form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">"
                    + "<input type=\"file\" name=\"file\" multiple> <input type=\"submit\" value=\"上传\"></form>"
                    + "<h3>共享文件</h3><table>");
            File[] list = getDir().listFiles();
            // listFiles returns null when the folder is absent or unreadable; the page then shows
            // an empty table instead of failing.
            if (list != null) {
                Arrays.sort(list);
                for (File f : list) {
                    if (f.isFile()) {
                        // The href uses the URL-encoded name and the link text uses the
                        // HTML-escaped name. For example, "a b.txt" gets href /files/a%20b.txt and
                        // the text a b.txt.
                        sb.append("<tr><td><a href=\"/files/").append(encode(f.getName())).append("\">")
                                .append(escape(f.getName())).append("</a></td><td>")
                                .append(FileUtils.getFileSize(f.length())).append("</td></tr>");
                    }
                }
            }
            return sb.append("</table></body></html>").toString();
        }

        private Response notFound() {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "404 Not Found");
        }
    }

    // 原文件名去掉路径部分；没有选文件时为空，返回 null
    private static String safeName(List<String> names) {
        // Takes the first name given for the field, or an empty string when there is none.
        String name = names == null || names.isEmpty() ? "" : names.get(0);
        // Keeps the text after whichever of '/' or '\' comes last. With neither present,
        // lastIndexOf gives -1 and the +1 keeps the whole string. For example, "../../up.txt"
        // becomes "up.txt".
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
        // Also rejects "." and "..", which as a file name would point at the folder or its parent.
        return name.isEmpty() || ".".equals(name) || "..".equals(name) ? null : name;
    }

    /**
     * Copies in 8 KB chunks. Try-with-resources closes both streams even when a read or write
     * fails, and the exception then goes to upload's handler.
     */
    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }

    private static String encode(String s) {
        try {
            // URLEncoder uses form encoding, which turns a space into '+'. Replacing it with %20
            // gives a path segment the server decodes back to a space.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String escape(String s) {
        // '&' is replaced first so the entities added by the later replacements are not escaped
        // again. For example, "<a&b>" becomes "&lt;a&amp;b&gt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
