/*
 * Shows DummyContent.ITEMS in a RecyclerView, as a single column or a grid, and forwards item taps
 * to its host. onAttach requires the host context to implement OnListFragmentInteractionListener.
 * onCreate reads the column count from the arguments that newInstance sets. onCreateView picks the
 * layout manager and builds the adapter with the listener, and onDetach clears the listener.
 */
package com.welrenex

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welrenex.dummy.DummyContent

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * [AssistantFragment.OnListFragmentInteractionListener] interface.
 */
class AssistantFragment : Fragment() {

   interface OnListFragmentInteractionListener {
      fun onListFragmentInteraction(item: DummyContent.DummyItem?)
   }

   private var columnCount = 1

   private var listener: OnListFragmentInteractionListener? = null

   override fun onAttach(context: Context) {
      super.onAttach(context)
      // A host that lacks the interface throws here, so a wrong host fails as soon as it attaches.
      if (context is OnListFragmentInteractionListener) {
         listener = context
      } else {
         throw RuntimeException(
            context.toString() + " must implement OnListFragmentInteractionListener"
         )
      }
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      arguments?.let {
         // A missing key reads as 0, which onCreateView treats the same as 1.
         columnCount = it.getInt(ARG_COLUMN_COUNT)
      }
   }

   override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View? {
      val view = inflater.inflate(R.layout.fragment_assistant_list, container, false)

      // Set the adapter
      if (view is RecyclerView) {
         with(view) {
            // With columnCount 3 this gives a three-column grid, while 0, 1 or a negative count
            // gives a vertical list.
            layoutManager = when {
               columnCount <= 1 -> LinearLayoutManager(context)
               else -> GridLayoutManager(context, columnCount)
            }
            // The adapter keeps the listener passed now and is not updated when onDetach clears
            // the field.
            adapter = AssistantRecyclerViewAdapter(DummyContent.ITEMS, listener)
         }
      }
      return view
   }

   override fun onDetach() {
      super.onDetach()
      listener = null
   }

   companion object {

      const val ARG_COLUMN_COUNT = "column-count"

      @JvmStatic
      fun newInstance(columnCount: Int) =
         AssistantFragment().apply {
            arguments = Bundle().apply {
               putInt(ARG_COLUMN_COUNT, columnCount)
            }
         }
   }
}
