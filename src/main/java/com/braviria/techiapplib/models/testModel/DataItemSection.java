package com.braviria.techiapplib.models.testModel;

import java.io.Serializable;

/**
 * A section of a test, passed to the test screen as an extra; its id is a number in text, "0" for
 * a test without sections.
 */
public class DataItemSection implements Serializable {
    /**
     * Compare with "0" as text to find a test without sections. Serializable lets it go in an
     * extra, so any new field must be serializable too.
     */
    private String id;

    public String getId() {
        return id;
    }
}
