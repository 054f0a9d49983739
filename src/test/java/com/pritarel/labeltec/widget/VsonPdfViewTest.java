/*
 * Tests VsonPdfView's text paging and its static office-file reader. Plain text splits into pages
 * at form feeds, turnPage stops at the first and last page, and blank text loads nothing and
 * leaves no bitmap to print. readOfficeText is given small zips built in the cache directory: it
 * joins a document's runs into paragraph lines, reads slides and sheets in the order of the number
 * the pattern captures, looks up shared strings for sheet cells, and gives null for a file that is
 * no zip.
 */
package com.pritarel.labeltec.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VsonPdfViewTest {
    private final VsonPdfView view = new VsonPdfView(RuntimeEnvironment.getApplication());

    /** A zip holding the named parts. */
    static File zip(String name, String... parts) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // parts alternates entry name and entry text, so it needs an even length; an odd count
            // fails on parts[k + 1].
            for (int k = 0; k < parts.length; k += 2) {
                out.putNextEntry(new ZipEntry(parts[k]));
                out.write(parts[k + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    @Test
    public void aFormFeedStartsAPageTurningStaysInTheDocumentAndBlankTextGivesNone() {
        assertTrue(view.loadText("First page\fSecond page", 24f, 1f));
        assertEquals(2, view.getPageCount());
        // From page 0 a turn of -1 stays on 0, and from there a turn of 5 stops at the last page,
        // 1.
        view.turnPage(-1);
        assertEquals(0, view.getCurrentPage());
        view.turnPage(5);
        assertEquals(1, view.getCurrentPage());

        // Text of only whitespace loads as false and leaves no print bitmap.
        assertFalse(view.loadText(" \n", 24f, 1f));
        assertNull(view.getPrintBitmap(false));
    }

    @Test
    public void officeFilesGiveTheirTextInPartOrder() throws IOException {
        File docx = zip("a.docx", "word/document.xml", "<w:document xmlns:w=\"w\"><w:body><w:p><w:r><w:t>Hello</w:t></w:r>"
                + "<w:r><w:t xml:space=\"preserve\"> world</w:t></w:r></w:p><w:p><w:r><w:t>Second</w:t></w:r></w:p></w:body></w:document>");
        // Runs in one paragraph join as written, keeping the preserved leading space, and each
        // paragraph ends with a newline.
        assertEquals("Hello world\nSecond\n", VsonPdfView.readOfficeText(docx, "word/document\\.xml"));

        String slide = "<p:sld xmlns:p=\"p\" xmlns:a=\"a\"><a:p><a:r><a:t>%s</a:t></a:r></a:p></p:sld>";
        File pptx = zip("a.pptx", "ppt/slides/slide10.xml", String.format(slide, "Ten"),
                "ppt/slides/slide2.xml", String.format(slide, "Two"), "ppt/slides/slide1.xml", String.format(slide, "One"));
        // The entries are written as 10, 2, 1 but read as 1, 2, 10: sorted by the captured number
        // as an integer, not as text, with a form feed before each later slide.
        assertEquals("One\n\fTwo\n\fTen\n", VsonPdfView.readOfficeText(pptx, "ppt/slides/slide(\\d+)\\.xml"));

        File xlsx = zip("a.xlsx", "xl/sharedStrings.xml", "<sst xmlns=\"s\"><si><t>Name</t></si><si><t>Ann</t></si></sst>",
                "xl/worksheets/sheet1.xml", "<worksheet xmlns=\"s\"><sheetData><row><c t=\"s\"><v>0</v></c><c><v>7</v></c></row>"
                        + "<row><c t=\"s\"><v>1</v></c></row></sheetData></worksheet>");
        // A cell with t="s" holds an index into sharedStrings (0 gives Name, 1 gives Ann); other
        // cells give their value as is. Each cell ends with a tab and each row with a newline.
        assertEquals("Name\t7\t\nAnn\t\n", VsonPdfView.readOfficeText(xlsx, "xl/worksheets/sheet(\\d+)\\.xml"));

        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.doc");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write(new byte[]{(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0});
        }
        // A file that is no zip yields null, not empty text.
        assertNull(VsonPdfView.readOfficeText(doc, "word/document\\.xml"));
    }
}
