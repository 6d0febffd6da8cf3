/*
 * Shows the activity_assistant layout and implements the listener AssistantFragment requires of
 * its host, so attaching that fragment here does not throw. Item taps reach
 * onListFragmentInteraction, which does nothing with them.
 */
package com.welrenex

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.welrenex.dummy.DummyContent

class AssistantActivity : AppCompatActivity(), AssistantFragment.OnListFragmentInteractionListener {

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_assistant)
   }

   override fun onListFragmentInteraction(item: DummyContent.DummyItem?) {

   }


}
