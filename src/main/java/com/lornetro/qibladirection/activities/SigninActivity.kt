/*
 * Lets a user sign in with Facebook or Google, turns that provider's account details into a
 * SignInRequest, and sends it to the backend through LoginViewModel. A Facebook login success
 * leads to getUserInformation, which reads the profile from the Graph API. A Google result comes
 * back through onActivityResult into handleSignInResult1, and an account cached from an earlier
 * Google sign-in is picked up in onStart through updateUI. All three paths end in callSignInApi,
 * whose observer toggles the progress bar, saves the request in TinyDB on success and opens the
 * screen chosen by resultCode before finishing; loginViewModel must be created by init() in
 * onCreate before any of them runs.
 */
package com.lornetro.qibladirection.activities

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.SignInButton
import com.google.gson.Gson
import com.lornetro.qibladirection.BaseClass
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.models.GraphApiResponse
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.prefrences.SurhaPrefrences
import com.lornetro.qibladirection.utilities.Constants
import com.lornetro.qibladirection.utilities.DataManager
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.TinyDB
import com.lornetro.qibladirection.utilities.errorSnack
import com.lornetro.qibladirection.viewmodels.GenericViewModel
import com.lornetro.qibladirection.viewmodels.LoginViewModel
import com.lornetro.qibladirection.viewmodels.ViewModelProviderFactory
import com.lornetro.qibladirection.web.repository.WebRepository
import com.lornetro.qibladirection.web.utils.Resource

