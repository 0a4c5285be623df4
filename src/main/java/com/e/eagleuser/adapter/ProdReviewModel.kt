package com.e.eagleuser.adapter

/**
 * ProdReviewAdapter binds only NAME and REVIEW from these fields.
 */
data class ProdReviewModel(
    val NAME: String,
    val ID: String,
    val REVIEW: String
)
