package com.braviria.techiapplib.course.adminPDFNotes

import com.braviria.techiapplib.course.AddPDFCatActivity

/**
 * Creates, edits or deletes a category of a PDF-notes set (data_pdf_notes/{SET_ID}/category):
 * the live-class category screen on the notes' collection.
 */
class AddNotesCatActivity : AddPDFCatActivity() {
    /**
     * Only the collection root differs from the parent screen; everything else is inherited
     * unchanged.
     */
    override val root = "data_pdf_notes"
}
