package com.e.mylibrary

/**
 * The one GET setup Fasttrack hands out. Every setting passed is kept, so the request it
 * describes can be read back.
 */
object Get : TypedRequestSetup(), ExecutorGet
