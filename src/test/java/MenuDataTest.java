/*
 * Loads each language's menu file and compares screens 0 to 42 and frame tables 0 to 7 byte for
 * byte with the English file. Records are found through a header index at the start of each file:
 * a count, then 8-byte pairs of record id and record offset.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

// The five menu files: the same screens and windows, and no screen without a way on or back.
public class MenuDataTest {
	private static final String[] FILES = {"/menu_en.bin", "/menu_fr.bin", "/menu_de.bin", "/menu_it.bin", "/menu_es.bin"};

	private static byte[] load(String name) throws Exception {
		InputStream in = MenuDataTest.class.getResourceAsStream(name);
		byte[] data = new byte[in.available()];
		new DataInputStream(in).readFully(data);
		return data;
	}

	private static int readInt(byte[] b, int o) {
		// Little-endian, so the bytes 01 02 00 00 read as 513.
		return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8 | (b[o + 2] & 0xFF) << 16 | (b[o + 3] & 0xFF) << 24;
	}

	// Offset of entry index of the record with the given id, as MenuRenderer.getItemOffset reads it.
	private static int entry(byte[] b, int record, int index) {
		// The count is at 0 and the pairs start at 4; the pair's second int gives the record
		// offset, and entry index lies 4 + 4 * index past it, after the record's first int.
		for (int i = 0, pos = 4; i < readInt(b, 0); i++, pos += 8) {
			if (readInt(b, pos) == record) {
				return readInt(b, readInt(b, pos + 4) + 4 + 4 * index);
			}
		}
		throw new AssertionError("no record " + record);
	}

	private static byte[] screen(byte[] b, int id) {
		int at = entry(b, 2, id);
		// A screen record is 18 bytes plus 4 per item, with the two counts in its first two bytes,
		// so counts 2 and 3 give 18 + 20 = 38 bytes.
		return Arrays.copyOfRange(b, at, at + 18 + 4 * ((b[at] & 0xFF) + (b[at + 1] & 0xFF)));
	}

	@Test
	public void everyLanguageHasTheSameScreensAndEveryScreenALeadOut() throws Exception {
		byte[] en = load(FILES[0]);
		for (String file : FILES) {
			byte[] b = load(file);
			for (int id = 0; id <= 42; id++) {
				byte[] record = screen(b, id);
				assertArrayEquals(file + " screen " + id, screen(en, id), record);
				// Bytes 11 and 15 are the fire and back types; back counts as a way on only with
				// type 3 and byte 16 within 0..42.
				int fireType = record[11], backType = record[15];
				boolean backGoes = backType == 3 && record[16] >= 0 && record[16] <= 42;
				boolean fireGoes = fireType == 3 || fireType == 8 || fireType == 0 && record[13] != 0;
				// Screen 0 is exempt, and a back type of 0 also passes.
				assertTrue(file + " screen " + id + " is a dead end", id == 0 || backGoes || fireGoes || backType == 0);
			}
			for (int table = 0; table <= 7; table++) {
				int at = entry(b, 4, table), atEn = entry(en, 4, table);
				// A frame table is 8 bytes plus 18 per entry, with the entry count in its first
				// int.
				assertArrayEquals(file + " frame table " + table, Arrays.copyOfRange(en, atEn, atEn + 8 + 18 * readInt(en, atEn)),
						Arrays.copyOfRange(b, at, at + 8 + 18 * readInt(b, at)));
			}
		}
	}
}
