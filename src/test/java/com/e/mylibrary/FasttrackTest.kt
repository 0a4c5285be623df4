/*
 * Checks that each Fasttrack entry point (get, post and upload) passes its block a shared object:
 * Get, Post or Upload. Every setter the block calls is kept on that object for reading afterwards.
 * Values build up within one block: two header calls share one map, and repeated BodyParameter
 * calls merge.
 */
package com.e.mylibrary

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Robolectric supplies working Android classes, such as org.json.JSONObject, which the plain
 * android.jar only stubs in unit tests.
 */
@RunWith(RobolectricTestRunner::class)
class FasttrackTest {

    @Test
    fun eachBlockKeepsItsSettingsOnTheSharedObject() {
        val body = JSONObject().put("qty", 2)
        var handed: Any? = null
        Fasttrack.get {
            handed = it
            it.url("https://api.shop.example/categories")
            it.HeaderParameter(mapOf("Accept" to "application/json"))
            it.AuthenticatHeader("sara", "secret")
            it.SetContentType(ConnectionSetups.SetContentType.application_json_utf_8)
            it.JsonBody(body)
        }
        assertSame(Get, handed)
        assertEquals("https://api.shop.example/categories", Get.url)
        // The Authorization entry from AuthenticatHeader lands in the same map as the Accept
        // header.
        assertEquals(mapOf("Accept" to "application/json", "Authorization" to "Basic c2FyYTpzZWNyZXQ="), Get.headers)
        assertEquals("application/json", Get.contentType)
        assertSame(body, Get.jsonBody)

        Fasttrack.post {
            it.url("https://api.shop.example/client/order")
            it.SetContentType(ConnectionSetups.SetContentType.application_x_www_form_urlencoded)
            it.BodyParameter(mapOf("product_id" to "3"))
            it.BodyParameter(mapOf("qty" to "1"))
        }
        assertEquals("https://api.shop.example/client/order", Post.url)
        assertEquals("application/x-www-form-urlencoded", Post.contentType)
        assertEquals(mapOf("product_id" to "3", "qty" to "1"), Post.bodyParameters)

        val photo = File("photo.jpg")
        val scans = arrayListOf(File("a.png"), File("b.png"))
        Fasttrack.upload {
            it.url("https://api.shop.example/upload")
            it.AddFilePart("photo", photo)
            it.AddFileList(scans, "scans", "image/png")
        }
        // A single file part gets image/jpg; a list gives one part per file, all sharing the name
        // and type, in list order.
        assertEquals(listOf(FilePart("photo", photo, "image/jpg"), FilePart("scans", scans[0], "image/png"),
            FilePart("scans", scans[1], "image/png")), Upload.fileParts)
    }
}
