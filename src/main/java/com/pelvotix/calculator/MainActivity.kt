/*
 * Runs a keypad calculator: button presses build a pending infix expression (`expression`) plus
 * the operand being typed (`currentInput`), and equals or a chained operator passes both to a
 * recursive-descent `BigDecimal` evaluator. Results are shown, written to a history store that a
 * second panel lists and edits, and the typing state is carried across recreation through the
 * saved-state bundle. `justCalculated` and `zeroTyped` steer how the next key treats the shown
 * number. Because the `currentInput` setter clears `zeroTyped`, any code that wants the flag set
 * must assign it after `currentInput`. A separate button lays a `WebView` with a bundled page over
 * the whole content, and Back removes it.
 */
package com.pelvotix.calculator

import android.os.Build
import android.os.Bundle
import android.os.VibrationAttributes
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.button.MaterialButton
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity() {

    private lateinit var expressionText: TextView
    private lateinit var resultText: TextView
    /**
     * "0" means nothing typed yet, unless zeroTyped says the 0 was typed.
     */
    private var currentInput: String = "0"
        set(value) {
            field = value
            // Every assignment, even of the same text, resets the flag, so a typed 0 is only
            // remembered where a caller sets `zeroTyped` afterwards.
            zeroTyped = false
        }
    /**
     * Lets `enterOperator` treat a typed "0" as a real operand instead of the empty placeholder.
     */
    private var zeroTyped: Boolean = false
    /**
     * Space-separated tokens that end in an operator while an operand is awaited, for example "5 +
     * (10 ×".
     */
    private var expression: String = ""
    /**
     * True after a result or an error: a digit then starts a new calculation, while an operator
     * continues from the shown value.
     */
    private var justCalculated: Boolean = false
    private lateinit var historyDatabase: HistoryDatabaseHelper
    private lateinit var keypadContainer: View
    private lateinit var historyPanel: View
    private var historyVisible: Boolean = false
    /**
     * Null whenever no page is open; `closeCalculatorWebView` destroys the view and resets this to
     * null.
     */
    private var calculatorWebView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        currentInput = savedInstanceState?.getString("currentInput") ?: "0"
        expression = savedInstanceState?.getString("expression") ?: ""
        justCalculated = savedInstanceState?.getBoolean("justCalculated") ?: false
        historyVisible = savedInstanceState?.getBoolean("historyVisible") ?: false
        // Read after `currentInput` is restored, since that assignment clears the flag.
        zeroTyped = savedInstanceState?.getBoolean("zeroTyped") ?: false

        expressionText = findViewById(R.id.expressionText)
        resultText = findViewById(R.id.resultText)
        historyDatabase = HistoryDatabaseHelper(this)
        keypadContainer = findViewById(R.id.keypadContainer)
        historyPanel = findViewById(R.id.historyPanel)

        findViewById<Button>(R.id.buttonInlineHistory).setOnClickListener { toggleHistory() }
        findViewById<Button>(R.id.buttonInlineMore).setOnClickListener {
            openCalculatorWebView()
        }
        findViewById<Button>(R.id.buttonInlineClearHistory).setOnClickListener {
            historyDatabase.clearHistory()
            loadHistoryInPlace()
        }

        // Runs only after both panels are looked up, because these methods change their
        // visibility.
        if (historyVisible) showHistoryPanel() else showCalculatorPanel()

        setupButtons()
        setupHapticFeedback()
        updateDisplay()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("currentInput", currentInput)
        outState.putString("expression", expression)
        outState.putBoolean("justCalculated", justCalculated)
        outState.putBoolean("historyVisible", historyVisible)
        outState.putBoolean("zeroTyped", zeroTyped)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Closes the history store that was opened in `onCreate`.
        historyDatabase.close()
        super.onDestroy()
    }

    private fun openCalculatorWebView() {
        // An existing page is shown again instead of adding a second `WebView`.
        if (calculatorWebView != null) {
            calculatorWebView?.visibility = View.VISIBLE
            return
        }

        val root = findViewById<ViewGroup>(android.R.id.content)
        val webView = WebView(this)
        webView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The bundled page gets JavaScript and DOM storage, and zoom is turned off.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.allowContentAccess = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.builtInZoomControls = false
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(false)
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Every navigation stays inside the WebView.
                return false
            }
        }
        // Loads the page bundled under the app's assets.
        webView.loadUrl("file:///android_asset/calculator/index.html")
        calculatorWebView = webView

        // The top and bottom margins follow the system bars so the page is not drawn under them;
        // the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(webView) { view, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = systemBars.top
            params.bottomMargin = systemBars.bottom
            view.layoutParams = params
            windowInsets
        }
        // Asks for insets right away so the listener runs for the new view.
        ViewCompat.requestApplyInsets(webView)

        root.addView(webView)
    }

    /**
     * Returns true only if a page was open and has now been stopped, destroyed and detached, so
     * Back knows it was used up.
     */
    private fun closeCalculatorWebView(): Boolean {
        val webView = calculatorWebView ?: return false
        webView.stopLoading()
        webView.destroy()
        (webView.parent as? ViewGroup)?.removeView(webView)
        calculatorWebView = null
        return true
    }

    // Back closes the page first; with no page open it leaves the screen as usual.
    override fun onBackPressed() {
        if (!closeCalculatorWebView()) super.onBackPressed()
    }

    private fun setupButtons() {
        mapOf(
            R.id.button0 to "0",
            R.id.button1 to "1",
            R.id.button2 to "2",
            R.id.button3 to "3",
            R.id.button4 to "4",
            R.id.button5 to "5",
            R.id.button6 to "6",
            R.id.button7 to "7",
            R.id.button8 to "8",
            R.id.button9 to "9"
        ).forEach { (id, number) ->
            findViewById<Button>(id).setOnClickListener { enterNumber(number) }
        }

        findViewById<Button>(R.id.buttonDecimal).setOnClickListener { enterDecimal() }
        findViewById<Button>(R.id.buttonPlus).setOnClickListener { enterOperator("+") }
        findViewById<Button>(R.id.buttonMinus).setOnClickListener { enterOperator("-") }
        findViewById<Button>(R.id.buttonMultiply).setOnClickListener { enterOperator("×") }
        findViewById<Button>(R.id.buttonDivide).setOnClickListener { enterOperator("÷") }
        findViewById<Button>(R.id.buttonPercent).setOnClickListener { percentage() }
        findViewById<Button>(R.id.buttonSign).setOnClickListener { toggleSign() }
        findViewById<Button>(R.id.buttonBackspace).setOnClickListener { backspace() }
        findViewById<Button>(R.id.buttonClear).setOnClickListener { clear() }
        // Only equals, chaining and percent write to history.
        findViewById<Button>(R.id.buttonEquals).setOnClickListener { calculate(saveToHistory = true) }
    }

    private fun setupHapticFeedback() {
        // From Android 12 (S) the vibrator comes from `VibratorManager`; older versions use the
        // deprecated service lookup.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val manager = getSystemService(VibratorManager::class.java)
            manager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            getSystemService(VIBRATOR_SERVICE) as Vibrator
        }

        val buttonIds = listOf(
            R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9,
            R.id.buttonDecimal, R.id.buttonPlus, R.id.buttonMinus, R.id.buttonMultiply,
            R.id.buttonDivide, R.id.buttonPercent, R.id.buttonSign, R.id.buttonBackspace,
            R.id.buttonClear, R.id.buttonEquals
        )

        buttonIds.forEach { id ->
            findViewById<View>(id).setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN && vibrator.hasVibrator()) {
                    // A single 18 ms pulse at amplitude 70 on the 1–255 scale.
                    val effect = VibrationEffect.createOneShot(18, 70)
                    // From Android 13 the pulse is tagged as touch feedback, so it follows the
                    // touch-vibration settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        vibrator.vibrate(effect, VibrationAttributes.Builder()
                            .setUsage(VibrationAttributes.USAGE_TOUCH)
                            .build())
                    } else {
                        @Suppress("DEPRECATION")
                        vibrator.vibrate(effect)
                    }
                }
                // Returning false leaves the event unconsumed, so the button's click listener
                // still fires.
                false
            }
        }
    }

    private fun enterNumber(number: String) {
        if (justCalculated) {
            expression = ""
            currentInput = "0"
            justCalculated = false
        }

        currentInput = when {
            // The placeholders "0" and "-0" are replaced rather than appended to, so "-0" followed
            // by 5 gives "-5".
            currentInput == "0" -> number
            currentInput == "-0" -> "-$number"
            else -> currentInput + number
        }
        // True only when a 0 was typed onto an empty entry; it must follow the assignment above,
        // which clears it.
        zeroTyped = currentInput == "0"
        updateDisplay()
    }

    private fun enterDecimal() {
        if (justCalculated) {
            expression = ""
            currentInput = "0"
            justCalculated = false
        }

        // A second point is ignored; on the placeholder the result is "0.", which no longer counts
        // as empty.
        if (!currentInput.contains(".")) {
            currentInput += "."
        }
        updateDisplay()
    }

    private fun enterOperator(operator: String) {
        if (justCalculated) {
            // The last result becomes the left operand: a shown 12 followed by + gives "12 +".
            expression = "$currentInput $operator"
            currentInput = "0"
            justCalculated = false
            updateDisplay()
            return
        }

        if (expression.isEmpty()) {
            expression = "$currentInput $operator"
            currentInput = "0"
            updateDisplay()
            return
        }

        // Pressing another operator with no operand swaps out the last one: "5 +" then × gives "5
        // ×".
        if (expression.endsWithOperator() && currentInput == "0" && !zeroTyped) {
            expression = expression.trimEnd()
            if (expression.endsWith("(")) {
                updateDisplay()
                return
            }
            // `dropLast(1)` removes just the one operator character that the trim left at the end.
            expression = expression.dropLast(1).trimEnd() + " $operator"
            updateDisplay()
            return
        }

        // × or ÷ after a pending + or - opens a bracket:
        // 5 + 10 × -> 5 + (10 ×
        val shouldStartBracket = (operator == "×" || operator == "÷") && hasPendingAdditionOrSubtraction(expression) && (currentInput != "0" || zeroTyped)
        if (shouldStartBracket) {
            // Inside a bracket already open they stay in it: 5 + (10 ÷ 2 × -> 5 + (10 ÷ 2 ×
            val bracket = if (expression.count { it == '(' } > expression.count { it == ')' }) "" else "("
            // With "5 +" and 10 typed, × gives "5 + (10 ×"; the bracket is closed later by + or -,
            // or by `calculate`.
            expression += " $bracket$currentInput $operator"
            currentInput = "0"
            updateDisplay()
            return
        }

        // + or - closes an open bracket:
        // 5 + (10 × 20 -> 5 + (10 × 20) -
        if ((operator == "+" || operator == "-") && expression.count { it == '(' } > expression.count { it == ')' }) {
            expression += " $currentInput) $operator"
            currentInput = "0"
            justCalculated = false
            updateDisplay()
            return
        }

        // Any other case evaluates what is pending, then chains: "5 +" with 3, followed by -,
        // stores 8 and leaves "8 -". A failed evaluation leaves its error showing.
        if (!calculate(saveToHistory = true)) return
        expression = "$currentInput $operator"
        currentInput = "0"
        justCalculated = false
        updateDisplay()
    }

    /**
     * Looks for a + or - outside every bracket; any bracket depth above zero hides operators
     * inside it.
     */
    private fun hasPendingAdditionOrSubtraction(value: String): Boolean {
        var depth = 0
        value.forEachIndexed { i, ch ->
            when (ch) {
                '(' -> depth++
                ')' -> depth--
                // A sign followed by a digit belongs to a negative number, as in "-6 ÷".
                '+', '-' -> if (depth == 0 && value.getOrNull(i + 1)?.isDigit() != true) return true
            }
        }
        // For example "6 × -2 ÷" gives false, while "5 + (10 ×" gives true through the outer +.
        return false
    }

    private fun percentage() {
        // An operand that does not parse as a number shows a plain error and resets.
        val current = currentInput.toBigDecimalOrNull() ?: run {
            showError("Error")
            return
        }

        if (expression.isBlank()) {
            // With nothing pending the operand just becomes a fraction: 50 gives 0.5.
            currentInput = formatNumber(current.divide(BigDecimal("100"), 12, RoundingMode.HALF_UP))
            justCalculated = false
            updateDisplay()
            return
        }

        // Takes the last operator character in the pending text, and the number just before it, as
        // the base of the percentage.
        val operator = expression.trimEnd().lastOrNull { it == '+' || it == '-' || it == '×' || it == '÷' }?.toString()
        val beforeOperator = expression.trimEnd().let { exp ->
            val opIndex = maxOf(exp.lastIndexOf("+"), exp.lastIndexOf("-"), exp.lastIndexOf("×"), exp.lastIndexOf("÷"))
            if (opIndex < 0) null else exp.substring(0, opIndex).trimEnd()
        }
        // The base is the last whitespace-separated word before that operator; a word such as
        // "(10" or "20)" does not parse, so the code falls back to dividing by 100 without
        // evaluating.
        val lastLeftNumber = beforeOperator
            ?.split(Regex("\\s+"))
            ?.lastOrNull()
            ?.toBigDecimalOrNull()

        if (lastLeftNumber == null) {
            currentInput = formatNumber(current.divide(BigDecimal("100"), 12, RoundingMode.HALF_UP))
            justCalculated = false
            updateDisplay()
            return
        }

        // After + or - the percent is taken of the base, so "200 +" with 10 gives 20 and then 220.
        // After × or ÷ it is just divided by 100, so "200 ×" with 10 gives 0.1 and then 20.
        val percentValue = when (operator) {
            "+", "-" -> lastLeftNumber.multiply(current).divide(BigDecimal("100"), 12, RoundingMode.HALF_UP)
            else -> current.divide(BigDecimal("100"), 12, RoundingMode.HALF_UP)
        }

        currentInput = formatNumber(percentValue)
        // The calculation runs at once, and its result is written to history.
        calculate(saveToHistory = true)
    }

    private fun toggleSign() {
        currentInput = when {
            // The sign is kept on the placeholder as "-0" so the next digit keeps it.
            currentInput == "0" -> "-0"
            currentInput == "-0" -> "0"
            currentInput.startsWith("-") -> currentInput.substring(1)
            else -> "-$currentInput"
        }
        updateDisplay()
    }

    private fun backspace() {
        // Editing a result drops the finished expression but keeps the result's digits, so 12
        // becomes 1.
        if (justCalculated) {
            justCalculated = false
            expression = ""
        }

        currentInput = when {
            currentInput.length <= 1 -> "0"
            else -> currentInput.dropLast(1).let { if (it == "-") "0" else it }
        }
        updateDisplay()
    }

    private fun clear() {
        currentInput = "0"
        expression = ""
        justCalculated = false
        updateDisplay()
    }

    private fun calculate(saveToHistory: Boolean): Boolean {
        // Equals with no pending operator does nothing and reports false to the caller.
        if (expression.isBlank()) return false

        // The placeholder is used as the operand too, so "8 ÷" followed by equals evaluates "8 ÷
        // 0". Unclosed brackets are closed at the end: "5 + (10 × 20" becomes "5 + (10 × 20)".
        var fullExpression = (expression + " " + currentInput).trim()
        val openCount = fullExpression.count { it == '(' }
        val closeCount = fullExpression.count { it == ')' }
        if (openCount > closeCount) {
            fullExpression += ")".repeat(openCount - closeCount)
        }

        return try {
            // On success the expression line shows the full text with "=", the result becomes the
            // new operand, and `justCalculated` lets the next key choose between continuing and
            // starting over.
            val value = evaluate(fullExpression)
            expressionText.text = "$fullExpression ="
            currentInput = formatNumber(value)
            resultText.text = currentInput
            if (saveToHistory) {
                historyDatabase.addHistory(fullExpression, currentInput)
            }
            expression = ""
            justCalculated = true
            true
        } catch (e: ArithmeticException) {
            showError("Cannot divide by zero")
            false
        } catch (e: Exception) {
            expressionText.text = fullExpression
            resultText.text = "Error"
            currentInput = "0"
            expression = ""
            justCalculated = true
            false
        }
    }

    // Recursive-descent parser: an expression is terms joined by + and -, a term is factors joined by × and ÷.
    private fun evaluate(input: String): BigDecimal {
        // Numbers are unsigned with an optional fraction; characters that match nothing are
        // skipped, so a trailing point as in "5." reads as 5.
        val tokenRegex = Regex("\\d+(?:\\.\\d+)?|[()+\\-×÷]")
        val tokens = tokenRegex.findAll(input.replace(" ", "")).map { it.value }.toList()
        if (tokens.isEmpty()) throw IllegalArgumentException("Empty expression")

        var index = 0

        fun peek(): String? = tokens.getOrNull(index)
        fun consume(expected: String): Boolean {
            if (peek() == expected) {
                index++
                return true
            }
            return false
        }

        // Declared before `parseFactor` so a bracketed factor can recurse into the expression rule
        // that is defined below it.
        lateinit var parseExpression: () -> BigDecimal
        fun parseFactor(): BigDecimal {
            val token = peek() ?: throw IllegalArgumentException("Missing number")
            if (consume("(")) {
                val value = parseExpression()
                if (!consume(")")) throw IllegalArgumentException("Missing closing parenthesis")
                return value
            }
            // A minus in factor position negates what follows: "5 × -3" tokenises as 5, ×, -, 3
            // and gives -15.
            if (consume("-")) {
                return parseFactor().negate()
            }
            // Any other token here, such as an operator or ")", fails the whole evaluation.
            val value = token.toBigDecimalOrNull()
                ?: throw IllegalArgumentException("Invalid token: $token")
            index++
            return value
        }

        fun parseTerm(): BigDecimal {
            var value = parseFactor()
            while (true) {
                when (peek()) {
                    "×" -> {
                        consume("×")
                        value = value.multiply(parseFactor())
                    }
                    "÷" -> {
                        consume("÷")
                        val divisor = parseFactor()
                        // `compareTo` also treats 0.00 as zero, which `equals` would not, since it
                        // compares scale.
                        if (divisor.compareTo(BigDecimal.ZERO) == 0) throw ArithmeticException("Division by zero")
                        // Quotients are rounded half-up to 12 decimal places: 1 ÷ 3 gives
                        // 0.333333333333.
                        value = value.divide(divisor, 12, RoundingMode.HALF_UP)
                    }
                    else -> return value
                }
            }
        }

        // The loop folds left to right, so "10 - 2 - 3" gives 5, not 11.
        parseExpression = {
            var value = parseTerm()
            loop@ while (true) {
                when (peek()) {
                    "+" -> {
                        consume("+")
                        value = value.add(parseTerm())
                    }
                    "-" -> {
                        consume("-")
                        value = value.subtract(parseTerm())
                    }
                    else -> break@loop
                }
            }
            value
        }

        val result = parseExpression()
        // Tokens left after a complete parse, as in "(5)3", make the input invalid.
        if (index != tokens.size) throw IllegalArgumentException("Invalid expression: $input")
        return result
    }

    private fun toggleHistory() {
        if (historyVisible) showCalculatorPanel() else showHistoryPanel()
    }

    private fun showHistoryPanel() {
        historyVisible = true
        keypadContainer.visibility = View.GONE
        historyPanel.visibility = View.VISIBLE
        // The shared button shows the icon of the panel it switches to.
        findViewById<MaterialButton>(R.id.buttonInlineHistory).apply {
            text = ""
            setIconResource(R.drawable.ic_calculator)
            contentDescription = "Calculator"
        }
        // The list is rebuilt each time the panel opens, so it reflects every calculation since.
        loadHistoryInPlace()
    }

    private fun showCalculatorPanel() {
        historyVisible = false
        historyPanel.visibility = View.GONE
        keypadContainer.visibility = View.VISIBLE
        findViewById<MaterialButton>(R.id.buttonInlineHistory).apply {
            text = ""
            setIconResource(R.drawable.ic_history)
            contentDescription = "History"
        }
    }

    /**
     * Removes every row and rebuilds the list from the store; clear and delete call it again to
     * refresh.
     */
    private fun loadHistoryInPlace() {
        val container = findViewById<LinearLayout>(R.id.historyContainer)
        container.removeAllViews()
        val history = historyDatabase.getHistory()

        if (history.isEmpty()) {
            val empty = TextView(this).apply {
                text = "No calculations yet"
                textSize = 18f
                setTextColor(ContextCompat.getColor(this@MainActivity, R.color.calc_secondary))
                gravity = Gravity.CENTER
                setPadding(16, 32, 16, 32)
            }
            container.addView(empty)
            return
        }

        // A 12-hour clock with AM/PM in the device locale; `Date(long)` reads each timestamp as
        // milliseconds since the epoch.
        val formatter = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
        history.forEach { item ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                // `setPadding` and the margin below take raw pixels, not density-independent
                // units.
                setPadding(16, 14, 16, 14)
                setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.calc_function))
            }
            row.addView(TextView(this).apply {
                text = item.expression
                textSize = 17f
                setTextColor(ContextCompat.getColor(this@MainActivity, R.color.calc_secondary))
            })
            row.addView(TextView(this).apply {
                text = "= ${item.result}"
                textSize = 24f
                setTextColor(ContextCompat.getColor(this@MainActivity, R.color.calc_display))
            })
            row.addView(TextView(this).apply {
                text = formatter.format(Date(item.timestamp))
                textSize = 12f
                setTextColor(ContextCompat.getColor(this@MainActivity, R.color.calc_secondary))
            })
            row.addView(Button(this).apply {
                text = "Delete"
                setOnClickListener {
                    // Deletes by row id, then redraws the whole list.
                    historyDatabase.deleteHistory(item.id)
                    loadHistoryInPlace()
                }
            })
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = 12 }
            container.addView(row, params)
        }
    }

    private fun String.endsWithOperator(): Boolean {
        // Trailing spaces are ignored, so "5 + " counts as ending in an operator.
        val trimmed = trimEnd()
        return trimmed.endsWith("+") || trimmed.endsWith("-") || trimmed.endsWith("×") || trimmed.endsWith("÷")
    }

    private fun formatNumber(value: BigDecimal): String {
        val clean = value.stripTrailingZeros()
        // Whole values are printed through `BigInteger`, which avoids forms like "1E+3" for 1000
        // after stripping. Others use plain notation: 0.500 gives "0.5".
        return if (clean.scale() <= 0) clean.toBigInteger().toString() else clean.toPlainString()
    }

    private fun showError(message: String) {
        // The pending expression stays visible above the message, then all typing state resets as
        // if a result were shown.
        expressionText.text = if (expression.isBlank()) "" else expression.trim()
        resultText.text = message
        currentInput = "0"
        expression = ""
        justCalculated = true
    }

    /**
     * Shows the pending expression and the current operand; the result line doubles as the input
     * line.
     */
    private fun updateDisplay() {
        expressionText.text = expression.trim()
        resultText.text = currentInput
    }
}
