/*
 * Sends community prayer-request actions and Quran and Salat tracker updates to the server, and
 * reports each outcome as a Resource wrapped in an Event. Each action follows the same path. A
 * public function launches a coroutine in viewModelScope. A private suspend function posts
 * Loading, checks connectivity and enqueues a Retrofit call obtained from WebRepository. The
 * callback turns the reply into Success or Error through a small handler. Each action writes only
 * to its own private MutableLiveData, exposed as read-only LiveData, so a screen must observe the
 * stream that matches the action it triggers.
 */
package com.lornetro.qibladirection.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lornetro.qibladirection.AppClasses
import com.lornetro.qibladirection.R
import com.lornetro.qibladirection.models.QuranTrackerModel
import com.lornetro.qibladirection.models.SalatModel
import com.lornetro.qibladirection.utilities.Util
import com.lornetro.qibladirection.web.models.AllPrayerResponse
import com.lornetro.qibladirection.web.models.DeletePrayerRequest
import com.lornetro.qibladirection.web.models.MoveToTopRequest
import com.lornetro.qibladirection.web.models.PostPrayerRequest
import com.lornetro.qibladirection.web.models.PostResponse
import com.lornetro.qibladirection.web.models.PrayerRequestModel
import com.lornetro.qibladirection.web.models.PrayingRequest
import com.lornetro.qibladirection.web.models.PrayingResponse
import com.lornetro.qibladirection.web.models.QuranTrackerResponse
import com.lornetro.qibladirection.web.models.SalatResponse
import com.lornetro.qibladirection.web.repository.WebRepository
import com.lornetro.qibladirection.web.utils.Event
import com.lornetro.qibladirection.web.utils.Resource
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * The Application goes to AndroidViewModel so that getApplication can serve as the Context for the
 * connectivity check and the string resources. webRepository supplies every Retrofit call, and the
 * default factory cannot pass it, so creating this class needs a factory that supplies both
 * arguments.
 */
