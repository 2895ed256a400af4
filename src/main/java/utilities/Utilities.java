package utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DateFormat;
import java.util.Date;

/**
 * Static helpers for reading term lists, formatting arrays and BigDecimal or double math.
 */
public class Utilities {

	/******************************************************************************
	 * readList2
	 * 
	 * Read the list of terms stored in dirName/fileName and split each line on
	 * tabs. If header, discard the first line in the file.
	 *****************************************************************************/
	public static String[][] readList2(String dirName, String fileName, boolean header) {
		// An unreadable or missing file yields an empty array, so the caller gets a zero-row
		// result rather than null.
		String[] list1 = readList(dirName, fileName, header);
		if ((list1 == null) || (list1.length == 0))
			return new String[0][2];
		String[] subStr = list1[0].split("\t");
		// Rows sized from the first line are replaced by split below, so rows can differ in
		// length.
		String[][] list = new String[list1.length][subStr.length];
		for (int i = 0; i < list1.length; i++) {
			list[i] = list1[i].split("\t");
		}
		return list;
	}

	public static String[][] readList2(String fileName, boolean header) {
		String[] list1 = readList(fileName, header);
		if ((list1 == null) || (list1.length == 0))
			return new String[0][2];
		String[] subStr = list1[0].split("\t");
		String[][] list = new String[list1.length][subStr.length];
		for (int i = 0; i < list1.length; i++) {
			list[i] = list1[i].split("\t");
		}
		return list;
	}

	/**
	 * Never returns null; a null name, missing file or read error gives an empty array after a
	 * console warning.
	 */
	public static String[] readList(String fileName, boolean header) {
		if (fileName == null)
			return new String[0];

		File inFile = new File(fileName);
		try (BufferedReader in = new BufferedReader(new FileReader(inFile))) {
			return readList(in, header);
		} catch (FileNotFoundException e) {
			System.out.println("Warning: File " + fileName + " Not Found");
			return new String[0];
		} catch (IOException ie) {
			System.out.println("Warning: Error reading File " + fileName);
			return new String[0];
		}
	}

	public static String[] readList(String dirName, String fileName, boolean header) {
		if ((dirName == null) || (fileName == null))
			return new String[0];

		File inFile = new File(dirName, fileName);
		try (BufferedReader in = new BufferedReader(new FileReader(inFile))) {
			return readList(in, header);
		} catch (FileNotFoundException e) {
			System.out.println("Warning: File " + fileName + " Not Found");
			return new String[0];
		} catch (IOException ie) {
			System.out.println("Warning: Error reading File " + fileName);
			return new String[0];
		}
	}

	/**
	 * Blank lines are skipped and each kept line is trimmed; with header set the first line is
	 * dropped even if blank.
	 */
	private static String[] readList(BufferedReader in, boolean header) throws IOException {
		int i = 0;
		if (header)
			in.readLine();

		String s;
		String s1 = new String("");
		while ((s = in.readLine()) != null) {
			if (s.isEmpty())
				continue;
			// Lines are joined with '\n' so the loop below can cut them apart again; this relies
			// on readLine never returning a '\n'.
			s1 += s + '\n';
			i++;
		}
		String[] list = new String[i];
		for (int j = 0; j < i; j++) {
			int posDelim = s1.indexOf('\n');
			list[j] = s1.substring(0, posDelim).trim();
			s1 = s1.substring(posDelim + 1);
		}
		return list;
	}

	/**
	 * Adds "+" unless the string already ends in "+" or ":".
	 */
	public static String formatGetURL(String url) {
		if (url.endsWith(Parameter.ARRAY_SEPARATOR) || url.endsWith(":"))
			return url;
		else
			return url + Parameter.ARRAY_SEPARATOR;
	}

	/**
	 * A separator is added only when the name already contains one, choosing that same kind; a
	 * bare name is returned unchanged, and trimming happens only when a separator is added.
	 */
	public static String verifyDirectoryName(String dirName) {
		if (dirName.endsWith("/") || dirName.endsWith("\\"))
			return dirName;
		else if (dirName.contains("/"))
			return dirName.trim() + "/";
		else if (dirName.contains("\\"))
			return dirName.trim() + "\\";
		else
			return dirName;
	}

