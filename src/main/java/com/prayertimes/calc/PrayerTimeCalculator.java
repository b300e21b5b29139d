package com.prayertimes.calc;

import android.content.Context;

import com.calveto.LocationCache;
import com.calveto.SettingsPrefs;
import com.lornetro.nevermissprayer.GlobalClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Computes the day's prayer times from the sun's position (Julian day, declination, equation of
 * time, hour angle) with the method, juristic rule and high-latitude rule saved in SettingsPrefs.
 */
public class PrayerTimeCalculator {
	Context context;

	/**
	 * One row per calc_method: Fajr angle, Maghrib angle below the horizon (0 means sunset), Isha
	 * angle, and Isha minutes after Maghrib (0 means the angle is used).
	 */
	private static final double[][] methodParams = {
		{ 18, 0, 17, 0 },      // MWL
		{ 15, 0, 15, 0 },      // ISNA
		{ 19.5, 0, 17.5, 0 },  // Egypt
		{ 18.5, 0, 0, 90 },    // Makkah
		{ 18, 0, 18, 0 },      // Karachi
		{ 17.7, 4.5, 14, 0 },  // Tehran
		{ 16, 4, 14, 0 },      // Jafari
	};

	/** Depression of the sun's upper edge at sunrise and sunset, refraction included. */
	private static final double riseSetAngle = 0.833;

	private double latitude;
	private double julianDate;
	private double[] params;
	private int juristic;
	private int latAdjustment;

	public PrayerTimeCalculator(Context context) {
		this.context = context;
	}

	/**
	 * Position 0 holds the date; 1 to 7 are Fajr, Sunrise (Ishraq), Dhuhr, Asr, Sunset, Maghrib
	 * and Isha in the saved format. GlobalClass.cityList gets the same seven at 0 to 6, always as
	 * 12-hour text such as "5:07 am".
	 */
	public ArrayList getPrayerTimes(Calendar date, double latitude, double longitude) {
		SettingsPrefs settings = new SettingsPrefs(context);
		params = methodParams[settings.getCalcMethod()];
		juristic = settings.getJuristics();
		latAdjustment = settings.getLatAdjustment();
		this.latitude = latitude;
		// Longitude over 360 gives a fraction of a day. For example, 67.0011 moves the date back
		// about 0.186 day.
		julianDate = julian(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DAY_OF_MONTH)) - longitude / (15 * 24.0);

		double[] times = computeTimes();
		// Times come out in local solar hours. Zone +5 at longitude 67.0011 gives a shift of about
		// +0.533 h, or 32 minutes.
		double shift = timeZone(date) - longitude / 15;
		for (int i = 0; i < times.length; i++)
			times[i] += shift;
		// A fixed Isha interval is counted from the shifted Maghrib. Makkah's 90 gives Maghrib
		// plus 1.5 h, and such an Isha is then left alone by adjustHighLatitudes.
		if (params[3] > 0)
			times[6] = times[5] + params[3] / 60;
		adjustHighLatitudes(times);

