package com.github.barteksc.pdfviewer.n;

/** Stand-in for the PDF viewer's page fit policy. */
public enum c_2 {
    BOTH
}