	/**********************************************************************************
	 * matrix
	 **********************************************************************************/
	public static Object[] extractColumn(Object[][] array, int index) {
		Object[] column = new Object[array.length];
		for (int i = 0; i < array.length; i++)
			column[i] = array[i][index];
		return column;
	}

	public static String[] extractColumn(String[][] array, int index) {
		String[] column = new String[array.length];
		for (int i = 0; i < array.length; i++)
			column[i] = array[i][index];
		return column;
	}

	/**********************************************************************************
	 * Linear algebra and other miscellaneous math
	 **********************************************************************************/
	public static int[] removeElement(int[] array, int idx) {
		int[] newArray = new int[array.length - 1];
		if (idx == 0) {
			System.arraycopy(array, 1, newArray, 0, newArray.length);
		} else if (idx == array.length - 1) {
			System.arraycopy(array, 0, newArray, 0, array.length - 1);
		} else {
			System.arraycopy(array, 0, newArray, 0, idx);
			System.arraycopy(array, idx + 1, newArray, idx, newArray.length - idx);
		}
		return newArray;
	}

	public static String toString(Date date) {
		if (date == null)
			return "";
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(date);
	}

	public static String toString(int[] A) {
		return toString(A, Parameter.DEFAULT_SEPERATOR);
	}

	/**
	 * Null input gives null and an empty array gives "", so the two cases stay distinguishable;
	 * e.g. {1,2,3} with "," gives "1,2,3".
	 */
	public static String toString(int[] A, String sep) {
		if (A == null)
			return null;
		int arrLength = A.length;
		if (arrLength == 0)
			return "";
		StringBuilder sbuf = new StringBuilder();
		final int stop = arrLength - 1;
		for (int i = 0; i < stop; i++) {
			sbuf.append(Integer.toString(A[i])).append(sep);
		}
		sbuf.append(Integer.toString(A[arrLength - 1]));
		return sbuf.toString();
	}

	public static String toString(double[] A) {
		return toString(A, Parameter.DEFAULT_SEPERATOR);
	}

	public static String toString(double[] A, String sep) {
		if (A == null)
			return null;
		int arrLength = A.length;
		if (arrLength == 0)
			return "";
		StringBuilder sbuf = new StringBuilder();
		final int stop = arrLength - 1;
		for (int i = 0; i < stop; i++) {
			sbuf.append(Double.toString(A[i])).append(sep);
		}
		sbuf.append(Double.toString(A[arrLength - 1]));
		return sbuf.toString();
	}

	public static String toString(double[][] A) {
		return toString(A, Parameter.DEFAULT_SEPERATOR);
	}

	/**
	 * Each row, including the last, ends with "\r\n".
	 */
	public static String toString(double[][] A, String sep) {
		if (A == null)
			return null;
		StringBuilder sbuf = new StringBuilder();

		for (int i = 0; i < A.length; i++) {
			sbuf.append(Utilities.toString(A[i], sep)).append(Parameter.NEW_LINE);
		}
		return sbuf.toString();
	}

	public static String toString(Object[] A) {
		return toString(A, Parameter.DEFAULT_SEPERATOR);
	}

	public static String toString(Object[] strArray, String sep) {
		return toString(strArray, sep, Parameter.DEFAULT_QUOTE);
	}

	public static String toString(Object[] A, String sep, String quote) {
		if (A == null)
			return null;
		int arrLength = A.length;
		if (arrLength == 0)
			return "";
		StringBuilder sbuf = new StringBuilder();
		final int stop = arrLength - 1;
		for (int i = 0; i < stop; i++) {
			sbuf.append(quote).append(A[i]).append(quote).append(sep);
		}
		sbuf.append(quote).append(A[arrLength - 1]).append(quote);
		return sbuf.toString();
	}

	public static String toString(Object[][] A) {
		return toString(A, Parameter.DEFAULT_SEPERATOR);
	}

