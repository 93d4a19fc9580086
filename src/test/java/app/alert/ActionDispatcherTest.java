package app.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;

/** The dispatcher's state buffer: a later put for a key wins, and a drain empties it. */
public class ActionDispatcherTest {

    @Test
    public void aLaterPutOverwritesAndADrainEmpties() {
        ActionDispatcher dispatcher = new ActionDispatcher(null);
        dispatcher.putState("alert", true);
        dispatcher.putState("ring", true);
        dispatcher.putState("alert", false);

        assertEquals(Map.of("alert", false, "ring", true), dispatcher.drainStates());
        assertTrue(dispatcher.drainStates().isEmpty());
    }
}