		ArrayList result = new ArrayList();
		result.add(new SimpleDateFormat("MMMM dd, yyyy").format(date.getTime()));
		ArrayList cityList = ((GlobalClass) context.getApplicationContext()).cityList;
		// Cleared on every call, so it holds only this day's seven times.
		cityList.clear();
		// Format 0 is 12-hour; any other value is 24-hour.
		boolean twelveHour = settings.getFormat() == 0;
		for (int i = 0; i < times.length; i++) {
			result.add(formatTime(times[i], twelveHour));
			cityList.add(formatTime(times[i], true));
		}
		return result;
	}

	/**
	 * Times in hours of the location's mean solar day, from the usual first guesses.
	 */
	private double[] computeTimes() {
		// The guesses are in hours. They become day fractions because they are added to
		// julianDate.
		double[] guess = { 5, 6, 12, 13, 18, 18, 18 };
		for (int i = 0; i < guess.length; i++)
			guess[i] /= 24;
		// Sunset is computed once and also serves as Maghrib when the method's Maghrib angle is 0.
		double sunset = sunAngleTime(riseSetAngle, guess[4], false);
		return new double[] {
				sunAngleTime(params[0], guess[0], true),
				sunAngleTime(riseSetAngle, guess[1], true),
				midDay(guess[2]),
				asrTime(juristic == 0 ? 2 : 1, guess[3]),
				sunset,
				params[1] > 0 ? sunAngleTime(params[1], guess[5], false) : sunset,
				sunAngleTime(params[2], guess[6], false) };
	}

	/**
	 * Keeps Fajr, Maghrib and Isha within a portion of the night (sunset to sunrise) under the
	 * chosen rule. With no rule, a time the sun never reaches that night falls back to the middle
	 * of the night.
	 */
	private void adjustHighLatitudes(double[] times) {
		// Night runs from sunset to the next sunrise. Sunrise 6.0 and sunset 18.5 give -12.5,
		// which wraps to 11.5 h.
		double night = fixHour(times[1] - times[4]);
		times[0] = adjustTime(times[0], times[1], params[0], night, true);
		if (params[1] > 0)
			times[5] = adjustTime(times[5], times[4], params[1], night, false);
		if (params[3] == 0)
			times[6] = adjustTime(times[6], times[4], params[2], night, false);
	}

	private double adjustTime(double time, double base, double angle, double night, boolean beforeBase) {
		// Rules 0 and 2 use half the night. With rule 1, night 11.5 and angle 18 give 3.45 h.
		double portion = night / 2;
		if (latAdjustment == 1)
			portion = night * angle / 60;
		else if (latAdjustment == 3)
			portion = night / 7;
		// The gap is measured from base toward the time and wrapped to 0 to 24 h.
		double diff = beforeBase ? fixHour(base - time) : fixHour(time - base);
		// A NaN time makes diff NaN and the comparison false, so the isNaN test is what catches
		// it.
		if (Double.isNaN(time) || (latAdjustment != 0 && diff > portion))
			return base + (beforeBase ? -portion : portion);
		return time;
	}

	/**
	 * The saved location's zone in hours, else the device zone's offset on that date.
	 */
	private double timeZone(Calendar date) {
		LocationCache locationCache = new LocationCache(context);
		if (locationCache.hasSavedLocation())
			return Double.parseDouble(locationCache.getSavedLocation().get("TimeZone"));
		// The offset at that instant includes daylight saving, taken from milliseconds to hours.
		return date.getTimeZone().getOffset(date.getTimeInMillis()) / 3600000.0;
	}

	private double julian(int year, int month, int day) {
		// January and February count as months 13 and 14 of the previous year. julian(2000, 1, 1)
		// gives 2451544.5.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		double a = Math.floor(year / 100.0);
		double b = 2 - a + Math.floor(a / 4);
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	/**
	 * Declination and equation of time at the given Julian day.
	 */
	private double[] sunPosition(double jd) {
		// Days from Julian day 2451545.0.
		double d = jd - 2451545.0;
		double g = fixAngle(357.529 + 0.98560028 * d);
		double q = fixAngle(280.459 + 0.98564736 * d);
		double l = fixAngle(q + 1.915 * sin(g) + 0.020 * sin(2 * g));
		double e = 23.439 - 0.00000036 * d;
		double ra = Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15;
		// Right ascension is in hours. A result near ±24 does no harm because midDay wraps it with
		// fixHour.
		double equation = q / 15 - fixHour(ra);
		double declination = Math.toDegrees(Math.asin(sin(e) * sin(l)));
		return new double[] { declination, equation };
	}

	private double midDay(double time) {
		return fixHour(12 - sunPosition(julianDate + time)[1]);
	}

	/**
	 * The time the sun is the given angle below the horizon, before noon or after it; NaN when it
	 * never gets there.
	 */
	private double sunAngleTime(double angle, double time, boolean beforeNoon) {
		double declination = sunPosition(julianDate + time)[0];
		double noon = midDay(time);
		// Math.acos gives NaN when its argument is outside -1 to 1, that is, when the sun never
		// reaches the angle that day.
		double hourAngle = Math.toDegrees(Math.acos((-sin(angle) - sin(declination) * sin(latitude))
				/ (cos(declination) * cos(latitude)))) / 15;
		return noon + (beforeNoon ? -hourAngle : hourAngle);
	}

	/**
	 * Asr is when a shadow is its object's length times the factor plus its length at noon.
	 */
	private double asrTime(int factor, double time) {
		double declination = sunPosition(julianDate + time)[0];
		// The angle is negative, meaning above the horizon. With factor 1 and latitude equal to
		// declination it is -45.
		double angle = -Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(latitude - declination))))));
		return sunAngleTime(angle, time, false);
	}

	private String formatTime(double time, boolean twelveHour) {
		// Adding half a minute before flooring rounds to the nearest minute. 12.4958 h becomes
		// 12:30, and 23:59.7 wraps to 00:00.
		time = fixHour(time + 0.5 / 60);
		int hours = (int) Math.floor(time);
		int minutes = (int) Math.floor((time - hours) * 60);
		if (!twelveHour)
			return String.format(Locale.US, "%02d:%02d", hours, minutes);
		// This maps hour 0 to 12 and hour 13 to 1.
		return String.format(Locale.US, "%d:%02d %s", (hours + 11) % 12 + 1, minutes, hours < 12 ? "am" : "pm");
	}

	private static double sin(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}

	private static double cos(double degrees) {
		return Math.cos(Math.toRadians(degrees));
	}

	private static double fixAngle(double a) {
		a = a - 360 * Math.floor(a / 360);
		return a < 0 ? a + 360 : a;
	}

	private static double fixHour(double h) {
		h = h - 24 * Math.floor(h / 24);
		return h < 0 ? h + 24 : h;
	}
}
