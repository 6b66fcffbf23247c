/*
 * Reads and writes acorn records through the note repository: one method adds up the quantity of
 * every stored acorn, and the other saves a new acorn stamped with the current time.
 */
package app.util;

import com.evvavia.android.shorealnotes.models.entity.Acorn;

import java.util.List;

import app.data.NoteRepository;

public class AcornHelper {

    public static int getTotalAcorns() {
        List<Acorn> acorns = NoteRepository.getInstance().getAcornList("");
        // The sum starts at 0, so an empty list gives 0.
        int number = 0;
        for (Acorn acorn : acorns) {
            number += acorn.getQuantity();
        }
        return number;
    }

    public static void addAcorn(int number, String constitution) {
        Acorn acorn = new Acorn();
        acorn.setGetTime(System.currentTimeMillis());
        acorn.setQuantity(number);
        acorn.setConstitution(constitution);
        NoteRepository.getInstance().updateAcorn(acorn);
    }
}
