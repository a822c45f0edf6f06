/*
 * Lists billing SKU details in a RecyclerView, one inflated TextView per entry showing its title,
 * and passes the tapped entry to the supplied callback.
 */
package com.billing

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.SkuDetails
import com.spacifi.videorecovery.R

class ProductsAdapter(private val list : List<SkuDetails>, private val onProductClicked : (SkuDetails) -> Unit) : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {

    class ViewHolder(val textView : TextView) : RecyclerView.ViewHolder(textView)



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = LayoutInflater.from(parent.context).inflate(R.layout.product_item, parent, false) as TextView
        val viewHolder = ViewHolder(textView)
        /**
         * The listener is set once per holder and reads adapterPosition at click time, so a
         * recycled holder reports the entry it currently shows.
         */
        textView.setOnClickListener {
            onProductClicked(list[viewHolder.adapterPosition])
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = list[position].title
    }

    override fun getItemCount() = list.size

}