	public static String toString(Object[][] A, String sep) {
		if (A == null)
			return null;
		StringBuilder sbuf = new StringBuilder();

		for (int i = 0; i < A.length; i++) {
			sbuf.append(Utilities.toString(A[i], sep)).append(Parameter.NEW_LINE);
		}
		return sbuf.toString();
	}

	public static String[] toArray(String str) {
		return toArray(str, Parameter.DEFAULT_SEPERATOR);
	}

	/**
	 * The separator is a regular expression, so "+" must be passed as the escaped form.
	 */
	public static String[] toArray(String str, String separator) {
		if (str == null)
			return null;
		return str.split(separator);
	}

	public static double sum(double[] array) {
		double sum = 0;
		for (int i = 0; i < array.length; i++)
			sum += array[i];
		return sum;
	}

	public static int sum(int[] array) {
		int sum = 0;
		for (int i = 0; i < array.length; i++)
			sum += array[i];
		return sum;
	}

	/**
	 * A null element throws when unboxed.
	 */
	public static int sum(Byte[] array) {
		int sum = 0;
		for (int i = 0; i < array.length; i++)
			sum += array[i];
		return sum;
	}

	/**
	 * Walks the running total until it reaches a uniform draw; probabilities are expected to sum
	 * to 1, and any shortfall is given to the last index. An empty array returns -1.
	 */
	public static int randsample(double[] probabilities) {
		final double u = Math.random();

		double sum = 0;
		for (int i = 0; i < probabilities.length; i++) {
			sum += probabilities[i];
			if (u <= sum)
				return i;
		}

		return probabilities.length - 1;
	}

	public static int randsample(BigDecimal[] probabilities) {
		BigDecimal u = new BigDecimal(Math.random());

		BigDecimal sum = new BigDecimal(0);
		for (int i = 0; i < probabilities.length; i++) {
			sum = sum.add(probabilities[i]);
			if (u.compareTo(sum) <= 0)
				return i;
		}

		return probabilities.length - 1;
	}

	/**
	 * Returns a random reordering without changing the input; each step picks uniformly among
	 * remaining positions, copying the index array each time, so cost grows with the square of the
	 * length.
	 */
	public static int[] permute(int[] array) {
		int[] availableIdx = new int[array.length];
		int[] newArray = new int[array.length];
		for (int i = 0; i < availableIdx.length; i++)
			availableIdx[i] = i;
		int idx = 0;
		while (availableIdx.length > 0) {
			int selectedIdx = (int) Math.floor(Math.random() * availableIdx.length);
			newArray[idx++] = array[availableIdx[selectedIdx]];
			availableIdx = removeElement(availableIdx, selectedIdx);
		}
		return newArray;
	}

	/**
	 * Sums 1/i! at prec decimal places, stopping when i! exceeds 10^prec or after prec_bits terms.
	 */
	public static BigDecimal naturalE(int prec) {
		BigDecimal sum = new BigDecimal("1");
		BigDecimal fact = new BigDecimal("1");
		BigDecimal del = new BigDecimal("1");
		BigDecimal one = new BigDecimal("1");
		BigDecimal ten = new BigDecimal("10");

		// 332/100 approximates log2(10), e.g. prec 50 gives 166.
		int prec_bits = (prec * 332) / 100; // number of bits for the precision
											// desired: log2(10^prec)

		one = one.setScale(prec, BigDecimal.ROUND_DOWN);

		for (int i = 0; i < prec; i++) {
			// del becomes 10^prec. Sum stops changing once i! exceeds
			// del, since 1/(i!) is then below the representable precision.
			// Eg. If prec=4 then del=10000

			del = del.multiply(ten);
		}

		for (int i = 1; i < prec_bits; i++) {
			fact = fact.multiply(new BigDecimal(i));
			fact = fact.setScale(prec, BigDecimal.ROUND_DOWN);// (this is i!)
			sum = sum.add(one.divide(fact, BigDecimal.ROUND_DOWN)); // running total
																	// of 1/i!

			if (del.compareTo(fact) < 0) {// no point going on when fact
											// (i!) gets too large
				break;
			}
		}

		return (sum.setScale(prec, BigDecimal.ROUND_DOWN)); // chopped off
																			// result
																			// at prec
																			// decimal
																			// places
	}

