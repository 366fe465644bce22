/*
 * Conference info refresh: when the server's participant list is ahead of the room held on join,
 * the consistency protector that ConferenceClient builds queries the per-entry versions, fetches
 * the participant the room lacks, hands it to the add handler and stores the new total version.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import owt.base.OwtSessionConfig;
import owt.base.thread.ThreadHelper;
import owt.conference.ConferenceInfoConsistencyProtectorSimple;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConferenceInfoRefreshTest {

    @Test
    public void refreshAddsTheParticipantTheRoomLacks() throws Exception {
        JSONObject p1 = new JSONObject().put("id", "p1").put("role", "presenter").put("user", "u1").put("ver", 1);
        JSONObject joined = new JSONObject().put("id", "p1").put("room", new JSONObject().put("id", "room1")
                .put("participants", new JSONArray().put(p1)).put("streams", new JSONArray())
                .put("participants_ver", 4).put("streams_ver", 2));
        ConferenceInfo room = new ConferenceInfo(joined, true, null);
        JSONObject p2 = new JSONObject().put("id", "p2").put("role", "presenter").put("user", "u2").put("ver", 1);

        List<String> queries = new ArrayList<>();
        List<Object> added = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        ConferenceInfoConsistencyProtectorSimple protector = new ConferenceInfoConsistencyProtectorSimple(room,
                (name, data, callback) -> {
                    queries.add(name + " " + data);
                    try {
                        if (name.equals("query-participants-ver")) {
                            callback.onSuccess(new JSONObject().put("total_ver", 5).put("participants", new JSONArray()
                                    .put(new JSONObject().put("id", "p1").put("ver", 1))
                                    .put(new JSONObject().put("id", "p2").put("ver", 1))));
                        } else if (name.equals("query-participants")) {
                            callback.onSuccess(new JSONObject().put("total_ver", 5).put("participants", new JSONArray()
                                    .put(new JSONObject().put("id", "p2").put("data", p2))));
                        } else {
                            callback.onSuccess(new JSONObject().put("total_ver", 2).put("streams", new JSONArray()));
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                },
                participant -> added.add(participant.opt("id")),
                id -> added.add("removed " + id),
                stream -> added.add("stream " + stream),
                id -> added.add("stream removed " + id),
                (id, info) -> added.add("cached " + id),
                new OwtSessionConfig(), Runnable::run);
        protector.setErrorCallback(errors::add);
        // Past the minimum interval between refreshes, so the first one is not delayed.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));

        protector.start();

        // Both refreshes run on the one scheduler thread; a later task there runs after them.
        ThreadHelper.getScheduler().schedule(() -> null, 0, TimeUnit.MILLISECONDS).get(5, TimeUnit.SECONDS);
        assertEquals("[p2]", added.toString());
        assertTrue(queries.toString(), queries.contains("query-participants {\"ids\":[\"p2\"]}"));
        assertEquals(5L, room.getParticipantsVersion());
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test
    public void aForcedSyncDuringAGapRefreshStillReachesTheGapVersion() throws Exception {
        JSONObject p1 = new JSONObject().put("id", "p1").put("role", "presenter").put("user", "u1").put("ver", 1);
        JSONObject joined = new JSONObject().put("id", "p1").put("room", new JSONObject().put("id", "room1")
                .put("participants", new JSONArray().put(p1)).put("streams", new JSONArray())
                .put("participants_ver", 4).put("streams_ver", 2));
        ConferenceInfo room = new ConferenceInfo(joined, true, null);
        JSONObject p2 = new JSONObject().put("id", "p2").put("role", "presenter").put("user", "u2").put("ver", 1);

        // The first version query is held until the forced sync has been requested, so that sync
        // arrives while the gap refresh is in flight; that refresh only reaches version 5.
        CountDownLatch forcedSyncRequested = new CountDownLatch(1);
        List<String> queries = new ArrayList<>();
        List<Object> added = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        ConferenceInfoConsistencyProtectorSimple protector = new ConferenceInfoConsistencyProtectorSimple(room,
                (name, data, callback) -> {
                    queries.add(name);
                    try {
                        if (name.equals("query-participants-ver")) {
                            boolean first = !queries.subList(0, queries.size() - 1).contains(name);
                            if (first) {
                                forcedSyncRequested.await(5, TimeUnit.SECONDS);
                            }
                            JSONArray versions = new JSONArray().put(new JSONObject().put("id", "p1").put("ver", 1));
                            if (!first) {
                                versions.put(new JSONObject().put("id", "p2").put("ver", 1));
                            }
                            callback.onSuccess(new JSONObject().put("total_ver", first ? 5 : 7).put("participants", versions));
                        } else if (name.equals("query-participants")) {
                            callback.onSuccess(new JSONObject().put("total_ver", 7).put("participants", new JSONArray()
                                    .put(new JSONObject().put("id", "p2").put("data", p2))));
                        } else {
                            callback.onSuccess(new JSONObject().put("total_ver", 2).put("streams", new JSONArray()));
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                },
                participant -> added.add(participant.opt("id")),
                id -> added.add("removed " + id),
                stream -> added.add("stream " + stream),
                id -> added.add("stream removed " + id),
                (id, info) -> added.add("cached " + id),
                new OwtSessionConfig(), Runnable::run);
        protector.setErrorCallback(errors::add);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));

        // Version 7 while 4 is held: the event runs and a refresh towards 7 is scheduled.
        protector.post(() -> { }, "participant_joined", new JSONObject().put("total_ver", 7));
        protector.start();
        forcedSyncRequested.countDown();

        // The follow-up refresh waits out the 5000 ms spacing on the one scheduler thread, so a
        // task queued there for later runs after it.
        ThreadHelper.getScheduler().schedule(() -> null, 6000, TimeUnit.MILLISECONDS).get(15, TimeUnit.SECONDS);
        assertEquals(7L, room.getParticipantsVersion());
        assertEquals("[p2]", added.toString());
        assertTrue(errors.toString(), errors.isEmpty());
    }
}
