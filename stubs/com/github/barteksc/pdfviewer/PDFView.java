/*
 * Stand-in for android-pdf-viewer's PDFView (com.github.barteksc), a PDF renderer not served
 * here: a plain view that opens the given file, counts its pages and shows the file's name and
 * page count instead of the rendered pages.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String shown = "";

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(shown, getPaddingLeft(), getPaddingTop() + paint.getTextSize(), paint);
    }

    /** What to open, then load(). */
    public class Configurator {
        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        public void load() {
            try {
                Matcher pages = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
                int count = 0;
                while (pages.find()) count++;
                shown = file.getName() + " (" + count + (count == 1 ? " page)" : " pages)");
            } catch (IOException e) {
                Log.e("PDFView", "cannot open " + file, e);
                shown = "";
            }
            invalidate();
        }
    }
}
