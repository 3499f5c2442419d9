package server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The rules a KTV room rests on: turns in queue order, each for its time; leaving and skipping a place. */
public class ImRoomTest {
    private static final long A = 1001;
    private static final long B = 1002;
    private static final long C = 1003;

    /** What each uid was told: "cmd arg,arg". */
    private final List<String> heard = new ArrayList<String>();
    private final ImRoom room = new ImRoom(1, (uid, line) -> heard.add(uid + " " + decode(line)));

    private static String decode(String line) {
        String[] parts = line.substring(2).split(":", 2);
        StringBuilder text = new StringBuilder(new String(Base64.getDecoder().decode(parts[0]), StandardCharsets.UTF_8));
        for (int i = 0; parts.length > 1 && i < parts[1].split(",").length; i++) {
            String item = parts[1].split(",")[i];
            text.append(i == 0 ? " " : ",").append(new String(Base64.getDecoder().decode(item.substring(item.indexOf(')') + 1)), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    private List<String> told(long uid, String cmd) {
        List<String> found = new ArrayList<String>();
        for (String line : heard) {
            if (line.startsWith(uid + " kara::" + cmd)) {
                found.add(line.substring(line.indexOf(' ', line.indexOf(' ') + 1) + 1));
            }
        }
        return found;
    }

    @Test
    public void turnsComeInQueueOrderAndEachEndsWhenItsTimeIsUp() {
        room.join(A, 0);
        room.join(B, 0);
        room.joinQueue(A, 60, "{\"id\":1}", false, 1000);
        room.joinQueue(B, 30, "{\"id\":2}", false, 2000);
        room.joinQueue(B, 30, "{\"id\":3}", false, 2000);
        assertEquals(List.of("2,0", "0,1"), told(B, "OnJoinQueueRes"));   // one place a singer
        assertEquals(List.of("1"), told(B, "onTurnStart"));
        room.tick(60_999);
        assertEquals(List.of(), told(B, "onTurnOver"));
        room.addTime(B, 20, 1, false, 30_000);
        assertEquals(List.of("2"), told(B, "onAddTime"));   // only its singer or a manager
        room.addTime(A, 20, 1, false, 30_000);
        room.tick(80_999);
        assertEquals(List.of(), told(B, "onTurnOver"));
        room.tick(81_000);
        assertEquals(List.of("1"), told(B, "onTurnOver"));
        assertEquals(List.of("1", "2"), told(A, "onTurnStart"));
        room.tick(110_999);
        assertEquals(1, told(A, "onTurnOver").size());
        room.tick(111_000);
        assertEquals(List.of("1", "2"), told(A, "onTurnOver"));
        assertEquals(0, room.singer());
    }

    @Test
    public void aPlaceIsLeftByItsSingerOrAManagerAndASkipEndsTheTurn() {
        room.join(A, 0);
        room.join(B, 0);
        room.join(C, 0);
        room.joinQueue(A, 60, "{}", false, 0);
        room.joinQueue(B, 60, "{}", false, 0);
        room.joinQueue(C, 60, "{}", false, 0);
        room.leaveQueue(C, 2, false, 1000);
        assertEquals(List.of("2,2"), told(C, "onLeaveQueue"));   // not her place
        room.leaveQueue(B, 2, false, 1000);
        assertEquals(List.of("2,0"), told(B, "onLeaveQueue"));
        assertEquals(List.of("2"), told(A, "onUpdateQueueDel"));
        assertEquals(A, room.singer());
        room.jumpQueue(B, 2000);
        assertEquals(List.of("1"), told(B, "onJumpQueue"));   // she has no place left
        room.jumpQueue(A, 2000);
        assertEquals(List.of("0"), told(A, "onJumpQueue"));
        assertEquals(List.of("1"), told(C, "onTurnOver"));
        assertEquals(List.of("1", "3"), told(C, "onTurnStart"));
        room.leaveQueue(A, 3, true, 3000);   // a manager takes the singer off
        assertEquals(List.of("3"), told(B, "onTurnOver").subList(1, 2));
        assertEquals(0, room.singer());
        room.lock(A, true, true);
        room.joinQueue(B, 60, "{}", false, 4000);
        assertEquals("0,2", told(B, "OnJoinQueueRes").get(1));   // the queue is the managers' now
    }
}
