/*
 * Checks HistoryDatabaseHelper end to end. Two rows are written and the helper is closed, then a
 * new helper reads them back newest first, with timestamps inside the test's time window. Finally
 * one row is deleted by its id and the rest are cleared.
 */
package com.pelvotix.calculator

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HistoryDatabaseHelperTest {

    @Test
    fun storesNewestFirstDeletesByIdAndClears() {
        val context = RuntimeEnvironment.getApplication()
        val database = HistoryDatabaseHelper(context)
        val before = System.currentTimeMillis()
        database.addHistory("1 + 2", "3")
        // Rows saved in the same millisecond have no order between them.
        Thread.sleep(5)
        database.addHistory("3 × 4", "12")
        database.close()

        // A new helper reads what the closed one wrote.
        val reopened = HistoryDatabaseHelper(context)
        val (newest, oldest) = reopened.getHistory()
        assertEquals("3 × 4" to "12", newest.expression to newest.result)
        assertEquals("1 + 2" to "3", oldest.expression to oldest.result)
        // The strict < holds only because of the sleep above, and before <= oldest shows the time
        // is taken when the row is added.
        assertTrue(before <= oldest.timestamp && oldest.timestamp < newest.timestamp)
        assertTrue(newest.timestamp <= System.currentTimeMillis())

        reopened.deleteHistory(newest.id)
        // Comparing against a one-item list also shows that no third row was stored beside the two
        // read above.
        assertEquals(listOf(oldest), reopened.getHistory())
        reopened.clearHistory()
        assertEquals(emptyList<HistoryItem>(), reopened.getHistory())
    }
}
