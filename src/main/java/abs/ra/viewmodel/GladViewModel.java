package abs.ra.viewmodel;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Tells the stop actions screen opened from GlaD when to go back (set true once the upload ended).
 */
public class GladViewModel extends ViewModel {

    private final MutableLiveData<Boolean> returnToPreviousScreen = new MutableLiveData<>();

    public LiveData<Boolean> getReturnToPreviousScreen() {
        return returnToPreviousScreen;
    }

    public void setReturnToPreviousScreen(boolean value) {
        // Upload callbacks may arrive off the main thread.
        if (Looper.myLooper() == Looper.getMainLooper())
            returnToPreviousScreen.setValue(value);
        else
            returnToPreviousScreen.postValue(value);
    }
}
