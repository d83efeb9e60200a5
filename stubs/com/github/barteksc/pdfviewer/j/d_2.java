package com.github.barteksc.pdfviewer.j;

/** Stand-in for the PDF viewer's load-complete listener. */
public interface d_2 {
    void g(int pageCount);
}
