/*
 * Holds a charges list as LiveData, starting empty so its first value is not null, and hands out
 * only the read-only LiveData type.
 */
package at.chaos.cashboxsystem.ui.charges;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import at.chaos.cashboxsystem.models.Charge;

import java.util.ArrayList;
import java.util.List;

public class ChargesViewModel extends ViewModel {

    private final MutableLiveData<List<Charge>> charges = new MutableLiveData<>();

    public ChargesViewModel() {
        charges.setValue(new ArrayList<>());
    }

    public LiveData<List<Charge>> getCharges() {
        return charges;
    }
}
