// Stand-in for the picture-slider library, not served here: shows the adapter's first page, a tap the next.
package com.smarteist.autoimageslider

import android.content.Context
import android.util.AttributeSet
import android.view.*
import android.widget.FrameLayout

class SliderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var adapter: SliderViewAdapter<*>? = null

    fun <VH : SliderViewAdapter.ViewHolder> setSliderAdapter(adapter: SliderViewAdapter<VH>, page: Int = 0) {
        this.adapter = adapter
        removeAllViews()
        // Builds and binds only the current page, unlike the real slider, which holds its pages in
        // a swipeable pager.
        addView(adapter.onCreateViewHolder(this).also { adapter.onBindViewHolder(it, page) }.itemView)
        setOnClickListener { setSliderAdapter(adapter, (page + 1) % adapter.getCount()) }
    }
}

abstract class SliderViewAdapter<VH : SliderViewAdapter.ViewHolder> {
    abstract fun getCount(): Int
    abstract fun onCreateViewHolder(parent: ViewGroup): VH
    abstract fun onBindViewHolder(viewHolder: VH, position: Int)

    open class ViewHolder(val itemView: View)
}
