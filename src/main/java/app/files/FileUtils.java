/*
 * Static helpers for Android file work: writing and reading text or bytes, packing files or a
 * directory's direct children into a zip, unpacking a zip into a directory, hex conversion, random
 * strings, date and time stamps, and the external storage path. Every method depends on the string
 * constants that the static initializer builds before any of them can run. textTable supplies the
 * log tag at index 1, log-message prefixes at 0 and 5, the storage state to match at 2, an error
 * message at 3 and the date and time patterns at 4 and 6. The zip helpers feed baseName for entry
 * names, and zipFileOrDirectory hands its path list to zipFiles.
 */
package app.files;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {
	/**
	 * The public text fields are final and are assigned only at the end of the static block, from
	 * locals that its state machine fills in a fixed order.
	 */
	public static final String fifthText;
	public static final String thirdText;
	/**
	 * Pool of characters that randomString draws from.
	 */
	private static final String CHARS;
	public static final String eleventhText;
	public static final String ninthText;
	public static final String seventhText;
	public static final String secondText;
	public static final String firstText;
	public static final String fourthText;
	public static final String sixthText;
	public static final String tenthText;
	public static final String eighthText;
	/**
	 * Holds seven entries, in the order they are decoded; the indexes the methods read are 0 to 6.
	 */
	private static final String[] textTable;
	/**
	 * Holds six entries, the last values the static block decodes.
	 */
	public static final String[] texts;

	static {
		String charsValue = null;
		String firstValue = null;
		String secondValue = null;
		String thirdValue = null;
		String fourthValue = null;
		String fifthValue = null;
		String sixthValue = null;
		String seventhValue = null;
		String eighthValue = null;
		String ninthValue = null;
		String tenthValue = null;
		String eleventhValue = null;
		String[] tableValue = null;
		String[] textsValue = null;
		String[] current = new String[7];
		int p = 0;
		// The state starts at 6, so decoding fills CHARS, then the eleven text fields (states 6 to
		// 17), then textTable (states -1 via default, then 0 to 5), and finally texts (states 18
		// to 23).
		int s = 6;
		String x = "";
		boolean done = false;
		while(!done) {
			char[] chars = x.toCharArray();
			int i = 0;
			// XOR every character with a repeating five-value key
			do {
				int key;
				switch(i % 5) {
					case 0: {
						key = 1;
						break;
					}
					case 1: {
						key = 40;
						break;
					}
					case 2: {
						key = 106;
						break;
					}
					case 3: {
						key = 89;
						break;
					}
					default: {
						key = 119;
						break;
					}
				}

				// The key cycles by index: index 7 uses the key for 7 % 5 = 2, which is 106.
				chars[i] = (char)(chars[i] ^ key);
				i++;
			}
			while(i < chars.length);

			String decoded = new String(chars).intern();
			// State 17 sets s to -1, which lands in default and writes textTable slot 0; state 5
			// then stores a seven-element array and starts a six-element one for texts.
			switch(s) {
				case 0: {
					current[p] = decoded;
					x = "";
					s = 1;
					p = 2;
					break;
				}
				case 1: {
					current[p] = decoded;
					x = "";
					s = 2;
					p = 3;
					break;
				}
				case 2: {
					current[p] = decoded;
					x = "";
					s = 3;
					p = 4;
					break;
				}
				case 3: {
					current[p] = decoded;
					x = "";
					s = 4;
					p = 5;
					break;
				}
				case 4: {
					current[p] = decoded;
					x = "";
					s = 5;
					p = 6;
					break;
				}
				case 5: {
					current[p] = decoded;
					tableValue = current;
					current = new String[6];
					p = 0;
					x = "";
					s = 18;
					break;
				}
				case 6: {
					charsValue = decoded;
					x = "";
					s = 7;
					break;
				}
				case 7: {
					firstValue = decoded;
					x = "";
					s = 8;
					break;
				}
				case 8: {
					secondValue = decoded;
					x = "";
					s = 9;
					break;
				}
				case 9: {
					thirdValue = decoded;
					x = "";
					s = 10;
					break;
				}
				case 10: {
					fourthValue = decoded;
					x = "";
					s = 11;
					break;
				}
				case 11: {
					fifthValue = decoded;
					x = "";
					s = 12;
					break;
				}
				case 12: {
					sixthValue = decoded;
					x = "";
					s = 13;
					break;
				}
				case 13: {
					seventhValue = decoded;
					x = "";
					s = 14;
					break;
				}
				case 14: {
					eighthValue = decoded;
					x = "";
					s = 15;
					break;
				}
				case 15: {
					ninthValue = decoded;
					x = "";
					s = 16;
					break;
				}
				case 16: {
					tenthValue = decoded;
					x = "";
					s = 17;
					break;
				}
				case 17: {
					eleventhValue = decoded;
					x = "";
					s = -1;
					break;
				}
				case 18: {
					current[p] = decoded;
					x = "";
					s = 19;
					p = 1;
					break;
				}
				case 19: {
					current[p] = decoded;
					x = "";
					s = 20;
					p = 2;
					break;
				}
				case 20: {
					current[p] = decoded;
					x = "";
					s = 21;
					p = 3;
					break;
				}
				case 21: {
					current[p] = decoded;
					x = "";
					s = 22;
					p = 4;
					break;
				}
				case 22: {
					current[p] = decoded;
					x = "";
					s = 23;
					p = 5;
					break;
				}
				case 23: {
					current[p] = decoded;
					textsValue = current;
					done = true;
					break;
				}
				default: {
					current[p] = decoded;
					x = "";
					s = 0;
					p = 1;
					break;
				}
			}
		}

		CHARS = charsValue;
		firstText = firstValue;
		secondText = secondValue;
		thirdText = thirdValue;
		fourthText = fourthValue;
		fifthText = fifthValue;
		sixthText = sixthValue;
		seventhText = seventhValue;
		eighthText = eighthValue;
		ninthText = ninthValue;
		tenthText = tenthValue;
		eleventhText = eleventhValue;
		textTable = tableValue;
		texts = textsValue;
	}

	public static String baseName(String name) {
		// With no slash, lastIndexOf returns -1 and the whole name comes back; "a/b.txt" gives
		// "b.txt".
		return name.substring(name.lastIndexOf("/") + 1);
	}

	public static void writeText(String text, String path) {
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(path);
			// Uses the platform default charset and replaces any existing file; an IOException is
			// printed and not rethrown.
			fileOutputStream.write(text.getBytes());
			fileOutputStream.close();
		}
		catch(IOException e) {
			e.printStackTrace();
		}
	}

	public static String randomString(int len) {
		// A new Random per call; a len of 0 returns "".
		Random rnd = new Random();
		StringBuffer sb = new StringBuffer();
		for(int idx = 0; idx < len; ++idx) {
			sb.append(FileUtils.CHARS.charAt(rnd.nextInt(FileUtils.CHARS.length())));
		}

		return sb.toString();
	}

	public static String uuidString(int len) {
		// Each UUID string is 36 characters, so len 50 appends one more (72) and cuts to 50; a
		// negative len makes substring throw.
		String result = UUID.randomUUID().toString();
		Log.i(FileUtils.textTable[1], FileUtils.textTable[5] + result.length());
		while(result.length() < len) {
			result += UUID.randomUUID().toString();
		}

		return result.substring(0, len);
	}

	public static String emptyString(String input) {
		return "";
	}

	// Joins the lines, dropping each line feed together with the character before it on its line
	public static String removeLineBreakChars(String s) {
		String result = "";
		int start = 0;
		int end = s.indexOf("\n", 0);
		while(end != -1) {
			// For "ab\ncd": end is 2, so "a" is kept, start becomes 3, and the tail gives "acd";
			// Math.max keeps an empty line from producing a negative range.
			result += s.substring(start, Math.max(start, end - 1));
			start = end + 1;
			end = s.indexOf("\n", start);
		}

		return result + s.substring(start, s.length());
	}

	public static String toHex(byte[] buf) {
		String result = "";
		int idx;
		for(idx = 0; idx < buf.length; ++idx) {
			// Masking with 0xFF makes byte -1 become 255, giving "ff"; value 10 gives "a", which
			// is padded to "0a".
			String digits = Integer.toHexString(buf[idx] & 0xFF);
			if(digits.length() == 1) {
				result = result + "0" + digits;
			}
			else {
				result = result + digits;
			}
		}

		return result.toUpperCase();
	}

	public static byte[] fromHex(byte[] hex) {
		byte[] result;
		if(hex.length % 2 != 0) {
			// Each output byte needs two hex characters, so an odd count is rejected before any
			// parsing.
			throw new IllegalArgumentException(FileUtils.textTable[3]);
		}
		else {
			result = new byte[hex.length / 2];
			for(int i = 0; i < hex.length; i += 2) {
				String pair = new String(hex, i, 2);
				// "FF" parses to 255 and the cast turns it into -1; a character that is not hex
				// makes parseInt throw NumberFormatException.
				result[i / 2] = (byte)Integer.parseInt(pair, 16);
			}
		}

		return result;
	}

	public static String currentDate() {
		// A new formatter per call, in the default locale and time zone.
		return new SimpleDateFormat(FileUtils.textTable[4]).format(new Date());
	}

	public static String currentTime() {
		return new SimpleDateFormat(FileUtils.textTable[6]).format(new Date());
	}

	private static String zipFiles(String[] paths, String zipPath) {
		byte[] buffer = new byte[1024];
		File zipFile = new File(zipPath);
		if(zipFile.exists()) {
			// The archive is always written from scratch rather than appended to.
			zipFile.delete();
		}

		try {
			ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipPath));
			for(int idx = 0; idx < paths.length; ++idx) {
				// Paths that do not exist are skipped without notice.
				if(new File(paths[idx]).exists()) {
					FileInputStream fileInputStream = new FileInputStream(paths[idx]);
					// Entries are named by base name only, so two inputs with the same name clash;
					// the ZipException that follows is an IOException, so the call returns "".
					zipOutputStream.putNextEntry(new ZipEntry(FileUtils.baseName(paths[idx])));
					while(true) {
						int bytesRead = fileInputStream.read(buffer);
						if(bytesRead <= 0) {
							break;
						}

						zipOutputStream.write(buffer, 0, bytesRead);
					}

					zipOutputStream.closeEntry();
					fileInputStream.close();
				}
			}

			zipOutputStream.close();
			return zipPath;
		}
		catch(IOException e) {
			// Any I/O failure is logged, and "" is returned in place of the archive path.
			Log.i(FileUtils.textTable[1], e.toString());
			return "";
		}
	}

	private static String zipFileOrDirectory(String source, String destination) {
		int i;
		File f = new File(source);
		// A plain file, or a path that does not exist, is zipped as a single-entry list.
		if(!f.isDirectory()) {
			return FileUtils.zipFiles(new String[]{source}, destination);
		}

		File[] children = f.listFiles();
		String[] paths = new String[children.length];
		// Only the immediate children are listed; subdirectories are not walked.
		for(i = 0; i < children.length; ++i) {
			paths[i] = children[i].getAbsolutePath();
		}

		return FileUtils.zipFiles(paths, destination);
	}

	/**
	 * Returns the entry names it wrote, or null when the archive is missing or an IOException
	 * occurs.
	 */
	public static Vector<String> unzip(String filePath, String outputPath) {
		Log.i(FileUtils.textTable[1], filePath);
		Log.i(FileUtils.textTable[1], outputPath);
		Vector<String> files = new Vector<>();
		boolean exists = new File(filePath).exists();
		try {
			if(exists) {
				BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(filePath));
				ZipInputStream zis = new ZipInputStream(bufferedInputStream);
				File output = new File(outputPath);
				if(!output.exists()) {
					output.mkdirs();
				}

				// The trailing separator keeps a sibling such as "out2" from passing the prefix
				// test meant for "out".
				String outputRoot = output.getCanonicalPath() + File.separator;
				while(true) {
					ZipEntry zipEntry = zis.getNextEntry();
					if(zipEntry == null) {
						zis.close();
						return files;
					}

					String destination = zipEntry.getName();
					File file = new File(outputPath, destination);
					// Skip entries that would be written outside the output directory
					if(!file.getCanonicalPath().startsWith(outputRoot)) {
						continue;
					}

					// Directory entries are created but are not added to the returned list.
					if(zipEntry.isDirectory()) {
						file.mkdirs();
						continue;
					}

					// Parents are created because an entry may come before its directory entry, or
					// have none.
					file.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[512];
					while(true) {
						int bytesRead = zis.read(buffer);
						if(bytesRead == -1) {
							break;
						}

						fos.write(buffer, 0, bytesRead);
					}

					fos.close();
					files.add(destination);
				}
			}

			return null;
		}
		catch(IOException e) {
			Log.i(FileUtils.textTable[1], e.toString());
			return null;
		}
	}

	public static String getExternalStoragePath() {
		String dirPath = "";
		String state = Environment.getExternalStorageState().toLowerCase();
		// The state is lowercased before it is compared; any other state leaves the result as "".
		if(state.equals(FileUtils.textTable[2])) {
			dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			if(!dirPath.endsWith("")) {
				dirPath += "";
			}

			Log.i(FileUtils.textTable[1], FileUtils.textTable[0] + dirPath);
		}

		return dirPath;
	}

	public static void makeDirectory(String pathName) {
		File directory = new File(pathName);
		if(!directory.exists()) {
			// mkdir creates only the last path component, so the parent must already exist; the
			// result is ignored.
			directory.mkdir();
		}
	}

	public static String readTextFile(String filePath) throws IOException {
		String contents = "";
		FileInputStream stream = new FileInputStream(filePath);
		DataInputStream in = new DataInputStream(stream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		while(true) {
			String line = br.readLine();
			if(line == null) {
				break;
			}

			// readLine strips line terminators and nothing is put back, so "a\nb" reads as "ab".
			contents += line;
		}

		in.close();
		return contents;
	}

	public static byte[] readBytes(String filePath) throws IOException {
		FileInputStream fin = new FileInputStream(filePath);
		// The array is sized from available() and filled by a single read call, so the returned
		// length equals what available() reported.
		byte[] fileContent = new byte[fin.available()];
		fin.read(fileContent);
		fin.close();
		return fileContent;
	}
}
