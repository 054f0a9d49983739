// Stand-in for Android's PDF renderer (android.graphics.pdf.PdfRenderer and its Page), whose native
// renderer Robolectric lacks: a Robolectric shadow for the start and the tests that counts, measures and
// draws the pages with Apache PDFBox. Only the members the app calls.
package com.pritarel.labeltec.start;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer realRenderer;
    private PDDocument document;

    /** Reads the document from the descriptor, which stays open; IOException when it is no PDF or damaged. */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    /**
     * Checks only the index; Android also throws IllegalStateException when the renderer is closed
     * or another page is still open.
     */
    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= document.getNumberOfPages()) throw new IllegalArgumentException("Invalid page index");
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    /**
     * Android also throws IllegalStateException while a page is open and closes the descriptor;
     * here only the PDFBox document is closed.
     */
    @Implementation
    protected void close() throws IOException {
        document.close();
    }

    /** A page: its size in points (turned as the page is shown) and its drawing. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        private PDDocument document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.document = ((ShadowPdfRenderer) Shadow.extract(renderer)).document;
            this.index = index;
        }

        private boolean turned() {
            return document.getPage(index).getRotation() % 180 != 0;
        }

        @Implementation
        protected int getWidth() {
            PDPage page = document.getPage(index);
            return Math.round(turned() ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
        }

        @Implementation
        protected int getHeight() {
            PDPage page = document.getPage(index);
            return Math.round(turned() ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
        }

        /** Draws the page over the bitmap's pixels, scaled to fill the clip (the whole bitmap when null); no transform. */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // The renderMode argument is ignored; Android throws IllegalArgumentException for an
            // unknown mode or for a bitmap that is not ARGB_8888.
            if (transform != null) throw new UnsupportedOperationException("a transform is not supported here");
            Rect clip = destClip != null ? destClip : new Rect(0, 0, destination.getWidth(), destination.getHeight());
            int width = destination.getWidth();
            int height = destination.getHeight();
            try {
                float scale = Math.max((float) clip.width() / getWidth(), (float) clip.height() / getHeight());
                BufferedImage page = new PDFRenderer(document).renderImage(index, scale, ImageType.ARGB);
                int[] pixels = new int[width * height];
                destination.getPixels(pixels, 0, width, 0, 0, width, height);
                BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                canvas.setRGB(0, 0, width, height, pixels, 0, width);
                Graphics2D graphics = canvas.createGraphics();
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                graphics.drawImage(page, clip.left, clip.top, clip.width(), clip.height(), null);
                graphics.dispose();
                canvas.getRGB(0, 0, width, height, pixels, 0, width);
                destination.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Empty in this stub, as no open page is tracked; in Android closing the page lets the
         * renderer open another.
         */
        @Implementation
        protected void close() {
        }
    }
}
