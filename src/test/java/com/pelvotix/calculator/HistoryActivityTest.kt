/*
 * Drives HistoryActivity under Robolectric against the same history database the test fills
 * directly. It checks that rows appear newest first, that a paused and resumed activity shows a
 * row added while it was paused, and that the Delete and clear buttons change the list. Rows are
 * read through rowTexts and clicked through press, so each assertion compares the texts of each
 * row.
 */
package com.pelvotix.calculator

import android.content.Intent
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {

    @Test
    fun listsDeletesClearsAndReloadsOnResume() {
        val context = RuntimeEnvironment.getApplication()
        val database = HistoryDatabaseHelper(context)
        database.addHistory("1 + 2", "3")
        // Gives the two rows different timestamps, so their order in the list is fixed.
        Thread.sleep(5)
        database.addHistory("3 × 4", "12")

        val intent = Intent(context, HistoryActivity::class.java)
        // Fails early if no activity in the manifest answers this intent, before setup tries to
        // launch it.
        assertNotNull(context.packageManager.resolveActivity(intent, 0))
        val controller = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup()
        val activity = controller.get()
        val rows = activity.findViewById<ViewGroup>(R.id.historyContainer)
        val time = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
            .format(Date(database.getHistory().first().timestamp))
        assertEquals(listOf("3 × 4 =", "12", time, "Delete"), rows.rowTexts().first())
        assertEquals(listOf("1 + 2 =", "3"), rows.rowTexts()[1].take(2))

        controller.pause()
        Thread.sleep(5)
        database.addHistory("5 - 1", "4")
        controller.resume()
        assertEquals(listOf("5 - 1 =", "3 × 4 =", "1 + 2 ="), rows.rowTexts().map { it.first() })

        // press clicks the first button labelled Delete on the screen, which is in the top row, so
        // the newest entry, 5 - 1, is removed.
        activity.press("Delete")
        assertEquals(listOf("3 × 4 =", "1 + 2 ="), rows.rowTexts().map { it.first() })
        activity.press("buttonClearHistory")
        assertEquals(listOf(listOf("No calculations yet")), rows.rowTexts())
    }
}
