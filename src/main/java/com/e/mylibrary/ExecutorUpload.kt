/*
 * Declares setup for a file upload: URL, credentials, headers, plain body fields, and one or more
 * files sent under a field name.
 */
package com.e.mylibrary

import java.io.File
import java.util.ArrayList

interface ExecutorUpload {
   /**
    * Omitting fileType labels every added file as image/jpg, whatever its real type.
    */
   fun AddFilePart(fieldName: String, uploadFile: File, fileType: String="image/jpg")
   fun AddFileList(getMultipartParameter: ArrayList<File>, paramName: String, fileType: String="image/jpg")

   fun HeaderParameter(listHeader:Map<String, String>)
   fun url(url: String)
   fun AuthenticatHeader(username: String, password: String)
   fun  BodyParameter(listBody: Map<String, String>)
}
