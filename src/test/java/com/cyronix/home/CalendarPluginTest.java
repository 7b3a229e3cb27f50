/*
 * Exercises the CalendarPlugin Cordova plugin against a calendar provider that is registered in
 * Robolectric, driving each action through TestSupport.call on a freshly set-up
 * CyronixHomeActivity. event() builds each event as JSON with local dates in yyyy-MM-dd'T'HH:mm:ss
 * form. stored() reads the row back from the Events table, so the assertions compare provider
 * columns with the plugin's input. Each test starts with an empty provider, which is why event and
 * calendar ids count from 1.
 */
package com.cyronix.home;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarProvider;

import java.text.SimpleDateFormat;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarPluginTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private CyronixHomeActivity home;

    @Before
    public void setUp() {
        // The phone's calendar provider, at its authority.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // The activity is set up only after the provider is registered, so the plugin it hosts
        // finds the provider at the calendar authority.
        home = Robolectric.buildActivity(CyronixHomeActivity.class).setup().get();
    }

    @Test
    public void createEventStoresTheEventAndAnswersItsId() throws Exception {
        PluginResult result = call("createEvent", event("Review"));
        // The status is compared by ordinal because PluginResult.getStatus answers an int.
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());

        ContentValues row = stored(id(result));
        assertEquals("Review", row.getAsString("title"));
        assertEquals("bring slides", row.getAsString("description"));
        assertEquals("Room 1", row.getAsString("eventLocation"));
        assertEquals("1", row.getAsString("calendar_id"));
        // dtstart and dtend are the event's dates as epoch milliseconds, computed the same way
        // millis() does.
        assertEquals(millis("2026-12-20T09:00:00"), (long) row.getAsLong("dtstart"));
        assertEquals(millis("2026-12-20T10:30:00"), (long) row.getAsLong("dtend"));
        // allDay false is stored as 0 and true as 1, as the update test confirms.
        assertEquals("0", row.getAsString("allDay"));
    }

    @Test
    public void createEventWithABadDateAnswersAnErrorAndStoresNothing() throws Exception {
        // A startDate that is not in the yyyy-MM-dd'T'HH:mm:ss form makes the whole call fail.
        PluginResult result = call("createEvent", event("Review").put("startDate", "20 Dec 2026"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        // An empty event list proves that the failed call inserted no partial row.
        assertEquals("[]", call("getCalendarList").getMessage());
    }

    @Test
    public void updateEventChangesTheRowAndAnswersTheRowsChanged() throws Exception {
        long id = id(call("createEvent", event("Review")));
        // Here eventId is put as a number; the second update passes it as the string "999", so
        // both forms reach the plugin.
        JSONObject moved = event("Review moved").put("eventId", id).put("startDate", "2026-12-21T14:00:00").put("allDay", true);
        // The message is the count of rows changed: 1 for the created id.
        assertEquals("1", call("updateEvent", moved).getMessage());

        ContentValues row = stored(id);
        assertEquals("Review moved", row.getAsString("title"));
        assertEquals(millis("2026-12-21T14:00:00"), (long) row.getAsLong("dtstart"));
        assertEquals("1", row.getAsString("allDay"));
        // An id with no row changes nothing and answers 0 rather than an error.
        assertEquals("0", call("updateEvent", moved.put("eventId", "999")).getMessage());
    }

    @Test
    public void userAccountsAnswersEachCalendarByItsNameElseItsAccountName() throws Exception {
        // With no calendars the answer is an empty array, not an error.
        assertEquals("[]", call("userAccounts").getMessage());

        ContentValues work = new ContentValues();
        work.put("name", "Work");
        work.put("account_name", "a@example.org");
        resolver.insert(CalendarContract.Calendars.CONTENT_URI, work);
        ContentValues unnamed = new ContentValues();
        // This calendar has no name, so its entry falls back to account_name.
        unnamed.put("account_name", "b@example.org");
        resolver.insert(CalendarContract.Calendars.CONTENT_URI, unnamed);

        PluginResult result = call("userAccounts");
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        // Calendar ids follow insertion order, 1 then 2.
        assertEquals("[{\"calendar_id\":\"1\",\"calendar_name\":\"Work\"},"
                + "{\"calendar_id\":\"2\",\"calendar_name\":\"b@example.org\"}]", result.getMessage());
    }

    @Test
    public void getCalendarListAnswersTheEventsItReads() throws Exception {
        call("createEvent", event("Review"));
        // No calendar row 2 exists in this test, yet the event is still stored and listed under
        // that calendar_id.
        call("createEvent", event("Standup").put("calendarId", "2"));

        PluginResult result = call("getCalendarList");
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        // Each event carries only title and calendar_id, in the order the events were created.
        assertEquals("[{\"title\":\"Review\",\"calendar_id\":\"1\"},{\"title\":\"Standup\",\"calendar_id\":\"2\"}]",
                result.getMessage());
    }

    @Test
    public void actionsMatchIgnoringCaseAndAnUnknownOneIsInvalid() throws Exception {
        // CREATEEVENT is accepted, so the action name is matched ignoring case.
        assertEquals(PluginResult.Status.OK.ordinal(), call("CREATEEVENT", event("Review")).getStatus());
        // deleteEvent is not taken, so execute answers false and call() maps that to
        // INVALID_ACTION.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), call("deleteEvent").getStatus());
    }

    private PluginResult call(String action, Object... args) throws Exception {
        return TestSupport.call(home, "CalendarPlugin", action, args);
    }

    private static JSONObject event(String title) throws Exception {
        return new JSONObject().put("title", title).put("notes", "bring slides").put("location", "Room 1")
                .put("calendarId", "1").put("startDate", "2026-12-20T09:00:00")
                .put("endDate", "2026-12-20T10:30:00").put("allDay", false);
    }

    /** The event id that createEvent answers, a number to the page. */
    private static long id(PluginResult created) {
        // Parsing as a double accepts the id whether the message reads 1 or 1.0, and the cast
        // drops the fraction.
        return (long) Double.parseDouble(created.getMessage());
    }

    private ContentValues stored(long id) {
        // Selects the single event by _id and copies all of its columns into ContentValues.
        // getAsString and getAsLong then convert each value to the type the assertion needs.
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI, null, "_id=?",
                new String[] { String.valueOf(id) }, null)) {
            cursor.moveToFirst();
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            return row;
        }
    }

    private static long millis(String date) throws Exception {
        // The date is parsed in the JVM's default time zone, so the expected millis agree only if
        // the plugin reads the same strings in that zone.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date).getTime();
    }
}
