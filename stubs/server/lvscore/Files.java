/*
 * Part of the LvScore_Service stand-in (see LvScoreServer): the files it hands out under /files/
 * (ad videos and app packages to download, pictures, uploaded head images). Files are kept in memory;
 * a name with no content put yet is made on request: a picture for .png/.jpg, 1 MiB of bytes for an
 * .mp4 video, else 64 KiB of bytes, so downloads have something real to move.
 */
package lvscore;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class Files {

    private static final Map<String, byte[]> FILES = new HashMap<>();
    /** http://127.0.0.1:port of the running server (LvScoreServer sets it when it starts). */
    static String base = "http://127.0.0.1:9102";

    private Files() {
    }

    /** The address of a file of this server, as the app is to load it. */
    public static String url(String name) {
        return base + "/files/" + name;
    }

    /**
     * Makes a QR-code picture of the text under the name and returns its address. The codes this
     * server hands out read "weijifen:user:<id>" or "weijifen:group:<id>".
     */
    public static String qr(String name, String text) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        put(name, bo.toByteArray());
        return url(name);
    }

    public static synchronized void put(String name, byte[] content) {
        FILES.put(name, content);
    }

    /** The size in bytes of the file at this address of the server. */
    static int size(String url) {
        try {
            return content(url.substring(url.lastIndexOf('/') + 1)).length;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static boolean serves(String path) {
        return path.contains("/files/");
    }

    static synchronized byte[] content(String name) throws IOException {
        byte[] b = FILES.get(name);
        if (b == null) {
            if (name.endsWith(".png") || name.endsWith(".jpg")) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = new Color(0x3F7FBF ^ (name.hashCode() & 0x7F7F7F)).getRGB();
                for (int y = 0; y < 64; y++) {
                    for (int x = 0; x < 64; x++) {
                        img.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                ImageIO.write(img, "png", bo);
                b = bo.toByteArray();
            } else {
                b = new byte[name.endsWith(".mp4") ? 1 << 20 : 64 * 1024];
                for (int i = 0; i < b.length; i++) {
                    b[i] = (byte) (i * 31 + name.length());
                }
            }
            FILES.put(name, b);
        }
        return b;
    }
}
