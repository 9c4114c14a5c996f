package com.braviria.techiapplib.htmlEdiotr

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds

/**
 * Edits the HTML text it is started with ("HTML_TXT") as markup; Done returns the edited text under
 * the same extra with RESULT_OK, back returns nothing.
 */
class BraviRiaHtmlEditorActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_html_editor)
        val editor = findViewById<EditText>(ViewIds.etHtml)
        // Only on a fresh start: after recreation the EditText restores the user's edits itself,
        // and the extra would overwrite them.
        if (savedInstanceState == null) editor.setText(intent.getStringExtra("HTML_TXT") ?: "")

        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { finish() }
        findViewById<Button>(ViewIds.btnDone).setOnClickListener {
            hideKeyboard()
            // The result is set before finish() so the caller receives it. Back skips this, and
            // the caller gets no result.
            setResult(RESULT_OK, Intent().putExtra("HTML_TXT", editor.text.toString()))
            finish()
        }
    }
}
