/*
 * Shares one lazily built OkHttpClient for blocking JSON and multipart posts. execute turns every
 * outcome into either the body text or null. Every call blocks the calling thread, so callers must
 * stay off the main thread.
 */
package com.bramerel.app.core.http

import cm.lib.core.im.CMHttp
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File

/**
 * One client for the photo side; every URL goes through CMHttp.resolveUrl, so the app.server
 * property points it at another server.
 */
private val client: OkHttpClient by lazy {
    // The interceptor keeps the method, headers and body and swaps only the URL.
    OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        chain.proceed(request.newBuilder().url(CMHttp.resolveUrl(request.url.toString())).build())
    }.build()
}

/**
 * Returns the same instance, so requests made elsewhere get the URL rewriting too.
 */
fun getHttpClient(): OkHttpClient = client

/**
 * Blocking POST of a JSON body; the response text, or null on failure.
 */
fun postJson(url: String, json: String): String? = execute(
    Request.Builder().url(url).post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
)

/**
 * Blocking multipart POST: each JSON field as a form part, each file as a "file" part.
 */
fun uploadFiles(url: String, json: String, files: List<String>): String? {
    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
    // Malformed json throws JSONException here. Only the network call is inside a try.
    val fields = JSONObject(json)
    for (key in fields.keys()) {
        // Each value is sent in its string form. For example, {"n":1,"ok":true} gives the parts
        // n=1 and ok=true, and a nested object is sent as its JSON text.
        builder.addFormDataPart(key, fields.get(key).toString())
    }
    for (path in files) {
        val file = File(path)
        builder.addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaType()))
    }
    return execute(Request.Builder().url(url).post(builder.build()).build())
}

private fun execute(request: Request): String? = try {
    // A non-2xx response, a missing body and any exception all give null, so callers cannot tell
    // them apart. use closes the response in every case.
    client.newCall(request).execute().use { if (it.isSuccessful) it.body?.string() else null }
} catch (e: Exception) {
    null
}
