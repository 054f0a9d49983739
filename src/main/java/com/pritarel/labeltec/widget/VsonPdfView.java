package com.pritarel.labeltec.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Shows a document as pages, one at a time, with the page number: the pages of a PDF, or a text
 * laid out on pages at a font size (a form feed starts a new page). Pages are {@link #PAGE_WIDTH}
 * px wide, the printer's width in dots, so a page prints as it is shown.
 */
public class VsonPdfView extends FrameLayout {

    public static final int PAGE_WIDTH = 384;
    /** Text pages have the proportions of A4. */
    public static final int PAGE_HEIGHT = PAGE_WIDTH * 297 / 210;
    private static final int MARGIN = 16;

    private final List<Bitmap> pages = new ArrayList<>();
    private final ImageView pageImage;
    private final TextView pageNumber;
    private int currentPage;

    public VsonPdfView(Context context) {
        this(context, null);
    }

    public VsonPdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageImage = new ImageView(context);
        pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageNumber = new TextView(context);
        pageNumber.setTextColor(Color.DKGRAY);
        addView(pageNumber, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Renders the PDF's pages; false when it can't be read (damaged, protected) or has none. */
    public boolean loadPdf(File file) {
        pages.clear();
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int k = 0; k < renderer.getPageCount(); k++) {
                try (PdfRenderer.Page page = renderer.openPage(k)) {
                    Bitmap bitmap = Bitmap.createBitmap(PAGE_WIDTH, Math.max(1, PAGE_WIDTH * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                    pages.add(bitmap);
                }
            }
        } catch (IOException | RuntimeException e) {
            pages.clear();
        }
        showPage(0);
        return !pages.isEmpty();
    }

    /** Lays the text out on pages, textSize px high with the line spacing (1 = single); false when it is empty. */
    public boolean loadText(String text, float textSize, float lineSpacing) {
        pages.clear();
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        for (String part : text == null ? new String[0] : text.split("\f")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            StaticLayout layout = new StaticLayout(part, paint, PAGE_WIDTH - 2 * MARGIN, Layout.Alignment.ALIGN_NORMAL, lineSpacing, 0, false);
            int line = 0;
            while (line < layout.getLineCount()) {
                int top = layout.getLineTop(line);
                int last = line;
                while (last + 1 < layout.getLineCount() && layout.getLineBottom(last + 1) - top <= PAGE_HEIGHT - 2 * MARGIN) {
                    last++;
                }
                Bitmap page = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
                page.eraseColor(Color.WHITE);
                Canvas canvas = new Canvas(page);
                canvas.translate(MARGIN, MARGIN - top);
                canvas.clipRect(0, top, PAGE_WIDTH - 2 * MARGIN, layout.getLineBottom(last));
                layout.draw(canvas);
                pages.add(page);
                line = last + 1;
            }
        }
        showPage(0);
        return !pages.isEmpty();
    }

    public int getPageCount() {
        return pages.size();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the page (counted from 0), kept within the document. */
    public void showPage(int page) {
        currentPage = Math.max(0, Math.min(page, pages.size() - 1));
        pageImage.setImageBitmap(pages.isEmpty() ? null : pages.get(currentPage));
        pageNumber.setText(pages.isEmpty() ? "" : (currentPage + 1) + " / " + pages.size());
    }

    /** Goes delta pages forward (negative: back). */
    public void turnPage(int delta) {
        showPage(currentPage + delta);
    }

    /** What to print: the page shown, or all pages one under the other; null when there are none. */
    public Bitmap getPrintBitmap(boolean allPages) {
        if (pages.isEmpty()) {
            return null;
        }
        if (!allPages) {
            return pages.get(currentPage);
        }
        int height = 0;
        for (Bitmap page : pages) {
            height += page.getHeight();
        }
        Bitmap all = Bitmap.createBitmap(PAGE_WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(all);
        int y = 0;
        for (Bitmap page : pages) {
            canvas.drawBitmap(page, 0, y, null);
            y += page.getHeight();
        }
        return all;
    }

    /**
     * The text of an Office Open XML file (docx, pptx, xlsx): its parts whose names match the
     * pattern, in the order of the number in them (slide1, slide2, ...), a form feed between parts;
     * paragraphs and rows end in a new line, sheet cells in a tab. Null when it is not such a file.
     */
    public static String readOfficeText(File file, String partPattern) {
        try (ZipFile zip = new ZipFile(file)) {
            List<String> shared = new ArrayList<>();
            ZipEntry sharedStrings = zip.getEntry("xl/sharedStrings.xml");
            if (sharedStrings != null) {
                readSharedStrings(zip, sharedStrings, shared);
            }
            Pattern pattern = Pattern.compile(partPattern);
            List<ZipEntry> parts = new ArrayList<>();
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                if (pattern.matcher(entry.getName()).matches()) {
                    parts.add(entry);
                }
            }
            if (parts.isEmpty()) {
                return null;
            }
            parts.sort((a, b) -> Integer.compare(partNumber(pattern, a), partNumber(pattern, b)));
            StringBuilder text = new StringBuilder();
            for (ZipEntry part : parts) {
                text.append(text.length() > 0 ? "\f" : "").append(readPart(zip, part, shared));
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Adds the text of each shared string, line breaks and empty ones included, in order. */
    private static void readSharedStrings(ZipFile zip, ZipEntry entry, List<String> shared) throws Exception {
        XmlPullParser parser = parserOf(zip, entry);
        StringBuilder text = new StringBuilder();
        String element = "";
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                element = parser.getName();
            } else if (event == XmlPullParser.END_TAG) {
                element = "";
                if (parser.getName().equals("si")) {
                    shared.add(text.toString());
                    text.setLength(0);
                }
            } else if (event == XmlPullParser.TEXT && element.equals("t")) {
                text.append(parser.getText());
            }
        }
    }

    private static XmlPullParser parserOf(ZipFile zip, ZipEntry entry) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(zip.getInputStream(entry), "UTF-8");
        return parser;
    }

    private static int partNumber(Pattern pattern, ZipEntry entry) {
        Matcher matcher = pattern.matcher(entry.getName());
        return matcher.matches() && matcher.groupCount() > 0 ? Integer.parseInt(matcher.group(1)) : 0;
    }

    /** The text of one XML part; a cell of type "s" holds an index into the shared strings. */
    private static String readPart(ZipFile zip, ZipEntry entry, List<String> shared) throws Exception {
        XmlPullParser parser = parserOf(zip, entry);
        StringBuilder text = new StringBuilder();
        String element = "";
        String cellType = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                element = parser.getName();
                if (element.equals("c")) {
                    cellType = parser.getAttributeValue(null, "t");
                } else if (element.equals("br")) {
                    text.append('\n');
                }
            } else if (event == XmlPullParser.END_TAG) {
                element = "";
                String name = parser.getName();
                if (name.equals("p") || name.equals("si") || name.equals("row")) {
                    text.append('\n');
                } else if (name.equals("c")) {
                    text.append('\t');
                }
            } else if (event == XmlPullParser.TEXT && element.equals("t")) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.TEXT && element.equals("v")) {
                boolean sharedString = "s".equals(cellType) && shared != null;
                text.append(sharedString ? shared.get(Integer.parseInt(parser.getText().trim())) : parser.getText());
            }
        }
        return text.toString();
    }
}
