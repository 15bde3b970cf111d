package comb.android.etc;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * INI store on one file path: "[section]" headers and "key=value" lines, read when it is made and
 * written back by save(). Lines starting with ';' or '#' are comments, as is any text before the
 * first section. A missing file gives an empty store that save() creates. Values are read as UTF-8 when the bytes are valid UTF-8 and as
 * ISO-8859-1 otherwise; save() writes ISO-8859-1 unless UTF-8 saving is switched on.
 */
public class INIFile {
	private static final String TAG = "INIFile";
	private final String mPath;
	private final Map<String, Section> mSections = new LinkedHashMap<String, Section>();
	private boolean mSaveUTF8 = false;
	private String mLineEnd = "\n";

	private static class Section {
		String comment;
		final Map<String, String> props = new LinkedHashMap<String, String>();
	}

	public INIFile(String path) {
		mPath = path;
		load();
	}

	/** utf8 marks a file kept in UTF-8: it is saved as UTF-8 from the start. */
	public INIFile(String path, boolean utf8) {
		this(path);
		mSaveUTF8 = utf8;
	}

	private void load() {
		File file = new File(mPath);
		if (!file.isFile())
			return;
		String text;
		try {
			byte[] bytes = Files.readAllBytes(file.toPath());
			try {
				text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
						.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
			} catch (CharacterCodingException e) {
				text = new String(bytes, StandardCharsets.ISO_8859_1);
			}
		} catch (IOException e) {
			Log.e(TAG, "read " + mPath + ": " + e.getMessage());
			return;
		}
		if (text.startsWith("\uFEFF"))
			text = text.substring(1);
		if (text.contains("\r\n"))
			mLineEnd = "\r\n";
		Section cur = null;
		for (String raw : text.split("\r?\n|\r")) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith(";") || line.startsWith("#"))
				continue;
			if (line.startsWith("[") && line.endsWith("]")) {
				cur = section(line.substring(1, line.length() - 1).trim());
				continue;
			}
			int eq = line.indexOf('=');
			if (eq < 0 || cur == null)
				continue;
			cur.props.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
	}

	private Section section(String name) {
		Section s = mSections.get(name);
		if (s == null) {
			s = new Section();
			mSections.put(name, s);
		}
		return s;
	}

	/** Returns null when the section or the property is missing. */
	public String getStringProperty(String section, String property) {
		Section s = mSections.get(section);
		return s == null ? null : s.props.get(property);
	}

	public String getStringProperty(String section, String property, String defaultValue) {
		String value = getStringProperty(section, property);
		return value == null ? defaultValue : value;
	}

	/** Adds the property, and its section when missing, or replaces its value. */
	public void setStringProperty(String section, String property, String value) {
		section(section).props.put(property, value == null ? "" : value);
	}

	/** Adds an empty section unless it exists; a comment is written above its header. */
	public void addSection(String section, String comment) {
		section(section).comment = comment;
	}

	public String[] getAllSectionNames() {
		return mSections.keySet().toArray(new String[0]);
	}

	/** The section's property names in file order; empty when the section is missing. */
	public String[] getPropertyNames(String section) {
		Section s = mSections.get(section);
		return s == null ? new String[0] : s.props.keySet().toArray(new String[0]);
	}

	public void setSaveUTF8(boolean utf8) {
		mSaveUTF8 = utf8;
	}

	/** Writes every section back to the file path; failures are logged. */
	public void save() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Section> e : mSections.entrySet()) {
			Section s = e.getValue();
			if (s.comment != null && !s.comment.isEmpty())
				sb.append("; ").append(s.comment).append(mLineEnd);
			sb.append('[').append(e.getKey()).append(']').append(mLineEnd);
			for (Map.Entry<String, String> p : s.props.entrySet())
				sb.append(p.getKey()).append('=').append(p.getValue()).append(mLineEnd);
		}
		Charset cs = mSaveUTF8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
		File file = new File(mPath);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(sb.toString().getBytes(cs));
		} catch (IOException e) {
			Log.e(TAG, "save " + mPath + ": " + e.getMessage());
		}
	}
}
