/*
 * Exposes Android's calendar provider to Cordova JavaScript. The three-argument execute matches
 * the action name case-insensitively to create an event, update an event, list calendars
 * (userAccounts) or list events (getCalendarList), and wraps the outcome in a PluginResult. The
 * Cordova-facing execute sends that result to the caller's callback. createEvent and updateEvent
 * read the same fields from the first object of the argument array, convert the date strings to
 * epoch milliseconds and write through the activity's content resolver.
 */
package com.cyronix.home.plugins;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CalendarContract exists from API level 14, which this annotation marks as the level the class is
 * built against.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CalendarPlugin extends CordovaPlugin {
	/**
	 * Action names are compared with equalsIgnoreCase, so "CreateEvent" from JavaScript also
	 * selects event creation.
	 */
	public static final String NATIVE_ACTION_CREATEEVENT = "createEvent";
	public static final String NATIVE_ACTION_UPDATEEVENT = "updateEvent";
	public static final String NATIVE_ACTION_USERACCOUNTS = "userAccounts";
	public static final String NATIVE_ACTION_GETCALENDARS = "getCalendarList";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		final String callbackId = callbackContext.getCallbackId();
		PluginResult cr = execute(action, args, callbackId);

		if (cr == null) {
			cr = new PluginResult(PluginResult.Status.NO_RESULT);
		}
		callbackContext.sendPluginResult(cr);
		// Returning true tells Cordova the call was handled even for an unknown action; that case
		// is reported through the INVALID_ACTION status in the result instead.
		return true;
	}

	public PluginResult execute(String action, JSONArray data, String callbackId) {
		PluginResult result;
		if (NATIVE_ACTION_CREATEEVENT.equalsIgnoreCase(action)) {
			Uri uevent = null;
			try {
				uevent = createEvent(data);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null URI comes either from a parse or JSON failure caught above or from the
			// provider returning no row, and both are reported as ERROR.
			if (uevent == null) {
				return new PluginResult(PluginResult.Status.ERROR,
						"Didn't work bro");
			}
			// The provider's URI ends in the new row id, so a URI ending in "/42" sends back 42 as
			// the OK payload.
			long id = Long.parseLong(uevent.getLastPathSegment());
			result = new PluginResult(PluginResult.Status.OK, id);
		} else if (NATIVE_ACTION_UPDATEEVENT.equalsIgnoreCase(action)) {
			// Any failure in updateEvent leaves rows at 0, so the caller still gets OK, with a
			// count of 0.
			int rows = 0;
			try {
				rows = updateEvent(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = new PluginResult(PluginResult.Status.OK, rows);
		} else if (NATIVE_ACTION_USERACCOUNTS.equalsIgnoreCase(action)) {
			JSONArray accounts = getUserAccounts();
			result = new PluginResult(PluginResult.Status.OK, accounts);
		} else if (NATIVE_ACTION_GETCALENDARS.equalsIgnoreCase(action)) {
			// Events are read with all columns and no selection, so every event on the device is
			// listed.
			Cursor eventCursor = cordova.getActivity().getContentResolver()
					.query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
			JSONArray events = new JSONArray();

			// 获取到系统所有日历事件的数量
			if (eventCursor.getCount() > 0) {
				// Each event becomes an object holding its title and calendar_id; a row whose JSON
				// put throws is left out.
				while (eventCursor.moveToNext()) {
					String eventTitle = eventCursor.getString(eventCursor
							.getColumnIndex("title"));

					String id = eventCursor.getString(eventCursor
							.getColumnIndex("calendar_id"));
					System.out.println("eventTitle:" + eventTitle);
					System.out.println("calendar_id:" + id);
					try {
						events.put(new JSONObject().put("title", eventTitle).put("calendar_id", id));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			eventCursor.close();

			result = new PluginResult(PluginResult.Status.OK, events);
		} else {
			result = new PluginResult(PluginResult.Status.INVALID_ACTION,
					"Didn't work bro");
		}
		return result;
	}

	public Uri createEvent(JSONArray data) throws ParseException, JSONException {
		// Dates must match yyyy-MM-dd'T'HH:mm:ss with no zone suffix, or be empty and stored as 0.
		// They are read in the device's default time zone and stored as epoch milliseconds.
		DateFormat inputFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		// Only the first array element is read; getString and getBoolean throw JSONException on a
		// missing key, which execute turns into ERROR.
		JSONObject obj = data.getJSONObject(0);
		String title = obj.getString("title");
		String note = obj.getString("notes");
		String location = obj.getString("location");
		String calendarId = obj.getString("calendarId");

		String sd = obj.getString("startDate");

		String ed = obj.getString("endDate");

		long startMillis = 0;
		long endMillis = 0;
		if (sd != null && !sd.isEmpty()) {
			Date d = inputFormat.parse(sd);
			// Going through Calendar yields the same milliseconds as the parsed Date itself.
			Calendar beginTime = Calendar.getInstance();
			beginTime.setTime(d);
			startMillis = beginTime.getTimeInMillis();
		}
		if (ed != null && !ed.isEmpty()) {
			Date e = inputFormat.parse(ed);
			Calendar endTime = Calendar.getInstance();
			endTime.setTime(e);
			endMillis = endTime.getTimeInMillis();
		}
		Boolean allDay = obj.getBoolean("allDay");

		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.DTSTART, startMillis);
		values.put(CalendarContract.Events.DTEND, endMillis);
		values.put(CalendarContract.Events.TITLE, title);
		values.put(CalendarContract.Events.ALL_DAY, allDay);
		values.put(CalendarContract.Events.EVENT_LOCATION, location);
		values.put(CalendarContract.Events.DESCRIPTION, note);
		// The id is stored as text; getUserAccounts lists the valid values from the Calendars _ID
		// column.
		values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
		// The event zone is the device default, the same zone the dates were parsed in, so the
		// stored instant matches the wall time sent from JavaScript.
		values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		Uri newEvent = cordova
				.getActivity()
				.getContentResolver()
				.insert(CalendarContract.Events.CONTENT_URI, values);
		return newEvent;
	}

	/**
	 * Reads the same fields as createEvent and converts dates the same way, but writes them onto
	 * an existing event row and returns how many rows changed.
	 */
	public int updateEvent(JSONArray data) throws Exception {
		long eventID = 0;
		DateFormat inputFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		JSONObject obj = data.getJSONObject(0);
		// eventId arrives as a string and must be a decimal number or empty, or parseLong throws.
		String eventIdText = obj.getString("eventId");
		// An empty id leaves eventID at 0, which is the id appended to the URI below.
		if (eventIdText != null && !eventIdText.isEmpty()) {
			eventID = Long.parseLong(eventIdText);
		}
		String title = obj.getString("title");
		String note = obj.getString("notes");
		String location = obj.getString("location");
		String calendarId = obj.getString("calendarId");

		String sd = obj.getString("startDate");

		String ed = obj.getString("endDate");

		long startMillis = 0;
		long endMillis = 0;
		if (sd != null && !sd.isEmpty()) {
			Date d = inputFormat.parse(sd);
			Calendar beginTime = Calendar.getInstance();
			beginTime.setTime(d);
			startMillis = beginTime.getTimeInMillis();
		}
		if (ed != null && !ed.isEmpty()) {
			Date e = inputFormat.parse(ed);
			Calendar endTime = Calendar.getInstance();
			endTime.setTime(e);
			endMillis = endTime.getTimeInMillis();
		}
		Boolean allDay = obj.getBoolean("allDay");

		ContentValues values = new ContentValues();
		// Every column is written on each update, so an empty startDate or endDate sets that time
		// to 0.
		values.put(CalendarContract.Events.DTSTART, startMillis);
		values.put(CalendarContract.Events.DTEND, endMillis);
		values.put(CalendarContract.Events.TITLE, title);
		values.put(CalendarContract.Events.ALL_DAY, allDay);
		values.put(CalendarContract.Events.EVENT_LOCATION, location);
		values.put(CalendarContract.Events.DESCRIPTION, note);
		values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
		values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		// For eventId "42" the URI is the events URI plus "/42"; with no selection the update
		// touches only that row, and no such row gives 0.
		Uri updateUri = ContentUris.withAppendedId(
				CalendarContract.Events.CONTENT_URI, eventID);
		int rows = cordova
				.getActivity()
				.getContentResolver()
				.update(updateUri, values, null, null);
		return rows;
	}

	/**
	 * Lists calendars, not events: each row of the Calendars table becomes an object with
	 * calendar_id and calendar_name.
	 */
	public JSONArray getUserAccounts() {
		JSONArray array = new JSONArray();
		Cursor userCursor = cordova
				.getActivity()
				.getContentResolver()
				.query(CalendarContract.Calendars.CONTENT_URI, null, null, null,
						null);

		if (userCursor.getCount() > 0) {
			while (userCursor.moveToNext()) {
				JSONObject obj = new JSONObject();

				String calendar_id = userCursor.getString(userCursor
						.getColumnIndex(CalendarContract.Calendars._ID));

				String account_name = userCursor.getString(userCursor
						.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));
				String name = userCursor.getString(userCursor
						.getColumnIndex(CalendarContract.Calendars.NAME));
				try {
					obj.put("calendar_id", calendar_id);
					// A calendar without a NAME falls back to its account name; if both are null,
					// org.json's put drops the calendar_name key.
					if (name == null) {
						obj.put("calendar_name", account_name);
					} else {
						obj.put("calendar_name", name);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(obj);
			}
		}
		// The cursor is closed after the loop, whether or not any rows were read.
		userCursor.close();
		return array;
	}
}
