/*
 * Robolectric tests for document handling. ScanFilesActivity lists files and filters them by tab;
 * the text, Word and PDF detail screens lay their content out as pages in VsonPdfView; printing
 * goes either to a printer installed through StandInPrinter or up to PrinterPrintSetActivity
 * through a posted print-check event. Further tests cover choosing a folder through the document
 * tree picker and opening a file shared from another app. The detail helper builds the intent the
 * list uses to open a detail screen, and file writes test files under external storage.
 */
package com.pritarel.labeltec.ui.scanpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ScreenTestSupport;
import com.pritarel.labeltec.bean.VsonDocument;
import com.pritarel.labeltec.printer.StandInPrinter;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.ui.bt.PrintBluetoothManager;
import com.pritarel.labeltec.ui.bt.VsonPtService;
import com.pritarel.labeltec.ui.main.WebViewActivity;
import com.pritarel.labeltec.ui.printer.PrinterPrintSetActivity;
import com.pritarel.labeltec.ui.printer.PrinterShowPrintPicActivity;
import com.pritarel.labeltec.widget.VsonPdfView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFilesActivityTest extends ScreenTestSupport {
    @Rule
    public TemporaryFolder printed = new TemporaryFolder();

    /**
     * The path is relative to external storage; missing parent folders are created, and an
     * existing file is overwritten with the UTF-8 bytes of the text.
     */
    private static File file(String path, String text) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Storage permissions granted, all files access included. */
    private static void allowStorage() {
        // Environment.isExternalStorageManager() reads the first external folder Robolectric knows.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        // Both permissions are granted on the application, so every screen started after this sees
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * Asserts the condition again after waiting, so a timeout fails the test instead of letting it
     * carry on.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition);
        assertTrue(condition.getAsBoolean());
    }

    /** The intent the document list opens a detail screen with. */
    private static Intent detail(Class<?> screen, File file, String mime) {
        // The VsonDocument is stored in a Bundle under file_bean, and that Bundle is put in the
        // intent under the same key, so a reader has to unwrap two levels.
        Bundle bundle = new Bundle();
        bundle.putParcelable("file_bean", new VsonDocument(file.getPath(), null, file.getName(), mime, file.length(), 0, 0));
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("file_bean", bundle);
    }

    /**
     * After the print button, the print-check answer is posted by hand so the screen moves on to
     * the print settings without a connected printer.
     */
    private static void print(ScanFileDetailActivity screen) {
        screen.findViewById(R.id.tv_title_bar_right).performClick();
        EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_DO_PRINT_CHECK_OK"});
        assertEquals(PrinterPrintSetActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void documentsAreListedByTypeAndATextFileOpensOnPagesAndPrints() throws Exception {
        // Six files are written; once the scan finishes, the list settles at 3 items, and the tabs
        // then show 1, 1, 0 and 1 items in the order rb2, rb3, rb5, rb4.
        file("Download/report.pdf", "%PDF-1.4");
        file("Download/letter.docx", "PK");
        StringBuilder lines = new StringBuilder();
        // Forty lines are enough to spread the text over at least two pages, so the next-page
        // button has a page to go to.
        for (int k = 0; k < 40; k++) {
            lines.append("Shopping list item ").append(k).append('\n');
        }
        file("Documents/notes.txt", lines.toString());
        file("Documents/empty.txt", "");
        file("Download/photo.jpg", "jpg");
        file(".hidden/secret.pdf", "%PDF-1.4");
        allowStorage();
        ScanFilesActivity activity = start(ScanFilesActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rcv_scan_files);
        await(() -> list.getAdapter().getItemCount() == 3);

        int[] tabs = {R.id.rb2_scan_files, R.id.rb3_scan_files, R.id.rb5_scan_files, R.id.rb4_scan_files};
        int[] counts = {1, 1, 0, 1};
        for (int k = 0; k < tabs.length; k++) {
            activity.findViewById(tabs[k]).performClick();
            assertEquals(counts[k], list.getAdapter().getItemCount());
        }
        idle(0);
        // The last tab clicked, rb4, shows one file, and its row opens the text detail screen for
        // notes.txt.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanFileTxtDetailActivity.class.getName(), opened.getComponent().getClassName());

        ScanFileTxtDetailActivity text = start(ScanFileTxtDetailActivity.class, opened);
        VsonPdfView pages = text.findViewById(R.id.pdfView_scan_file_detail);
        assertEquals("notes.txt", text.getTitleBar().getTitleView().getText().toString());
        assertTrue(pages.getPageCount() >= 2);
        text.findViewById(R.id.tv_scan_file_detail_next).performClick();
        assertEquals(1, pages.getCurrentPage());

        // Printed on the stand-in printer, through the print check, the print settings and the preview.
        StandInPrinter printer = StandInPrinter.install("9503#P", "00:11:22:33:44:55", printed.getRoot());
        // The printer is stopped in finally, so it stops even when an assertion inside the block
        // fails.
        try {
            startService(VsonPtService.class);
            EventBus.getDefault().post(new String[]{"com.pritarel.labeltec.ui.fragment.MainActivity.VSON_BLE_START_CONN_MAC", printer.getAddress()});
            waitFor(() -> PrintBluetoothManager.getInstance().isConnected());
            text.findViewById(R.id.tv_title_bar_right).performClick();
            waitFor(() -> shadowOf(text).peekNextStartedActivity() != null);
            // The bitmap handed to printing is the one the page view returns from
            // getPrintBitmap(false).
            assertEquals(pages.getPrintBitmap(false), LabelPrintSettings.previewBitmap);
            PrinterPrintSetActivity settings = start(PrinterPrintSetActivity.class, nextStarted(text));
            settings.findViewById(R.id.printer_show_set_print_bt).performClick();
            PrinterShowPrintPicActivity show = start(PrinterShowPrintPicActivity.class, nextStarted(settings));
            waitFor(() -> ((ImageView) show.findViewById(R.id.print_print_show_img)).getDrawable() != null);
            show.findViewById(R.id.print_print_bt).performClick();
            waitFor(() -> printer.getPages().size() == 1);
            Bitmap page = BitmapFactory.decodeFile(printer.getPages().get(0).getPath());
            assertEquals(VsonPdfView.PAGE_WIDTH, page.getWidth());
            assertTrue(page.getHeight() >= VsonPdfView.PAGE_HEIGHT);
            // Only the first PAGE_HEIGHT rows are scanned for a black dot, because the page may be
            // taller than one page.
            int[] dots = new int[page.getWidth() * VsonPdfView.PAGE_HEIGHT];
            page.getPixels(dots, 0, page.getWidth(), 0, 0, page.getWidth(), VsonPdfView.PAGE_HEIGHT);
            assertTrue(Arrays.stream(dots).anyMatch(dot -> (dot & 0xFFFFFF) == 0));
        } finally {
            printer.stop();
        }
    }

    @Test
    public void aWordDocumentIsLaidOutAgainAtALargerSizeAndPrintedWhole() throws Exception {
        File docx = new File(Environment.getExternalStorageDirectory(), "letter.docx");
        // A minimal docx archive is built by hand: only a word/document.xml entry with 30
        // paragraphs, each holding a single run of text.
        StringBuilder body = new StringBuilder("<w:document xmlns:w=\"w\"><w:body>");
        for (int k = 0; k < 30; k++) {
            body.append("<w:p><w:r><w:t>Paragraph ").append(k).append("</w:t></w:r></w:p>");
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(docx))) {
            out.putNextEntry(new ZipEntry("word/document.xml"));
            out.write((body + "</w:body></w:document>").getBytes(StandardCharsets.UTF_8));
        }
        ScanFileWordDetailActivity word = start(ScanFileWordDetailActivity.class, detail(ScanFileWordDetailActivity.class, docx, "application/msword"));
        VsonPdfView pages = word.findViewById(R.id.pdfView_word_detail);
        int small = pages.getPageCount();
        // The larger font is applied twice, with queued work run in between; bigger text must need
        // more pages than before.
        word.findViewById(R.id.bt_scan_file_detail_font_large_word_detail).performClick();
        idle(0);
        word.findViewById(R.id.bt_scan_file_detail_font_large_word_detail).performClick();
        assertTrue(pages.getPageCount() > small);

        // Ticking the box makes the print total match the string formatted with the full page
        // count.
        word.findViewById(R.id.cb_scan_file_detail_word_detail).performClick();
        assertEquals(word.getString(R.string.scan_file_print_total, pages.getPageCount()),
                ((TextView) word.findViewById(R.id.tv_scan_file_detail_print_total_word_detail)).getText().toString());
        print(word);
        // The preview bitmap stacks every page, so its height is the page count times PAGE_HEIGHT;
        // for example, 4 pages give 4 × PAGE_HEIGHT.
        assertEquals(pages.getPageCount() * VsonPdfView.PAGE_HEIGHT, LabelPrintSettings.previewBitmap.getHeight());
    }

    @Test
    public void aPdfOpensOnItsPagesAndPrintsTheShownOne() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "report.pdf");
        try (PDDocument document = new PDDocument()) {
            // Two A6 pages are written: page 1 is filled entirely, and page 2 only in its lower
            // half, since a PDF's y axis starts at the foot of the page.
            for (int k = 1; k <= 2; k++) {
                PDPage page = new PDPage(PDRectangle.A6);
                document.addPage(page);
                // page k is black from its foot up to 1/k of its height
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.addRect(0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight() / k);
                    content.fill();
                }
            }
            document.save(pdf);
        }
        ScanFilePdfDetailActivity screen = start(ScanFilePdfDetailActivity.class, detail(ScanFilePdfDetailActivity.class, pdf, "application/pdf"));
        VsonPdfView pages = screen.findViewById(R.id.pdfView_scan_file_detail);
        assertEquals(2, pages.getPageCount());
        // Moves to page 2, so the print check must find white in the upper half and black in the
        // lower half.
        screen.findViewById(R.id.tv_scan_file_detail_next).performClick();

        print(screen);
        Bitmap page = LabelPrintSettings.previewBitmap;
        assertEquals(VsonPdfView.PAGE_WIDTH, page.getWidth());
        // For a bitmap of height H, the point at H/4 lies in the white upper half and the point at
        // 3H/4 in the black lower half of page 2.
        assertEquals(0xFFFFFFFF, page.getPixel(page.getWidth() / 2, page.getHeight() / 4));
        assertEquals(0xFF000000, page.getPixel(page.getWidth() / 2, page.getHeight() * 3 / 4));
    }

    @Test
    public void anUnreadableOrEmptyFileClosesWithATip() throws Exception {
        // Both detail screens are started on files they cannot show: one with unreadable content
        // and a text file holding only a newline.
        File doc = file("old.doc", "\u00d0\u00cf\u0011\u00e0 binary");
        ScanFileWordDetailActivity word = start(ScanFileWordDetailActivity.class, detail(ScanFileWordDetailActivity.class, doc, "application/msword"));
        File empty = file("empty.txt", "\n");
        ScanFileTxtDetailActivity text = start(ScanFileTxtDetailActivity.class, detail(ScanFileTxtDetailActivity.class, empty, "text/plain"));

        // The clock is advanced by 1500 ms so both screens can show their tip and finish.
        idle(1500);
        assertTrue(word.isFinishing());
        assertTrue(text.isFinishing());
    }

    @Test
    public void theQqFolderIsPickedOnceAfterTheHelpPageAndThenOpens() throws Exception {
        allowStorage();
        ScanFilesActivity activity = start(ScanFilesActivity.class, null);
        // The first click opens the help page for a result, before any folder has been chosen.
        activity.findViewById(R.id.ll_scan_files_qq).performClick();
        ShadowActivity.IntentForResult help = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), help.intent.getComponent().getClassName());

        // Closing the help page brings up a dialog; confirming it starts the document tree picker,
        // with its initial location set to the expected folder.
        shadowOf(activity).receiveResult(help.intent, Activity.RESULT_CANCELED, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Uri initial = picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        String folder = "primary:Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
        assertEquals(folder, DocumentsContract.getDocumentId(initial));

        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", folder);
        // The picked tree comes back with read and persistable grant flags; after that, a second
        // click opens the list screen directly instead of the help page.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        activity.findViewById(R.id.ll_scan_files_qq).performClick();
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanFilesActivity.SHOW_TYPE.QQ, qq.getSerializableExtra("SHOW_TYPE"));
    }

    @Test
    public void aTextSharedToTheAppOpensItsDetailScreen() throws Exception {
        // Robolectric's MimeTypeMap starts without this mapping, so it is added for the shared
        // file to resolve as text/plain.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        allowStorage();
        Uri shared = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.pritarel.labeltec.fileprovider",
                file("Download/shared.txt", "From another app"));
        // The shared file arrives as a content URI from the FileProvider; the screen opens the
        // text detail screen for it and finishes itself.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, shared);
        ScanFilesActivity activity = start(ScanFilesActivity.class, send);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanFileTxtDetailActivity.class.getName(), opened.getComponent().getClassName());
        VsonDocument document = opened.getBundleExtra("file_bean").getParcelable("file_bean");
        assertEquals("shared.txt", document.getTitle());
        assertTrue(activity.isFinishing());
    }
}
