/*
 * Robolectric tests of rules the core code depends on. Exceptions are turned into user messages
 * through IoUtil.getErrorMessages, and BitmapCache's refresh throttle is stepped with the shadow
 * clock. A small EPUB is written to a temporary zip and parsed, and a Book goes through a Parcel
 * round trip. A chunk-encrypted stream is read back through an input that gives at most three
 * bytes per read. A request signature from ApiClient.sign is checked with the install's public
 * key, and a one-page PDF is opened both plain and AES-encrypted with its key wrapped in RSA.
 */
package com.beldaza.reader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;

import com.beldaza.reader.core.epub.ContainerParser;
import com.beldaza.reader.core.model.Archive;
import com.beldaza.reader.core.model.Book;
import com.beldaza.reader.core.model.EpubPublication;
import com.beldaza.reader.core.model.Listener;
import com.beldaza.reader.core.reading.InstallSecurity;
import com.beldaza.reader.core.sync2.ApiClient;
import com.beldaza.reader.core.sync2.QueryParam;
import com.beldaza.reader.core.util.ApiException;
import com.beldaza.reader.core.util.BitmapCache;
import com.beldaza.reader.core.util.HttpStatusException;
import com.beldaza.reader.core.util.IoUtil;
import com.beldaza.reader.core.util.NoNetworkException;
import com.beldaza.reader.core.util.archive.MetadataZipSource;
import com.beldaza.reader.core.util.archive.PlainZipSource;
import com.beldaza.reader.core.util.cipher.ChunkedCipherInputStream;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.util.PDFAesEcbPkcs5PaddingStream;
import com.radaee.util.PDFFileStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Signature;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The rules the jobs rest on: error messages, cover refresh, EPUB parsing, request signing and PDF opening. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * getErrorMessages fills two one-element arrays, a debug text and a user text; only the user
     * text is returned for the assertions.
     */
    private String message(Exception e) {
        String[] debug = new String[1];
        String[] error = new String[1];
        IoUtil.getErrorMessages(context, e, debug, error);
        return error[0];
    }

    @Test
    public void serverAndNetworkErrorsBecomeTheirMessages() {
        assertEquals(context.getString(StringResources.error_no_network), message(new NoNetworkException("off")));
        // An ApiException is matched on its type, here BookFiled, not on its status or message.
        assertEquals(context.getString(StringResources.error_book_is_filed), message(new ApiException(403, "BookFiled", "filed")));
        assertEquals(context.getString(StringResources.error_http_600), message(new HttpStatusException(400, "Bad request")));
        // Only the prefix is compared, because more text can follow the unspecified-error message.
        assertTrue(message(new HttpStatusException(500, "Server error")).startsWith(context.getString(StringResources.error_unspecified)));
    }

    @Test
    public void coverListsRefreshOnlyAfterNewCoversAndOncePerSecond() {
        BitmapCache cache = BitmapCache.getInstance();
        // Clearing the cache and moving the clock two seconds on leaves no new cover and no recent
        // refresh, so the first check is false.
        cache.clear();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertFalse(cache.shouldRefresh());
        cache.put("1", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // A new cover makes a refresh due; the second put right after it is not, because a refresh
        // has just been granted.
        assertTrue(cache.shouldRefresh());
        cache.put("2", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertFalse(cache.shouldRefresh());
        // Once REFRESH_INTERVAL_MS has passed, the pending second cover makes a refresh due again.
        ShadowSystemClock.advanceBy(Duration.ofMillis(BitmapCache.REFRESH_INTERVAL_MS));
        assertTrue(cache.shouldRefresh());
    }

    @Test
    public void anEpubIsParsedIntoItsSpineAndTableOfContents() throws Exception {
        // container.xml points at OPS/book.opf, whose manifest hrefs are relative to the OPS
        // folder; the spine lists a then b and the NCX has one nav point for each.
        File epub = File.createTempFile("book", ".epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OPS/book.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            put(zip, "OPS/book.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"i\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Two</dc:title><dc:identifier id=\"i\">1</dc:identifier></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"a\" href=\"text/a.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"b\" href=\"text/b.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"a\"/><itemref idref=\"b\"/></spine></package>");
            put(zip, "OPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                    + "<navPoint id=\"1\" playOrder=\"1\"><navLabel><text>First</text></navLabel><content src=\"text/a.xhtml\"/></navPoint>"
                    + "<navPoint id=\"2\" playOrder=\"2\"><navLabel><text>Second</text></navLabel><content src=\"text/b.xhtml\"/></navPoint></navMap></ncx>");
            put(zip, "OPS/text/a.xhtml", "<html><body><p>A</p></body></html>");
            put(zip, "OPS/text/b.xhtml", "<html><body><p>B</p></body></html>");
        }
        Archive archive = ContainerParser.parseEpub(new PlainZipSource(new ZipFile(epub)));
        assertEquals(2, archive.getSpine().size());
        // The spine path is resolved against the OPF's folder: text/b.xhtml becomes
        // OPS/text/b.xhtml.
        assertEquals("OPS/text/b.xhtml", ((com.beldaza.reader.core.model.Resource) archive.getSpine().get(1)).getEncodedPath());
        // The table of contents keeps NCX order, so index 1 is the nav point labelled Second.
        Listener second = (Listener) ((EpubPublication) archive).getToc().getListeners().get(1);
        assertEquals("Second", second.getLabel());
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    @Test
    public void aStoreBookWithoutAPublishDateIsHandedToTheNextPageWithItsReadingState() throws Exception {
        // The JSON has no publish date, so the round trip must carry a null date and a zero
        // reading progress.
        Book book = new Book(new JSONObject().put("isbn", "1").put("title", "Undated").put("format", "epub"));
        Parcel parcel = Parcel.obtain();
        book.writeToParcel(parcel, 0);
        // Rewinding is needed because writing leaves the position at the end of the data, where
        // reading would find nothing.
        parcel.setDataPosition(0);
        Book handed = (Book) Book.CREATOR.createFromParcel(parcel);
        assertEquals("Undated", handed.getTitle());
        assertNull(handed.getPublishDate());
        assertEquals(0, handed.getProgressPercent());
    }

    @Test
    public void aChunkEncryptedEntryReadsBackFromAStreamThatGivesAFewBytesAtATime() throws Exception {
        byte[] plain = new byte[30000];
        for (int i = 0; i < plain.length; i++) {
            // Each byte holds its index mod 256, so a dropped, doubled or shifted byte fails the
            // comparison at the end.
            plain[i] = (byte) i;
        }
        SecretKeySpec key = new SecretKeySpec(new byte[16], "AES");
        Cipher encrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
        encrypt.init(Cipher.ENCRYPT_MODE, key);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // The whole plaintext is written in one call into the in-memory store.
        MetadataZipSource.createEncryptingStream(2, stored, encrypt, plain.length).write(plain, 0, plain.length);
        Cipher decrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
        decrypt.init(Cipher.DECRYPT_MODE, key);
        // As an inflating zip stream may at a buffer's end.
        FilterInputStream trickle = new FilterInputStream(new ByteArrayInputStream(stored.toByteArray())) {
            @Override
            public int read(byte[] buffer, int offset, int length) throws java.io.IOException {
                // At most three bytes come back per read, so the cipher stream has to gather whole
                // cipher blocks across many short reads.
                return super.read(buffer, offset, Math.min(length, 3));
            }
        };
        byte[] read = new byte[plain.length];
        // readFully keeps reading until all 30000 bytes arrive, failing if the stream ends early.
        new DataInputStream(new ChunkedCipherInputStream(trickle, decrypt, plain.length)).readFully(read);
        assertTrue(Arrays.equals(plain, read));
    }

    @Test
    public void aRequestIsSignedWithTheInstallsKeySoItsHeadersAloneCannotSignAnother() throws Exception {
        LinkedList params = new LinkedList();
        params.add(new QueryParam("b", "2"));
        // The parameters are added as b then a; sign sorts them by name, so the signed query reads
        // a=1&b=2.
        params.add(new QueryParam("a", "1"));
        Map<String, String> headers = new HashMap<>();
        for (Object header : ApiClient.sign(ShopConfig.getInstance(context), "/user/info", params, "x=y")) {
            headers.put(((QueryParam) header).getName(), ((QueryParam) header).getValue());
        }
        assertEquals(InstallSecurity.getInstallationId(), headers.get("X-Installation-Id"));
        // Checked with the public key that the install gave the shop when it was linked.
        Signature check = Signature.getInstance("SHA256withRSA");
        check.initVerify(java.security.KeyFactory.getInstance("RSA").generatePublic(
                new java.security.spec.X509EncodedKeySpec(InstallSecurity.getPublicKeyEncoded())));
        // The signed text is rebuilt by hand: install id, path, sorted query, body and time,
        // joined by newlines.
        check.update((headers.get("X-Installation-Id") + "\n/user/info\na=1&b=2\nx=y\n" + headers.get("X-Time"))
                .getBytes(StandardCharsets.UTF_8));
        // Verification passes only if the Base64 from ConvertUtil decodes with the standard
        // decoder and the signature came from the install's private key.
        assertTrue(check.verify(Base64.getDecoder().decode(headers.get("X-Signature"))));
    }

    @Test
    public void pdfsOpenPlainAndEncryptedForThisInstall() throws Exception {
        // The PDF library is set up before any Document is opened.
        Global.Init(context, 1, "", "", "");
        // A minimal PDF: a catalog, a page tree with one kid and one 200 by 200 page.
        String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
                + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >> endobj\n"
                + "trailer << /Root 1 0 R >>\n%%EOF\n";
        File plain = File.createTempFile("plain", ".pdf");
        // ISO_8859_1 writes each character as one byte, so the file holds exactly these PDF bytes.
        Files.write(plain.toPath(), pdf.getBytes(StandardCharsets.ISO_8859_1));
        Document.PDFStream stream = new PDFFileStream(plain.getPath());
        assertTrue(stream.open());
        Document document = new Document();
        // OpenStream returns 0 on success; no password is given.
        assertEquals(0, document.OpenStream(stream, null));
        assertEquals(1, document.GetPageCount());

        // As the shop sends it: the file in AES, its key in RSA for this install's public key.
        byte[] key = new byte[16];
        key[0] = 7;
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        File encrypted = File.createTempFile("encrypted", ".pdf");
        Files.write(encrypted.toPath(), aes.doFinal(pdf.getBytes(StandardCharsets.ISO_8859_1)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
        rsa.init(Cipher.ENCRYPT_MODE, java.security.KeyFactory.getInstance("RSA").generatePublic(
                new java.security.spec.X509EncodedKeySpec(InstallSecurity.getPublicKeyEncoded())));
        // The AES key is written as hex with %032x, which pads with leading zeros so 16 bytes
        // always give 32 characters; those ASCII bytes are RSA-encrypted and Base64-encoded.
        String cek = Base64.getEncoder().encodeToString(rsa.doFinal(
                String.format("%032x", new BigInteger(1, key)).getBytes(StandardCharsets.US_ASCII)));
        // The stream gets the encrypted file and the wrapped key; a successful open and a page
        // count of 1 show it rebuilt the same PDF.
        Document.PDFStream secret = new PDFAesEcbPkcs5PaddingStream(encrypted.getPath(), cek);
        assertTrue(secret.open());
        Document second = new Document();
        assertEquals(0, second.OpenStream(secret, null));
        assertEquals(1, second.GetPageCount());
    }
}
