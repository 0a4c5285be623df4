/*
 * Shows product reviews in a RecyclerView, with each row inflated from the horizontal review
 * layout and given the review's name and text. The adapter keeps the parent's context from the
 * last row it created. Each holder looks up its views once when it is built, so binding only sets
 * text.
 */
package com.e.eagleuser.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.e.eagleuser.R

class ProdReviewAdapter(private val list: ArrayList<ProdReviewModel>) :
    RecyclerView.Adapter<ProdReviewAdapter.ReviewViewHolder>() {

    /**
     * Set in onCreateViewHolder; reading it before the first row exists throws, as with any unset
     * lateinit.
     */
    lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        context = parent.context
        return ReviewViewHolder(inflater, parent, context)
    }

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
        val review: ProdReviewModel = list[position]
        holder.bind(review, position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * ViewHolder class
     */
    class ReviewViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        var context: Context
    ) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.review_horizontal_item, parent, false)) {
        private var relCategory: RelativeLayout? = null
        private var txtProductName: TextView? = null
        private var review: TextView? = null
        /**
         * Looked up in init, but bind does not set it.
         */
        var imgProduct: ImageView? = null

        /**
         * Bind the data on the views
         *
         * @param item  the review
         * @param pos   position of the list
         */
        fun bind(item: ProdReviewModel, pos: Int) {
            // The ?. calls skip any text view the layout did not provide.
            txtProductName?.text = item.NAME
            review?.text = item.REVIEW
        }

        /**
         * Must stay below the property declarations: initializers run in source order, so the null
         * initializers would otherwise overwrite these lookups.
         */
        init {
            txtProductName = itemView.findViewById(R.id.f_title_name)
            review = itemView.findViewById(R.id.review)
            imgProduct = itemView.findViewById(R.id.img_product)
        }
    }
}
