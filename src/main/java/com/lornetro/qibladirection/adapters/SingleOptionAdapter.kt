/*
 * Renders a single-choice list of titles with a radio-style icon, which is filled for the row at
 * checkedPosition; that value starts from selectedPosition. A tap fills the tapped icon at once
 * and tells the previously checked row to rebind so it shows empty. It then stores the new
 * position and passes it to simpleClickListener. The QuranViewModel field is fetched lazily from
 * the root Koin scope on first access.
 */
package com.lornetro.qibladirection.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.callbacklistener.SimpleClickListener
import com.lornetro.qibladirection.viewmodels.QuranViewModel

import java.util.ArrayList

import org.koin.core.component.KoinComponent

class SingleOptionAdapter(
    var selectedPosition: Int = 0,
    private val employees: ArrayList<SinglItem>,
    var simpleClickListener: SimpleClickListener
) : RecyclerView.Adapter<SingleOptionAdapter.SingleViewHolder>(), KoinComponent {
    val quranViewModel: QuranViewModel by lazy { getKoin().scopeRegistry.rootScope.get() }
    /**
     * -1 means nothing is checked, so every row shows the empty icon.
     */
    private var checkedPosition = selectedPosition
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SingleViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.single_option_item, viewGroup, false)
        return SingleViewHolder(view)
    }

    override fun onBindViewHolder(singleViewHolder: SingleViewHolder, position: Int) {
        singleViewHolder.bind(employees[position])
    }

    override fun getItemCount(): Int {
        return employees.size
    }

    /**
     * Declared inner so that bind and the click handler can read and change checkedPosition and
     * call notifyItemChanged on the adapter.
     */
    inner class SingleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.textView)
        private val imageView: ImageView = itemView.findViewById(R.id.ivCheckBox)

        fun bind(employee: SinglItem) {
            if (checkedPosition == -1) {
                imageView.setImageResource(R.drawable.ic_option)
            } else {
                // adapterPosition, not the bound item, decides which row is filled.
                if (checkedPosition == adapterPosition) {
                    imageView.setImageResource(R.drawable.ic_option_filled)
                } else {
                    imageView.setImageResource(R.drawable.ic_option)
                }

            }
            textView.text = employee.title
            itemView.setOnClickListener {

                // The tapped icon is filled directly instead of waiting for a rebind.
                imageView.setImageResource(R.drawable.ic_option_filled)

                // Example: with row 2 checked, tapping row 4 rebinds row 2 to the empty icon and
                // sets checkedPosition to 4. Tapping the row that is already checked skips this
                // step and only notifies the listener.
                if (checkedPosition != adapterPosition) {
                    notifyItemChanged(checkedPosition)
                    checkedPosition = adapterPosition
                }
                simpleClickListener.onItemClicked(adapterPosition)
            }
        }
    }
}