class CoumunityViewModel(
    app: Application,
    private val webRepository: WebRepository
) : AndroidViewModel(app) {



    // Responses
    private val _postPrayResponse: MutableLiveData<Event<Resource<PostResponse>>> = MutableLiveData()
    /**
     * Outcomes of postPray. LiveData keeps the last value, so an observer that subscribes later,
     * for example after a configuration change, receives the latest posted outcome again.
     */
    val postPrayResponse: LiveData<Event<Resource<PostResponse>>> = _postPrayResponse


    private val _prayForUserResponse: MutableLiveData<Event<Resource<PrayingResponse>>> = MutableLiveData()
    /**
     * Outcomes of prayForUser. prayForUser, deletPray and moveToTop all carry PrayingResponse, so
     * a result is told apart by the stream it arrives on, not by its type.
     */
    val prayForuserResponse: LiveData<Event<Resource<PrayingResponse>>> = _prayForUserResponse


    private val _deletePrayrequestResponse: MutableLiveData<Event<Resource<PrayingResponse>>> = MutableLiveData()
    /**
     * Outcomes of deletPray only. It is separate from prayForuserResponse even though the payload
     * type is the same.
     */
    val deletePrayRequestResponse: LiveData<Event<Resource<PrayingResponse>>> = _deletePrayrequestResponse

    private val _moveToToprequestResponse: MutableLiveData<Event<Resource<PrayingResponse>>> = MutableLiveData()
    /**
     * Outcomes of moveToTop only.
     */
    val moveToTopRequestResponse: LiveData<Event<Resource<PrayingResponse>>> = _moveToToprequestResponse



    private val _allPrayersResponse: MutableLiveData<Event<Resource<AllPrayerResponse>>> = MutableLiveData()
    /**
     * Outcomes of loadAllPrayes. Each reply replaces the previous value as a whole, and nothing
     * here merges one result into another.
     */
    val allPrayersResponse: LiveData<Event<Resource<AllPrayerResponse>>> = _allPrayersResponse


    private val _quranTrackerResponse: MutableLiveData<Event<Resource<QuranTrackerResponse>>> = MutableLiveData()
    /**
     * Outcomes of updateQuranTrackerData.
     */
    val quranTrackerResponse: LiveData<Event<Resource<QuranTrackerResponse>>> = _quranTrackerResponse


    private val _salatTrackerResponse: MutableLiveData<Event<Resource<SalatResponse>>> = MutableLiveData()
    /**
     * Outcomes of updateSalatTrackerData.
     */
    val salatTrackerResponse: LiveData<Event<Resource<SalatResponse>>> = _salatTrackerResponse






    // Coroutines call
    fun postPray(postPrayerRequest: PostPrayerRequest) = viewModelScope.launch {
        // The coroutine only wraps postPrayer. postPrayer hands the request to Retrofit's enqueue
        // and returns, so the launched Job completes before the server answers. Cancelling the Job
        // or viewModelScope therefore does not cancel the HTTP call.
        postPrayer(postPrayerRequest)
    }
    /**
     * The result never comes back through the coroutine. It reaches _postPrayResponse only through
     * the callback registered below, or directly on the offline and exception paths.
     */
    private suspend fun postPrayer(postPrayerRequest: PostPrayerRequest) {
        // Loading goes out first so an observer can show progress. postValue dispatches to the
        // main thread later, and only the newest pending value is delivered. If another value is
        // posted before that dispatch runs, it replaces Loading and observers never see Loading.
        _postPrayResponse.postValue(Event(Resource.Loading()))
        try {
            // Connectivity is checked before any call is built. When offline, no request is made
            // and the stream goes straight from Loading to the no_internet_connection error.
            if (Util.hasInternetConnection(getApplication<AppClasses>())) {
                val call: Call<PostResponse> = webRepository.postPrayer(postPrayerRequest)
                // enqueue runs the request off the calling thread and reports back through exactly
                // one of onResponse or onFailure.
                call.enqueue(object : Callback<PostResponse?> {
                    override fun onResponse(
                        call: Call<PostResponse?>,
                        response: Response<PostResponse?>
                    ) {
                        // onResponse fires for any HTTP reply, including 4xx and 5xx, so whether
                        // it counts as success is decided by handleSignResponsce, not here.
                        _postPrayResponse.postValue(handleSignResponsce(response))
                    }
                    // Retrofit calls onFailure both for network errors and for failures to convert
                    // the body. This branch reports both with the same response_parsing_error text
                    // and does not inspect t.
                    override fun onFailure(call: Call<PostResponse?>, t: Throwable) {
                        _postPrayResponse.postValue(
                            Event(
                                Resource.Error(
                                    getApplication<AppClasses>().getString(R.string.response_parsing_error)
                                )
                            )
                        )
                    }
                })
            } else {
                _postPrayResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.no_internet_connection
                            )
                        )
                    )
                )
            }
        } catch (t: Throwable) {
            // Only exceptions thrown synchronously while checking connectivity or creating and
            // enqueueing the call land here. Errors during the request itself go to onFailure. An
            // IOException maps to network_failure, and anything else, including a
            // RuntimeException, maps to conversion_error.
            when (t) {
                is IOException -> _postPrayResponse.postValue(
                    Event(
                        Resource.Error(getApplication<AppClasses>().getString(R.string.network_failure))
                    )
                )
                else -> _postPrayResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.conversion_error
                            )
                        )
                    )
                )
            }
        }
    }
    /**
     * Returns Success only when the status is 2xx and the body is non-null, and otherwise Error
     * carrying the HTTP reason phrase. For example, a 404 whose status line reads Not Found yields
     * an Error with the message Not Found.
     */
    private fun handleSignResponsce(response: Response<PostResponse?>): Event<Resource<PostResponse>> {
        // isSuccessful is true only for status codes 200 to 299.
        if (response.isSuccessful) {
            // For a 2xx reply, body() is null when there is no content; Retrofit returns null for
            // 204 and 205. That case falls through to the Error below instead of producing an
            // empty Success.
            response.body()?.let { resultResponse ->
                return Event(Resource.Success(resultResponse))
            }
        }
        // The error body is never read, so any explanation the server puts there is lost and only
        // response.message() reaches the observer.
        return Event(Resource.Error(response.message()))
    }


    // Praying for a user
    fun prayForUser(prayingRequest: PrayingRequest) = viewModelScope.launch {
        // If this is called twice in quick succession, two independent calls both post into
        // _prayForUserResponse. Their replies can arrive in either order, so the value observers
        // end up with is whichever reply came back last.
        prayForUserApi(prayingRequest)
    }
    /**
     * Mirrors postPrayer step for step: PrayingRequest goes in through webRepository.prayForUser
     * and PrayingResponse comes out.
     */
    private suspend fun prayForUserApi(prayingRequest: PrayingRequest) {
        _prayForUserResponse.postValue(Event(Resource.Loading()))
        try {
            if (Util.hasInternetConnection(getApplication<AppClasses>())) {
                val call: Call<PrayingResponse> = webRepository.prayForUser(prayingRequest)
                call.enqueue(object : Callback<PrayingResponse?> {
                    override fun onResponse(
                        call: Call<PrayingResponse?>,
                        response: Response<PrayingResponse?>
                    ) {
                        _prayForUserResponse.postValue(handlePrayingRequestResponsce(response))
                    }
                    // The Throwable is dropped, so a timeout and a malformed body produce the same
                    // message on this stream.
                    override fun onFailure(call: Call<PrayingResponse?>, t: Throwable) {
                        _prayForUserResponse.postValue(
                            Event(
                                Resource.Error(
                                    getApplication<AppClasses>().getString(R.string.response_parsing_error)
                                )
                            )
                        )
                    }
                })
            } else {
                _prayForUserResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.no_internet_connection
                            )
                        )
                    )
                )
            }
        } catch (t: Throwable) {
            // The same mapping as in postPrayer: a synchronous IOException becomes network_failure
            // and any other Throwable becomes conversion_error.
            when (t) {
                is IOException -> _prayForUserResponse.postValue(
                    Event(
                        Resource.Error(getApplication<AppClasses>().getString(R.string.network_failure))
                    )
                )
                else -> _prayForUserResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.conversion_error
                            )
                        )
                    )
                )
            }
        }
    }
    /**
     * Same rule as handleSignResponsce: a 2xx reply with a non-null body is Success, and anything
     * else is Error with the reason phrase.
     */
    private fun handlePrayingRequestResponsce(response: Response<PrayingResponse?>): Event<Resource<PrayingResponse>> {
        if (response.isSuccessful) {
            response.body()?.let { resultResponse ->
                return Event(Resource.Success(resultResponse))
            }
        }
        return Event(Resource.Error(response.message()))
    }


    // Remove a request
    fun deletPray(postPrayerRequest: DeletePrayerRequest) = viewModelScope.launch {
        // The parameter is named postPrayerRequest but its type is DeletePrayerRequest. It is
        // forwarded unchanged to removePrayRequest.
        removePrayRequest(postPrayerRequest)
    }
    /**
     * Outcomes go only to _deletePrayrequestResponse. _allPrayersResponse is left as it was, so
     * the loaded list changes only if loadAllPrayes runs again.
     */
    private suspend fun removePrayRequest(deletePrayRequest: DeletePrayerRequest) {
        _deletePrayrequestResponse.postValue(Event(Resource.Loading()))
        try {
            if (Util.hasInternetConnection(getApplication<AppClasses>())) {
                val call: Call<PrayingResponse> = webRepository.deletePray(deletePrayRequest)
                call.enqueue(object : Callback<PrayingResponse?> {
                    override fun onResponse(
                        call: Call<PrayingResponse?>,
                        response: Response<PrayingResponse?>
                    ) {
                        _deletePrayrequestResponse.postValue(handleDeletePrayResponsce(response))
                    }
                    // A failed delete reports response_parsing_error whatever the cause, including
                    // a dropped connection.
                    override fun onFailure(call: Call<PrayingResponse?>, t: Throwable) {
                        _deletePrayrequestResponse.postValue(
                            Event(
                                Resource.Error(
                                    getApplication<AppClasses>().getString(R.string.response_parsing_error)
                                )
                            )
                        )
                    }
                })
            } else {
                _deletePrayrequestResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.no_internet_connection
                            )
                        )
                    )
                )
            }
        } catch (t: Throwable) {
            when (t) {
                is IOException -> _deletePrayrequestResponse.postValue(
                    Event(
                        Resource.Error(getApplication<AppClasses>().getString(R.string.network_failure))
                    )
                )
                else -> _deletePrayrequestResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.conversion_error
                            )
                        )
                    )
                )
            }
        }
    }
    /**
     * Because of the non-null body check, a 2xx reply with an empty body is reported as Error even
     * though the server accepted the request.
     */
    private fun handleDeletePrayResponsce(response: Response<PrayingResponse?>): Event<Resource<PrayingResponse>> {
        if (response.isSuccessful) {
            response.body()?.let { resultResponse ->
                return Event(Resource.Success(resultResponse))
            }
        }
        return Event(Resource.Error(response.message()))
    }


    // Move to top
    fun moveToTop(moveToTopRequest: MoveToTopRequest) = viewModelScope.launch {
        // Each call posts Loading and then exactly one outcome to _moveToToprequestResponse. The
        // order held in _allPrayersResponse is not changed here.
        moveToTopRequest(moveToTopRequest)
    }
    private suspend fun moveToTopRequest(request: MoveToTopRequest) {
        _moveToToprequestResponse.postValue(Event(Resource.Loading()))
        try {
            if (Util.hasInternetConnection(getApplication<AppClasses>())) {
                // The body type is PrayingResponse, the same as for prayForUser and deletPray, and
                // the handling that follows is identical.
                val call: Call<PrayingResponse> = webRepository.moveToTop(request)
                call.enqueue(object : Callback<PrayingResponse?> {
                    override fun onResponse(
                        call: Call<PrayingResponse?>,
                        response: Response<PrayingResponse?>
                    ) {
                        _moveToToprequestResponse.postValue(handleMoveToTopResponsce(response))
                    }
                    override fun onFailure(call: Call<PrayingResponse?>, t: Throwable) {
                        _moveToToprequestResponse.postValue(
                            Event(
                                Resource.Error(
                                    getApplication<AppClasses>().getString(R.string.response_parsing_error)
                                )
                            )
                        )
                    }
                })
            } else {
                _moveToToprequestResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.no_internet_connection
                            )
                        )
                    )
                )
            }
        } catch (t: Throwable) {
            // As in the other actions, this catch sees only errors raised before or during
            // enqueue. Exceptions from the callbacks do not come here.
            when (t) {
                is IOException -> _moveToToprequestResponse.postValue(
                    Event(
                        Resource.Error(getApplication<AppClasses>().getString(R.string.network_failure))
                    )
                )
                else -> _moveToToprequestResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.conversion_error
                            )
                        )
                    )
                )
            }
        }
    }
    /**
     * Returns Success only for a 2xx reply with a body, and otherwise Error with the reason
     * phrase.
     */
    private fun handleMoveToTopResponsce(response: Response<PrayingResponse?>): Event<Resource<PrayingResponse>> {
        if (response.isSuccessful) {
            response.body()?.let { resultResponse ->
                return Event(Resource.Success(resultResponse))
            }
        }
        return Event(Resource.Error(response.message()))
    }

    // Prayer requests
    fun loadAllPrayes(allPrayerModel: PrayerRequestModel) = viewModelScope.launch {
        // Each call starts a fresh load. Nothing here skips the request when a list was already
        // loaded.
        getAllPrayers(allPrayerModel)
    }
    private suspend fun getAllPrayers(allPrayerModel: PrayerRequestModel) {
        // Posting Loading replaces any earlier Success on this stream. A screen that subscribes
        // while the request is in flight sees Loading rather than the previous list until the new
        // reply arrives.
        _allPrayersResponse.postValue(Event(Resource.Loading()))
        try {
            if (Util.hasInternetConnection(getApplication<AppClasses>())) {
                // The request model goes to webRepository.getAllPrayers unchanged.
                val call: Call<AllPrayerResponse> = webRepository.getAllPrayers(allPrayerModel)
                call.enqueue(object : Callback<AllPrayerResponse?> {
                    override fun onResponse(
                        call: Call<AllPrayerResponse?>,
                        response: Response<AllPrayerResponse?>
                    ) {
                        _allPrayersResponse.postValue(handleAllPrayersResponsce(response))
                    }
                    // On failure the stream holds an Error. The previously loaded list is no
                    // longer its current value, though observers that kept their own copy still
                    // have it.
                    override fun onFailure(call: Call<AllPrayerResponse?>, t: Throwable) {
                        _allPrayersResponse.postValue(
                            Event(
                                Resource.Error(
                                    getApplication<AppClasses>().getString(R.string.response_parsing_error)
                                )
                            )
                        )
                    }
                })
            } else {
                _allPrayersResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.no_internet_connection
                            )
                        )
                    )
                )
            }
        } catch (t: Throwable) {
            when (t) {
                is IOException -> _allPrayersResponse.postValue(
                    Event(
                        Resource.Error(getApplication<AppClasses>().getString(R.string.network_failure))
                    )
                )
                else -> _allPrayersResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.conversion_error
                            )
                        )
                    )
                )
            }
        }
    }
    /**
     * A 2xx body is wrapped as it is, so whatever the response contains counts as Success.
     */
    private fun handleAllPrayersResponsce(response: Response<AllPrayerResponse?>): Event<Resource<AllPrayerResponse>> {
        if (response.isSuccessful) {
            response.body()?.let { resultResponse ->
                return Event(Resource.Success(resultResponse))
            }
        }
        return Event(Resource.Error(response.message()))
    }


    // Quran Tracker
    fun updateQuranTrackerData(quranTrackerModel: QuranTrackerModel) = viewModelScope.launch {
        // Forwards the tracker model as given, so it must already hold the values to save.
        saveQruanTrackerData(quranTrackerModel)
    }
    /**
     * Offline, the update is not kept for a later retry; it is only reported as
     * no_internet_connection, and the data must be sent again by calling updateQuranTrackerData.
     */
    private suspend fun saveQruanTrackerData(quranTrackerModel: QuranTrackerModel) {
        _quranTrackerResponse.postValue(Event(Resource.Loading()))
        try {
            if (Util.hasInternetConnection(getApplication<AppClasses>())) {
                // The call is built by webRepository.saveQruanTrackerData, and its outcome lands
                // only on _quranTrackerResponse.
                val call: Call<QuranTrackerResponse> = webRepository.saveQruanTrackerData(quranTrackerModel)
                call.enqueue(object : Callback<QuranTrackerResponse?> {
                    override fun onResponse(
                        call: Call<QuranTrackerResponse?>,
                        response: Response<QuranTrackerResponse?>
                    ) {
                        _quranTrackerResponse.postValue(handleQuranTrackerResponsce(response))
                    }
                    // Any transport or conversion failure is reported with the
                    // response_parsing_error text.
                    override fun onFailure(call: Call<QuranTrackerResponse?>, t: Throwable) {
                        _quranTrackerResponse.postValue(
                            Event(
                                Resource.Error(
                                    getApplication<AppClasses>().getString(R.string.response_parsing_error)
                                )
                            )
                        )
                    }
                })
            } else {
                _quranTrackerResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.no_internet_connection
                            )
                        )
                    )
                )
            }
        } catch (t: Throwable) {
            when (t) {
                is IOException -> _quranTrackerResponse.postValue(
                    Event(
                        Resource.Error(getApplication<AppClasses>().getString(R.string.network_failure))
                    )
                )
                else -> _quranTrackerResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.conversion_error
                            )
                        )
                    )
                )
            }
        }
    }
    /**
     * Returns Success for a 2xx reply with a non-null body, and otherwise Error with the reason
     * phrase.
     */
    private fun handleQuranTrackerResponsce(response: Response<QuranTrackerResponse?>): Event<Resource<QuranTrackerResponse>> {
        if (response.isSuccessful) {
            response.body()?.let { resultResponse ->
                return Event(Resource.Success(resultResponse))
            }
        }
        return Event(Resource.Error(response.message()))
    }

    // Salat Tracker
    fun updateSalatTrackerData(salatModel: SalatModel) = viewModelScope.launch {
        // Forwards the Salat model to saveSalatTrackerData. As with the other actions, the Job
        // ends once the request is enqueued.
        saveSalatTrackerData(salatModel)
    }
    /**
     * Same flow as the Quran tracker, but the call comes from webRepository.saveSalatData and
     * outcomes land on _salatTrackerResponse. The two tracker streams are independent, so saving
     * one never posts to the other.
     */
    private suspend fun saveSalatTrackerData(salatModel: SalatModel) {
        _salatTrackerResponse.postValue(Event(Resource.Loading()))
        try {
            if (Util.hasInternetConnection(getApplication<AppClasses>())) {
                val call: Call<SalatResponse> = webRepository.saveSalatData(salatModel)
                call.enqueue(object : Callback<SalatResponse?> {
                    override fun onResponse(
                        call: Call<SalatResponse?>,
                        response: Response<SalatResponse?>
                    ) {
                        _salatTrackerResponse.postValue(handleSalatTrackerResponsce(response))
                    }
                    // Reports response_parsing_error for every failure Retrofit delivers here,
                    // without looking at t.
                    override fun onFailure(call: Call<SalatResponse?>, t: Throwable) {
                        _salatTrackerResponse.postValue(
                            Event(
                                Resource.Error(
                                    getApplication<AppClasses>().getString(R.string.response_parsing_error)
                                )
                            )
                        )
                    }
                })
            } else {
                _salatTrackerResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.no_internet_connection
                            )
                        )
                    )
                )
            }
        } catch (t: Throwable) {
            // Only a synchronous IOException becomes network_failure; every other Throwable caught
            // here is shown as conversion_error.
            when (t) {
                is IOException -> _salatTrackerResponse.postValue(
                    Event(
                        Resource.Error(getApplication<AppClasses>().getString(R.string.network_failure))
                    )
                )
                else -> _salatTrackerResponse.postValue(
                    Event(
                        Resource.Error(
                            getApplication<AppClasses>().getString(
                                R.string.conversion_error
                            )
                        )
                    )
                )
            }
        }
    }
    /**
     * Returns Success when the status is 2xx and the body is present, and otherwise Error carrying
     * response.message().
     */
    private fun handleSalatTrackerResponsce(response: Response<SalatResponse?>): Event<Resource<SalatResponse>> {
        if (response.isSuccessful) {
            response.body()?.let { resultResponse ->
                return Event(Resource.Success(resultResponse))
            }
        }
        return Event(Resource.Error(response.message()))
    }
}
