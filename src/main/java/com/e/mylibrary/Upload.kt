package com.e.mylibrary

import java.io.File
import java.util.ArrayList

/**
 * One file sent as a multipart part under fieldName.
 */
data class FilePart(val fieldName: String, val file: File, val fileType: String)

/**
 * The one upload setup Fasttrack hands out. Every setting passed is kept, so the request it
 * describes can be read back; file parts add to what is there.
 */
object Upload : RequestSetup(), ExecutorUpload {
    private val partList = ArrayList<FilePart>()
    val fileParts: List<FilePart> get() = partList

    override fun AddFilePart(fieldName: String, uploadFile: File, fileType: String) {
        partList.add(FilePart(fieldName, uploadFile, fileType))
    }

    override fun AddFileList(getMultipartParameter: ArrayList<File>, paramName: String, fileType: String) {
        getMultipartParameter.forEach { AddFilePart(paramName, it, fileType) }
    }
}
