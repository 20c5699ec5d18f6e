package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Uploaded images and audio: the file part of a multipart body is kept in a temp directory and
 * served back by GET on the absolute URL handed out.
 */
final class FileStore {
    static final String PREFIX = "/files/";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?");

    private final BackendServer mServer;
    private Path mDir;

    FileStore(BackendServer server) {
        mServer = server;
    }

    /** Keeps the part named "file" (or the first part carrying a file name) and answers its URL. */
    String upload(BackendServer.Req r) throws IOException {
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher b = BOUNDARY.matcher(type == null ? "" : type);
        if (!b.find()) {
            throw new BackendServer.Fail("请选择要上传的文件");
        }
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.raw;
        byte[] chosen = null;
        String fileName = null;
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headStart = at + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher d = DISPOSITION.matcher(head);
            if (d.find() && ("file".equals(d.group(1)) || d.group(2) != null)) {
                chosen = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                fileName = d.group(2);
                if ("file".equals(d.group(1))) {
                    break;
                }
            }
            at = next;
        }
        if (chosen == null) {
            throw new BackendServer.Fail("请选择要上传的文件");
        }
        String ext = "";
        if (fileName != null && fileName.matches(".*\\.[A-Za-z0-9]{1,8}")) {
            ext = fileName.substring(fileName.lastIndexOf('.'));
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        Files.write(dir().resolve(name), chosen);
        return mServer.baseUrl() + PREFIX + name;
    }

    void serve(HttpExchange ex, String path) throws IOException {
        String name = path.substring(PREFIX.length());
        Path file = mDir == null || name.contains("/") || name.contains("..") ? null : mDir.resolve(name);
        if (file == null || !Files.isRegularFile(file)) {
            BackendServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        BackendServer.send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    void delete() {
        if (mDir == null) {
            return;
        }
        try (Stream<Path> paths = Files.walk(mDir)) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException ignored) {
            // a temp directory left behind does no harm
        }
    }

    private Path dir() throws IOException {
        if (mDir == null) {
            mDir = Files.createTempDirectory("backend-files");
        }
        return mDir;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
