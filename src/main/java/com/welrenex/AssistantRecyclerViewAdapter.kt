/*
 * Binds each DummyItem to a row that shows its id and content, and reports row taps to the
 * optional listener. One click listener is shared by all rows. onBindViewHolder stores the item in
 * the row view's tag, and the listener reads it back from the clicked view. So a recycled row
 * reports the item it was last bound to.
 */
package com.welrenex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welrenex.dummy.DummyContent

class AssistantRecyclerViewAdapter(
   private val mValues: List<DummyContent.DummyItem>,
   private val mListener: AssistantFragment.OnListFragmentInteractionListener?)
   : RecyclerView.Adapter<AssistantRecyclerViewAdapter.ViewHolder>() {

   private val onClickListener: View.OnClickListener

   init {
      // The cast relies on onBindViewHolder having set the tag on every view that uses this
      // listener. With a null mListener, taps do nothing.
      onClickListener = View.OnClickListener { v ->
         val item = v.tag as DummyContent.DummyItem
         // Notify the active callbacks interface (the activity, if the fragment is attached to
         // one) that an item has been selected.
         mListener?.onListFragmentInteraction(item)
      }
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      val view = LayoutInflater.from(parent.context)
         .inflate(R.layout.fragment_assistant_message, parent, false)
      return ViewHolder(view)
   }

   override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      val item = mValues[position]
      holder.mIdView.text = item.id
      holder.mContentView.text = item.content

      with(holder.mView) {
         tag = item
         setOnClickListener(onClickListener)
      }
   }

   override fun getItemCount(): Int = mValues.size

   inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
      val mIdView: TextView = mView.findViewById(R.id.item_number)
      val mContentView: TextView = mView.findViewById(R.id.content)

      override fun toString(): String {
         return super.toString() + " '" + mContentView.text + "'"
      }
   }
}
