/*
 * Static text helpers for a notes list, with no shared state. They change letter case, read a
 * category id out of a filter string, and pick a note's date label from a stored sort setting.
 * They also build title and content preview spans, convert numbers to Chinese or Roman numerals,
 * and shuffle or reversibly permute characters. buildPreviewSpans cuts its content through
 * truncate. scrambleText builds its index order with filterBelow.
 */
package app.backup2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.SpannedString;

import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.entity.Note;

import hh.DateFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteTextUtils {

    /**
     * Uppercases the first character and lowercases the rest in the default locale, so "hELLO"
     * becomes "Hello"; the input must be non-empty, since substring(0, 1) needs at least one
     * character.
     */
    public static String capitalize(String str) {
        return str.substring(0, 1).toUpperCase(Locale.getDefault()) + str.substring(1).toLowerCase(Locale.getDefault());
    }

    /**
     * Returns the digits of the first "category_id = N" in the filter, allowing any whitespace
     * around the equals sign, so "category_id=42 AND x" gives "42"; returns null when no such
     * clause exists.
     */
    public static String extractCategoryId(String filter) {
        String regex = "category_id\\s*=\\s*([\\d]+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(filter);
        String categoryId = null;
        while (matcher.find()) {
            categoryId = matcher.group(1);
            break; // Stop after the first match
        }
        if (categoryId != null) {
            return categoryId.trim(); // Remove any leading or trailing whitespace
        } else {
            return null; // Category ID not found
        }
    }

    public static String formatNoteDate(Context context, Note note, int currentTheme) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
        String sortingColumn = sharedPreferences.getString("sorting_column", "");
        // Only the "alarm" sort setting shows the alarm time; any other value, including the empty
        // default, shows the last modification date.
        if ("alarm".equals(sortingColumn)) {
            if (note.getAlarm() == null) {
                return context.getString(R.string.note_adapter_no_alarm);
            } else {
                // The alarm is stored as text and parsed to a long here, so a non-numeric value
                // throws NumberFormatException.
                Long alarmTime = Long.parseLong(note.getAlarm());
                return DateFormatter.formatAlarm(context, alarmTime);
            }
        } else {
            return DateFormatter.formatModified(note.getLastModification());
        }
    }

    /**
     * Keeps the values smaller than threshold in their original order, so {6, 4, 2, 9} with
     * threshold 5 gives [4, 2].
     */
    public static List<Integer> filterBelow(int[] array, int threshold) {
        List<Integer> result = new ArrayList<>();
        for (int num : array) {
            if (num < threshold) {
                result.add(num);
            }
        }
        return result;
    }

    // Custom array concatenation
    public static String[] appendToArray(String[] array, String newValue) {
        // Builds a new array one slot longer and puts newValue in the last slot; the input array
        // is left unchanged.
        int length = array.length;
        String[] newArray = new String[length + 1];

        for (int i = 0; i < length; i++) {
            newArray[i] = array[i];
        }

        newArray[length] = newValue;
        return newArray;
    }

    public static String truncate(String input, int limit, boolean next_line, boolean isLocked) {
        StringBuilder sb = new StringBuilder(input);
        // indexOf returns -1 when there is no line separator; with next_line set, -1 is below any
        // non-negative limit, so limit becomes -1 and the text is not cut.
        int nextLine = sb.indexOf(System.getProperty("line.separator"));
        if (next_line && nextLine < limit) limit = nextLine;
        else if (limit >= sb.length()) limit = -1;
        if (limit != -1) {
            sb.setLength(limit);
            // The ellipsis is added only when text was actually cut, so "abcdef" with limit 4 and
            // isLocked true gives "abcd...".
            if (isLocked) {
                sb.append("...");
            }
        }
        return sb.toString();
    }

    public static Spanned[] buildPreviewSpans(Context context, Note note) {
        String title = note.getTitle();
        String content = note.getContent().trim();

        // The content is trimmed and then cut to 300 characters, with "..." appended when it was
        // longer.
        content = truncate(content, 300, false, true);

        // Locked notes hide their content.
        if (note.isLocked()) {
            if (!note.getTitle().equals(title) && title.length() > 3) {
                title = truncate(title, 4, false, false);
            }
            // A single space stands in for the hidden content, so the second span is never empty.
            content = " ";
        }

        return new Spanned[] {
            new SpannedString(title),
            new SpannedString(content)
        };
    }


    /**
     * Swaps each position with a random position anywhere in the array. A new Random is created on
     * each call, so results differ between calls.
     */
    public static String shuffle(String input){
        char[] characters = input.toCharArray();
        Random random = new Random();
        for(int i = 0; i < characters.length; i++){
            int randPicker = random.nextInt(characters.length);
            char temp = characters[i];
            characters[i] = characters[randPicker];
            characters[randPicker] = temp;
        }
        return new String(characters);
    }

    public static String toChineseNumeral(int num) {
        String[] units = {"", "十", "百", "千", "万"};
        String[] digits = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        if (num == 0) return digits[0];
        StringBuilder result = new StringBuilder();
        int unitPos = 0;
        boolean needZero = false;
        // Reads digits from least to most significant and puts each non-zero digit and its place
        // unit in front of the result. A zero digit only sets needZero, and the zero marker is
        // inserted before the next non-zero digit. For 20, the first pass sets needZero and the
        // second produces "二十".
        while (num > 0) {
            int digit = num % 10;
            if (digit > 0) {
                if (needZero) {
                    result.insert(0, digits[0]);
                    needZero = false;
                }
                result.insert(0, digits[digit] + units[unitPos]);
            } else {
                needZero = true;
            }
            num /= 10;
            unitPos++;
        }
        return result.toString();
    }

    public static String toRomanNumeral(int num) {
        String[] hundreds = {"", "C", "CC", "CCC", "CD", "D", "DC", "DCC", "DCCC", "CM"};
        String[] tens = {"", "X", "XX", "XXX", "XL", "L", "LX", "LXX", "LXXX", "XC"};
        String[] ones = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX"};

        // Uses only the hundreds, tens and ones digits, so any thousands are dropped; 249 gives
        // "CC" + "XL" + "IX" = "CCXLIX".
        return hundreds[num % 1000 / 100] + tens[num % 100 / 10] + ones[num % 10];
    }

    // Permutes the characters by fixed digit tables; revert applies the inverse permutation.
    public static String scrambleText(String input, boolean revert) {
        char[] word = input.toCharArray();
        char[] sequence0 = "6429510837".toCharArray();
        char[] sequence1 = "3804726915".toCharArray();
        char[] sequence2 = "1970852463".toCharArray();
        char[] sequence3 = "5012743986".toCharArray();

        int[] list0 = {6, 4, 2, 9, 5, 1, 0, 8, 3, 7};
        int[] list1 = {3, 8, 0, 4, 7, 2, 6, 9, 1, 5};
        int[] list2 = {1, 9, 7, 0, 8, 5, 2, 4, 6, 3};
        int[] list3 = {5, 0, 1, 2, 7, 4, 3, 9, 8, 6};
        List<Integer> listSeq = new ArrayList<>();
        List<Integer> list4 = new ArrayList<>();
        char[] stash = new char[input.length()];
        StringBuilder stashString = new StringBuilder();
        // For short input, the target index of each character is list0 filtered below the length.
        // For "abcd" that gives [2, 1, 0, 3], so the scrambled text is "cbad". Reverting reads
        // "cbad" at those same indices and restores "abcd".
        if (word.length < 11) {
            List<Integer> listAscend = filterBelow(list0, word.length);
            if (revert) {
                for (int i = 0; i < input.length(); i++) {
                    stashString.append(input.charAt(listAscend.get(i)));
                }
                return stashString.toString();
            }
            for (int i = 0; i < input.length(); i++) {
                stash[listAscend.get(i)] = input.charAt(i);
            }
            return new String(stash);
        }
        else if (word.length < 100) {
            // Each index is built digit by digit. The leading digit comes from list1 filtered to
            // values no greater than the length's tens digit, and the lower digit comes from
            // list0. Indices at or beyond the length are filtered out, leaving one distinct index
            // per character.
            for (int i = 0; i <= input.length() / 10 % 10; i++) {
                for (int j = 0; j < 10; j++) {
                    listSeq.add(filterBelow(list1, (input.length() / 10 % 10) + 1).get(i) * 10 + list0[j]);
                    // list4 is rebuilt on every pass, and only its value after the last pass is
                    // used.
                    list4 = filterBelow(listSeq.stream().mapToInt(Integer::intValue).toArray(), input.length());
                }
            }
            if (revert) {
                for (int i = 0; i < input.length(); i++) {
                    stashString.append(input.charAt(list4.get(i)));
                }
                return stashString.toString();
            }
            for (int i = 0; i < input.length(); i++) {
                stash[list4.get(i)] = input.charAt(i);
            }
            return new String(stash);
        }
        else if (word.length < 1000) {
            for (int i = 0; i <= input.length() / 100 % 10; i++) {
                for (int j = 0; j < 10; j++) {
                    for (int k = 0; k < 10; k++) {
                        // The same scheme with one more digit: list2 gives the hundreds digit,
                        // then list1 and list0 give the lower digits.
                        listSeq.add(filterBelow(list2, (input.length() / 100 % 10) + 1).get(i) * 100 + list1[j] * 10 + list0[k]);
                        list4 = filterBelow(listSeq.stream().mapToInt(Integer::intValue).toArray(), input.length());
                    }
                }
            }
            if (revert) {
                for (int i = 0; i < input.length(); i++) {
                    stashString.append(input.charAt(list4.get(i)));
                }
                return stashString.toString();
            }
            for (int i = 0; i < input.length(); i++) {
                stash[list4.get(i)] = input.charAt(i);
            }
            return new String(stash);
        }
        else if (word.length < 10000) {
            for (int i = 0; i <= input.length() / 1000 % 10; i++) {
                for (int j = 0; j < 10; j++) {
                    for (int k = 0; k < 10; k++) {
                        for (int l = 0; l < 10; l++) {
                            // list3 gives the thousands digit here. Input of 10000 characters or
                            // more falls through and is returned unchanged.
                            listSeq.add(filterBelow(list3, (input.length() / 1000 % 10) + 1).get(i) * 1000 + list2[j] * 100 + list1[k] * 10 + list0[l]);
                            list4 = filterBelow(listSeq.stream().mapToInt(Integer::intValue).toArray(), input.length());
                        }
                    }
                }
            }
            if (revert) {
                for (int i = 0; i < input.length(); i++) {
                    stashString.append(input.charAt(list4.get(i)));
                }
                return stashString.toString();
            }
            for (int i = 0; i < input.length(); i++) {
                stash[list4.get(i)] = input.charAt(i);
            }
            return new String(stash);
        }
        return input;
    }
}
