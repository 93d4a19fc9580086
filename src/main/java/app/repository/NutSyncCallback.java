/*
 * Receives loaded Nut rows, or onEmpty when there are none.
 */
package app.repository;

import com.zenranor.blehunter.db.entity.Nut;

import java.util.List;

public interface NutSyncCallback {

    void onNutsLoaded(List<Nut> list);

    void onEmpty();
}
