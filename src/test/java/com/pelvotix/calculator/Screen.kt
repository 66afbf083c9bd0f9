package com.pelvotix.calculator

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

/**
 * Clicks each space-separated word on the screen: the label of a button such as 7, × or Delete
 * (the first one on the screen), or else a view's id name such as buttonInlineHistory.
 */
fun Activity.press(words: String) = words.split(" ").filter { it.isNotEmpty() }.forEach { word ->
    val view = buttons(window.decorView).firstOrNull { it.text == word }
        ?: findViewById<View>(resources.getIdentifier(word, "id", packageName))
    view.performClick()
}

private fun buttons(view: View): List<Button> = when (view) {
    is Button -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
    else -> emptyList()
}

/** The texts of each row of a history list; a row without children is one text. */
fun ViewGroup.rowTexts(): List<List<String>> = (0 until childCount).map { getChildAt(it) }.map { row ->
    val views = if (row is ViewGroup) (0 until row.childCount).map { row.getChildAt(it) } else listOf(row)
    views.filterIsInstance<TextView>().map { it.text.toString() }
}
