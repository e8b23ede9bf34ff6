/*
 * Chooses one of three word endings for a count.
 */
package com.renvivia.utils;

public class StringUtils {

    public static String getNumEnding(int number, String[] endings) {
        String resultEnding;
        // Counts ending 11–19 take endings[2]; otherwise a last digit of 1 takes [0], 2–4 take [1]
        // and the rest take [2]. So 21 gives [0], 112 gives [2] and 23 gives [1]. Negative counts
        // leave negative remainders and always fall to [2].
        int number100 = number % 100;
        if (number100 >= 11 && number100 <= 19) {
            resultEnding = endings[2];
        } else {
            int number10 = number % 10;
            switch (number10) {
                case 1:
                    resultEnding = endings[0];
                    break;
                case 2:
                case 3:
                case 4:
                    resultEnding = endings[1];
                    break;
                default:
                    resultEnding = endings[2];
                    break;
            }
        }
        return resultEnding;
    }
}
