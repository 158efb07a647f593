// Stand-in backend: the small files it serves, made in code (PNG images and the captcha
// with java.awt in headless mode, a PDF with one line of text per page, a WAV tone).
package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.imageio.ImageIO;

final class Media {
    private Media() {
    }

    /** A PNG, PDF or WAV for a file name, by its extension. */
    static byte[] forName(String name, String title) {
        int h = name.hashCode() & 0x1ff;
        if (name.endsWith(".pdf")) {
            return pdf(title, 2);
        }
        if (name.endsWith(".wav")) {
            return wav(330 + h);
        }
        return png(160, 120, Color.getHSBColor(h / 512f, 0.45f, 0.85f), title);
    }

    static String type(String name) {
        String[][] types = {{".png", "image/png"}, {".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"}, {".pdf", "application/pdf"},
                {".wav", "audio/wav"}, {".mp3", "audio/mpeg"}};
        for (String[] t : types) {
            if (name.toLowerCase().endsWith(t[0])) {
                return t[1];
            }
        }
        return "application/octet-stream";
    }

    /** ASCII only, as the fonts here may lack CJK glyphs. */
    private static String ascii(String s) {
        String a = s.replaceAll("[^\\x20-\\x7e]", "").trim();
        return a.isEmpty() ? "NorbeLix" : a;
    }

    /** White text on a plain background. */
    static byte[] png(int w, int h, Color bg, String text) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        text = ascii(text);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, Math.min(h / 2, 3 * w / (2 * text.length() + 1)))));
        g.drawString(text, (w - g.getFontMetrics().stringWidth(text)) / 2, h / 2 + g.getFontMetrics().getAscent() / 3);
        return encode(im, g);
    }

    static byte[] captcha(String text, Random rnd) {
        BufferedImage im = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xf4f0fa));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(rnd.nextInt(0xffffff)).brighter());
            g.drawLine(rnd.nextInt(120), rnd.nextInt(44), rnd.nextInt(120), rnd.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < text.length(); i++) {
            double turn = (rnd.nextDouble() - 0.5) * 0.5;
            int x = 10 + i * 27, y = 32 + rnd.nextInt(6);
            g.setColor(new Color(40 + rnd.nextInt(120), 30 + rnd.nextInt(80), 90 + rnd.nextInt(120)));
            g.rotate(turn, x, y);
            g.drawString(text.substring(i, i + 1), x, y);
            g.rotate(-turn, x, y);
        }
        return encode(im, g);
    }

    private static byte[] encode(BufferedImage im, Graphics2D g) {
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** PDF 1.4: catalog, page tree, font, then a page and its content stream per page. */
    static byte[] pdf(String title, int pages) {
        String t = ascii(title).replaceAll("([\\\\()])", "\\\\$1");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        String[] objs = new String[3 + 2 * pages];
        objs[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        objs[1] = "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>";
        objs[2] = "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>";
        for (int i = 0; i < pages; i++) {
            String text = "BT /F1 20 Tf 72 760 Td (" + t + ") Tj 0 -32 Td /F1 12 Tf (Page " + (i + 1) + " of " + pages + ") Tj ET";
            objs[3 + 2 * i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>";
            objs[4 + 2 * i] = "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream";
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder();
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int at = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n").append(xref)
                .append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** 0.6 s of an 8 kHz, 8-bit mono PCM sine tone. */
    static byte[] wav(int hz) {
        int n = 4800;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 90 * Math.min(1, Math.min(i, n - i) / 400.0) * Math.sin(2 * Math.PI * hz * i / 8000.0)));
        }
        return b.array();
    }
}
