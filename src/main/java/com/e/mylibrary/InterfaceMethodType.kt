/*
 * Contract for Fasttrack: three entry points, each taking a configuration lambda.
 */
package com.e.mylibrary

interface InterfaceMethodType {
    fun get(setup:(Get)->Unit)
    fun post(setup:(Post)->Unit)
    fun upload(setup:(Upload)->Unit)
}
