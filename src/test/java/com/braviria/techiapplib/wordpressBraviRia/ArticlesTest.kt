/*
 * Walks the WordPress article screens against the local REST server: category list, a category's
 * post list, a post's detail and the favourites list. Each screen is started with the intent the
 * previous one started, as the app would do it. A second test checks the order of a notes list and
 * a notice-board list, and that notice posts leave nothing in the category cache.
 */
package com.braviria.techiapplib.wordpressBraviRia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braviria.techiapplib.R
import com.braviria.techiapplib.models.Posts
import com.braviria.techiapplib.util.ContentDbHelper
import com.braviria.techiapplib.wordpressBraviRia.activity.WordpressCatListActivity
import com.braviria.techiapplib.wordpressBraviRia.activity.WordpressPostDetailActivity
import com.braviria.techiapplib.wordpressBraviRia.activity.WordpressPostListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.awaitMain
import server.startLocalServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ArticlesTest {

    private val server = startLocalServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    /**
     * setup runs the activity through create, start and resume, so its requests are already sent
     * when this returns.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent) = Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Waits for replies from the network threads until the adapter holds exactly count rows. It
     * then idles 100 ms so the rows are laid out and view holders can be found.
     */
    private fun shown(activity: Activity, listId: Int, count: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(listId)
        awaitMain { list.adapter?.itemCount == count }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return list
    }

    /**
     * Fails with a NullPointerException if the row at that position is not laid out, so only call
     * it after shown.
     */
    private fun rowText(list: RecyclerView, at: Int, id: Int) =
        list.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun anArticleListOpensAPostThatIsStarredAndShownInFavourites() {
        // CatId "0" asks for the top-level categories, two of them, with Current Affairs first.
        val cats = start(WordpressCatListActivity::class.java, Intent(app, WordpressCatListActivity::class.java).putExtra("CatId", "0"))
        val catList = shown(cats, R.id.cat_list, 2)
        assertEquals("Current Affairs", rowText(catList, 0, R.id.tv_title))
        catList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // Opens the post list with the intent that the row tap started, carrying whatever the
        // category screen put in it.
        val posts = start(WordpressPostListActivity::class.java, shadowOf(cats).nextStartedActivity)
        val postList = shown(posts, R.id.lanuage, 3)
        assertEquals("Weekly current affairs 3", rowText(postList, 0, R.id.tv_catname))
        // Row 1 is the post that is later starred and found in favourites as "Weekly current
        // affairs 2", id 502.
        postList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // A row that showed a post's image and is bound to a post without one shows no image.
        val row = postList.findViewHolderForAdapterPosition(1)!!
        // Waits until row 1's image has loaded, so the rebind below has a drawable to clear.
        awaitMain { row.itemView.findViewById<ImageView>(R.id.iv_image).drawable != null }
        // Rebinds the same holder to position 0, as the recycler does when it reuses a row.
        postList.adapter!!.bindViewHolder(row, 0)
        assertNull(row.itemView.findViewById<ImageView>(R.id.iv_image).drawable)

        // The detail screen gets the intent from the tap on row 1; the rebinding above starts
        // nothing.
        val detail = start(WordpressPostDetailActivity::class.java, shadowOf(posts).nextStartedActivity)
        detail.findViewById<ImageView>(R.id.iv_fav).performClick()
        // The star tap writes post 502 to the favourites store, read here through a new helper on
        // the same application.
        assertTrue(ContentDbHelper(app).isFavoritePost("502"))

        // isFav makes the list read the stored favourites instead of a category, so only the
        // starred post appears.
        val favs = start(WordpressPostListActivity::class.java, Intent(app, WordpressPostListActivity::class.java).putExtra("isFav", true))
        assertEquals("Weekly current affairs 2", rowText(shown(favs, R.id.lanuage, 1), 0, R.id.tv_catname))
    }

    @Test
    fun aDateInAnotherFormatSortsLastAndNoticesComeFromTheNoticeSite() {
        val notes = start(WordpressPostListActivity::class.java, Intent(app, WordpressPostListActivity::class.java).putExtra("CatId", "7"))
        val list = shown(notes, R.id.lanuage, 2)
        // Both rows are read into one list so a single assertion covers their order.
        assertEquals(listOf("The Mughal empire", "The Maratha empire"), (0..1).map { rowText(list, it, R.id.tv_catname) })

        val notices = start(WordpressPostListActivity::class.java, Intent(app, WordpressPostListActivity::class.java)
            .putExtra("CatId", "1").putExtra("IsNoticeBoard", true))
        val noticeList = shown(notices, R.id.lanuage, 2)
        assertEquals("Library hours", rowText(noticeList, 0, R.id.tv_catname))
        // The notice list has loaded two posts, yet nothing is cached under category 1, so
        // notice-board posts are not written to the category cache.
        assertEquals(0, ContentDbHelper(app).getPostsByCategory("1").size)
    }
}
