package com.pelvotix.calculator

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app: Robolectric creates MainActivity as Android would, the keys given in the
 * system property "press" are clicked, and what the screen shows is printed. Not part of the
 * test run (its name matches no test pattern): mvn -B test -Dtest=LaunchApp -Dpress="7 × 6 ="
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.press(System.getProperty("press", ""))
        println("expressionText: " + activity.findViewById<TextView>(R.id.expressionText).text)
        println("resultText:     " + activity.findViewById<TextView>(R.id.resultText).text)
        if (activity.findViewById<View>(R.id.historyPanel).visibility == View.VISIBLE) {
            activity.findViewById<ViewGroup>(R.id.historyContainer).rowTexts().forEach { texts ->
                println("history row:    " + texts.joinToString(" | "))
            }
        }
    }
}
