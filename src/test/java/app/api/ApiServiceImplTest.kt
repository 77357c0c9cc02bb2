/*
 * Drives every ApiService endpoint against the local server that PhotoTestKit starts before each
 * test and stops after, and checks that each answer follows from the request's arguments.
 * Arguments the server has no answer for, and a failure forced with failNext, both come back as
 * null rather than as an exception.
 */
package app.api

import app.sdk.core.AppHolder
import com.bramerel.app.main.PhotoTestKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ApiServiceImplTest {
    @Before
    fun setUp() = PhotoTestKit.start()

    @After
    fun tearDown() = PhotoTestKit.stop()

    @Test
    fun everyEndpointIsAnsweredFromTheRequest() {
        val api = AppHolder.getInstance().createInstance(ApiService::class.java)
        assertEquals(listOf("Warm", "Cool", "Mono"), api.getFilterGroup("portrait")!!.filter_list!!.map { it.name })
        assertNull(api.getFilterGroup("none"))
        val page = api.getHotRecommendPage(2, 2)!!
        assertEquals(listOf(3L, 4L), page.group_list!!.map { it.group_id })
        assertEquals(3, page.cid)
        assertEquals(2, api.getHotRecommendBySize(2)!!.group_list!!.size)
        assertEquals(5L, api.getDailyUpdate(1, 1)!!.group_list!![0].group_id)
        assertEquals(listOf(2002L, 2004L), api.getStickers(1, 10, 2)!!.list!!.map { it.id })
        assertEquals(5, api.getMatting(1, 10, 0)!!.list!!.size)
        assertEquals(true, api.getChickenSoup(1, 2, 0)!!.has_next)
        assertEquals(2, api.likePic(1002, 1)!!.like_count)
        assertEquals(1, api.reportPic(1002, 1, 4, "spam")!!.report_count)
        assertNull(api.reportPic(1002, 1, 9, "spam"))
        val photo = File.createTempFile("selfie", ".jpg").apply { writeText("jpg") }
        assertEquals(1, api.uploadPics("selfie", 1, listOf(photo.path))!!.code)
        // The upload is also checked on the wire: single fails unless exactly one request reached
        // person_upload, and that request must carry the tag as pic_tag.
        val upload = PhotoTestKit.requests("person_upload").single()
        assertEquals("selfie", upload.params["pic_tag"])
        // Forces a failure on the next popular_recommend request, which getHotRecommendPage must
        // turn into null.
        PhotoTestKit.server.failNext("popular_recommend")
        assertNull(api.getHotRecommendPage(1, 4))
    }
}
