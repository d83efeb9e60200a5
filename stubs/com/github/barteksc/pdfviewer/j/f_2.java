package com.github.barteksc.pdfviewer.j;

/** Stand-in for the PDF viewer's page-change listener. */
public interface f_2 {
    void f(int page, int pageCount);
}
