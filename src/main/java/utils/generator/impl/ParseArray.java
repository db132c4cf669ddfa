/*
 * Adds every run of decimal digits found on any line of a text file to the given set; for example,
 * "[3, -17]" adds 3 and 17. On I/O errors the set keeps what was read before.
 */
package utils.generator.impl;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseArray {
  public static void readFile(Set<Integer> ids, String file) {
		BufferedReader br = null;

		try {
			String line;
			br = new BufferedReader(new FileReader(file));

			while ((line = br.readLine()) != null) {
				Pattern regexp = Pattern.compile("([0-9]+)");
				Matcher matcher = regexp.matcher(line);
				while (matcher.find()) {
					// A digit run beyond int range makes parseInt throw NumberFormatException,
					// which is not caught here.
					ids.add(Integer.parseInt(matcher.group(1)));
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
