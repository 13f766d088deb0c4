/*
 * Stand-in (stubs/): the media upload of the backend replacement (see Backend): POST /upload.php
 * takes a multipart form and keeps each file part by its file name; GET /u/<c0>/<c1>/<c2>/<name>
 * serves it back, the three folders being the name's first three characters.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Uploaded media, in memory. */
final class Uploads {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Uploads() {
    }

    static void register(final Backend backend) {
        final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

        // the file parts of the form, kept by file name; code 0 with the names kept, 1 when none
        backend.on("/upload.php", (q, x) -> {
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = BOUNDARY.matcher(type);
            if (!"POST".equals(x.getRequestMethod()) || !boundary.find()) {
                return Backend.code("1");
            }
            // ISO-8859-1 keeps one char per byte, so the text cuts back into the same bytes
            String body = new String(Backend.body(x), StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary.group(1);
            StringBuilder kept = new StringBuilder();
            int start = body.indexOf(delimiter);
            while (start >= 0 && !body.startsWith("--", start + delimiter.length())) {
                int headersEnd = body.indexOf("\r\n\r\n", start);
                int end = body.indexOf("\r\n" + delimiter, headersEnd);
                if (headersEnd < 0 || end < 0) {
                    break;
                }
                Matcher name = FILENAME.matcher(body.substring(start, headersEnd));
                if (name.find() && name.group(1).length() >= 3) {
                    files.put(name.group(1), body.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1));
                    kept.append(kept.length() == 0 ? "" : ",").append(name.group(1));
                }
                start = end + 2;
            }
            return Backend.code(kept.length() == 0 ? "1" : "0").put("files", kept.toString());
        });

        // the file under its three folders
        backend.on("/u/", (q, x) -> {
            String[] path = x.getRequestURI().getPath().split("/");
            String name = path[path.length - 1];
            byte[] file = files.get(name);
            if (file == null || path.length != 6 || !(path[2] + path[3] + path[4]).equals(name.substring(0, 3))) {
                throw new IllegalArgumentException("no upload " + x.getRequestURI().getPath());
            }
            return file;
        });
    }
}
