package com.e.mylibrary

import android.util.Base64
import java.io.File
import java.util.ArrayList

/**
 * One file sent as a multipart part under fieldName.
 */
data class FilePart(val fieldName: String, val file: File, val fileType: String)

/**
 * The one upload setup Fasttrack hands out. Every setting passed is kept, so the request it
 * describes can be read back; headers, body parameters and file parts add to what is there.
 */
object Upload : ExecutorUpload {
    var url: String? = null
        private set
    private val headerMap = LinkedHashMap<String, String>()
    val headers: Map<String, String> get() = headerMap
    private val bodyMap = LinkedHashMap<String, String>()
    val bodyParameters: Map<String, String> get() = bodyMap
    private val partList = ArrayList<FilePart>()
    val fileParts: List<FilePart> get() = partList

    override fun AddFilePart(fieldName: String, uploadFile: File, fileType: String) {
        partList.add(FilePart(fieldName, uploadFile, fileType))
    }

    override fun AddFileList(getMultipartParameter: ArrayList<File>, paramName: String, fileType: String) {
        getMultipartParameter.forEach { AddFilePart(paramName, it, fileType) }
    }

    override fun HeaderParameter(listHeader: Map<String, String>) {
        headerMap.putAll(listHeader)
    }

    override fun url(url: String) {
        this.url = url
    }

    override fun AuthenticatHeader(username: String, password: String) {
        headerMap[ConnectionSetups.Authorization] =
            "Basic " + Base64.encodeToString("$username:$password".toByteArray(), Base64.NO_WRAP)
    }

    override fun BodyParameter(listBody: Map<String, String>) {
        bodyMap.putAll(listBody)
    }
}
