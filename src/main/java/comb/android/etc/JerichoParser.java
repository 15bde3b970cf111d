/*
 * Runs the Jericho HTML parser over a local file, either to flatten the whole page to plain text
 * or to collect the text of its anchor elements. Read errors are printed and yield null or an
 * empty array.
 */
package comb.android.etc;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Segment;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.TextExtractor;

public class JerichoParser {
	private final static String TAG = "JerichoParser";

	public JerichoParser() {
	}

	public String getHTMLtoText(String fileName) {
		String result = null;
		try {
			Source source = new Source(new File(fileName));
			source.fullSequentialParse();
			TextExtractor textExtractor = source.getTextExtractor();

			result = textExtractor.toString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the file cannot be read.
		return result;
	}

	/**
	 * Skips the first two anchors, drops any text containing a space, and appends "0" after each
	 * kept name; for example anchors ".", "..", "a.mp4", "my clip" give ["a.mp4", "0"].
	 */
	public String[] getFileItem(String fileName) {
		ArrayList<String> listFileFullPathName = new ArrayList<String>();
		try {
			String content = null;

			Source source = new Source(new File(fileName));
			source.getDocumentSpecifiedEncoding();
			source.fullSequentialParse();
			List<Element> elementList = source.getAllElements("a");
			Iterator<Element> iterator = elementList.iterator();
			if (iterator.hasNext()) iterator.next(); // pass top element parent .
			if (iterator.hasNext()) iterator.next(); // pass top element ..

			while (iterator.hasNext()) {
				Element name = iterator.next();
				Segment s = name.getContent();
				TextExtractor te = s.getTextExtractor();
				content = te.toString();
				if (content != null && !content.contains(" ")) {
					listFileFullPathName.add(content);
					listFileFullPathName.add("0");
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return listFileFullPathName.toArray(new String[listFileFullPathName.size()]);
	}
}
