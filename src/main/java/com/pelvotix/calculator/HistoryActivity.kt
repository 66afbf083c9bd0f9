/*
 * Shows the saved calculation history as cards built in code. onCreate opens the helper and wires
 * the clear button. loadHistory rebuilds every card from the helper's rows at start, on resume,
 * after a clear and after each delete. The helper stays open until onDestroy.
 */
package com.pelvotix.calculator

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HistoryActivity : AppCompatActivity() {

    private lateinit var database: HistoryDatabaseHelper
    private lateinit var historyContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)

        // Only the top padding is replaced, by the system bar inset, so the content sits below the
        // status bar; the other sides keep their padding, and the insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content))
        { view, insets ->
            val systemBarsInsets =
                insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(
                view.paddingLeft, systemBarsInsets.top, view.paddingRight,
                view.paddingBottom
            )
            insets
        }

        database = HistoryDatabaseHelper(this)
        historyContainer = findViewById<LinearLayout>(R.id.historyContainer)


        val clearButton = findViewById<Button>(R.id.buttonClearHistory)

        // Deletes every row, then rebuilds so the placeholder takes the place of the cards.
        clearButton.setOnClickListener {
            database.clearHistory()
            loadHistory()
        }

        loadHistory()
    }

    override fun onResume() {
        super.onResume()
        // Guards against using the container before onCreate assigns it; reloading picks up rows
        // written while this screen was not in front.
        if( ::historyContainer.isInitialized ) {
            loadHistory()
        }
    }


    override fun onDestroy() {
        database.close()
        super.onDestroy()
    }

    private fun loadHistory()
    {
        // Every call appends new views, so without this each reload would duplicate the list.
        historyContainer.removeAllViews()

        val historyList = database.getHistory()

        // With no rows, one centred placeholder is shown and no cards are built.
        if (historyList.isEmpty()) {
            val emptyView = TextView(this)
            emptyView.text = "No calculations yet"
            emptyView.textSize = 18f
            emptyView.gravity = android.view.Gravity.CENTER
            emptyView.setPadding(16, 80, 16, 80)
            historyContainer.addView(emptyView)
            return
        }

        // One formatter is shared by all cards; hh with a gives a 12-hour clock with an AM/PM
        // marker, and month names follow the default locale.
        val dateFormat = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())

        for (item in historyList) {
            val itemLayout = LinearLayout(this)
            itemLayout.orientation = LinearLayout.VERTICAL
            itemLayout.setPadding(20, 16, 20, 16)
            itemLayout.setBackgroundResource(R.drawable.history_item_background)

            val expression = TextView(this)
            expression.text = "${item.expression} ="
            expression.textSize = 17f
            expression.setTextColor(getColor(R.color.calc_secondary))

            val result = TextView(this)
            result.text = item.result
            result.textSize = 26f
            result.setTextColor(getColor(R.color.calc_display))

            val time = TextView(this)
            time.text = dateFormat.format(Date(item.timestamp))
            time.textSize = 12f
            time.setTextColor(getColor(R.color.calc_secondary))

            val deleteButton = Button(this)
            deleteButton.text = "Delete"

            // The lambda captures this card's item, so the button removes only its own row before
            // rebuilding the whole list.
            deleteButton.setOnClickListener {
                database.deleteHistory(item.id)
                loadHistory()
            }

            itemLayout.addView(expression)
            itemLayout.addView(result)
            itemLayout.addView(time)
            itemLayout.addView(deleteButton)

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT )
            // These values are pixels; the bottom margin separates each card from the next.
            params.setMargins(0, 0, 0, 12)

            historyContainer.addView(itemLayout, params)
        }
    }
}
