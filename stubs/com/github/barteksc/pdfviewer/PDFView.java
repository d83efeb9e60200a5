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

import com.github.barteksc.pdfviewer.j.d_2;
import com.github.barteksc.pdfviewer.j.f_2;
import com.github.barteksc.pdfviewer.n.c_2;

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
    private f_2 onPageChange;
    private int currentPage;
    private int pageCount;
    private boolean nightMode;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the configuration of a book from an asset. */
    public Configurator u(String assetName) {
        return new Configurator(assetName);
    }

    /** Moves to a page, kept within the book, and reports the change when the page changes. */
    public void F(int page, boolean animate) {
        if (pageCount == 0) {
            return;
        }
        page = Math.max(0, Math.min(page, pageCount - 1));
        if (page != currentPage) {
            currentPage = page;
            invalidate();
            if (onPageChange != null) {
                onPageChange.f(currentPage, pageCount);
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
    public void L() {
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
        private f_2 onPageChangeListener;
        private d_2 onLoadCompleteListener;
        private String password;
        private boolean night;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        /** The page shown first. */
        public Configurator b(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator j(f_2 listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator k(d_2 listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator o(String password) {
            this.password = password;
            return this;
        }

        /** Night mode. */
        public Configurator i(boolean nightMode) {
            night = nightMode;
            return this;
        }

        public Configurator a(boolean ignored) {
            return this;
        }

        public Configurator c(boolean ignored) {
            return this;
        }

        public Configurator d(boolean ignored) {
            return this;
        }

        public Configurator e(boolean ignored) {
            return this;
        }

        public Configurator f(boolean ignored) {
            return this;
        }

        public Configurator g(boolean ignored) {
            return this;
        }

        public Configurator l(c_2 ignored) {
            return this;
        }

        public Configurator m(boolean ignored) {
            return this;
        }

        public Configurator n(boolean ignored) {
            return this;
        }

        public Configurator p(int ignored) {
            return this;
        }

        public Configurator q(boolean ignored) {
            return this;
        }

        /** Opens the book, then on the main thread reports load complete and shows the default page. */
        public void h() {
            int pages;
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
                    onLoadCompleteListener.g(pageCount);
                }
                if (onPageChange != null) {
                    onPageChange.f(currentPage, pageCount);
                }
            });
        }
    }
}
