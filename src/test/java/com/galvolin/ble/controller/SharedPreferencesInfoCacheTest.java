/*
 * Pins down how SharedPreferencesInfoCache parses a record. Fields are split on slashes and read
 * by position. Coordinates fall back to 0, while every other field throws on short or bad input.
 * Parsing calls work without init; only the calls on stored records need it.
 */
package com.galvolin.ble.controller;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The "/"-joined tag record and its per-field rules. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesInfoCacheTest {
	private final SharedPreferencesInfoCache cache = new SharedPreferencesInfoCache();

	/**
	 * fail throws an AssertionError, which is an Error and not an Exception, so it escapes this
	 * catch and fails the test.
	 */
	private void assertThrows(Class<? extends Exception> type, Runnable call) {
		try {
			call.run();
			fail("expected " + type.getSimpleName());
		} catch (Exception e) {
			assertTrue(e.toString(), type.isInstance(e));
		}
	}

	@Test
	public void fullRecordGivesEachField() {
		cache.init(RuntimeEnvironment.getApplication());
		// Eight fields: colour 1, mode 2, address AA, online, sound, distance 5, latitude 30.1 and
		// longitude 120.2. FALSE and TRUE show that the sound flag is read without regard to case.
		cache.saveFifoByAddress("AA", "1/2/AA/true/FALSE/5/30.1/120.2");
		String r = cache.getAllFifos().get("AA");
		assertEquals("1", cache.getColor(r));
		assertEquals("2", cache.getMode(r));
		assertEquals("AA", cache.getAddress(r));
		assertTrue(cache.getIsonline(r));
		assertFalse(cache.getIsvoice(r));
		assertTrue(cache.getIsvoice("1/2/AA/true/TRUE/5"));
		assertEquals(5, cache.getDistance(r));
		assertEquals(Collections.singletonList(30.1), cache.getAllLatitude());
		assertEquals(Collections.singletonList(120.2), cache.getAllLongitude());
		assertEquals(Collections.singletonList(1), cache.getAllColors());

		cache.deleteFifoByAddress("AA");
		assertTrue(cache.getAllFifos().isEmpty());
		cache.release();
		// After release the stored map is gone, and reads throw.
		assertThrows(NullPointerException.class, () -> cache.getAllFifos());
	}

	@Test
	public void shortEmptyOrBadRecordsGiveZeroCoordinates() {
		// The cases are: no coordinate fields, an empty record, non-numeric x and y, and two empty
		// coordinate fields; each gives 0.
		for (String r : Arrays.asList("1/2/AA/true/true/5", "", "1/2/AA/true/true/5/x/y",
				"1/2/AA/true/true/5//")) {
			assertEquals(0, cache.getLatitude(r), 0);
			assertEquals(0, cache.getLongitude(r), 0);
		}
		assertEquals(5, cache.getDistance("1/2/AA/true/true/5"));
	}

	@Test
	public void otherFieldsThrowOnShortEmptyOrBadRecords() {
		assertThrows(NullPointerException.class, () -> cache.getColor(""));
		assertThrows(NullPointerException.class, () -> cache.getDistance(""));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> cache.getAddress("1/2"));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> cache.getIsonline("1/2/AA"));
		// String.split drops trailing empty strings, so 1/2/AA/true// yields four parts and index
		// four is missing.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> cache.getIsvoice("1/2/AA/true//"));
		assertThrows(NumberFormatException.class, () -> cache.getDistance("1/2/AA/true/true/far"));

		cache.init(RuntimeEnvironment.getApplication());
		cache.saveFifoByAddress("AA", "red/2/AA/true/true/5");
		// getAllColors parses field one of every stored record as an int, so a single record with
		// red fails the whole call.
		assertThrows(NumberFormatException.class, () -> cache.getAllColors());
	}
}
