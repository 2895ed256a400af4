import java.math.BigDecimal;

import utilities.Parameter;
import utilities.Utilities;

/**
 * Reads the tab-separated table named by the first argument and prints its first column, then
 * prints e^x at 50 decimal places for the x of the second argument.
 */
public class Example {

	public static void main(String[] args) {
		String[][] table = Utilities.readList2(args[0], true);
		System.out.println(Utilities.toString(Utilities.extractColumn(table, 0), Parameter.ARRAY_SEPARATOR));

		int prec = 50;
		BigDecimal x = new BigDecimal(args[1]);
		// The e value, epsilon and factorial table are all built for the same prec, so the result
		// carries 50 decimal places.
		BigDecimal y = Utilities.exp(x, Utilities.naturalE(prec), Utilities.epsilon(prec), prec, Utilities.factorial(prec));
		System.out.println("e^" + x + " = " + y);
	}
}
