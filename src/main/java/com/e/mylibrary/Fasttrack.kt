/*
 * Each method immediately passes the Get, Post or Upload instance to the caller's setup lambda.
 */
package com.e.mylibrary

object Fasttrack :
 InterfaceMethodType {
 override fun post(setup: (Post) -> Unit) {
   setup(Post)
 }

 override fun get(setup: (Get) -> Unit) {
   setup(Get)
 }

 override fun upload(setup: (Upload) -> Unit) {
   setup(Upload)
 }

}
