/*
 * Shows a PDF file whose path comes in the PDF_PATH intent extra, using the PDFView library, with
 * a back image that closes the screen. If no file exists at that path, it finishes at once and
 * shows a toast.
 */
package com.braviria.techiapplib.course;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.PDFView;
import com.braviria.techiapplib.BaseActivity;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;

import java.io.File;
import java.util.HashMap;

public final class PDFViewActivity extends BaseActivity {
    private HashMap viewCache;

    private final void showPdf(File file) {
        ((PDFView)this.findCachedView(ViewIds.pdfView)).fromFile(file).load();
    }

    /**
     * Looks up each view by id once and keeps it in a map created on first use, so later lookups
     * of the same id skip findViewById.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activity_pdfview);
        String filePath = this.getIntent().getStringExtra("PDF_PATH");
        File file = new File(filePath);
        if (file.exists()) {
            ((ImageView)this.findCachedView(ViewIds.image_back)).setOnClickListener(new View.OnClickListener() { public final void onClick(View it) {
                PDFViewActivity.this.finish();
                }
            });
            this.showPdf(file);
        } else {
            // The screen is closed rather than left empty when no file exists at the given path.
            this.finish();
            this.showToast("PDF Not Found");
        }

    }
}
