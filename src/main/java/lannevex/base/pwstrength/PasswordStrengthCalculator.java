package lannevex.base.pwstrength;

/**
 * Calculator object to determine the strength of a password entered in relation
 * to its correlation to its length and distribution of letters, numbers and
 * upper case/lower case characters.
 * 
 */
public class PasswordStrengthCalculator {
  private PasswordStrengthCalculator() {

  }

  /**
   * Method that determines the strength of a password by weighting each
   * character: lower case letters count 1, upper case letters 2, digits 5 and
   * all other characters 12.
   * 
   * @param password
   *            Password entered
   * @return Password strength, 0 for null
   */
  public static int calculatePasswordStrength(String password) {

    // Stays 0 for null and for an empty password; there is no upper bound and long inputs can
    // overflow int.
    int strength = 0;

    if (password != null) {

      int lowerCaseLetter = 0;
      int upperCaseLetter = 0;
      int digit = 0;
      int others = 0;
      int length = password.length();
      int codePoint = -1;

      for (int i = 0; i < length; i++) {
        // Indexes by char, so a surrogate pair is counted twice: once as its full code point and
        // once as the trailing surrogate, which falls into others.
        codePoint = password.codePointAt(i);
        if (Character.isValidCodePoint(codePoint)) {
          switch (Character.getType(codePoint)) {
          case Character.LOWERCASE_LETTER:
            lowerCaseLetter++;
            break;
          case Character.UPPERCASE_LETTER:
            upperCaseLetter++;
            break;
          case Character.DECIMAL_DIGIT_NUMBER:
            digit++;
            break;
          default:
            others++;
            break;
          }
        }

      }

      // Example: "aB3!" gives 1 + 2 + 5 + 12 = 20.
      strength += lowerCaseLetter + 2 * upperCaseLetter + 5 * digit + others
          * 12;

    }

    return strength;
  }

  /**
   * Throws NullPointerException for null input, unlike calculatePasswordStrength.
   */
  public static int calcPwStrength(String in) {
    int minLen = 8;
    int xtraLen = 4;
    int result = 0;
    String[] partialRegexChecks = {
        ".*[a-z]+.*", // lower
        ".*[A-Z]+.*", // upper
        ".*[\\d]+.*", // digits
        ".*[@#$%!\\?\\+\\-\\{\\}\\[\\]\\(\\)\\*\\|]+.*" // symbols
        };

    for (int i = 0; i < partialRegexChecks.length; i++) {
      if (in.matches(partialRegexChecks[i])) {
        result++;
      }
    }

    if (result > 0) {
      // One point is taken off so that a single character class scores 0; for example, lower case
      // only gives 0 and lower plus digits gives 1.
      result--;
    }

    // Passwords under 8 characters are capped at 1 however many classes they contain.
    if (in.length() < minLen && result > 1) {
      result = 1;
    }

    if (in.length() > minLen) {
      // One extra point for every xtraLen characters beyond minLen
      int xtra = in.length() - minLen;
      // Example: 17 characters gives 9 extra, and 9 / 4 adds 2 points, since the division
      // truncates.
      result += (xtra / xtraLen);

    }

    return result;
  }
}
