/*
 * Describes one recurrence rule and converts it to and from a '#'-separated encoded string and a
 * JSON form. The rule holds a repeat kind, an interval, day lists and either an until-date or a
 * count range. Rules are built fluently: fromDateTime fixes the id and start and marks the rule
 * uninitialized. A daily, weekly, monthly or annually call then sets the repeat kind, after which
 * times, until or indefinitely choose the range. Two shared sentinel instances, NOREPEAT and
 * EXCEPTION, stand for no recurrence and a disabled one. Occurrence calculation is handed to a
 * temporary RecurEvent built from the rule.
 */
package org.norterix.recurrence;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.norterix.date.DateTime;
import org.norterix.date.DayOfWeek;
import org.norterix.json.JSONArray;
import org.norterix.json.JSONObject;
import org.norterix.util.Base64;
import org.norterix.util.Str;

public class RecurrenceRule {
	
	public enum RangeSpecType {Until, Times}
	
	/**
	 * Far-future date used as the default until and as the marker for an open-ended series; ToJson
	 * reports a rule with this until as "indefinitely".
	 */
	private static final DateTime INFINITY = DateTime.parseString("2999-12-31");
	
	private String id;
	
	private RangeSpecType rangeSpec = RangeSpecType.Until;
	
	private DateTime until = INFINITY;
	
	/**
	 * Occurrence count, readable through getTimesValue only while rangeSpec is Times.
	 */
	private int times;
	
	private RepeatRule repeat = RepeatRule.NONE;
	
	/**
	 * Interval between repeats; encoded only when greater than 1 and no named list is set.
	 */
	private int every = 1;
	
	/**
	 * Second list of the simple form; the int[] monthly overload stores months here. While set, it
	 * takes the place of the interval in encoding.
	 */
	private List<Integer> named;	
	
	/**
	 * First list of the simple form, holding days of month or day-of-week ordinals; null encodes
	 * as "*".
	 */
	private List<Integer> units;
	
	private DateTime start = null;
		
	/**
	 * True by default so decoded rules and the sentinels pass makeSureInitialized. Only
	 * fromDateTime clears it, and each repeat builder sets it back; times and until do not.
	 */
	private boolean initialized = true;

	private RecurrenceRule() {
		
	}
	
