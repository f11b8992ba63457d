package com.lornetro.qibladirection.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.lornetro.qibladirection.repositories.DataRepository;

/**
 * The view model the simpler screens share: their repository and the ads-removed state. Java, so
 * callers may read isAutoAdsRemoved both as a property and as a call.
 */
public class GenericViewModel extends AndroidViewModel {

    private final DataRepository repository;

    public GenericViewModel(@NonNull DataRepository repository, @NonNull Application application) {
        super(application);
        this.repository = repository;
    }

    public DataRepository getRepository() {
        return repository;
    }

    /**
     * Until the billing state is posted, the stored premium flag decides, as in the other view models.
     */
    public boolean isAutoAdsRemoved() {
        Boolean removed = repository.isAutoAdsRemoved().getValue();
        return removed != null ? removed : repository.isPremiumUser();
    }
}
