/*
 * Every public change runs the same cycle. open() and getFifo load the current list, the input is
 * closed, and the list is edited in memory. saveDataToXML then rewrites the whole file and closes
 * the output. Records are matched by their address string. If parsing fails, getFifo returns only
 * the records read before the failure, and the caller writes just those back.
 */
package com.galvolin.ble.util;

import android.content.Context;
import android.util.Xml;

import com.galvolin.ble.po.FiFo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Keeps FiFo records as XML. Each change reads the full list from fifos.xml in the app's files
 * folder (the asset fifos.xml until the first write), edits it, and writes the whole list there.
 */
public class XMLUtil {

	private static final String FILE_NAME = "fifos.xml";

	/**
	 * Returns an open stream that the caller must close. Once the copy in the files folder exists,
	 * it is read instead of the asset.
	 */
	private InputStream open(Context context) throws IOException {
		File xmlFile = new File(context.getFilesDir(), FILE_NAME);
		return xmlFile.exists() ? new FileInputStream(xmlFile) : context.getAssets().open(FILE_NAME);
	}

	public void save(Context context ,FiFo fifo ){
		try {
			InputStream is = open(context);
			List<FiFo> fifos = getFifo(is);
			is.close();
			// There is no check for an existing address, so saving the same address twice stores
			// two records, and later modify or delete calls act on both.
			fifos.add(fifo);
			File xmlFile = new File(context.getFilesDir(), FILE_NAME);
			OutputStream os = new FileOutputStream(xmlFile);
			saveDataToXML(os, fifos);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void modifyDistance(Context context, String address ,int distance){
		try {
			InputStream is = open(context);
			List<FiFo> fifos = getFifo(is);
			is.close();
			// If no record has this address, the file is rewritten unchanged.
			for (FiFo f : fifos) {
				if(address.equals(f.getAddress())){
					f.setDistance(distance);
				}
			}
			File xmlFile = new File(context.getFilesDir(), FILE_NAME);
			OutputStream os = new FileOutputStream(xmlFile);
			saveDataToXML(os, fifos);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void modifyOnline(Context context, String address ,boolean online){
		try {
			InputStream is = open(context);
			List<FiFo> fifos = getFifo(is);
			is.close();

			for (FiFo f : fifos) {
				if(address.equals(f.getAddress())){
					f.setOnline(online);
				}
			}
			File xmlFile = new File(context.getFilesDir(), FILE_NAME);
			OutputStream os = new FileOutputStream(xmlFile);

			saveDataToXML(os, fifos);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void modifyVoice(Context context, String address ,boolean voice){
		try {
			InputStream is = open(context);
			List<FiFo> fifos = getFifo(is);
			is.close();
			for (FiFo f : fifos) {
				if(address.equals(f.getAddress())){
					f.setVoice(voice);
				}
			}
			File xmlFile = new File(context.getFilesDir(), FILE_NAME);
			OutputStream os = new FileOutputStream(xmlFile);
			saveDataToXML(os, fifos);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void delete(Context context , FiFo fifo){
		try {
			InputStream is = open(context);
			List<FiFo> fifos = getFifo(is);
			is.close();
			List<FiFo> temp_fifos = new ArrayList<FiFo>();
			for (FiFo f : fifos) {
				// Keeps every record whose address differs, so all records with that address are
				// removed. A stored record with no address makes f.getAddress() null, and this
				// line then throws.
				if(!f.getAddress().equals(fifo.getAddress())){
					temp_fifos.add(f);
				}
			}
			File xmlFile = new File(context.getFilesDir(), FILE_NAME);
			OutputStream os = new FileOutputStream(xmlFile);
			saveDataToXML(os, temp_fifos);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public List<FiFo> getFifo(InputStream xml) {

		List<FiFo> fifos = null;
		FiFo fifo = null;
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(xml, "UTF-8"); // 为Pull解释器设置要解析的XML数据
			// The first event is START_DOCUMENT, which creates the list, so the result is non-null
			// unless setInput itself fails.
			int event = pullParser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {

				// getName() is null for events that are not tags, so the name checks below fail
				// for them.
				String nodeName = pullParser.getName();

				switch (event) {

				case XmlPullParser.START_DOCUMENT:
					fifos = new ArrayList<FiFo>();
					break;

				case XmlPullParser.START_TAG:
					// Child tags fill the record opened by the latest <fifo>. nextText() leaves
					// the parser on the child's END_TAG, so the END_TAG case below sees only
					// closing tags not consumed that way, such as </fifo>.
					if ("fifo".equals(nodeName)) {
						fifo = new FiFo();
					}
					if ("color".equals(nodeName)) {
						// A non-numeric value throws NumberFormatException, which is caught below
						// and ends parsing early.
						int color = Integer.valueOf(pullParser.nextText());
						fifo.setColor(color);
					}
					if ("mode".equals(nodeName)) {
						String mode = pullParser.nextText();
						fifo.setMode(mode);
					}
					if ("address".equals(nodeName)) {
						String address = pullParser.nextText();
						fifo.setAddress(address);
					}
					if ("voice".equals(nodeName)) {
						// Boolean.valueOf gives true only for "true" in any letter case, and any
						// other text becomes false.
						boolean voice = Boolean.valueOf(pullParser.nextText());
						fifo.setVoice(voice);
					}
					if ("online".equals(nodeName)) {
						boolean online = Boolean.valueOf(pullParser.nextText());
						fifo.setOnline(online);
					}
					if ("distance".equals(nodeName)) {
						int distance = Integer.valueOf(pullParser.nextText());
						fifo.setDistance(distance);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("fifo".equals(nodeName)) {
						// A record joins the list only when its closing tag is reached.
						fifos.add(fifo);
						fifo = null;
					}
					break;
				}
				event = pullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fifos;

	}

	/**
	 * The tag names must match the ones getFifo reads. The stream is closed whether or not writing
	 * succeeds.
	 */
	public void saveDataToXML(OutputStream os, List<FiFo> fifos) {
		XmlSerializer xs = Xml.newSerializer();
		try {

			xs.setOutput(os, "UTF-8");
			// Writes the XML declaration with UTF-8 encoding and standalone set to yes.
			xs.startDocument("UTF-8", true);
			xs.startTag(null, "fifos");

			// Child order does not matter to getFifo, which matches tags by name.
			for (FiFo fifo : fifos) {
				xs.startTag(null, "fifo");

				xs.startTag(null, "color");
				xs.text(String.valueOf(fifo.getColor()));
				xs.endTag(null, "color");

				xs.startTag(null, "mode");
				xs.text(fifo.getMode());
				xs.endTag(null, "mode");

				xs.startTag(null, "address");
				xs.text(fifo.getAddress());
				xs.endTag(null, "address");

				xs.startTag(null, "voice");
				xs.text(String.valueOf(fifo.getVoice()));
				xs.endTag(null, "voice");

				xs.startTag(null, "online");
				xs.text(String.valueOf(fifo.getOnline()));
				xs.endTag(null, "online");

				xs.startTag(null, "distance");
				xs.text(String.valueOf(fifo.getDistance()));
				xs.endTag(null, "distance");

				xs.endTag(null, "fifo");
			}
			xs.endTag(null, "fifos");
			xs.endDocument();
			os.flush();
		}

		catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs after success or failure. Opening the FileOutputStream already emptied the
				// file, so if writing stopped part way the file keeps only what was written.
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