	/**
	 * Returns 2^-1000 truncated to prec places, which is zero unless prec is above about 301.
	 */
	public static BigDecimal epsilon(int prec) {
		BigDecimal ep = new BigDecimal("1");
		int bits = 1000; // 2^(-1000) is very very small
		for (int i = 0; i < bits; i++) {// calc (0.5)^bits
			ep = ep.multiply(new BigDecimal("0.5"));
		}
		ep = ep.setScale(prec, BigDecimal.ROUND_DOWN);
		return ep;
	}

	/*******************************************************************
	 * factorial
	 * 
	 * This creates an array with factorial(0) to factorial(n-1) inclusive,
	 * where n = (2 * max(prec, 128)) / 3, that can be used as a factorial table.
	 *********************************************************************/
	public static BigDecimal[] factorial(int prec) {

		// prec 128 gives 85 entries, 0! to 84!, and 85! > 10^128; a smaller prec keeps those 85,
		// as (2 * prec) / 3 terms would stop short of its last places.
		int n = (2 * Math.max(prec, 128)) / 3; // length of the factorial array.
								// size 5 array would be for 0,1,2,3 & 4

		BigDecimal[] fact = new BigDecimal[n];

		fact[0] = new BigDecimal(1);

		for (int i = 1; i < n; i++) {
			fact[i] = fact[i - 1].multiply(new BigDecimal(i));
		}

		return fact;
	}

	/*****************************************************************************
	 * 
	 * Take any x value & calculate e raised to the power x at prec decimal
	 * places. The factorial array must hold at least (2 * max(prec, 128)) / 3 entries.
	 *****************************************************************************/

	public static BigDecimal exp(BigDecimal x, BigDecimal natural_e, BigDecimal epsilon, int prec, BigDecimal[] fact) {

		BigDecimal y = new BigDecimal("1.0");
		BigDecimal xp = null;
		BigDecimal ep = natural_e;
		BigDecimal xc = null;
		BigDecimal j = new BigDecimal("1");
		BigDecimal one = new BigDecimal("1.0");
		BigDecimal half = new BigDecimal("0.5");

		if ((x.abs().compareTo(half)) < 0) {// if |x| is in range where
											// exp_series converges fast
			return exp_series(x, prec, fact);
		} else if ((x.compareTo(new BigDecimal("0"))) > 0) {// x is positive
			// Splits x into an integer part j, with e^j built in ep, and a remainder xc passed to
			// the series; e.g. x = 2.3 stops at j = 2, leaving 0.3.
			while ((x.compareTo(j.add(one))) > 0) {// accumulate e^j
				ep = (ep.multiply(natural_e));
				j = (j.add(one));
			}
			// The remainder can be as low as 0 and at most 1, outside the under-0.5 range checked
			// above, so the series runs at its full (2 * max(prec, 128)) / 3 terms.
			xc = (x.subtract(j));
			y = (ep.multiply(exp_series(xc, prec, fact)));
			y = y.setScale(prec, BigDecimal.ROUND_DOWN);
			return y;
		} else {// x is negative

			xp = x.negate();
			while ((xp.compareTo(j.add(one))) > 0) {// accumulate e^j
				ep = (ep.multiply(natural_e));
				j = j.add(one);
			}
			xc = (xp.subtract(j));
			y = (ep.multiply(exp_series(xc, prec, fact)));
			y = y.setScale(prec, BigDecimal.ROUND_DOWN);
			// e^-x is taken as (1 + epsilon) / e^x; the division keeps the scale of the numerator.
			y = one.add(epsilon).divide(y, BigDecimal.ROUND_DOWN);
			return y;
		}

	}

	/*****************************************************************************
	 * Series summation method. (Taylor series) The less okay method.. If x is >0.5
	 * this will eventually converge but it might take time. The trick used in "exp"
	 * above is to bring it down to that level with the fact that k to the power
	 * of(a+b)=(k to the power of a)*(k to the power of b).
	 *****************************************************************************/