	public String getId() {
		makeSureNotNone();
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public RangeSpecType getRangeSpec() {
		return rangeSpec;
	}

	public void setRangeSpec(RangeSpecType rangeSpec) {
		this.rangeSpec = rangeSpec;
	}

	public DateTime getUntilValue() {
		// Each value getter checks the range kind, so reading until on a count-based rule throws.
		if (this.getRangeSpec() != RangeSpecType.Until) {
			throw new RecurrenceException("This RecurrenceRule has not RangeSpec = Until defined.");
		}
		return until;
	}

	public Integer getTimesValue() {
		if (this.getRangeSpec() != RangeSpecType.Times) {
			throw new RecurrenceException("This RecurrenceRule has not RangeSpec = Times defined.");
		}
		return times;
	}

	/**
	 * Start of the fluent chain; until a repeat method is called, encode and ToJson throw.
	 */
	public static RecurrenceRule fromDateTime(String id, DateTime start) {
		RecurrenceRule r = new RecurrenceRule();
		r.id = id;
		r.start = start;
		r.initialized = false;
		return r;
	}
	
	private void makeSureNotNone() {
		if (this == NOREPEAT) {
			throw new RecurrenceException("RecurrenceRule.NoRepeat be read or modified.");
		}
		if (this == EXCEPTION) {
			throw new RecurrenceException("RecurrenceRule.Disabled be read or modified.");
		}
	}
		
	private void makeSureInitialized() {
		if (!initialized) {
			throw new RecurrenceException("RecurrenceRule instance was not initialized properly (no recurrence rule defined).");
		}
	}
	
	// monthly
	
	public RecurrenceRule monthly() {
		// Repeats on the start's day of month, e.g. a start on the 15th gives units [15]; it needs
		// the start set by fromDateTime.
		initialized = true;
		makeSureNotNone();
		
		// use the day from start parameter
		this.repeat = RepeatRule.MONTHLY;
		this.units = new ArrayList<>();
		this.units.add(start.getDay());
		return this;
	}
	
	public RecurrenceRule monthly(Integer[] days) {
		initialized = true;
		makeSureNotNone();
			
		return this.monthly(days, 1);
	}
	
	/**
	 * Replaces units with the given days, and every is stored as given.
	 */
	public RecurrenceRule monthly(Integer[] days, int every) {
		initialized = true;
		makeSureNotNone();
		
		this.repeat = RepeatRule.MONTHLY;
		this.every = every;
		this.units = new ArrayList<>();
		
		for (int i : days) {
			this.units.add(i);
		}
		return this;		
	}
	
	public RecurrenceRule annually() {
		initialized = true;
		makeSureNotNone();
		
		this.repeat = RepeatRule.ANNUALLY;
		return this;
	}
	
	/**
	 * Sets day units and a month list in named; every is left unchanged and is not encoded while
	 * named is set.
	 */
	public RecurrenceRule monthly(int[] days, int[] months) {
		initialized = true;
		makeSureNotNone();
		
		this.repeat = RepeatRule.MONTHLY;
		this.units = new ArrayList<>();		
		
		for (int i : days) {
			this.units.add(i);
		}
		
		this.named = new ArrayList<>();
		for (int i : months) {
			this.named.add(i);
		}
		
		return this;
	}
	
	// daily
	
	public RecurrenceRule daily() {
		// Keeps the current every, which is 1 unless set earlier.
		initialized = true;
		makeSureNotNone();
		
		this.repeat = RepeatRule.DAILY;
		return this;
	}
	
	public RecurrenceRule daily(int every) {
		initialized = true;
		makeSureNotNone();
		
		if (every < 1) {
			throw new RecurrenceException("Negative or zero value of 'every' argument is not allowed.");
		}
		
		this.repeat = RepeatRule.DAILY;
		this.every = every;
		return this;
	}
	
	// weekly
	
	public RecurrenceRule weekly() {
		// Uses the start's day-of-week ordinal as the only unit.
		initialized = true;
		makeSureNotNone();
		
		this.repeat = RepeatRule.WEEKLY;
		this.units = new ArrayList<>();
		this.units.add(this.start.getDayOfWeekOrdinal());
		return this;
	}
	
	public RecurrenceRule weekly(DayOfWeek[] days) {
		initialized = true;
		makeSureNotNone();
		
		return this.weekly(days, 1);
	}
	
	public RecurrenceRule weekly(DayOfWeek[] days, int every) {
		initialized = true;	
		makeSureNotNone();
		
		// Both checks run before any field changes, so a rejected call leaves repeat, every and
		// units as they were.
		if (days == null || days.length == 0) {
			throw new RecurrenceException("No day of week specified.");
		}
		if (every < 1) {
			throw new RecurrenceException("Negative or zero value of 'every' argument is not allowed.");
		}
		
		this.repeat = RepeatRule.WEEKLY;
		this.every = every;
		this.units = new ArrayList<>();
		
		for (DayOfWeek d : days) {
			this.units.add(d.toOrdinal());
		}
		
		return this;
	}
		
	// chains	
	
	public RecurrenceRule times(int times) {
		// Switches the range to a count; the stored until is kept but no longer read.
		makeSureNotNone();
		
		this.rangeSpec = RangeSpecType.Times;
		this.times = times;
		return this;
	}
	
	public RecurrenceRule until(DateTime until) {
		makeSureNotNone();
		
		this.rangeSpec = RangeSpecType.Until;
		this.until = until;
		return this;
	}
	
	public RecurrenceRule indefinitely() {		
		return until(INFINITY);
	}
	
	// special rules: no repeat, disabled
	
	public static final RecurrenceRule NOREPEAT = new RecurrenceRule();

	/**
	 * Sentinels compare by identity. encode returns null for both, and decode returns them for a
	 * null input or an "M" content type.
	 */
	public static final RecurrenceRule EXCEPTION = new RecurrenceRule();
	
	// encode, decode
	
	public String encode() {
		// Writes Base64 id, "2", "C", then "T" with the count or "U" with the sortable until, then
		// the Base64 simple form, joined by '#'. For example, a count of 5 gives the middle part
		// "2#C#T#5".
		if (this == NOREPEAT || this == EXCEPTION) {
			return null;
		}
		
		makeSureInitialized();
		
		List<String> items = new ArrayList<>();
		items.add(Base64.encodeString(this.getId()));
		items.add("2"); // format version
		items.add("C"); // content type
		if (this.rangeSpec == RangeSpecType.Times) {
			items.add("T");
			items.add(this.getTimesValue().toString());
		}
		else {
			items.add("U");
			items.add(this.getUntilValue().toStringSortable());
		}
		
		items.add(Base64.encodeString(this.toSimple()));
		
		return Str.join(items, "#");
	}
	
	private String toSimple() {
		makeSureInitialized();
		
		StringBuilder cron = new StringBuilder();
		cron.append(this.repeat.toString().charAt(0));
		cron.append(" ");
		if (units == null) {
			cron.append("*");
		}
		else {
			cron.append(Str.join(units, ","));
		}
		
		cron.append(" ");
		if (named == null) {
			if (every > 1) {
				cron.append("*");
				cron.append("/");
				cron.append(every);
			}
			else {
				cron.append("*");
			}
		}
		else {
			cron.append(Str.join(named, ","));
		}
		
		return cron.toString();
	}
	
	/**
	 * Exception strings are built by RecurEx rather than by encode.
	 */
	public static String encodeExceptionModified(String id, DateTime date) {
		return RecurEx.createString(RecurType.MODIFIED, id, date);
	}
	
	public static String encodeExceptionDeleted(String id, DateTime date) {
		return RecurEx.createString(RecurType.DELETED, id, date);
	}
	
	/**
	 * Reads the '#' fields in the order encode writes them; a null input means no recurrence.
	 */
	public static RecurrenceRule decode(String encoded) {
		if (encoded == null) {
			return NOREPEAT;
		}
		String[] p = encoded.split("#");

		if (!(p[1].equals("1") || p[1].equals("2"))) {
			throw new RecurrenceException("Unsupported recurrence format exception.");
		}
		
		int version = Integer.parseInt(p[1]);
		// An exception string is recognized before the id is decoded, so its later fields are
		// never read.
		if (p[2].equals("M")) {	// content type marker for the exception
			return EXCEPTION;
		}

		RecurrenceRule rule = new RecurrenceRule();
		rule.id = Base64.decodeToString(p[0]);

		if (p[3].equals("T")) { // range specification type, times
			rule.setRangeSpec(RangeSpecType.Times);
			rule.times = Integer.parseInt(p[4]);
		} else {
			rule.setRangeSpec(RangeSpecType.Until);
			rule.until = new DateTime(p[4]);
		}
		
		// Version 1 passes the first check but is rejected here, after the range has already been
		// parsed.
		if (version == 1) {	// version 1 is not supported
			throw new RecurrenceException("Version 1 format not supported.");
		}
		else if (version == 2) {
			rule.parseSimple(Base64.decodeToString(p[5]));
		
		}
		
		return rule;
	}
	
	private void parseSimple(String simple) {
		if (Str.isNullOrEmpty(simple)) {
			throw new RecurrenceException("Empty or null string not allowed.");
		}
		
		String[] p = simple.split(" ");
		
		String repeatPart = p[0];
		String unitsPart = p[1];
		String namedOrEveryPart = p[2];
		
		switch (repeatPart.charAt(0)) {
		case 'A':
			this.repeat = RepeatRule.ANNUALLY;
			break;
		case 'D':
			this.repeat = RepeatRule.DAILY;
			break;
		case 'M':
			this.repeat = RepeatRule.MONTHLY;
			break;
		case 'W':
			this.repeat = RepeatRule.WEEKLY;
			break;
		default:
			throw new RecurrenceException("Unknown Repeat specification.");
		}
		
		if (!unitsPart.equals("*")) {
			this.units = deserializeList(unitsPart);
		}
		
		if (namedOrEveryPart.equals("*")) {
			this.every = 1;
		}
		else if (namedOrEveryPart.startsWith("*/")) {
			this.every = Integer.parseInt(namedOrEveryPart.substring(2));
		}
		else {
			this.named = deserializeList(namedOrEveryPart);
		}
	}
	
	/**
	 * A non-numeric entry makes Integer.parseInt throw NumberFormatException.
	 */
	private static List<Integer> deserializeList(String list) {
		String[] p = list.split(",");
		List<Integer> result = new ArrayList<>();
		for (String i : p) {
			result.add(Integer.parseInt(i));
		}
		return result;
	}
	
	// JSON
	
	public String ToJson() {
		return ToJson(Locale.getDefault());
	}
	
	/**
	 * Sentinels serialize to a type only. Otherwise type, days, every and range are written, with
	 * days falling back to the start's day when units is null and until formatted for the given
	 * locale.
	 */
	public String ToJson(Locale locale) {
		JSONObject o = new JSONObject();
		
		if (this == EXCEPTION) {
			o.put("type", "disabled");
			return o.toString();
		}
		else if (this == NOREPEAT) {
			o.put("type", "norepeat");
			return o.toString();
		}
		
		makeSureInitialized();
		
		if (repeat == RepeatRule.DAILY) {
			o.put("type", "daily");
			o.put("every", every);
		}
		else if (repeat == RepeatRule.WEEKLY) {
			o.put("type", "weekly");
			JSONArray days = new JSONArray();
			o.put("days", days);
			if (units == null) {
				days.put(start.getDayOfWeekOrdinal());
			}
			else {
				for (Integer i : units) {
					days.put(i.intValue());
				}
			}
			
			o.put("every", every);
		}
		else if (repeat == RepeatRule.MONTHLY) {
			o.put("type", "monthly");
			JSONArray days = new JSONArray();
			o.put("days", days);
			if (units == null) {
				days.put(start.getDay());
			}
			else {
				for (Integer i : units) {
					days.put(i.intValue());
				}
			}
			
			o.put("every", every);
		}
		else if (repeat == RepeatRule.ANNUALLY) {
			o.put("type", "annually");
		}
		else {
			throw new RecurrenceException("Unable to serialize RecurrenceRule to JSON.");
		}
		
		switch (this.getRangeSpec()) {
			case Times:
				o.put("range", "times");
				o.put("times", this.getTimesValue());
				break;
			case Until:
				if (until.equals(INFINITY)) {
					o.put("range", "indefinitely");
				}
				else {
					o.put("range", "until");
					o.put("until", until.toDateString(locale));
				}
				break;
		}
		
		return o.toString();
	}
	
	/**
	 * Rebuilds the rule through fromDateTime and the matching builder, so the builders' checks
	 * apply. Weekly with no days throws, as do daily or weekly with every below 1; a missing
	 * monthly days array yields empty units.
	 */
	public static RecurrenceRule fromJson(String id, DateTime start, String json) {
		if (Str.isNullOrEmpty(id)) {
			throw new RecurrenceException("Id parameter must not be null or empty.");
		}
		
		JSONObject o = new JSONObject(json);
		
		RecurrenceRule r;
		
		String type = o.getString("type");
		
		if (type.equals("disabled")) {
			return EXCEPTION;
		}
		else if (type.equals("norepeat")) {
			return NOREPEAT;
		}
		else if (type.equals("daily")) {
			r = fromDateTime(id, start).daily(o.getInt("every"));
		}
		else if (type.equals("monthly")) {
			List<Integer> days = new ArrayList<>();
			JSONArray array = o.optJSONArray("days");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					days.add(array.getInt(i));
				}
			}
			r = fromDateTime(id, start).monthly(days.toArray(new Integer[0]), o.getInt("every"));
		}
		else if (type.equals("weekly")) {
			List<DayOfWeek> days = new ArrayList<>();
			JSONArray array = o.optJSONArray("days");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					days.add(DayOfWeek.fromOrdinal(array.getInt(i)));
				}
			}
			r = fromDateTime(id, start).weekly(days.toArray(new DayOfWeek[0]), o.getInt("every"));
		}
		else if (type.equals("annually")) {
			r = fromDateTime(id, start).annually();
		}
		else {
			throw new RecurrenceException("Unknown Json recurrence format.");
		}
		
		String range = o.getString("range");
		
		// fromDateTime rules already carry the INFINITY until, so no range call is needed.
		if (range.equals("indefinitely")) {
			// do nothing
			return r;
		}
		else if (range.equals("until")) {
			return r.until(DateTime.parseString(o.getString("until")));
		}
		else if (range.equals("times")) {
			return r.times(o.getInt("times"));
		}
		
		throw new RecurrenceException("Unknown Json recurrence format.");
	}
	
	// occurrences
	
	public List<Occurrence> occurrences(DateTime from) {
		// Builds a throwaway RecurEvent with start as both start and end and no tag; start is null
		// unless the rule came from fromDateTime.
		return RecurEvent.fromRule(this, start, start, id, null).occurrences(from);
	}
	
	public RepeatRule getRepeat() {
		return repeat;
	}

	public void setRepeat(RepeatRule repeat) {
		this.repeat = repeat;
	}
	
	public int getEvery() {
		return every;
	}

	public void setEvery(int every) {
		this.every = every;
	}

	public List<Integer> getNamed() {
		return named;
	}

	public void setNamed(List<Integer> named) {
		this.named = named;
	}

	public List<Integer> getUnits() {
		return units;
	}

	public void setUnits(List<Integer> units) {
		this.units = units;
	}
	
	public DateTime next(int count, DateTime from) {
		// Uses the same temporary RecurEvent as occurrences and passes count and from to its next.
		return RecurEvent.fromRule(this, start, start, id, null).next(count, from);		
	}

}
