/*
 * Keeps Event objects in one text file, one per line. On add, each event is Java-serialized and
 * Base64-encoded; getAll decodes the lines back in file order. Adds only append, so the file grows
 * until clear deletes it, and getDataSize reports its length in bytes.
 */
package com.quabevik.aqua.homepackbuzz.stats.service.client.android.repository;

import android.util.Base64;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.Event;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class EventRepositoryImpl implements EventRepository {

	/**
	 * The single backing file, which may not exist until the first add.
	 */
	private final File file;
	
	public EventRepositoryImpl(File file) {
		this.file = file;
	}
	
	@Override
	public void add(Event event) {
		// A one-element list sends a single event through the same append path as a batch.
		add(Arrays.asList(event));
	}

	@Override
	public void add(Collection<Event> events) {
		file.getParentFile().mkdirs();
		
		PrintWriter writer = null;
		try {
			// Append mode keeps earlier lines, and FileWriter creates the file if it is absent.
			writer = new PrintWriter(new FileWriter(file, true));
			
			for (Event event : events) {
				// A fresh stream per event gives each line its own stream header, so every line
				// can be decoded on its own.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(event);
				// NO_WRAP keeps the encoding free of line breaks, so println's terminator is the
				// only separator and getAll can read one record per readLine.
				writer.println(Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP));
			}
		}
		catch (IOException e) {
			// Events written before a failure to open the file or serialize an event stay in the
			// file.
			throw new RuntimeException(e); 
		}
		finally {
			if (writer != null) writer.close(); 
		}
		
	}

	@Override
	public Collection<Event> getAll() {
		Collection<Event> events = new ArrayList<Event>();
		
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				// Flag 0 is Base64.DEFAULT. A line that is not valid Base64 throws
				// IllegalArgumentException, which reaches the generic catch and leaves the file in
				// place.
				byte[] data = Base64.decode(line, 0);
				ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
				Event event = (Event) ois.readObject();
				events.add(event);
			}
		}
		catch (ObjectStreamException e) {
			// corrupted data: drop the stored file
			if (reader != null) try {reader.close();} catch (IOException ignored) {}
			// The reader is closed just above, so the delete acts on a file that is no longer
			// open. The finally block then closes it again, which BufferedReader ignores.
			file.delete();
			throw new RuntimeException(e);
		}
		catch (Exception e) {
			throw new RuntimeException(e); 
		}
		finally {
			if (reader != null) try {reader.close();} catch (IOException ignored) {}
		}
		
		return events;
	}

	@Override
	public long getDataSize() {
		// File.length returns 0 when the file does not exist, as after clear.
		return file.length();
	}

	@Override
	public void clear() {
		file.delete();
	}

}
