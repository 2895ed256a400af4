/*
 * Tests pin down the Utilities helpers with JUnit 4. They cover reading files into string lists
 * and tab-split tables, and writing arrays, matrices and dates as text. They also cover numeric
 * helpers and BigDecimal exponentials. File tests write their input into a per-test temporary
 * folder from the TemporaryFolder rule. One test swaps System.out to capture warnings and restores
 * it in a finally block.
 */
package utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest {

	/**
	 * The rule makes a fresh folder before each test and deletes it afterwards, so files written
	 * by one test never reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 under the temporary folder, replacing any file of that name, and
	 * returns it so a test can pass either its full path or the folder plus name.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void readListDropsHeaderSkipsBlankLinesAndTrims() throws Exception {
		// The blank line and the spaces around alpha check that empty lines are skipped and
		// entries trimmed; with the header dropped, two entries remain.
		File f = write("terms.txt", "header\n  alpha \n\nbeta\n");
		assertArrayEquals(new String[] { "alpha", "beta" }, Utilities.readList(f.getPath(), true));
		// The folder-plus-name form with false keeps the header line, giving three entries.
		assertArrayEquals(new String[] { "header", "alpha", "beta" },
				Utilities.readList(tmp.getRoot().getPath(), "terms.txt", false));
	}

	@Test
	public void readListOfMissingFileOrNullNameIsEmpty() {
		// System.out is swapped for a buffer so the missing-file warning can be checked; the
		// finally restores the real stream even if an assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			assertEquals(0, Utilities.readList(new File(tmp.getRoot(), "none.txt").getPath(), true).length);
			assertEquals(0, Utilities.readList(tmp.getRoot().getPath(), "none.txt", true).length);
		} finally {
			System.setOut(out);
		}
		// Both missing-file reads must have printed a warning holding this text.
		assertTrue(printed.toString().contains("Warning: File"));
		// A null name gives an empty array rather than an exception, in both forms; these calls
		// run after output is restored, so anything they print is not captured.
		assertEquals(0, Utilities.readList(null, true).length);
		assertEquals(0, Utilities.readList(null, "none.txt", true).length);
	}

	@Test
	public void readListClosesItsFile() throws Exception {
		// /proc/self/fd lists the running JVM's open descriptors and exists only on Linux-like
		// systems; Assume skips the test elsewhere instead of failing it.
		File fds = new File("/proc/self/fd");
		Assume.assumeTrue(fds.isDirectory());
		File f = write("terms.txt", "header\nalpha\n");
		int before = fds.list().length;
		// 300 rounds of two reads open 600 files; a reader left open each time would raise the
		// count far beyond 100, while the margin allows for descriptors the JVM opens itself.
		for (int i = 0; i < 300; i++) {
			Utilities.readList(f.getPath(), true);
			Utilities.readList(tmp.getRoot().getPath(), "terms.txt", true);
		}
		assertTrue(fds.list().length - before < 100);
	}

	@Test
	public void readList2SplitsRowsOnTabs() throws Exception {
		// With the header dropped the rows hold 3 and 1 entries, showing rows are not padded to
		// one width.
		File f = write("table.tsv", "a\tb\n1\t2\t3\n4\n");
		String[][] rows = Utilities.readList2(f.getPath(), true);
		assertArrayEquals(new String[][] { { "1", "2", "3" }, { "4" } }, rows);
		// Keeping the header gives three rows; a missing file gives an empty table in both forms.
		assertEquals(3, Utilities.readList2(tmp.getRoot().getPath(), "table.tsv", false).length);
		assertEquals(0, Utilities.readList2(tmp.getRoot().getPath(), "none.tsv", true).length);
		assertEquals(0, Utilities.readList2(new File(tmp.getRoot(), "none.tsv").getPath(), true).length);
	}

	@Test
	public void formatGetURLAddsSeparatorOnce() {
		// Text already ending in "+" or ":" comes back unchanged, so the separator is added at
		// most once.
		assertEquals("q=a" + Parameter.ARRAY_SEPARATOR, Utilities.formatGetURL("q=a"));
		assertEquals("q=a+", Utilities.formatGetURL("q=a+"));
		assertEquals("id:", Utilities.formatGetURL("id:"));
	}

	@Test
	public void verifyDirectoryNameAddsTheSeparatorItHolds() {
		// The name is trimmed and gets whichever separator it already holds; "dir" has none and
		// gets none, and a name already ending in its separator is left as is.
		assertEquals("a/b/", Utilities.verifyDirectoryName(" a/b "));
		assertEquals("a\\b\\", Utilities.verifyDirectoryName("a\\b"));
		assertEquals("a/b/", Utilities.verifyDirectoryName("a/b/"));
		assertEquals("dir", Utilities.verifyDirectoryName("dir"));
	}

	@Test
	public void extractColumnTakesOneColumn() {
		// Works on String and Object tables alike, taking the given entry of each row in row
		// order.
		assertArrayEquals(new String[] { "b", "d" }, Utilities.extractColumn(new String[][] { { "a", "b" }, { "c", "d" } }, 1));
		assertArrayEquals(new Object[] { 1, 3 }, Utilities.extractColumn(new Object[][] { { 1, 2 }, { 3, 4 } }, 0));
	}

	@Test
	public void toStringWritesArraysMatricesAndDates() {
		// The default separator is one space; matrix forms end every row, the last included, with
		// "\r\n"; the three-argument form wraps each entry in the quote text.
		assertEquals("1 2 3", Utilities.toString(new int[] { 1, 2, 3 }));
		assertEquals("1,2", Utilities.toString(new int[] { 1, 2 }, ","));
		assertEquals("1.5 2.0", Utilities.toString(new double[] { 1.5, 2 }));
		assertEquals("1.0 2.0\r\n3.0 4.0\r\n", Utilities.toString(new double[][] { { 1, 2 }, { 3, 4 } }));
		assertEquals("a b", Utilities.toString(new Object[] { "a", "b" }));
		assertEquals("'a','b'", Utilities.toString(new Object[] { "a", "b" }, ",", "'"));
		assertEquals("a b\r\nc\r\n", Utilities.toString(new Object[][] { { "a", "b" }, { "c" } }));
		Date d = new Date(0);
		// The expected text is built with the default locale's medium style, so the test holds in
		// any locale or time zone.
		assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(d), Utilities.toString(d));
	}

	@Test
	public void toStringOfNullAndEmpty() {
		// Casts choose the overload; null arrays give null, while a null date and empty arrays
		// give "".
		assertNull(Utilities.toString((int[]) null));
		assertNull(Utilities.toString((double[]) null));
		assertNull(Utilities.toString((double[][]) null));
		assertNull(Utilities.toString((Object[]) null));
		assertNull(Utilities.toString((Object[][]) null));
		assertEquals("", Utilities.toString((Date) null));
		assertEquals("", Utilities.toString(new int[0]));
		assertEquals("", Utilities.toString(new double[0]));
		assertEquals("", Utilities.toString(new Object[0]));
	}

	@Test
	public void toArraySplitsOnARegularExpression() {
		// Without a pattern the text is split on spaces.
		assertArrayEquals(new String[] { "a", "b" }, Utilities.toArray("a b"));
		assertArrayEquals(new String[] { "a", "b" }, Utilities.toArray("a+b", Parameter.ARRAY_SEPARATOR_REGEXP));
		assertNull(Utilities.toArray(null));
	}

	@Test
	public void sumAddsEveryEntry() {
		// BigDecimal is compared with compareTo because equals also weighs scale, so 3.75 and
		// 3.750 would differ.
		assertEquals(4.5, Utilities.sum(new double[] { 1.5, 3 }), 0);
		assertEquals(6, Utilities.sum(new int[] { 1, 2, 3 }));
		assertEquals(7, Utilities.sum(new Byte[] { 3, 4 }));
		assertEquals(0, new BigDecimal("3.75").compareTo(Utilities.sum(new BigDecimal[] { new BigDecimal("1.25"), new BigDecimal("2.5") })));
		// The Double[] overload returns a Double, so the expected value is boxed to match.
		assertEquals(Double.valueOf(4), Utilities.sum(new Double[] { 1.5, 2.5 }));
	}

	@Test
	public void removeElementAtFirstMiddleAndLast() {
		int[] a = { 1, 2, 3, 4 };
		// The same array feeds all three calls, so removeElement must return a new array and leave
		// a intact.
		assertArrayEquals(new int[] { 2, 3, 4 }, Utilities.removeElement(a, 0));
		assertArrayEquals(new int[] { 1, 2, 4 }, Utilities.removeElement(a, 2));
		assertArrayEquals(new int[] { 1, 2, 3 }, Utilities.removeElement(a, 3));
	}

	@Test
	public void randsampleGivesTheCertainIndex() {
		// All weight on index 1 makes the draw certain and so testable; an empty array gives -1.
		assertEquals(1, Utilities.randsample(new double[] { 0, 1, 0 }));
		assertEquals(1, Utilities.randsample(new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ONE, BigDecimal.ZERO }));
		assertEquals(-1, Utilities.randsample(new double[0]));
		assertEquals(-1, Utilities.randsample(new BigDecimal[0]));
	}

	@Test
	public void permuteKeepsValuesAndInput() {
		// The repeated 1 checks values are moved, not merged; sorting the result shows it is a
		// permutation, and a keeps its order.
		int[] a = { 5, 1, 4, 1, 3 };
		int[] p = Utilities.permute(a);
		assertArrayEquals(new int[] { 5, 1, 4, 1, 3 }, a);
		Arrays.sort(p);
		assertArrayEquals(new int[] { 1, 1, 3, 4, 5 }, p);
	}

	@Test
	public void naturalEEpsilonAndFactorial() {
		BigDecimal e = Utilities.naturalE(30);
		assertEquals(30, e.scale());
		assertTrue(e.toString().startsWith("2.71828182845904523536028747"));
		// epsilon is zero at precision 50 but positive at 400.
		assertEquals(0, Utilities.epsilon(50).signum());
		assertEquals(1, Utilities.epsilon(400).signum());
		BigDecimal[] f = Utilities.factorial(9);
		// factorial(9) gives 85 entries indexed by n, so f[5] is 5! = 120.
		assertEquals(85, f.length);
		assertEquals(0, new BigDecimal(120).compareTo(f[5]));
	}

	/**
	 * Builds every argument exp needs at one precision.
	 */
	private static BigDecimal exp(String x, int prec) {
		return Utilities.exp(new BigDecimal(x), Utilities.naturalE(prec), Utilities.epsilon(prec), prec, Utilities.factorial(prec));
	}

	@Test
	public void expWorksAtTheCallersPrecisionOnEachBranch() {
		// Inputs 2.3, -2.3, 2 and 0.25 reach different paths; results keep scale 50 and agree with
		// Math.exp to about double accuracy.
		BigDecimal y = exp("2.3", 50);
		assertEquals(50, y.scale());
		assertTrue(y.toString().startsWith("9.9741824548147207399576"));
		assertEquals(Math.exp(2.3), y.doubleValue(), 1e-11);
		BigDecimal z = exp("-2.3", 50);
		assertEquals(50, z.scale());
		assertTrue(z.toString().startsWith("0.10025884372280373372994"));
		assertTrue(exp("2", 50).toString().startsWith("7.38905609893065022723042746057500781318031557055"));
		assertEquals(Math.exp(0.25), exp("0.25", 50).doubleValue(), 1e-12);
		assertEquals(Math.exp(0.3), Utilities.exp_series(new BigDecimal("0.3"), 50, Utilities.factorial(50)).doubleValue(), 1e-12);
		// At precision 128 the leading digits must still match, showing the requested precision is
		// used.
		assertTrue(exp("2.3", 128).toString().startsWith("9.97418245481472073995761515690885800147870119368402956369142191697585881990834131729806255191095428878600855396874905358505285"));
	}

	@Test
	public void roundIsHalfUpOnTheDecimalText() {
		// The double 1.45 lies just below 1.45, so rounding the binary value would give 1.4;
		// expecting 1.5 shows rounding is half up on the decimal text.
		assertEquals(1.5, Utilities.round(1.45, 1), 0);
		assertEquals(2.34, Utilities.round(2.344, 2), 0);
	}

	@Test
	public void exponentiateLeavesAUnchanged() {
		// a·a is zero, so exp(0.5a) = I + 0.5a exactly, [[1,0.5],[0,1]]; the last checks show a is
		// unchanged.
		double[][] a = { { 0, 1 }, { 0, 0 } };
		double[][] m = Utilities.exponentiate(a, 0.5, 10);
		assertArrayEquals(new double[] { 1, 0.5 }, m[0], 1e-12);
		assertArrayEquals(new double[] { 0, 1 }, m[1], 1e-12);
		assertArrayEquals(new double[] { 0, 1 }, a[0], 0);
		BigDecimal[][] b = { { BigDecimal.ZERO, BigDecimal.ONE }, { BigDecimal.ZERO, BigDecimal.ZERO } };
		BigDecimal[][] n = Utilities.exponentiate(b, 0.5, 10, 20);
		// Computed entries use compareTo to ignore scale; b's untouched entries must still equal
		// their constants.
		assertEquals(0, new BigDecimal("0.5").compareTo(n[0][1]));
		assertEquals(0, BigDecimal.ONE.compareTo(n[1][1]));
		assertEquals(BigDecimal.ONE, b[0][1]);
		assertEquals(BigDecimal.ZERO, b[0][0]);
	}

	@Test
	public void padStringOnEitherSide() {
		// True pads before the text, false after; text at or over the width comes back unchanged.
		assertEquals("000ab", Utilities.padString("ab", 5, '0', true));
		assertEquals("ab000", Utilities.padString("ab", 5, '0', false));
		assertEquals("abc", Utilities.padString("abc", 3, '0', true));
		assertEquals("ab", Utilities.padString("ab", 0, '0', false));
	}

	@Test
	public void normaliseSumsToOne() {
		// 1 and 3 sum to 4, giving 0.25 and 0.75.
		assertArrayEquals(new double[] { 0.25, 0.75 }, Utilities.normalise(new double[] { 1, 3 }), 1e-15);
	}

	@Test
	public void whichMaximumTakesFirstOfTies() {
		// Ties go to the earlier index, so the 7s give 1; the top three are 1, 2, 0; a count of 0
		// or above the length gives null.
		assertEquals(1, Utilities.whichMaximum(new int[] { 3, 7, 7, 1 }));
		assertArrayEquals(new int[] { 1, 2, 0 }, Utilities.whichMaximum(new int[] { 3, 7, 7, 1 }, 3));
		assertNull(Utilities.whichMaximum(new int[] { 3, 7 }, 0));
		assertNull(Utilities.whichMaximum(new int[] { 3, 7 }, 3));
	}
}
