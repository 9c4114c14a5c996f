/*
 * Exercises ContentDbHelper's local store on the Robolectric application. Posts are cached per
 * category, and saving an id that is already stored updates it in place. Favourites are stored,
 * checked and removed. A parent's categories are listed in saved order, leaving out some titles.
 * Posts are built by parsing JSON with Gson, so the nested category and thumbnail URL reach the
 * model through its own mapping.
 */
package com.braviria.techiapplib.util

import org.robolectric.RuntimeEnvironment
import com.braviria.techiapplib.models.Categories
import com.braviria.techiapplib.models.Posts
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentDbHelperTest {

    private val db = ContentDbHelper(RuntimeEnvironment.getApplication())

    private fun post(id: Int, title: String, date: String) = Gson().fromJson(
        """{"id":$id,"title":"$title","content":"<p>body $id</p>","date":"$date",
           "categories":[{"id":7,"slug":"gk","title":"GK"}],
           "thumbnail_images":{"medium":{"url":"http://img/$id.png"}}}""",
        Posts::class.java
    )

    @Test
    fun postsAreCachedPerCategoryAndUpdatedInPlace() {
        // Only this post gets catName. Post 2 is in the same category, and post 3 in category 8
        // must not come back for "7".
        val first = post(1, "One", "2024-01-02 10:00:00").apply { catID = 7; catName = "GK" }
        db.savePost(first, 0)
        db.savePost(post(2, "Two", "2024-01-03 10:00:00").apply { catID = 7 }, 1)
        db.savePost(post(3, "Other", "2024-01-03 10:00:00").apply { catID = 8 }, 2)
        // The same object is saved again at position 0 with a new title. The result must still
        // hold two posts, with the new title, not a third row.
        first.title = "One again"
        db.savePost(first, 0)

        val cached = db.getPostsByCategory("7")
        assertEquals(listOf(1, 2), cached.map { it.id })
        assertEquals("One again", cached[0].title)
        assertEquals("GK", cached[0].catName)
        assertEquals("http://img/1.png", cached[0].imageURL)
        // childCatId was never set and reads 7, the id of the post's only category in its JSON.
        assertEquals(7, cached[0].childCatId)
    }

    @Test
    fun favouritesAreStoredCheckedAndRemoved() {
        db.saveFavoritePost(post(5, "Fav", "2024-01-02 10:00:00"))

        assertTrue(db.isFavoritePost("5"))
        val favs = db.getFavoritePosts()
        assertEquals(1, favs.size)
        assertEquals("Fav", favs[0].title)
        // catID was never set on this post yet reads 7, the id of its JSON category.
        assertEquals(7, favs[0].catID)

        db.removeFavoritePost("5")
        assertFalse(db.isFavoritePost("5"))
        assertTrue(db.getFavoritePosts().isEmpty())
    }

    private fun category(id: Int, parent: Int, title: String) =
        Categories().apply { this.id = id; this.parent = parent; this.title = title }

    @Test
    fun categoriesOfAParentComeInSavedOrderWithoutTheHiddenTitles() {
        // Saved out of order on purpose: History at position 2 is saved before Polity at position
        // 1.
        db.saveCategory(category(30, 1, "History"), 2)
        db.saveCategory(category(10, 1, "Chapters"), 0)
        db.saveCategory(category(20, 1, "Polity"), 1)
        db.saveCategory(category(40, 2, "Maths"), 3)
        db.saveCategory(category(50, 1, "English Vocabulary"), 4)

        val list = db.getCategoriesByParent("1")
        // Only Polity and History remain. Maths has parent 2, and Chapters and English Vocabulary
        // are left out by title though their parent is 1. The order follows the saved position,
        // not the save order.
        assertEquals(listOf("Polity", "History"), list.map { it.title })
        assertEquals(listOf(20, 30), list.map { it.id })
    }
}
