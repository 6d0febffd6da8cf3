package com.welrenex.dummy

import java.util.ArrayList

/**
 * Sample content for the assistant list.
 */
object DummyContent {

    val ITEMS: MutableList<DummyItem> = ArrayList()

    private const val COUNT = 5

    init {
        for (i in 1..COUNT) {
            ITEMS.add(DummyItem(i.toString(), "Item " + i))
        }
    }

    data class DummyItem(val id: String, val content: String)
}
