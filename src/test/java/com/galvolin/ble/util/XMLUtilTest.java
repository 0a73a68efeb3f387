/*
 * Tests XMLUtil, which writes lists of FiFo to XML and reads them back. It covers a round trip
 * through streams and how parsing stops on a bad or unclosed entry. It also checks that save,
 * modifyDistance and delete each read and rewrite fifos.xml in the app's files directory. Records
 * are compared through text(), so one assertion covers all six fields.
 */
package com.galvolin.ble.util;

import static org.junit.Assert.*;

import android.content.Context;

import com.galvolin.ble.po.FiFo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** FiFo records written as XML and read back. */
@RunWith(RobolectricTestRunner.class)
public class XMLUtilTest {
	private final XMLUtil util = new XMLUtil();

	private static FiFo fifo(int color, String mode, String address, boolean voice, boolean online, int distance) {
		FiFo f = new FiFo();
		f.setColor(color);
		f.setMode(mode);
		f.setAddress(address);
		f.setVoice(voice);
		f.setOnline(online);
		f.setDistance(distance);
		return f;
	}

	/**
	 * Joins colour/mode/address/voice/online/distance with slashes, so one string comparison
	 * covers every field in this fixed order.
	 */
	private static String text(FiFo f) {
		return f.getColor() + "/" + f.getMode() + "/" + f.getAddress() + "/" + f.getVoice() + "/"
				+ f.getOnline() + "/" + f.getDistance();
	}

	private List<FiFo> parse(String xml) {
		return util.getFifo(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void savedListReadsBackTheSame() throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The two records differ in every field, so a mixed-up field or swapped order would show
		// in the strings below.
		util.saveDataToXML(os, Arrays.asList(fifo(2, "3", "AA:BB", true, false, 1),
				fifo(0, "8", "CC:DD", false, true, 3)));
		List<FiFo> back = util.getFifo(new ByteArrayInputStream(os.toByteArray()));
		assertEquals(2, back.size());
		assertEquals("2/3/AA:BB/true/false/1", text(back.get(0)));
		assertEquals("0/8/CC:DD/false/true/3", text(back.get(1)));

		// The app's bundled fifos.xml asset parses to an empty list.
		assertTrue(util.getFifo(RuntimeEnvironment.getApplication().getAssets().open("fifos.xml")).isEmpty());
	}

	@Test
	public void badNumberOrUnclosedEntryKeepsTheEntriesBefore() {
		String first = "<fifo><color>1</color><mode>2</mode><address>AA</address><voice>true</voice>"
				+ "<online>true</online><distance>2</distance></fifo>";
		// The second entry's colour "red" is not a number, and parsing ends there. The third
		// entry, identical to the first, is not returned, so the result is 1 rather than 2:
		// getFifo keeps what it read before the error and does not skip the bad entry.
		List<FiFo> got = parse("<fifos>" + first + "<fifo><color>red</color></fifo>" + first + "</fifos>");
		assertEquals(1, got.size());
		assertEquals("1/2/AA/true/true/2", text(got.get(0)));
		// An entry left open before </fifos> is dropped; the complete one before it is kept.
		assertEquals(1, parse("<fifos>" + first + "<fifo><color>3</color></fifos>").size());
	}

	/** Each change reads what the last one wrote to the app's files. */
	@Test
	public void changesPersistFromOneCallToTheNext() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// AA and BB are saved, AA's distance goes from 0 to 2, and BB is deleted by passing an
		// equal but new FiFo. Only AA should remain, with distance 2.
		util.save(app, fifo(1, "pc", "AA", true, true, 0));
		util.save(app, fifo(2, "key", "BB", false, true, 1));
		util.modifyDistance(app, "AA", 2);
		util.delete(app, fifo(2, "key", "BB", false, true, 1));
		// Reads the file directly, to check what each call left on disk rather than anything held
		// in memory.
		List<FiFo> kept = util.getFifo(new FileInputStream(new File(app.getFilesDir(), "fifos.xml")));
		assertEquals(1, kept.size());
		assertEquals("1/pc/AA/true/true/2", text(kept.get(0)));
	}
}
