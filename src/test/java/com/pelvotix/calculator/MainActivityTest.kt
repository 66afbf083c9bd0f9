/*
 * Exercises MainActivity through its real layout. Each test types keys with press and reads the
 * expression and result text views. The tests cover digit entry, precedence shown as brackets,
 * percent, errors, the inline history panel, the More page, key vibration and state kept across
 * recreation. JUnit makes a new instance for each test method, so each test gets a freshly built
 * activity.
 */
package com.pelvotix.calculator

import android.os.Bundle
import android.os.VibratorManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup runs create, start and resume. recreate later replaces the activity, so activity is a
     * getter that asks the controller for the current one each time.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity get() = controller.get()

    private fun assertShows(expression: String, result: String) {
        assertEquals(expression, activity.findViewById<TextView>(R.id.expressionText).text.toString())
        assertEquals(result, activity.findViewById<TextView>(R.id.resultText).text.toString())
    }

    @Test
    fun keypadEntry() {
        // The second point is ignored, so the entry reads 1.52.
        activity.press("1 . 5 . 2")
        assertShows("", "1.52")
        activity.press("±")
        assertShows("", "-1.52")
        activity.press("⌫")
        assertShows("", "-1.5")
        activity.press("C")
        assertShows("", "0")
        // "-0" keeps the sign for the next digit; erasing that digit leaves "0", not "-".
        activity.press("± 7")
        assertShows("", "-7")
        activity.press("⌫")
        assertShows("", "0")
    }

    @Test
    fun arithmetic() {
        activity.press("2 + 3 × 4 =")
        // × binds tighter than +, and the expression line shows this with brackets: 2 + (3 × 4) =
        // 14. The same text is saved as the history entry.
        assertShows("2 + (3 × 4) =", "14")
        val saved = HistoryDatabaseHelper(activity).getHistory().single()
        assertEquals("2 + (3 × 4)" to "14", saved.expression to saved.result)

        // After =, a new operator continues from the result 14.
        activity.press("+ 1 =")
        assertShows("14 + 1 =", "15")
        // Pressing × right after + replaces the operator, so 5 + × 2 becomes 5 × 2.
        activity.press("C 5 + × 2 =")
        assertShows("5 × 2 =", "10")
        // The second + folds 5 + 3 into 8 and waits with an empty entry, shown as 0.
        activity.press("C 5 + 3 +")
        assertShows("8 +", "0")
        // A typed 0 is a number, not an empty entry.
        activity.press("C 5 × 0 + 2 =")
        assertShows("0 + 2 =", "2")
        activity.press("C 5 + 0 × 2 =")
        assertShows("5 + (0 × 2) =", "5")
    }

    @Test
    fun bracketsAndNumberRules() {
        activity.press("2 + 3 × 4 - 1 =")
        assertShows("2 + (3 × 4) - 1 =", "13")
        // Inside an open bracket × and ÷ stay in it, left to right.
        activity.press("5 + 1 0 ÷ 2 × 4 =")
        assertShows("5 + (10 ÷ 2 × 4) =", "25")
        // The sign of a negative first number is no pending subtraction.
        activity.press("C ± 6 ÷ 3 × 2 =")
        // -6 ÷ 3 folds to -2 before the ×, giving -2 × 2 = -4.
        assertShows("-2 × 2 =", "-4")
        // A digit after a result starts a fresh entry without C. 1 ÷ 3 is shown with twelve
        // decimals.
        activity.press("1 ÷ 3 =")
        assertShows("1 ÷ 3 =", "0.333333333333")
        activity.press("5 0 × 2 =")
        assertShows("50 × 2 =", "100")
    }

    @Test
    fun percent() {
        // After + the percent is that share of the left operand, 10 % of 200 being 20, and the sum
        // is worked out at once.
        activity.press("2 0 0 + 1 0 %")
        assertShows("200 + 20 =", "220")
        // After × the percent is only divided by 100, so 10 becomes 0.1.
        activity.press("2 0 0 × 1 0 %")
        assertShows("200 × 0.1 =", "20")
        // With no pending operator, 50 % gives 0.5 and no expression is shown.
        activity.press("C 5 0 %")
        assertShows("", "0.5")
    }

    @Test
    fun errors() {
        activity.press("5 ÷ 0 =")
        assertEquals("Cannot divide by zero", activity.findViewById<TextView>(R.id.resultText).text)
        // After an error, the next digit starts a clean entry.
        activity.press("7")
        assertShows("", "7")

        // A malformed expression is restored through the saved-state bundle under the key
        // expression, so = reaches the general Error message.
        val state = Bundle().apply { putString("expression", "5 × )") }
        val restored = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        restored.press("=")
        assertEquals("Error", restored.findViewById<TextView>(R.id.resultText).text)
    }

    @Test
    fun inlineHistoryPanel() {
        val historyButton = activity.findViewById<MaterialButton>(R.id.buttonInlineHistory)
        val rows = activity.findViewById<ViewGroup>(R.id.historyContainer)
        activity.press("1 + 2 =")
        // Gives the two saved rows different timestamps so their order is fixed.
        Thread.sleep(5)
        activity.press("3 × 4 =")

        activity.press("buttonInlineHistory")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.keypadContainer).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.historyPanel).visibility)
        // While the panel is open the toggle shows the calculator icon, and it shows the history
        // icon again once the panel closes.
        assertEquals(R.drawable.ic_calculator, shadowOf(historyButton.icon).createdFromResId)
        // Inline rows show the result as "= 12", unlike the rows in HistoryActivity.
        assertEquals(listOf(listOf("3 × 4", "= 12"), listOf("1 + 2", "= 3")), rows.rowTexts().map { it.take(2) })

        activity.press("Delete")
        assertEquals(listOf("1 + 2", "= 3"), rows.rowTexts().single().take(2))
        activity.press("buttonInlineClearHistory")
        assertEquals(listOf(listOf("No calculations yet")), rows.rowTexts())

        activity.press("buttonInlineHistory")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.keypadContainer).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.historyPanel).visibility)
        assertEquals(R.drawable.ic_history, shadowOf(historyButton.icon).createdFromResId)
    }

    @Test
    fun morePageOpensAndBackClosesIt() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        activity.press("More")
        // The More page is added as the last child of the content view, not started as a separate
        // activity.
        val webView = content.getChildAt(content.childCount - 1) as WebView
        assertEquals("file:///android_asset/calculator/index.html", shadowOf(webView).lastLoadedUrl)
        assertTrue(activity.assets.open("calculator/index.html").reader().readText().contains("√"))

        // The first back removes the WebView and returns to the keypad without finishing the
        // activity. Only the second back finishes it.
        activity.onBackPressed()
        assertEquals(null, webView.parent)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.keypadContainer).visibility)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun touchingAKeyVibrates() {
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)
        activity.findViewById<View>(R.id.button7).dispatchTouchEvent(down)
        val vibrator = activity.getSystemService(VibratorManager::class.java).defaultVibrator
        // A touch down alone, with no click, triggers an 18 ms vibration.
        assertEquals(18L, shadowOf(vibrator).milliseconds)
    }

    @Test
    fun stateSurvivesRecreation() {
        // A half-typed sum and the open panel are both expected to come back after recreation.
        activity.press("1 2 + 3 buttonInlineHistory")
        controller.recreate()
        assertShows("12 +", "3")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.keypadContainer).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.historyPanel).visibility)

        activity.press("buttonInlineHistory =")
        controller.recreate()
        // After = and a recreation, a digit replaces the result instead of being appended to it.
        activity.press("4")
        assertShows("", "4")

        // A typed 0 as the right operand also survives recreation, so the result is 0 + 2 = 2, as
        // in the arithmetic test.
        activity.press("× 0")
        controller.recreate()
        activity.press("+ 2 =")
        assertShows("0 + 2 =", "2")
    }
}
