/*
 * Builds a request URL by placing path between a fixed host and suffix.
 */
package app.video

object ApiUrls {

    fun buildUrl(path: String): String {
        return "https://media.sample.example$path/com.example.video"
    }
}
