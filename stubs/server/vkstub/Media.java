// Part of the test stand-in for the VK API servers: the files it serves. Solid-colour PNG images, zip archives of
// them (sticker packs), solid-colour GIFs, voice recordings and video files, the sizes of uploaded images and voice
// recordings, and multipart upload bodies.
package vkstub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
    private Media() {
    }

    /** A stored file: its bytes and content type. */
    static final class Blob {
        final byte[] bytes;
        final String type;

        Blob(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** Parses "#rrggbb". */
    static int color(String hex) {
        return Integer.parseInt(hex.replace("#", ""), 16);
    }

    private static final int[] PALETTE = {0xe53935, 0xfb8c00, 0xfdd835, 0x43a047, 0x00acc1, 0x1e88e5, 0x8e24aa, 0x6d4c41};

    /** A colour picked by a number, for images that have no colour of their own (stickers). */
    static int colorOf(long n) {
        return PALETTE[(int) Math.floorMod(n, (long) PALETTE.length)];
    }

    /** A width x height PNG filled with one RGB colour. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A width x height GIF filled with one RGB colour; its LZW data restarts the code table before every pixel. */
    static byte[] gif(int width, int height, int rgb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('G');
        out.write('I');
        out.write('F');
        out.write('8');
        out.write('9');
        out.write('a');
        le16(out, width);
        le16(out, height);
        out.write(0x80);
        out.write(0);
        out.write(0);
        out.write(rgb >> 16);
        out.write(rgb >> 8);
        out.write(rgb);
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(',');
        le16(out, 0);
        le16(out, 0);
        le16(out, width);
        le16(out, height);
        out.write(0);
        out.write(2);
        // 3-bit codes: clear (4) and index 0 for each pixel, then end (5).
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int bits = 0, count = 0;
        for (long k = 0; k <= 2L * width * height; k++) {
            int code = k == 2L * width * height ? 5 : k % 2 == 0 ? 4 : 0;
            bits |= code << count;
            count += 3;
            while (count >= 8) {
                data.write(bits & 0xff);
                bits >>= 8;
                count -= 8;
            }
        }
        if (count > 0) data.write(bits & 0xff);
        byte[] d = data.toByteArray();
        for (int p = 0; p < d.length; p += 255) {
            int n = Math.min(255, d.length - p);
            out.write(n);
            out.write(d, p, n);
        }
        out.write(0);
        out.write(';');
        return out.toByteArray();
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    /** A voice recording as the recorder stand-in writes it: 16 kHz 16-bit mono PCM, here a 440 Hz tone of the given length. */
    static byte[] tone(int seconds) {
        byte[] b = new byte[seconds * 32000];
        for (int k = 0; k < b.length / 2; k++) {
            int v = (int) (12000 * Math.sin(2 * Math.PI * 440 * k / 16000.0) * (1 + Math.sin(Math.PI * k / 16000.0)) / 2);
            b[2 * k] = (byte) v;
            b[2 * k + 1] = (byte) (v >> 8);
        }
        return b;
    }

    /** The boxes an MP4 file starts with (ftyp, then an mdat of the given size), standing for a video's file. */
    static byte[] mp4(int mdatBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        try {
            d.writeInt(20);
            d.write("ftypisom".getBytes(StandardCharsets.US_ASCII));
            d.writeInt(512);
            d.write("isom".getBytes(StandardCharsets.US_ASCII));
            d.writeInt(8 + mdatBytes);
            d.write("mdat".getBytes(StandardCharsets.US_ASCII));
            d.write(new byte[mdatBytes]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A zip archive holding the given entries (name -> bytes), stored flat. */
    static byte[] zip(Map<String, byte[]> entries) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                    z.putNextEntry(new ZipEntry(e.getKey()));
                    z.write(e.getValue());
                    z.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Width and height of a PNG, GIF or JPEG image, or null for anything else. */
    static int[] imageSize(byte[] b) {
        if (b.length > 24 && b[0] == (byte) 0x89 && b[1] == 'P') return new int[]{be(b, 16, 4), be(b, 20, 4)};
        if (b.length > 10 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return new int[]{(b[6] & 0xff) | (b[7] & 0xff) << 8, (b[8] & 0xff) | (b[9] & 0xff) << 8};
        }
        if (b.length > 4 && b[0] == (byte) 0xff && b[1] == (byte) 0xd8) {
            int p = 2;
            while (p + 9 < b.length && b[p] == (byte) 0xff) {
                int marker = b[p + 1] & 0xff;
                if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                    return new int[]{be(b, p + 7, 2), be(b, p + 5, 2)};
                }
                p += 2 + be(b, p + 2, 2);
            }
        }
        return null;
    }

    /**
     * Length in seconds of a voice recording: an Ogg stream (last granule position over the Vorbis or Opus rate),
     * else raw 16 kHz 16-bit mono PCM, which is what the recorder stand-in writes.
     */
    static int audioSeconds(byte[] b) {
        String text = new String(b, StandardCharsets.ISO_8859_1);
        int last = text.lastIndexOf("OggS");
        if (text.startsWith("OggS") && last + 14 <= b.length) {
            long granule = 0;
            for (int k = 7; k >= 0; k--) granule = granule << 8 | (b[last + 6 + k] & 0xff);
            int vorbis = text.indexOf("\u0001vorbis");
            long rate = vorbis >= 0 ? le(b, vorbis + 12) : 48000;
            if (rate > 0) return (int) Math.max(1, granule / rate);
        }
        return Math.max(1, b.length / 32000);
    }

    /** A VK-style waveform: 128 values from 0 to 31, taken from the file's bytes. */
    static int[] waveform(byte[] b) {
        int[] w = new int[128];
        for (int k = 0; k < w.length && b.length > 0; k++) w[k] = (b[(int) ((long) k * b.length / w.length)] & 0xff) >> 3;
        return w;
    }

    private static int be(byte[] b, int p, int n) {
        int v = 0;
        for (int k = 0; k < n; k++) v = v << 8 | (b[p + k] & 0xff);
        return v;
    }

    private static long le(byte[] b, int p) {
        return (b[p] & 0xffL) | (b[p + 1] & 0xffL) << 8 | (b[p + 2] & 0xffL) << 16 | (b[p + 3] & 0xffL) << 24;
    }

    /** One file part of a multipart/form-data body. */
    static final class Part {
        String name;
        String filename;
        byte[] bytes;
    }

    /** The parts of a multipart/form-data body (field name -> part); contentType carries the boundary. */
    static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return parts;
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int p = indexOf(body, delim, 0);
        while (p >= 0) {
            int start = p + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headersEnd < 0 || next < 0) break;
            Part part = new Part();
            for (String h : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (h.toLowerCase().startsWith("content-disposition:")) {
                    part.name = attr(h, "name");
                    part.filename = attr(h, "filename");
                }
            }
            int end = next - 2 >= headersEnd + 4 ? next - 2 : next;
            part.bytes = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
            if (part.name != null) parts.put(part.name, part);
            p = next;
        }
        return parts;
    }

    private static String attr(String header, String key) {
        int k = header.indexOf("; " + key + "=\"");
        if (k < 0) return null;
        int from = k + key.length() + 4;
        return header.substring(from, header.indexOf('"', from));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = from; k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) if (hay[k + j] != needle[j]) continue outer;
            return k;
        }
        return -1;
    }
}