	public static BigDecimal exp_series(BigDecimal x, int prec, BigDecimal[] fact) {

		BigDecimal xp = new BigDecimal("1");
		BigDecimal y = new BigDecimal("1");

		int n = (2 * Math.max(prec, 128)) / 3;
		// each term x^i is divided by i! from the factorial array
		int i;

		for (i = 1; i < n; i++) {
			xp = xp.multiply(x);
			// Each power is truncated to prec places before dividing so the digits do not grow
			// with every multiplication.
			xp = xp.setScale(prec, BigDecimal.ROUND_DOWN);
			y = y.add((xp.divide((fact[i]), BigDecimal.ROUND_DOWN)));
		}

		y = y.setScale(prec, BigDecimal.ROUND_DOWN);

		return y;
	}

	/*********************************************************************************
	 * Round a decimal to the desired precision
	 * 
	 * Uses BigDecimal.ROUND_HALF_UP on the decimal string form of d, so that
	 * values such as 1.45 round to 1.5 at one decimal place despite the binary
	 * representation error of the double.
	 ***********************************************************************************/
	public static double round(double d, int decimalPlace) {
		// Going through Double.toString rounds the shortest decimal text of d rather than its
		// exact binary value.
		BigDecimal bd = new BigDecimal(Double.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}

	/*******************************************************************
	 * Approximates the matrix exponential by scaling and squaring:
	 * 
	 * expm(A, t) ~ (I + t*A/2^k) squared k times.
	 *********************************************************************/
	public static BigDecimal[][] exponentiate(BigDecimal[][] A, double t, int k, int prec) {

		final int N = A.length;
		BigDecimal[] I = new BigDecimal[N];
		for (int i = 0; i < I.length; i++)
			I[i] = new BigDecimal(1);
		// Larger k divides by more before squaring, making I + tA/2^k closer to the true
		// exponential; k = 10 squares 10 times.
		final int n = (int) Math.pow(2, k);
		// The MathContext limits significant digits here, while the later setScale calls limit
		// decimal places.
		BigDecimal b = new BigDecimal(t).divide(new BigDecimal(n), new MathContext(prec));
		BigDecimal[][] M = scale(A, b, prec);
		addToDiagonal(M, I, prec);

		for (int i = 0; i < k; i++) {
			M = multiply(M, M, prec);
		}

		return M;
	}

	public static double[][] exponentiate(double[][] A, double t, int k) {

		final int N = A.length;
		double[] I = new double[N];
		for (int i = 0; i < I.length; i++)
			I[i] = 1;
		final int n = (int) Math.pow(2, k);
		double b = t / n;
		double[][] M = scale(A, b);
		addToDiagonal(M, I);

		for (int i = 0; i < k; i++) {
			M = multiply(M, M);
		}

		return M;
	}

	/**
	 * A must be square; a fresh matrix is returned and A is left unchanged.
	 */
	private static BigDecimal[][] scale(BigDecimal[][] A, BigDecimal b, int prec) {

		final int N = A.length;
		BigDecimal[][] C = new BigDecimal[N][N];
		for (int j = 0; j < N; j++) {
			for (int i = 0; i < N; i++) {
				C[i][j] = A[i][j].multiply(b).setScale(prec, BigDecimal.ROUND_DOWN);
			}
		}
		return C;

	}

	private static double[][] scale(double[][] A, double b) {

		final int N = A.length;
		double[][] C = new double[N][N];
		for (int j = 0; j < N; j++) {
			for (int i = 0; i < N; i++) {
				C[i][j] = A[i][j] * b;
			}
		}
		return C;

	}

	/**
	 * Modifies A in place.
	 */
	private static void addToDiagonal(BigDecimal[][] A, BigDecimal[] B, int prec) {

		final int N = A.length;
		for (int i = 0; i < N; i++) {
			A[i][i] = A[i][i].add(B[i]).setScale(prec, BigDecimal.ROUND_DOWN);
		}

	}

	private static void addToDiagonal(double[][] A, double[] B) {

		final int N = A.length;
		for (int i = 0; i < N; i++) {
			A[i][i] = A[i][i] + B[i];
		}

	}

	/*****************************************************************************
	 * Multiply two square matrices including extremely large and extremely small
	 * values. NB: Assumes that A is a square matrix and that B and C have the same
	 * size.
	 *****************************************************************************/
	private static BigDecimal[][] multiply(BigDecimal[][] A, BigDecimal[][] B, int prec) {

		final int N = A.length;

		BigDecimal[][] C = new BigDecimal[N][N];
		BigDecimal[] bj = new BigDecimal[N];

		for (int j = 0; j < N; j++) {
			// Create the transposed column vector over and over again.. for the
			// inner loop
			for (int k = 0; k < N; k++) {
				bj[k] = B[k][j];
			}

			// Each entry is truncated to prec decimal places only after the full dot product is
			// summed.
			for (int i = 0; i < N; i++) {
				// We only get the row vector reference rather than access
				// every time we need the row's element.
				BigDecimal[] ai = A[i];
				BigDecimal s = new BigDecimal(0);

				for (int k = 0; k < N; k++) {
					s = s.add(ai[k].multiply(bj[k]));
				}

				C[i][j] = s.setScale(prec, BigDecimal.ROUND_DOWN);
			}
		}
		return C;
	}

	private static double[][] multiply(double[][] A, double[][] B) {

		final int N = A.length;

		double[][] C = new double[N][N];
		double[] bj = new double[N];

		for (int j = 0; j < N; j++) {
			// Create the transposed column vector over and over again.. for the
			// inner loop
			for (int k = 0; k < N; k++) {
				bj[k] = B[k][j];
			}

			for (int i = 0; i < N; i++) {
				// We only get the row vector reference rather than access
				// every time we need the row's element.
				double[] ai = A[i];
				double s = 0;

				for (int k = 0; k < N; k++) {
					s += (ai[k] * bj[k]);
				}

				C[i][j] = s;
			}
		}
		return C;
	}

	public static BigDecimal sum(BigDecimal[] array) {
		BigDecimal sum = new BigDecimal(0);
		for (int i = 0; i < array.length; i++)
			sum = sum.add(array[i]);
		return sum;
	}

	public static Double sum(Double[] array) {
		Double sum = new Double(0);
		for (int i = 0; i < array.length; i++)
			sum += array[i];
		return sum;
	}

	/**
	 * Pads to exactly n characters with c on the chosen side; strings already n long or longer, or
	 * n not positive, are returned unchanged. E.g. "ab", 5, '0', left gives "000ab".
	 */
	public static String padString(String s, int n, char c, boolean paddingLeft) {
		StringBuffer str = new StringBuffer(s);
		int strLength = str.length();
		if (n > 0 && n > strLength) {
			for (int i = 0; i <= n; i++) {
				if (paddingLeft) {
					if (i < n - strLength)
						str.insert(0, c);
				} else
					if (i > strLength)
					str.append(c);
			}
		}
		return str.toString();
	}

	/**
	 * A zero sum gives infinite or NaN entries.
	 */
	public static double[] normalise(double[] arr) {
		double sum = 0;
		for (int i = 0; i < arr.length; i++)
			sum += arr[i];
		double[] newArr = new double[arr.length];
		for (int i = 0; i < newArr.length; i++)
			newArr[i] = arr[i] / sum;
		return newArr;
	}

	/**
	 * Ties go to the first index; an empty array throws.
	 */
	public static int whichMaximum(int[] array) {
		int max = array[0];
		int idx = 0;
		for (int i = 1; i < array.length; i++)
			if (array[i] > max) {
				max = array[i];
				idx = i;
			}
		return idx;
	}

	/**
	 * Modifies the array, setting each picked entry to Integer.MIN_VALUE so the next pass finds
	 * the following maximum; pass a copy to keep the original.
	 */
	public static int[] whichMaximum(int[] array, int number_of_top_entries) {
		if (number_of_top_entries <= 0 || number_of_top_entries > array.length)
			return null;
		int[] indices = new int[number_of_top_entries];
		for (int i = 0; i < number_of_top_entries; i++) {
			int idx = whichMaximum(array);
			indices[i] = idx;
			array[idx] = Integer.MIN_VALUE;
		}
		return indices;
	}

}
