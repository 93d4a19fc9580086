/*
 * Exposes one device's location records as LiveData, taken from the application's repository once,
 * when the view model is built. The default factory cannot pass a device id, so the nested Factory
 * holds the application and the id and builds the view model with them. A screen gets the view
 * model through ViewModelProvider with that factory.
 */
package app.tracker.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.entity.LocationRecord;

import java.util.List;

/**
 * The location records of one device, newest first, observed through NutRepository.
 */
public class LocationRecordViewModel extends AndroidViewModel {
    public final LiveData<List<LocationRecord>> records;

    public LocationRecordViewModel(@NonNull Application application, String deviceId) {
        super(application);
        // The cast needs the Application to be a NutTrackerApplication. The query is bound to this
        // deviceId for the view model's whole life, so showing another device needs another
        // instance.
        records = ((NutTrackerApplication) application).getRepository().observeLocationRecords(deviceId);
    }

    public LiveData<List<LocationRecord>> getRecords() {
        return records;
    }

    /**
     * Hands the device id to the view model.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        public final Application application;
        public final String deviceId;

        public Factory(@NonNull Application application, String deviceId) {
            this.application = application;
            this.deviceId = deviceId;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not consulted, so the unchecked cast assumes the caller asked for
            // LocationRecordViewModel.
            return (T) new LocationRecordViewModel(application, deviceId);
        }
    }
}
