package com.braviria.techiapplib.api

import com.braviria.techiapplib.testBraviRia.payment.model.ResponseCouponVerficationDTO
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.startLocalServer
import server.whileServerDown
import java.io.IOException
import com.braviria.techiapplib.x.ApiClient as CouponClient
import com.braviria.techiapplib.x.ApiClient2 as XClient
import com.braviria.techiapplib.x.ApiService as XService

/**
 * The requests of the splash banner cache, the home tab, a quiz, the notice board, the news list
 * and an article list, as those screens make them (the screens join the build with their issues).
 */
@RunWith(RobolectricTestRunner::class)
class RestClientsTest {

    private val server = startLocalServer()
    private val pkg = RuntimeEnvironment.getApplication().packageName
    private val app = ApiClient2.getClient().create(ApiService::class.java)
    private val x = XClient.getInstance().create(XService::class.java)

    @After
    fun stop() = server.stop()

    @Test
    fun bannersHomeTestsAndNoticesOfThisAppInItsLanguage() {
        val banners = app.getBanner(pkg).execute().body()!!
        assertTrue(banners.success!!)
        assertEquals(listOf(1, 2, 3), banners.data.map { it.id })
        assertEquals(listOf("1", "2", "3"), x.getHomeData("YOUR_API_KEY", pkg).execute().body()!!.test.map { it.id })
        assertEquals("बैंक पीओ प्रारंभिक", x.getHindiHomeData("YOUR_API_KEY", pkg).execute().body()!!.test[1].name)
        assertEquals("Bank PO Prelims", x.getTestSetsByID(2).execute().body()!!.data[0].name)
        val notices = x.getNotices("API_KEY_PLACEHOLDER", pkg).execute().body()!!
        assertEquals(listOf("Holiday on Friday", "Mock test on Sunday", "Fee reminder"), notices.dataNoticeBoard.map { it.title })
    }

    @Test
    fun quizQuestionsNewsPagesAndArticlePosts() {
        val quiz = XClient.getClient().create(XService::class.java).getQuestions("21").execute().body()!!
        assertEquals(listOf(201, 202, 203), quiz.data.map { it.id })
        val empty = x.getQuestions("22").execute().body()!!
        assertNull(empty.data)
        assertEquals("No questions in this quiz", empty.message)

        val first = app.getDefaultNews("API_KEY_PLACEHOLDER", "daily", 2, 0, 0).execute().body()!!
        val second = app.getDefaultNews("API_KEY_PLACEHOLDER", "daily", 2, 1, 0).execute().body()!!
        assertEquals(listOf(301, 302, 303), (first.data + second.data).map { it.id })
        assertEquals(listOf(1, 0), listOf(first.left_rec, second.left_rec))
        assertEquals(2, app.getDefaultNews("k", "daily", 70, 0, 1).execute().body()!!.data.size)

        val posts = ApiClient.getInstance().create(ApiService::class.java).getPosts("5", "50", "1").execute().body()!!.posts
        assertEquals(listOf(503, 502, 501), posts.map { it.id })
        assertEquals("Current Affairs", posts[0].categories[0].title)
        val notices = NoticeApiClient.getInstance().create(ApiService::class.java).getPosts("1", "50", "1").execute().body()!!
        assertEquals(listOf("Library hours", "Admission open"), notices.posts.map { it.title })
    }

    @Test
    fun couponUpdateWritesOnlyTheUseFields() {
        val coupons = CouponClient.getClient().create(XService::class.java)
        val use = Gson().fromJson("""{"fields":{"used":{"booleanValue":true},"usedByMobile":{"stringValue":"9000000002"}}}""",
            ResponseCouponVerficationDTO::class.java)
        val updated = coupons.updateCoupon("ABCDEF123", use).execute().body()!!.fields
        assertEquals(listOf(true, "1", true), listOf(updated.active.booleanValue, updated.testSetId.stringValue, updated.used.booleanValue))
        assertTrue(coupons.getCoupon("ABCDEF123").execute().body()!!.fields.used.booleanValue)
        assertEquals(404, coupons.getCoupon("NOSUCH123").execute().code())
    }

    @Test
    fun anErroringServerAnswersItsStatusAndADownOneFails() {
        server.failWith(500)
        val reply = x.getHomeData("YOUR_API_KEY", pkg).execute()
        assertEquals(500, reply.code())
        assertNull(reply.body())
        server.stop()
        val failure = whileServerDown { runCatching { app.getBanner(pkg).execute() }.exceptionOrNull() }
        assertTrue(failure is IOException)
    }
}
