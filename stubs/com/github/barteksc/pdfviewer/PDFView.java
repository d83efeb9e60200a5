package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.InputStream;

/**
 * Stand-in for the PDF viewer, under the names the app calls it by. The real viewer renders
 * through native Pdfium, which can't load here: this one opens the book with PDFBox for its page
 * count and keeps the page state for real, but draws only a plain page, dark in night mode, with
 * "Page N of M". A missing asset or a wrong password leaves it empty with an error in the log.
 */
public class PDFView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPageChangeListener onPageChange;
    private int currentPage;
    private int pageCount;
    private boolean nightMode;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the configuration of a book from an asset. */
    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    /** Moves to a page, kept within the book, and reports the change when the page changes. */
    public void jumpTo(int page, boolean withAnimation) {
        if (pageCount == 0) {
            return;
        }
        page = Math.max(0, Math.min(page, pageCount - 1));
        if (page != currentPage) {
            currentPage = page;
            invalidate();
            if (onPageChange != null) {
                onPageChange.onPageChanged(currentPage, pageCount);
            }
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    /** Redraws. */
    public void loadPages() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount == 0) {
            return;
        }
        canvas.drawColor(nightMode ? Color.rgb(33, 33, 33) : Color.rgb(250, 250, 245));
        paint.setColor(nightMode ? Color.rgb(230, 230, 230) : Color.rgb(33, 33, 33));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().density);
        canvas.drawText("Page " + (currentPage + 1) + " of " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
    }

    /** The settings of one load; those the app sets but this stand-in has no use for are ignored. */
    public final class Configurator {
        private final String assetName;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private String password;
        private boolean night;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        /** The page shown first. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            night = nightMode;
            return this;
        }

        /**
         * This and the setters below ignore their argument here; in the library they change
         * spacing, fit, swipe and gestures.
         */
        public Configurator autoSpacing(boolean ignored) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean ignored) {
            return this;
        }

        public Configurator enableAntialiasing(boolean ignored) {
            return this;
        }

        public Configurator enableDoubletap(boolean ignored) {
            return this;
        }

        public Configurator enableSwipe(boolean ignored) {
            return this;
        }

        public Configurator fitEachPage(boolean ignored) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy ignored) {
            return this;
        }

        public Configurator pageFling(boolean ignored) {
            return this;
        }

        public Configurator pageSnap(boolean ignored) {
            return this;
        }

        public Configurator spacing(int ignored) {
            return this;
        }

        public Configurator swipeHorizontal(boolean ignored) {
            return this;
        }

        /** Opens the book, then on the main thread reports load complete and shows the default page. */
        public void load() {
            int pages;
            // The book is opened on the calling thread here, while the library decodes it in the
            // background.
            try (InputStream in = getContext().getAssets().open(assetName);
                 PDDocument document = Loader.loadPDF(in.readAllBytes(), password)) {
                pages = document.getNumberOfPages();
            } catch (Exception e) {
                Log.e("PDFView", "load of " + assetName + " failed", e);
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                pageCount = pages;
                nightMode = night;
                onPageChange = onPageChangeListener;
                currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
                invalidate();
                if (onLoadCompleteListener != null) {
                    onLoadCompleteListener.loadComplete(pageCount);
                }
                if (onPageChange != null) {
                    onPageChange.onPageChanged(currentPage, pageCount);
                }
            });
        }
    }
}
