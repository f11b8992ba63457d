/*
 * Runs a sign-in request and publishes its progress and outcome through one LiveData stream.
 * signInUser launches a coroutine that posts Loading and checks connectivity. It then enqueues the
 * repository's Retrofit call, whose callback turns the reply into Success or Error. Every state is
 * sent with postValue, so it can come from background threads.
 */
package com.lornetro.qibladirection.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lornetro.qibladirection.AppClasses
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.models.SignInRequest
import com.lornetro.qibladirection.models.SignUpResponse
import com.lornetro.qibladirection.utilities.ExtFunctions
import com.lornetro.qibladirection.utilities.Util
import com.lornetro.qibladirection.web.repository.WebRepository
import com.lornetro.qibladirection.web.utils.Event
import com.lornetro.qibladirection.web.utils.Resource
import java.io.IOException
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginViewModel(
    app: Application,
    private val webRepository: WebRepository
) : AndroidViewModel(app) {

    /**
     * Each posted Resource is wrapped in an Event before observers receive it through
     * signInResponse.
     */
    private val _signInResponse = MutableLiveData<Event<Resource<SignUpResponse>>>()
    val signInResponse: LiveData<Event<Resource<SignUpResponse>>> = _signInResponse

    fun signInUser(mSignUpRequest: SignInRequest) = viewModelScope.launch {
        signIn(mSignUpRequest)
    }



    /**
     * enqueue returns at once, so the try/catch only covers failures before the request is queued.
     * Failures during the network call arrive through onFailure instead.
     */
    private suspend fun signIn(mSignUpRequest: SignInRequest) {
        // Loading is posted first so observers see it before any outcome.
        _signInResponse.postValue(Event(Resource.Loading()))
        try {
            if (Util.hasInternetConnection(getApplication<AppClasses>())) {
                val response = webRepository.signInUser(mSignUpRequest)
                response.enqueue(object : Callback<SignUpResponse> {
                    override fun onResponse(call: Call<SignUpResponse>, response: Response<SignUpResponse>) {
                        _signInResponse.postValue(handleSignResponsce(response))
                    }

                    // Every asynchronous failure is reported with the same parsing-error text,
                    // whatever its cause.
                    override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                        t.stackTrace
                        t.stackTraceToString()
                        ExtFunctions.printLog("login_event","" +t.message + t.localizedMessage)
                        _signInResponse.postValue(
                            Event(Resource.Error(
                                getApplication<AppClasses>()
                                    .getString(R.string.response_parsing_error)))
                        )
                    }
                })
            } else {
                // Without a connection no request is made, and only this error follows Loading.
                _signInResponse.postValue(
                    Event(Resource.Error(
                        getApplication<AppClasses>()
                            .getString(R.string.no_internet_connection)))
                )
            }
        } catch (t: Throwable) {
            // An IOException maps to the network-failure text, and any other throwable maps to the
            // conversion-error text.
            when (t) {
                is IOException -> _signInResponse.postValue(
                    Event(Resource.Error(
                        getApplication<AppClasses>()
                            .getString(R.string.network_failure)))
                )
                else -> _signInResponse.postValue(
                    Event(Resource.Error(
                        getApplication<AppClasses>()
                            .getString(R.string.conversion_error)))
                )
            }
        }
    }

    /**
     * Success needs both a 2xx status and a non-null body. A 2xx reply with a null body falls
     * through to Error carrying the HTTP reason phrase.
     */
    private fun handleSignResponsce(response: Response<SignUpResponse>): Event<Resource<SignUpResponse>> {
        if (response.isSuccessful) {
            response.body()?.let { resultResponse ->
                return Event(Resource.Success(resultResponse))
            }
        }
        return Event(Resource.Error(response.message()))
    }

}
