package com.braviria.techiapplib.models;

import java.util.List;

/**
 * The articles API's category index.
 */
public class CategoryModel {
    /**
     * Null, not an empty list, when the reply has no categories field.
     */
    private List<Categories> categories;

    public List<Categories> getCategories() {
        return categories;
    }
}
