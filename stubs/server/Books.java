/*
 * Part of the shop server stand-in: makes the catalogue's files from its text, a real EPUB
 * (container, OPF, NCX and one XHTML file a chapter, in one folder; a fixed-layout one has display options
 * and a page size), a real PDF (one page a
 * chapter) and a plain cover image.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Books {

    static byte[] epub(JSONObject b) throws JSONException, IOException {
        JSONArray chapters = b.getJSONArray("chapters");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
        ZipEntry entry = new ZipEntry("mimetype");
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(mimetype.length);
        CRC32 crc = new CRC32();
        crc.update(mimetype);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(mimetype);
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        // A fixed-layout book says so in its display options; its pages are 600 x 800.
        boolean fixed = b.optBoolean("fixedLayout");
        if (fixed) {
            put(zip, "META-INF/com.apple.ibooks.display-options.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><display_options>"
                    + "<platform name=\"*\"><option name=\"fixed-layout\">true</option></platform></display_options>");
        }
        StringBuilder manifest = new StringBuilder("<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>");
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject chapter = chapters.getJSONObject(i);
            String id = "ch" + (i + 1);
            manifest.append("<item id=\"").append(id).append("\" href=\"Text/").append(id).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
            spine.append("<itemref idref=\"").append(id).append("\"/>");
            nav.append("<navPoint id=\"n").append(i + 1).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>")
                    .append(xml(chapter.getString("title"))).append("</text></navLabel><content src=\"Text/").append(id).append(".xhtml\"/></navPoint>");
            StringBuilder page = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>")
                    .append(xml(chapter.getString("title"))).append("</title>")
                    .append(fixed ? "<meta name=\"viewport\" content=\"width=600, height=800\"/>" : "").append("</head><body><h1>").append(xml(chapter.getString("title"))).append("</h1>");
            JSONArray paragraphs = chapter.getJSONArray("text");
            for (int p = 0; p < paragraphs.length(); p++) {
                page.append("<p>").append(xml(paragraphs.getString(p))).append("</p>");
            }
            put(zip, "OEBPS/Text/" + id + ".xhtml", page.append("</body></html>").toString());
        }
        put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + xml(b.getString("title")) + "</dc:title><dc:creator>"
                + xml(b.getString("author")) + "</dc:creator><dc:language>" + b.getString("language") + "</dc:language><dc:identifier id=\"id\">"
                + b.getString("isbn") + "</dc:identifier></metadata><manifest>" + manifest + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
        put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/><docTitle><text>"
                + xml(b.getString("title")) + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
        zip.close();
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** One A5 page a chapter: its title and paragraphs in Helvetica, and a link to the book's shop page at its foot. */
    static byte[] pdf(JSONObject b) throws JSONException {
        JSONArray chapters = b.getJSONArray("chapters");
        int pages = chapters.length();
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int objects = 3 + 3 * pages;
        int[] offsets = new int[objects + 1];
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 3 * i).append(" 0 R ");
        }
        String[] bodies = new String[objects + 1];
        bodies[1] = "<< /Type /Catalog /Pages 2 0 R >>";
        bodies[2] = "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>";
        bodies[3] = "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>";
        String link = "https://shop.example.org/book/" + b.getString("isbn");
        for (int i = 0; i < pages; i++) {
            JSONObject chapter = chapters.getJSONObject(i);
            StringBuilder text = new StringBuilder("BT /F1 16 Tf 40 540 Td (").append(pdfText(chapter.getString("title"))).append(") Tj /F1 10 Tf");
            JSONArray paragraphs = chapter.getJSONArray("text");
            for (int p = 0; p < paragraphs.length(); p++) {
                text.append(" 0 -24 Td (").append(pdfText(paragraphs.getString(p))).append(") Tj");
            }
            String stream = text.append(" ET BT /F1 10 Tf 40 40 Td (").append(link).append(") Tj ET").toString();
            bodies[4 + 3 * i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 595] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 3 * i) + " 0 R /Annots [" + (6 + 3 * i) + " 0 R] >>";
            bodies[5 + 3 * i] = "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream";
            bodies[6 + 3 * i] = "<< /Type /Annot /Subtype /Link /Rect [30 30 390 55] /Border [0 0 0] /A << /S /URI /URI (" + link + ") >> >>";
        }
        for (int i = 1; i <= objects; i++) {
            offsets[i] = out.length();
            out.append(i).append(" 0 obj\n").append(bodies[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects + 1).append("\n0000000000 65535 f \n");
        for (int i = 1; i <= objects; i++) {
            out.append(String.format("%010d 00000 n \n", offsets[i]));
        }
        out.append("trailer\n<< /Size ").append(objects + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /** A 60 x 90 PNG of one colour. */
    static byte[] coverPng(int argb) throws IOException {
        int width = 60;
        int height = 90;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(argb >> 16);
                raw.write(argb >> 8);
                raw.write(argb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        int n = data.length;
        png.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        png.write(name);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        long c = crc.getValue();
        png.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
