// Stand-in for the maker's core library (not served anywhere).
package org.tn.qa.automation.component.file;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import org.tn.qa.automation.data.config.PropertiesElement;

/**
 * A data config (config/*.properties): UTF-8, Properties syntax. The keys keep the order they were
 * read or put in, and save() writes them in that order.
 */
public class PropertiesFile extends Properties
{
	private static final long serialVersionUID = 1L;

	private String msPath;
	private ArrayList<Object> moKeys = new ArrayList<Object>();

	/** Loads the file; a missing or unreadable file gives no keys. */
	public PropertiesFile(String absOsPath)
	{
		msPath = absOsPath;
		try (Reader oReader = Files.newBufferedReader(Paths.get(absOsPath), StandardCharsets.UTF_8)) {
			load(oReader);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized Object put(Object key, Object value)
	{
		if (!containsKey(key))
			moKeys.add(key);
		return super.put(key, value);
	}

	@Override
	public synchronized void clear()
	{
		moKeys.clear();
		super.clear();
	}

	/** Reads the file again and returns its rows in file order, with ids "0", "1", … */
	public ArrayList<PropertiesElement> loadElement()
	{
		PropertiesFile oFile = new PropertiesFile(msPath);
		clear();
		ArrayList<PropertiesElement> oElements = new ArrayList<PropertiesElement>();
		for (Object oKey : oFile.moKeys) {
			put(oKey, oFile.get(oKey));
			PropertiesElement oElement = new PropertiesElement((String) oKey, (String) oFile.get(oKey));
			oElement.setId(String.valueOf(oElements.size()));
			oElements.add(oElement);
		}
		return oElements;
	}

	/** Writes the keys and values back to the file, one key=value line each. */
	public void save()
	{
		try (Writer oWriter = Files.newBufferedWriter(Paths.get(msPath), StandardCharsets.UTF_8)) {
			for (Object oKey : moKeys) {
				// Properties escapes the line; its first line is a date comment.
				Properties oLine = new Properties();
				oLine.put(oKey, get(oKey));
				StringWriter oText = new StringWriter();
				oLine.store(oText, null);
				oWriter.write(oText.toString().substring(oText.toString().indexOf('\n') + 1));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
