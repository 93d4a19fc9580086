/*
 * Exposes the bound nuts as LiveData taken from the application's repository once, when the view
 * model is created. The field and both getters hand out that same stream.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.entity.Nut;

import java.util.List;

/**
 * The bound nuts, observed from the database through NutRepository.
 */
public class NutListViewModel extends AndroidViewModel {
    public final LiveData<List<Nut>> nuts;

    public NutListViewModel(@NonNull Application application) {
        super(application);
        // The Application must be a NutTrackerApplication, or this cast throws.
        nuts = ((NutTrackerApplication) application).getRepository().observeAllNuts();
    }

    public LiveData<List<Nut>> getNutList() {
        return nuts;
    }

    public LiveData<List<Nut>> getNutsLiveData() {
        return nuts;
    }
}
