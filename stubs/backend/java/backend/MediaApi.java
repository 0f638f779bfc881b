/*
 * Part of the stand-in for the app's own servers (see Backend); not the real ones.
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * MediaApi.uploadImage (POST {upload url}{targetid}, one multipart file) and the files it keeps.
 * The upload url is https://upload.example/api/v1/upload/10000/ (ConfigManager's fallback and the
 * seeded sys config); the reply is the URL under files/ where this server serves the file back.
 * Seed pictures (files/seed/...) are drawn on demand as plain squares of a colour taken from the
 * name.
 */
final class MediaApi {

    private static final String FILES = "files/";
    private static final String SEED_FILES = "seed/";

    private final Store store;

    MediaApi(Store store) {
        this.store = store;
    }

    void register(Routes r) {
        r.prefix("upload/", this::upload);
        r.prefix(FILES, this::file);
    }

    /** rest = "10000/{targetid}". */
    private Object upload(Call c) {
        c.userId();
        String[] segments = c.rest.split("/");
        String targetId = segments[segments.length - 1];
        if (!targetId.matches("\\d+")) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少上传目标");
        }
        Multipart.Part part = c.part("wishworkfile");
        if (part == null) {
            part = c.anyFilePart();
        }
        if (part == null || part.data.length == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少上传文件");
        }
        String fileName = part.fileName == null || part.fileName.isEmpty() ? "file" : part.fileName;
        String path = targetId + "/" + store.newId() + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String type = part.contentType == null || part.contentType.startsWith("multipart/")
                ? guessType(fileName) : part.contentType;
        store.putFile(path, new Raw(200, type, part.data));
        return "https://" + hostOf(c) + "/" + FILES + path;
    }

    private Object file(Call c) {
        Raw file = store.file(c.rest);
        if (file != null) {
            return file;
        }
        if (c.rest.startsWith(SEED_FILES)) {
            return new Raw(200, "image/png", square(c.rest));
        }
        return new Raw(404, "text/plain; charset=utf-8", ("no file " + c.rest).getBytes(StandardCharsets.UTF_8));
    }

    private static String hostOf(Call c) {
        return c.host == null || c.host.isEmpty() ? "upload.example" : c.host.replaceAll(":443$", "");
    }

    private static String guessType(String fileName) {
        String lower = fileName.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    static byte[] square(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
