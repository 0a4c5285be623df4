/*
 * Data class holding one name string, with generated equals, hashCode and copy.
 */
package com.e.mylibrary.exception

data class DataClassTest(
    val name:String

)