import org.jetbrains.anko.browse
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SigninActivity : BaseClass(), View.OnClickListener {

    /**
     * Request code given to startActivityForResult in signIn and matched in onActivityResult, so
     * only the Google sign-in result reaches handleSignInResult1.
     */
    private  val RC_SIGN_IN = 9001
    var loginButton: LoginButton? = null
    /**
     * Chooses the screen opened after a successful backend sign-in and is also sent as module_id.
     * It starts as the community value and is replaced by the launching intent's extra in onCreate
     * when that extra exists.
     */
    var resultCode = Constants.communityCont
    /**
     * Created in onCreate; onActivityResult forwards every result to it, which is how the
     * LoginButton callback below gets the Facebook outcome.
     */
    var callbackManager: CallbackManager? = null
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var mStatusTextView: TextView? = null
    private  val TAG ="SignInActivity_Event"
    val tinyDB: TinyDB by inject()
    val dataManager: DataManager by inject()
    val genericViewModel: GenericViewModel by viewModel()
    val surahPrefrences : SurhaPrefrences by inject()


    /**
     * Assigned by init() during onCreate; callSignInApi reads it, so any sign-in path before init
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var loginViewModel: LoginViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)
        callbackManager = CallbackManager.Factory.create()
        ExtFunctions.printLog(TAG,"SingIn Screen Displayed")
        loginButton = findViewById<LoginButton>(R.id.btn_facebook)
        // WEB_ONLY makes the Facebook SDK log in through its web dialog instead of the installed
        // Facebook app.
        loginButton?.loginBehavior = LoginBehavior.WEB_ONLY
        findViewById<TextView>(R.id.tvTerms)?.movementMethod = LinkMovementMethod.getInstance()

        loginButton?.registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // The result itself is not read here; getUserInformation takes the token from
                    // AccessToken.getCurrentAccessToken. Cancel and error leave the screen as it
                    // is.
                    getUserInformation()
                }

                override fun onCancel() {}
                override fun onError(exception: FacebookException) {}
            })

        val toolbar = findViewById<Toolbar>(R.id.signInToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        if (intent.hasExtra(Constants.keySignInNextActivity)) {
            resultCode = intent.getIntExtra(Constants.keySignInNextActivity, Constants.communityCont)
        }
        // Must come before anything that can reach callSignInApi, including updateUI from onStart.
        init()

        // Display UI elements
        mStatusTextView = findViewById(R.id.status)
        // Button listeners
        findViewById<View>(R.id.btnGSignIn).setOnClickListener(this)
        findViewById<View>(R.id.btnGsignOut).setOnClickListener(this)
        // Both sign-out views go to onClick, which calls signOut for either id.
        findViewById<View>(R.id.fbOut).setOnClickListener(this)

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        // Set the size and color scheme of the sign-in button.
        val signInButton = findViewById<SignInButton>(R.id.btnGSignIn)
        signInButton.setSize(SignInButton.SIZE_STANDARD)
        signInButton.setColorScheme(2)
    }

    /**
     * Sends a Graph API me request with the current Facebook token and, in its callback, maps the
     * JSON to GraphApiResponse with Gson and builds a SignInRequest with mode "0". The name joins
     * first and last name with one space, so first "Sara" and last "Khan" give "Sara Khan".
     */
    fun getUserInformation() {
        val graphRequest =
            GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken()) { `object`, response ->
                try {
                    // If the response carries no JSON object, the !! throws inside this try and is
                    // only printed; object.toString() then yields "null", which Gson parses to
                    // null, so the elvis return below ends the callback without calling the API.
                    `object`!!.put("image",
                        "http://graph.facebook.com/" + `object`["id"].toString() + "/picture?type=large")
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                val mGraphApiResponse = Gson().fromJson<GraphApiResponse>(`object`.toString(),
                    GraphApiResponse::class.java) ?: return@newMeRequest
                val mSignInRequest = SignInRequest()
                mSignInRequest.user_login_id = mGraphApiResponse.getId()
                mSignInRequest.email = mGraphApiResponse.getEmail()
                mSignInRequest.location = dataManager.getCountryName()
                mSignInRequest.mode = "0"
                mSignInRequest.name = "${mGraphApiResponse.getFirstName()} ${mGraphApiResponse.getLastName()}"
                mSignInRequest.module_id = resultCode
                callSignInApi(mSignInRequest)
            }
        val parameters = Bundle()
        // This field list sets which keys the returned JSON object holds for GraphApiResponse to
        // read.
        parameters.putString("fields", "id,name,email,first_name,last_name,location")
        graphRequest.parameters = parameters
        graphRequest.executeAsync()
    }

    /**
     * Builds two ClickableSpans, one opening the privacy page in a browser and one showing the
     * terms dialog, then looks up where each phrase starts in tvTerms' text; indexOf gives -1 when
     * a phrase is not found.
     */
    private fun initTermsLink() {
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {

                // The true argument asks anko to start the browser in a new task.
                browse("http://www.app-site.example/apps/privacy-policy.html",true)

            }
        }
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                termsCondition()
            }
        }
        val text = findViewById<TextView>(R.id.tvTerms)?.text.toString()
        val spannableString = SpannableString(text)
        var startIndex = text.indexOf(getString(R.string.terms_of_use))
        var endIndex = getString(R.string.terms_of_use).length
        startIndex = text.indexOf(getString(R.string.privacy_policy))
        endIndex = getString(R.string.privacy_policy).length
        findViewById<TextView>(R.id.tvTerms)?.movementMethod = LinkMovementMethod.getInstance()
    }

    fun termsCondition() {
        // Not cancelable, so back or an outside tap does not close it; only the Close button
        // dismisses it.
        AlertDialog.Builder (this)
                .setTitle(this.resources
                        .getString(R.string.title_terms_dialog))
                .setCancelable(false)
                .setMessage(this.resources
                        .getString(R.string.text_terms_dialog))
                .setPositiveButton(
                        "Close"
                ) { di, i -> di.dismiss() }.show()
    }

    fun onFbSignInClicked(view: View) {
        // Hands the tap to the Facebook LoginButton so the login uses the behavior and callback
        // set in onCreate.
        loginButton?.performClick()
    }

    override fun onStart() {
        super.onStart()
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        val account = GoogleSignIn.getLastSignedInAccount(this)
        // A non-null cached account makes updateUI call the sign-in API, so each start of this
        // screen while signed in with Google sends a backend sign-in.
        updateUI(account)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (callbackManager != null) {
            // Forwarded before the Google check so the Facebook SDK sees every result, whatever
            // its request code.
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)

        println("qurantracker///" + data?.hasExtra("NAME"))
        println("qurantracker///" + data?.hasExtra("EMAIl"))
        println("resultCode///" + resultCode)

        if (requestCode == RC_SIGN_IN) {
            // data can be null when the sign-in screen returns without a result; an empty Intent
            // is passed in its place.
            val signintult = Auth.GoogleSignInApi.getSignInResultFromIntent(data ?: Intent())
            handleSignInResult1(signintult)
        }
    }


    private fun signIn() {
        // The !! throws if the client was not built; onCreate builds it before any button can call
        // this.
        val signInIntent = mGoogleSignInClient?.signInIntent!!
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    private fun signOut() {
        mGoogleSignInClient?.let {
            // When the Google sign-out completes, updateUI(null) brings back the sign-in button
            // and hides both sign-out views.
            it.signOut()?.addOnCompleteListener(this) {
                updateUI(null)
            }
        }
    }

    /**
     * Acts only on a successful result; the GraphApiResponse is just a carrier for the id, email
     * and display name, which go into a request with mode "1", the Google mode as opposed to
     * Facebook's "0".
     */
    private fun handleSignInResult1(googleSignInResult: GoogleSignInResult?) {
        if (googleSignInResult!=null && googleSignInResult.isSuccess) {
            val account = googleSignInResult.signInAccount!!
            val graphApiResponse = GraphApiResponse()
            graphApiResponse.setId(account.id)
            graphApiResponse.setEmail(account.email)
            graphApiResponse.setFirstName(account.displayName)
            val mSignInRequest = SignInRequest()
            mSignInRequest.user_login_id = "${graphApiResponse.getId()}"
            mSignInRequest.email = graphApiResponse.getEmail()
            mSignInRequest.location = dataManager.getCountryName()
            mSignInRequest.mode = "1"
            mSignInRequest.name = graphApiResponse.getFirstName()
            mSignInRequest.module_id = resultCode
            callSignInApi(mSignInRequest)
        }
    }

    /**
     * Starts the request, then observes signInResponse with this activity as lifecycle owner, and
     * acts only on the content getContentIfNotHandled returns.
     */
    private fun callSignInApi(mSignInRequest: SignInRequest) {
        loginViewModel.signInUser(mSignInRequest)
        loginViewModel.signInResponse.observe(this, Observer { response ->
            response.getContentIfNotHandled()?.let { mAuthenticationResponse ->
                when (mAuthenticationResponse) {
                    is Resource.Success -> {
                        this.hideProgressBar()
                        // A Success with null data only hides the progress bar; the screen stays
                        // open.
                        mAuthenticationResponse.data?.let { mSignUpResponse ->
                            mSignUpResponse.response?.let { mUser ->
                                mSignInRequest.user_id = mUser.user_id
                            }
                            // The saved request includes the backend's user_id when the response
                            // carries a user.
                            tinyDB.putObject(Constants.keySignInRequest,mSignInRequest)
                            Log.d("data_add","${mAuthenticationResponse.message}")
                            // This resultCode is the field, not the onActivityResult parameter.
                            // communityCont opens Community, salahConst opens SalahTracker, and
                            // any other value opens QuranTrackerActivity.
                            when(resultCode){
                                Constants.communityCont -> startActivity(Intent(this, Community::class.java))
                                Constants.salahConst -> startActivity(Intent(this, SalahTracker::class.java))
                                else -> startActivity(Intent(this, QuranTrackerActivity::class.java))
                            }
                            ExtFunctions.showShortToast(this,"Login Successfully")
                            // Finishing removes this screen from the back stack, so Back from the
                            // opened screen does not return here.
                            finish()
                        }
                    }

                    is Resource.Error -> {
                        this.hideProgressBar()
                        // An Error without a message only hides the progress bar; otherwise the
                        // snack is anchored on the progress view.
                        mAuthenticationResponse.message?.let { message ->
                            findViewById<ProgressBar>(R.id.progress).errorSnack(message,0)
                        }
                    }

                    is Resource.Loading -> {
                        this.showProgressBar()
                    }
                }
            }
        })
    }


    /**
     * A non-null account shows the display name and sign-out views and also signs in to the
     * backend with mode "1"; null shows the prompt text and the Google sign-in button again.
     */
    private fun updateUI(account: GoogleSignInAccount?) {
        if (account != null) {
            ExtFunctions.showShortToast(this,"Singin Successfully")
            mStatusTextView?.text = getString(R.string.signed_in_fmt, account.displayName)
            findViewById<View>(R.id.btnGSignIn).visibility = View.GONE
            findViewById<View>(R.id.btnGsignOut).visibility = View.VISIBLE
            findViewById<View>(R.id.fbOut).visibility = View.VISIBLE

            val graphApiResponse = GraphApiResponse()
            graphApiResponse.setId(account.id)
            graphApiResponse.setEmail(account.email)
            graphApiResponse.setFirstName(account.displayName)
            // The request is filled directly from the account, with the name taken from
            // displayName.
            val mSignInRequest = SignInRequest()
            mSignInRequest.user_login_id = "${account.id}"
            mSignInRequest.email = account.email
            mSignInRequest.location = dataManager.getCountryName()
            mSignInRequest.mode = "1"
            mSignInRequest.name = account.displayName
            mSignInRequest.module_id = resultCode
            callSignInApi(mSignInRequest)
        } else {
            mStatusTextView?.setText(R.string.one_last_step)
            findViewById<View>(R.id.btnGSignIn).visibility = View.VISIBLE
            findViewById<View>(R.id.fbOut).visibility = View.GONE
            findViewById<View>(R.id.btnGsignOut).visibility = View.GONE
        }
    }

    /**
     * Dispatches by view id; taps on any other view registered here are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnGSignIn -> signIn()
            R.id.btnGsignOut, R.id.fbOut -> signOut()
        }
    }

    private fun hideProgressBar() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

    }

    private fun showProgressBar() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
    }

    /**
     * Builds LoginViewModel through a factory holding the application and a new WebRepository;
     * ViewModelProvider returns the existing instance for this activity after a configuration
     * change.
     */
    private fun init() {
        val mWebRepository = WebRepository()
        val mViewModelProviderFactory = ViewModelProviderFactory(this.application, mWebRepository)
        loginViewModel =
            ViewModelProvider(this, mViewModelProviderFactory).get(LoginViewModel::class.java)
    }

    /**
     * Handler for a view tap that runs the same sign-out as the sign-out buttons.
     */
    fun onSignoutClicked(view: View) {
        signOut()
    }

    fun onGoogleSignClicked(view: View) {

    }
}
