/*
 * Shows a contact screen with a back-arrow toolbar, a mail line that opens an email chooser, and a
 * form whose fields are validated and then sent as an email body. Submission runs through
 * onSubmitClicked, which checks name, phone, mobile and email in that order and stops at the first
 * failure with a toast. Only when all pass does sendEmailUsingGMAIL build the message and then
 * clear the form through refreshEditText. The click handlers act only while the shared singleClick
 * flag is false and call isSingleClick(1000) first. setupUI walks the view tree so that touching
 * anything but a text field hides the keyboard.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputEditText
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.adsutils.isSingleClick
import com.lornetro.qibladirection.adsutils.singleClick
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.Util
import org.jetbrains.anko.email

class ContactUsActvity : BaseClass() {

    /**
     * Tag passed to ExtFunctions.printLog for every log line on this screen.
     */
    var TAG = "ContactUsActivity_Event"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us_actvity)
        ExtFunctions.printLog(TAG, "ContactUs screen Displayed")
        val toolbar = findViewById<Toolbar>(R.id.toolbarContact)
        setSupportActionBar(toolbar)
        //Set back arrow in Action bar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The navigation arrow goes through the same singleClick check as the other buttons before
        // calling onBackPressed.
        toolbar.setNavigationOnClickListener {
            if (!singleClick) {
                isSingleClick(1000)
                onBackPressed()
            }
        }
        val tvMail = findViewById<TextView>(R.id.tvMail)
        tvMail?.setOnClickListener {
            if (!singleClick) {
                isSingleClick(1000)
                ExtFunctions.printLog(TAG, "Email Button Clicked")
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto,
                // with the subject set as an extra.
                val emailIntent = Intent(
                    Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", "info@contact.example", null)
                )
                emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "Quran Academy"
                )
                // Starts the chooser from the tapped view's context, and passes null as the
                // chooser title.
                it.context.startActivity(
                    Intent.createChooser(
                        emailIntent,
                        null
                    )
                )
            }
        }
        val rootView = findViewById<ConstraintLayout>(R.id.layoutContactContainer)
        // A tap on the container's own background hides the keyboard through Util.hideKeyBoad.
        rootView.setOnClickListener { Util.hideKeyBoad(this) }
        val parent: View = findViewById(R.id.scrollViewC)
        // Starts the recursive touch wiring at the scroll view, so every non-text child under it
        // gets a listener.
        setupUI(parent)
    }

    private fun sendEmailUsingGMAIL() {
        // The raw field texts are used untrimmed here, unlike the trimmed copies that
        // onSubmitClicked validates.
        val name = findViewById<AppCompatEditText>(R.id.edit_name).text
        val email = findViewById<AppCompatEditText>(R.id.edit_email).text
        val phone = findViewById<AppCompatEditText>(R.id.edit_phone).text
        val mobile = findViewById<AppCompatEditText>(R.id.edit_mobile).text
        val country = findViewById<TextInputEditText>(R.id.edit_country).text

        // trimIndent drops the blank first and last lines and the shared indent, leaving the body
        // ending in a newline so the time line starts on its own line.
        val detail = """
              Name: $name
              Email: $email
              Phone: $phone
              Mobile: $mobile
              Country: $country
              
              """.trimIndent()
        // No checked button gives -1, which falls to the else branch, so an untouched group is
        // reported as weekend.
        val time = when (findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId) {
            R.id.rd_day_time -> {
                "Good Time: dayTime"
            }
            R.id.rd_evening -> {
                "Good Time: Evening"
            }
            else -> {
                "Good Time: Week end"
            }
        }
        val final = detail + time
        // Hands address, subject and body to Anko's email helper, and the form is cleared right
        // afterwards whatever that call does.
        email("info@contact.example", "Model_ReadAyahs-Us [App]", final)
        refreshEditText()
    }

    private fun refreshEditText() {
        findViewById<AppCompatEditText>(R.id.edit_email).setText("")
        findViewById<AppCompatEditText>(R.id.edit_name).setText("")
        findViewById<AppCompatEditText>(R.id.edit_phone).setText("")
        findViewById<AppCompatEditText>(R.id.edit_mobile).setText("")
        findViewById<TextInputEditText>(R.id.edit_country).setText("")
    }

    private fun hideKeyBoard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Recurses depth-first through every descendant of the given view.
     */
    private fun setupUI(view: View) {

        // Set up touch listener for non-text-field views to hide keyboard.
        if (view !is EditText) {
            view.setOnTouchListener { v, event ->
                hideKeyBoard()
                // Returning false leaves the touch unconsumed, so scrolling and clicks still reach
                // the view.
                false
            }
        }

        //If a layout container, iterate over children and seed recursion.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupUI(innerView)
            }
        }
    }

    fun onSubmitClicked(view: View) {
        if (!singleClick) {
            isSingleClick(1000)
            ExtFunctions.printLog(TAG, "On Submit button clicked")
            // The trim predicate drops spaces and control characters from both ends, so a name of
            // only spaces becomes empty and fails.
            val name = findViewById<AppCompatEditText>(R.id.edit_name).text.toString().trim { it <= ' ' }
            val phone = findViewById<AppCompatEditText>(R.id.edit_phone).text.toString().trim { it <= ' ' }
            val mobile = findViewById<AppCompatEditText>(R.id.edit_mobile).text.toString().trim { it <= ' ' }
            val email = findViewById<AppCompatEditText>(R.id.edit_email).text.toString().trim { it <= ' ' }

            // The checks nest in a fixed order, and only the first failing field gets a toast.
            if (name.isNotEmpty()) {
                if (ExtFunctions.isValidPhoneNumber(phone)) {
                    if (ExtFunctions.isValidPhoneNumber(mobile)) {
                        if (ExtFunctions.emailValidator(email)) {
                            sendEmailUsingGMAIL()
                        } else ExtFunctions.showShortToast(this, "Please enter valid email")
                    } else ExtFunctions.showShortToast(this, "Please enter valid Mobile Number")
                } else ExtFunctions.showShortToast(this, "Please enter valid Phone Number")
            } else ExtFunctions.showShortToast(this, "Please enter Valid name")

        }
    }

}
