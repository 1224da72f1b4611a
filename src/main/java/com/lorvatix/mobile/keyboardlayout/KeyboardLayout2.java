/*
 * Builds the JSON layout description for an on-screen keyboard. Built-in layout strings are chosen
 * by display mode (dark or light), by whether the device is a tablet, and by keyboard type. The
 * constructor stores the display mode and then calls loadLayouts. loadLayouts picks the layout
 * categories the keyboard type needs, gets each category's JSON text from getLayoutString and
 * parses it into layoutJson; for the letter keyboard, mergeJson joins three categories into one
 * object. getLayoutString reads displayMode, so the mode must be set before any load. Results sit
 * in four public fields, and each successful load of a handled keyboard type reassigns them.
 */
package com.lorvatix.mobile.keyboardlayout;

import android.content.Context;

import com.lorvatix.mobile.g.DisplayUtil;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are mutable and keep no reference to the Context. The Context passed in is only handed
 * on to DisplayUtil for the tablet check while a load runs.
 */
public final class KeyboardLayout2 {
   /**
    * Read by loadLayouts and getLayoutString. Only LIGHT and DARK lead to a load, and only DARK
    * selects the dark strings. Changing it after construction has no effect until loadLayouts runs
    * again.
    */
   public DisplayMode displayMode;
   /**
    * After a load this maps layout names such as CompleteLetterLayout_small to objects with
    * keyboardParams, keyStyles and keyParams sections. The letter keyboard yields five such names
    * and each single-category keyboard yields one. It stays null if nothing has assigned it, for
    * example when displayMode is neither LIGHT nor DARK.
    */
   public JSONObject layoutJson;
   /**
    * Parallel to layoutNames: entry i holds the index entries (fileName and an optional parent)
    * for the category named layoutNames[i], taken from the index JSON built in loadLayouts.
    */
   public JSONArray[] layoutArrays;
   /**
    * Category names such as letter or pureDigit, in the same order as layoutArrays. For the letter
    * keyboard the order is letter, symbol, digit.
    */
   public String[] layoutNames;

   /**
    * Shallow merge that copies each top-level entry of patch into result, replacing any entry
    * already under that key, and returns result itself rather than a copy. Nested objects are not
    * combined, so if two patches both defined CompleteLetterLayout_small, only the later one would
    * survive.
    */
   public final JSONObject mergeJson(JSONObject result, JSONObject patch) {
      // A null patch leaves result untouched. loadLayouts passes null when a symbol or digit
      // string is missing or empty, and when the letter string is missing.
      if (patch == null) {
         return result;
      } else {
         Iterator<String> iterator = patch.keys();

         while(iterator.hasNext()) {
            String key = iterator.next();
            // optJSONObject gives null for any value that is not a JSON object, and putOpt does
            // nothing when the value is null. Such entries are therefore skipped, and an existing
            // key in result keeps its value. For example, a patch {"a":1,"b":{}} adds only b.
            JSONObject patchJson = patch.optJSONObject(key);

            try {
               // Any JSONException from putOpt is swallowed, so the loop goes on with the
               // remaining keys.
               result.putOpt(key, patchJson);
            } catch (JSONException e) {
            }
         }

         // loadLayouts ignores this return value and relies on layoutJson having been changed in
         // place.
         return result;
      }
   }

   /**
    * Chooses the layout categories for keyboardType, stores their index entries in layoutArrays
    * and layoutNames, and parses the matching text from getLayoutString into layoutJson. Returns
    * false when displayMode is neither LIGHT nor DARK, or when a category string fails to parse.
    * Every other path returns true, including keyboard types that match no case and so assign
    * nothing.
    */
   public final boolean loadLayouts(Context context, SIPKeyboardType keyboardType) {
      try {
         JSONObject layoutsJson = null;
         // Both accepted modes build the same index. The mode matters later, inside
         // getLayoutString, which decides whether dark or light layout strings are parsed.
         if (this.displayMode == DisplayMode.LIGHT) {
            // The index maps each category to the layout names it contains, and each fileName
            // matches a top-level key of the text returned for that category. For example, letter
            // lists the three CompleteLetterLayout names that getLayoutString("letter") returns
            // together. The two capital entries name CompleteLetterLayout_small as parent: the
            // small layout carries the full geometry, while theirs carry only the fields that
            // differ.
            layoutsJson = new JSONObject("{\"letter\":[{\"fileName\":\"CompleteLetterLayout_small\"},{\"fileName\":\"CompleteLetterLayout_capital\",\"parent\":\"CompleteLetterLayout_small\"},{\"fileName\":\"CompleteLetterLayout_capital_ferry\",\"parent\":\"CompleteLetterLayout_small\"}],\"digit\":[{\"fileName\":\"CompleteDigitLayout\"}],\"symbol\":[{\"fileName\":\"CompleteSymbolLayout\"}],\"pureDigit\":[{\"fileName\":\"PureDigitLayout\"}],\"digitId\":[{\"fileName\":\"DigitIdLayout\"}],\"digitMoney\":[{\"fileName\":\"DigitMoneyLayout\"}]}");
         } else {
            // A null displayMode also ends here, since it equals neither constant. No field is
            // changed in that case.
            if (this.displayMode != DisplayMode.DARK) {
               return false;
            }

            // Identical to the LIGHT index above.
            layoutsJson = new JSONObject("{\"letter\":[{\"fileName\":\"CompleteLetterLayout_small\"},{\"fileName\":\"CompleteLetterLayout_capital\",\"parent\":\"CompleteLetterLayout_small\"},{\"fileName\":\"CompleteLetterLayout_capital_ferry\",\"parent\":\"CompleteLetterLayout_small\"}],\"digit\":[{\"fileName\":\"CompleteDigitLayout\"}],\"symbol\":[{\"fileName\":\"CompleteSymbolLayout\"}],\"pureDigit\":[{\"fileName\":\"PureDigitLayout\"}],\"digitId\":[{\"fileName\":\"DigitIdLayout\"}],\"digitMoney\":[{\"fileName\":\"DigitMoneyLayout\"}]}");
         }

         // Switching on a null keyboardType throws NullPointerException, which the JSONException
         // handler below does not catch.
         switch(keyboardType) {
         case QWERT_KEYBOARD:
            // All three categories are loaded together, so every target id named by a key in these
            // layouts is present in the same layoutJson. These targets are 2 for
            // CompleteSymbolLayout, and 11 and 12 for the small and capital letter layouts.
            this.layoutArrays = new JSONArray[3];
            this.layoutNames = new String[3];
            // optJSONArray returns null for a missing category, but every name used in this method
            // exists in the index.
            this.layoutArrays[0] = layoutsJson.optJSONArray("letter");
            this.layoutArrays[1] = layoutsJson.optJSONArray("symbol");
            this.layoutArrays[2] = layoutsJson.optJSONArray("digit");
            this.layoutNames[0] = "letter";
            this.layoutNames[1] = "symbol";
            this.layoutNames[2] = "digit";
            // A fresh object is created before merging, so categories from an earlier load are not
            // carried over. It is assigned before any parsing, so a parse failure below leaves
            // layoutJson empty while layoutArrays and layoutNames already hold the new letter
            // entries.
            this.layoutJson = new JSONObject();
            String mainString = this.getLayoutString(context, "letter");
            // An empty letter string is not filtered here; the JSONObject constructor would reject
            // it with JSONException and the load would return false. getLayoutString returns
            // non-empty text for each of the three names used in this case.
            JSONObject letterJson = mainString != null ? new JSONObject(mainString) : null;
            mainString = this.getLayoutString(context, "symbol");
            // Null or empty text gives a null object, which mergeJson treats as nothing to add.
            JSONObject symbolJson = mainString != null && mainString.length() != 0 ? new JSONObject(mainString) : null;
            mainString = this.getLayoutString(context, "digit");
            JSONObject digitJson = mainString != null && mainString.length() != 0 ? new JSONObject(mainString) : null;
            // The three parsed objects have distinct top-level keys: the three
            // CompleteLetterLayout names, CompleteSymbolLayout and CompleteDigitLayout. The merge
            // order therefore does not change the result, and layoutJson ends with five entries.
            this.mergeJson(this.layoutJson, letterJson);
            this.mergeJson(this.layoutJson, symbolJson);
            this.mergeJson(this.layoutJson, digitJson);
            return true;
         // Each single-category keyboard assigns one index entry and parses its text straight into
         // layoutJson without mergeJson. The result has one top-level key, here PureDigitLayout.
         case NUMBER_KEYBOARD:
            this.layoutArrays = new JSONArray[1];
            this.layoutNames = new String[1];
            this.layoutArrays[0] = layoutsJson.optJSONArray("pureDigit");
            this.layoutNames[0] = "pureDigit";
            String numberString = this.getLayoutString(context, "pureDigit");
            // numberString is not null-checked. getLayoutString returns text for pureDigit in both
            // display modes, so the parse receives a full layout.
            this.layoutJson = new JSONObject(numberString);
            return true;
         // Same pattern for the decimal keyboard, whose DigitMoneyLayout has a decimal point among
         // its digitTitles.
         case NUMBER_DECIMAL_KEYBOARD:
            this.layoutArrays = new JSONArray[1];
            this.layoutNames = new String[1];
            this.layoutArrays[0] = layoutsJson.optJSONArray("digitMoney");
            this.layoutNames[0] = "digitMoney";
            String moneyString = this.getLayoutString(context, "digitMoney");
            this.layoutJson = new JSONObject(moneyString);
            return true;
         // The identity keyboard loads DigitIdLayout, whose digitTitles include an X. This case
         // has no return, so control falls into default, which returns true.
         case IDENTITY_KEYBOARD:
            this.layoutArrays = new JSONArray[1];
            this.layoutNames = new String[1];
            this.layoutArrays[0] = layoutsJson.optJSONArray("digitId");
            this.layoutNames[0] = "digitId";
            String idString = this.getLayoutString(context, "digitId");
            this.layoutJson = new JSONObject(idString);
         // Also reached by any keyboard type not listed above. For those, the fields keep whatever
         // an earlier load left in them, which is null on the first load from the constructor.
         default:
            return true;
         }
      } catch (JSONException e) {
         return false;
      }
   }

   /**
    * Builds and loads in one step. The boolean from loadLayouts is discarded, so a rejected
    * display mode or a parse failure shows only through the fields, such as a null or empty
    * layoutJson.
    */
   public KeyboardLayout2(Context context, SIPKeyboardType keyboardType, DisplayMode displayMode) {
      // Must come before loadLayouts, which reads displayMode both directly and through
      // getLayoutString.
      this.displayMode = displayMode;
      // The Context is only passed on for the tablet check inside getLayoutString.
      this.loadLayouts(context, keyboardType);
   }

   // Dark mode uses its own layouts; anything else, or an unknown name there, falls back to the light layouts.
   public final String getLayoutString(Context context, String layoutName) {
      // Stays null when layoutName matches none of the six category names, and the method then
      // returns null whatever the display mode.
      String result = null;
      boolean isPad;
      // Only DARK tries the dark strings first; LIGHT or any other mode goes straight to the light
      // block below. Each dark string has the same sizes, titles and key definitions as its light
      // counterpart and differs only in color values.
      if (this.displayMode == DisplayMode.DARK) {
         // Tablet layouts use a 1530 by 496 keyboard and phone layouts a 375 by 216 one, with
         // margins, spacing, key sizes and font sizes set separately for each.
         isPad = DisplayUtil.isTablet(context);
         // Stays -1 for a name outside the six categories, which selects no string in the next
         // switch.
         int layoutIndex = -1;
         // Names are matched case-sensitively. A null layoutName throws NullPointerException from
         // this string switch.
         switch(layoutName) {
         case "digitMoney":
            layoutIndex = 0;
            break;
         case "pureDigit":
            layoutIndex = 1;
            break;
         case "letter":
            layoutIndex = 2;
            break;
         case "symbol":
            layoutIndex = 3;
            break;
         case "digit":
            layoutIndex = 4;
            break;
         case "digitId":
            layoutIndex = 5;
            break;
         default:
            break;
         }

         // Index -1 matches no case, so result stays null and the check below sends control to the
         // light block, which finds no match either.
         switch(layoutIndex) {
         case 0:
            if (isPad) {
               // Tablet money layout. Columns [3,3,3,3] give 12 positions; key_3_2 is delete,
               // leaving 11 keys for the 11 characters of 123456789.0. Widths add up to the
               // keyboard width: 8 + 3×494 + 2×16 + 8 = 1530.
               result = "{\"DigitMoneyLayout\":{\"keyboardParams\":{\"id\":4,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"123456789.0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            } else {
               // Phone money layout. Heights add up to the keyboard height: topMargin 5 + 4 rows ×
               // 47.5 + 3 × rowSpacing 6 + bottomMargin 3 = 216. key_3_0 carries positionFixed, as
               // it does in the identity layout.
               result = "{\"DigitMoneyLayout\":{\"keyboardParams\":{\"id\":4,\"width\":375,\"height\":216,\"rowNumber\":4,\"topMargin\":5,\"leftMargin\":3,\"bottomMargin\":3,\"keySpacing\":6,\"rowSpacing\":6,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"123456789.0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":24,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":18,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":119,\"height\":47.5},\"normalFunctionKey\":{\"width\":119,\"height\":47.5},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            }
            break;
         case 1:
            if (isPad) {
               // Pure digit layout. The last row has two positions, a digit and delete, so the 10
               // digitTitles fill 3+3+3+1 keys. key_3_0 gets leftMargin 518 = 8 + 494 + 16, the
               // left margin plus one key and one spacing, which lines the last digit up with the
               // middle column.
               result = "{\"PureDigitLayout\":{\"keyboardParams\":{\"id\":5,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"1234567890\",\"columns\":[3,3,3,2]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_1\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"leftMargin\":518},\"key_3_1\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            } else {
               // Phone pure digit layout. leftMargin 128 = 3 + 119 + 6 lines key_3_0 up with the
               // middle column in the same way as 518 does on tablets.
               result = "{\"PureDigitLayout\":{\"keyboardParams\":{\"id\":5,\"width\":375,\"height\":216,\"rowNumber\":4,\"topMargin\":5,\"leftMargin\":3,\"bottomMargin\":3,\"keySpacing\":6,\"rowSpacing\":6,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"1234567890\",\"columns\":[3,3,3,2]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":24,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":18,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_1\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":119,\"height\":47.5},\"normalFunctionKey\":{\"width\":119,\"height\":47.5},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"leftMargin\":128},\"key_3_1\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            }
            break;
         case 2:
            if (isPad) {
               // One object holding three layouts. Row widths add up to 1530: a ten-key row gives
               // 8 + 10×137 + 9×16 + 8. The bottom row gives 8 + 213.5 + 7×137 + 213.5 + 8×16 + 8,
               // with the wider switch and delete keys at its two ends.
               result = "{\"CompleteLetterLayout_small\":{\"keyboardParams\":{\"id\":11,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"1234567890\",\"letterTitles\":\"qwertyuiopasdfghjklzxcvbnm\",\"columns\":[10,10,10,9]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_2_0\":{\"image\":[\"complete_capslock_normal\",\"complete_capslock_highlight\"]},\"key_3_0\":{\"title\":\"#+=\"},\"key_3_8\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":137,\"height\":106},\"normalFunctionKey\":{\"width\":137,\"height\":106},\"key_0_0_9\":{\"type\":\"digit\"},\"key_1_0_9\":{\"type\":\"letter\"},\"key_2_1_9\":{\"type\":\"letter\"},\"key_2_0\":{\"type\":\"capslock\",\"target\":12,\"desc\":[\"切换至大写\",\"Switchtouppercase\"]},\"key_3_1_7\":{\"type\":\"letter\"},\"key_3_0\":{\"type\":\"switch\",\"width\":213.5,\"target\":2,\"desc\":[\"切换至符号键盘\",\"Switchtosymbolkeyboard\"]},\"key_3_8\":{\"width\":213.5,\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}},\"CompleteLetterLayout_capital\":{\"keyboardParams\":{\"id\":12,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_highlight\",\"complete_capslock_normal\"]}},\"keyParams\":{\"key_2_0\":{\"target\":11,\"desc\":[\"切换至小写\",\"Switchtolowercase\"]}}},\"CompleteLetterLayout_capital_ferry\":{\"keyboardParams\":{\"id\":13,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_ferry\",\"complete_capslock_highlight\"]}},\"keyParams\":{\"key_1_0_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_1_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_3_1_7\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_0\":{\"target\":12,\"desc\":[\"切换至大写锁定\",\"Switchtouppercase\"]}}}}";
            } else {
               // Phone letter layouts. Across, 3 + 10×31.5 + 9×6 + 3 = 375; down, 8 + 4×42 + 3×12
               // + 4 = 216. Bubbles are enabled only in the phone letter and symbol layouts. Edge
               // keys such as key_0_0 and key_0_9 set bubbleType left or right with their own
               // bubblePaddingLeft.
               result = "{\"CompleteLetterLayout_small\":{\"keyboardParams\":{\"id\":11,\"width\":375,\"height\":216,\"rowNumber\":4,\"topMargin\":8,\"leftMargin\":3,\"bottomMargin\":4,\"keySpacing\":6,\"rowSpacing\":12,\"isShowBubble\":true,\"backgroundColor\":\"#000000\",\"digitTitles\":\"1234567890\",\"letterTitles\":\"qwertyuiopasdfghjklzxcvbnm\",\"columns\":[10,10,10,9]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":24,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\",\"bubblePaddingTop\":40,\"bubblePaddingLeft\":35,\"bubbleFontSize\":36,\"bubbleFontName\":\"SFUIDisplay-Regular\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":18,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_0_0\":{\"bubbleType\":\"left\",\"bubblePaddingLeft\":30},\"key_0_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":35},\"key_1_0\":{\"bubbleType\":\"left\",\"bubblePaddingLeft\":30},\"key_1_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":35},\"key_2_0\":{\"image\":[\"complete_capslock_normal\",\"complete_capslock_highlight\"]},\"key_2_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":35},\"key_3_0\":{\"title\":\"#+=\"},\"key_3_8\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":31.5,\"height\":42},\"normalFunctionKey\":{\"width\":31.5,\"height\":42},\"key_0_0_9\":{\"type\":\"digit\"},\"key_1_0_9\":{\"type\":\"letter\"},\"key_2_1_9\":{\"type\":\"letter\"},\"key_2_0\":{\"type\":\"capslock\",\"target\":12,\"desc\":[\"切换至大写\",\"Switchtouppercase\"]},\"key_3_1_7\":{\"type\":\"letter\"},\"key_3_0\":{\"type\":\"switch\",\"width\":50.25,\"target\":2,\"desc\":[\"切换至符号键盘\",\"Switchtosymbolkeyboard\"]},\"key_3_8\":{\"width\":50.25,\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}},\"CompleteLetterLayout_capital\":{\"keyboardParams\":{\"id\":12,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_highlight\",\"complete_capslock_normal\"]}},\"keyParams\":{\"key_2_0\":{\"target\":11,\"desc\":[\"切换至小写\",\"Switchtolowercase\"]}}},\"CompleteLetterLayout_capital_ferry\":{\"keyboardParams\":{\"id\":13,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_ferry\",\"complete_capslock_highlight\"]}},\"keyParams\":{\"key_1_0_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_1_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_3_1_7\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_0\":{\"target\":12,\"desc\":[\"切换至大写锁定\",\"Switchtouppercase\"]}}}}";
            }
            break;
         case 3:
            if (isPad) {
               // Symbol layout with columns [10,9,8,7]. The shorter rows are centred by a
               // leftMargin on their first key. Row 1 spans 9×137 + 8×16 = 1361, so key_1_0 gets
               // (1530 − 1361) / 2 = 84.5; row 2 spans 1208, giving 161.
               result = "{\"CompleteSymbolLayout\":{\"keyboardParams\":{\"id\":2,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"symbolTitles\":\"!@#$%^&*()-_+{}[]<>:;\\\"',.?=/\\\\|~`\",\"columns\":[10,9,8,7]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_0\":{\"title\":\"abc\"},\"key_3_6\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":137,\"height\":106},\"normalFunctionKey\":{\"width\":137,\"height\":106},\"key_0_0_9\":{\"type\":\"symbol\"},\"key_1_0\":{\"type\":\"symbol\",\"leftMargin\":84.5},\"key_1_1_8\":{\"type\":\"symbol\"},\"key_2_0\":{\"type\":\"symbol\",\"leftMargin\":161},\"key_2_1_7\":{\"type\":\"symbol\"},\"key_3_2_5\":{\"type\":\"symbol\",\"width\":167.6},\"key_3_1\":{\"type\":\"symbol\",\"leftMargin\":92.5,\"width\":167.6},\"key_3_0\":{\"type\":\"back\",\"width\":213.5,\"target\":11,\"desc\":[\"返回字母键盘\",\"Backtoletterkeyboard\"]},\"key_3_6\":{\"width\":213.5,\"type\":\"delete\",\"leftMargin\":92.5,\"desc\":[\"删除\",\"Backspace\"]}}}}";
            } else {
               // Phone centring follows the same rule. Row 1 spans 9×31.5 + 8×6 = 331.5, so
               // key_1_0 gets (375 − 331.5) / 2 = 21.75; row 2 spans 8×31.5 + 7×6 = 294, giving
               // 40.5.
               result = "{\"CompleteSymbolLayout\":{\"keyboardParams\":{\"id\":2,\"width\":375,\"height\":216,\"rowNumber\":4,\"topMargin\":8,\"leftMargin\":3,\"bottomMargin\":4,\"keySpacing\":6,\"rowSpacing\":12,\"isShowBubble\":true,\"backgroundColor\":\"#000000\",\"symbolTitles\":\"!@#$%^&*()-_+{}[]<>:;\\\"',.?=/\\\\|~`\",\"columns\":[10,9,8,7]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":24,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\",\"bubblePaddingTop\":40,\"bubblePaddingLeft\":35,\"bubbleFontSize\":36,\"bubbleFontName\":\"SFUIDisplay-Regular\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":18,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_0_0\":{\"bubbleType\":\"left\",\"bubblePaddingLeft\":30},\"key_0_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":35},\"key_3_0\":{\"title\":\"abc\"},\"key_3_6\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":31.5,\"height\":42},\"normalFunctionKey\":{\"width\":31.5,\"height\":42},\"key_0_0_9\":{\"type\":\"symbol\"},\"key_1_0\":{\"type\":\"symbol\",\"leftMargin\":21.75},\"key_1_1_8\":{\"type\":\"symbol\"},\"key_2_0\":{\"type\":\"symbol\",\"leftMargin\":40.5},\"key_2_1_7\":{\"type\":\"symbol\"},\"key_3_2_5\":{\"type\":\"symbol\",\"width\":39},\"key_3_1\":{\"type\":\"symbol\",\"leftMargin\":24.75,\"width\":39},\"key_3_0\":{\"type\":\"back\",\"width\":50.25,\"target\":11,\"desc\":[\"返回字母键盘\",\"Backtoletterkeyboard\"]},\"key_3_6\":{\"width\":50.25,\"type\":\"delete\",\"leftMargin\":24.5,\"desc\":[\"删除\",\"Backspace\"]}}}}";
            }
            break;
         case 4:
            if (isPad) {
               // Complete digit layout, id 14. key_3_0 switches to id 11, key_3_1 is the last
               // digit and key_3_2 is delete, so 9 + 1 digit keys carry the 10 digitTitles.
               result = "{\"CompleteDigitLayout\":{\"keyboardParams\":{\"id\":14,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"1234567890\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_0\":{\"title\":\"abc\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"switch\",\"target\":11,\"desc\":[\"切换至字母键盘\",\"Switchtoletterkeyboard\"]},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            } else {
               // Phone digit row width: 3 + 3×119 + 2×6 + 3 = 375. This is the same cell size as
               // the other phone digit layouts.
               result = "{\"CompleteDigitLayout\":{\"keyboardParams\":{\"id\":14,\"width\":375,\"height\":216,\"rowNumber\":4,\"topMargin\":5,\"leftMargin\":3,\"bottomMargin\":3,\"keySpacing\":6,\"rowSpacing\":6,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"1234567890\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":24,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":18,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_0\":{\"title\":\"abc\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":119,\"height\":47.5},\"normalFunctionKey\":{\"width\":119,\"height\":47.5},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"switch\",\"target\":11,\"desc\":[\"切换至字母键盘\",\"Switchtoletterkeyboard\"]},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            }
            break;
         case 5:
            if (isPad) {
               // Identity layout, id 3. Its arrangement matches the money layout, with X in place
               // of the decimal point in digitTitles 123456789X0.
               result = "{\"DigitIdLayout\":{\"keyboardParams\":{\"id\":3,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"123456789X0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            } else {
               // Phone identity layout. The 11 titles fall on key_0_0_2, key_1_0_2 and key_2_0_2
               // (9 keys), then key_3_0 and key_3_1, with delete at key_3_2.
               result = "{\"DigitIdLayout\":{\"keyboardParams\":{\"id\":3,\"width\":375,\"height\":216,\"rowNumber\":4,\"topMargin\":5,\"leftMargin\":3,\"bottomMargin\":3,\"keySpacing\":6,\"rowSpacing\":6,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"123456789X0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":24,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":18,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":119,\"height\":47.5},\"normalFunctionKey\":{\"width\":119,\"height\":47.5},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            }
         }
      }

      // Accepts the dark text when it is non-null, non-empty and not an empty object. Every dark
      // string above passes, so in DARK mode with a known name the method returns here. The light
      // block runs only for other modes or unknown names.
      if (result != null && result.length() != 0 && !result.equals("{}")) {
         return result;
      } else {
         // Light fallback, reached in every non-DARK mode and for unknown names. It recomputes the
         // tablet check and the name mapping because the dark block is skipped in those modes.
         isPad = DisplayUtil.isTablet(context);
         int layoutIndex = -1;
         switch(layoutName) {
         case "digitMoney":
            layoutIndex = 0;
            break;
         case "pureDigit":
            layoutIndex = 1;
            break;
         case "letter":
            layoutIndex = 2;
            break;
         case "symbol":
            layoutIndex = 3;
            break;
         case "digit":
            layoutIndex = 4;
            break;
         case "digitId":
            layoutIndex = 5;
            break;
         default:
            break;
         }

         // keyboardParams ids are the numbers that target fields refer to: 2 symbol, 3 identity, 4
         // money, 5 pure digit, 11 to 13 the letter layouts, 14 digit.
         switch(layoutIndex) {
         case 0:
            if (isPad) {
               // Light tablet money layout. Down, 16 + 4×106 + 3×16 + 8 = 496, the tablet keyboard
               // height. Key styles come in pairs, such as two backgroundColor values and two
               // image names, the second being the highlight state as the image names show.
               result = "{\"DigitMoneyLayout\":{\"keyboardParams\":{\"id\":4,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"123456789.0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            } else {
               // Light phone money layout. Input and function keys share one cell size, 119 by
               // 47.5; the two styles differ in colors and font size (24 against 18).
               result = "{\"DigitMoneyLayout\":{\"keyboardParams\":{\"id\":4,\"width\":375,\"height\":216,\"rowNumber\":4,\"topMargin\":5,\"leftMargin\":3,\"bottomMargin\":3,\"keySpacing\":6,\"rowSpacing\":6,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"123456789.0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":24,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":18,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":119,\"height\":47.5},\"normalFunctionKey\":{\"width\":119,\"height\":47.5},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            }
            break;
         case 1:
            if (isPad) {
               // Light tablet pure digit layout. Only the last row is short (columns [3,3,3,2]),
               // so key_3_0 alone needs a leftMargin; delete sits at key_3_1 and uses the image
               // pair from keyStyles.
               result = "{\"PureDigitLayout\":{\"keyboardParams\":{\"id\":5,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"1234567890\",\"columns\":[3,3,3,2]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_1\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"leftMargin\":518},\"key_3_1\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            } else {
               // Light phone pure digit layout, the light counterpart of the dark phone pure digit
               // string, with key_3_0 at leftMargin 128.
               result = "{\"PureDigitLayout\":{\"keyboardParams\":{\"id\":5,\"width\":375,\"height\":216,\"rowNumber\":4,\"topMargin\":5,\"leftMargin\":3,\"bottomMargin\":3,\"keySpacing\":6,\"rowSpacing\":6,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"1234567890\",\"columns\":[3,3,3,2]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":24,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":18,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_1\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":119,\"height\":47.5},\"normalFunctionKey\":{\"width\":119,\"height\":47.5},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"leftMargin\":128},\"key_3_1\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            }
            break;
         case 2:
            if (isPad) {
               // letterTitles has 26 characters. If the last two numbers of key_1_0_9, key_2_1_9
               // and key_3_1_7 are read as inclusive column ranges, the letter keys cover 10 + 9 +
               // 7 = 26 positions. key_0_0_9 likewise covers the 10 digitTitles.
               result = "{\"CompleteLetterLayout_small\":{\"keyboardParams\":{\"id\":11,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"1234567890\",\"letterTitles\":\"qwertyuiopasdfghjklzxcvbnm\",\"columns\":[10,10,10,9]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_2_0\":{\"image\":[\"complete_capslock_normal\",\"complete_capslock_highlight\"]},\"key_3_0\":{\"title\":\"#+=\"},\"key_3_8\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":137,\"height\":106},\"normalFunctionKey\":{\"width\":137,\"height\":106},\"key_0_0_9\":{\"type\":\"digit\"},\"key_1_0_9\":{\"type\":\"letter\"},\"key_2_1_9\":{\"type\":\"letter\"},\"key_2_0\":{\"type\":\"capslock\",\"target\":12,\"desc\":[\"切换至大写\",\"Switchtouppercase\"]},\"key_3_1_7\":{\"type\":\"letter\"},\"key_3_0\":{\"type\":\"switch\",\"width\":213.5,\"target\":2,\"desc\":[\"切换至符号键盘\",\"Switchtosymbolkeyboard\"]},\"key_3_8\":{\"width\":213.5,\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}},\"CompleteLetterLayout_capital\":{\"keyboardParams\":{\"id\":12,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_highlight\",\"complete_capslock_normal\"]}},\"keyParams\":{\"key_2_0\":{\"target\":11,\"desc\":[\"切换至小写\",\"Switchtolowercase\"]}}},\"CompleteLetterLayout_capital_ferry\":{\"keyboardParams\":{\"id\":13,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_ferry\",\"complete_capslock_highlight\"]}},\"keyParams\":{\"key_1_0_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_1_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_3_1_7\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_0\":{\"target\":12,\"desc\":[\"切换至大写锁定\",\"Switchtouppercase\"]}}}}";
            } else {
               // The capital (id 12) and capital_ferry (id 13) layouts list only overrides:
               // uppercase letterTitles, a capslock image pair and new key_2_0 targets. Small
               // targets 12, capital targets 11, and ferry marks its letter keys ferry_letter with
               // target 11 while its capslock targets 12. Each desc holds a pair of labels,
               // Chinese then English.
               result = "{\"CompleteLetterLayout_small\":{\"keyboardParams\":{\"id\":11,\"width\":375,\"height\":216,\"rowNumber\":4,\"topMargin\":8,\"leftMargin\":3,\"bottomMargin\":4,\"keySpacing\":6,\"rowSpacing\":12,\"isShowBubble\":true,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"1234567890\",\"letterTitles\":\"qwertyuiopasdfghjklzxcvbnm\",\"columns\":[10,10,10,9]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":24,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\",\"bubblePaddingTop\":40,\"bubblePaddingLeft\":35,\"bubbleFontSize\":36,\"bubbleFontName\":\"SFUIDisplay-Regular\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":18,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_0_0\":{\"bubbleType\":\"left\",\"bubblePaddingLeft\":30},\"key_0_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":35},\"key_1_0\":{\"bubbleType\":\"left\",\"bubblePaddingLeft\":30},\"key_1_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":35},\"key_2_0\":{\"image\":[\"complete_capslock_normal\",\"complete_capslock_highlight\"]},\"key_2_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":35},\"key_3_0\":{\"title\":\"#+=\"},\"key_3_8\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":31.5,\"height\":42},\"normalFunctionKey\":{\"width\":31.5,\"height\":42},\"key_0_0_9\":{\"type\":\"digit\"},\"key_1_0_9\":{\"type\":\"letter\"},\"key_2_1_9\":{\"type\":\"letter\"},\"key_2_0\":{\"type\":\"capslock\",\"target\":12,\"desc\":[\"切换至大写\",\"Switchtouppercase\"]},\"key_3_1_7\":{\"type\":\"letter\"},\"key_3_0\":{\"type\":\"switch\",\"width\":50.25,\"target\":2,\"desc\":[\"切换至符号键盘\",\"Switchtosymbolkeyboard\"]},\"key_3_8\":{\"width\":50.25,\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}},\"CompleteLetterLayout_capital\":{\"keyboardParams\":{\"id\":12,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_highlight\",\"complete_capslock_normal\"]}},\"keyParams\":{\"key_2_0\":{\"target\":11,\"desc\":[\"切换至小写\",\"Switchtolowercase\"]}}},\"CompleteLetterLayout_capital_ferry\":{\"keyboardParams\":{\"id\":13,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_ferry\",\"complete_capslock_highlight\"]}},\"keyParams\":{\"key_1_0_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_1_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_3_1_7\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_0\":{\"target\":12,\"desc\":[\"切换至大写锁定\",\"Switchtouppercase\"]}}}}";
            }
            break;
         case 3:
            if (isPad) {
               // symbolTitles holds 32 characters once the Java and JSON escapes are removed. This
               // matches the symbol keys: 10 in row 0, 1 + 8 in row 1, 1 + 7 in row 2, and key_3_1
               // plus the 4 of key_3_2_5 in row 3. The bottom row totals 8 + 213.5 + 92.5 + 167.6
               // + 4×(16 + 167.6) + 92.5 + 213.5 + 8 = 1530.
               result = "{\"CompleteSymbolLayout\":{\"keyboardParams\":{\"id\":2,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"symbolTitles\":\"!@#$%^&*()-_+{}[]<>:;\\\"',.?=/\\\\|~`\",\"columns\":[10,9,8,7]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_0\":{\"title\":\"abc\"},\"key_3_6\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":137,\"height\":106},\"normalFunctionKey\":{\"width\":137,\"height\":106},\"key_0_0_9\":{\"type\":\"symbol\"},\"key_1_0\":{\"type\":\"symbol\",\"leftMargin\":84.5},\"key_1_1_8\":{\"type\":\"symbol\"},\"key_2_0\":{\"type\":\"symbol\",\"leftMargin\":161},\"key_2_1_7\":{\"type\":\"symbol\"},\"key_3_2_5\":{\"type\":\"symbol\",\"width\":167.6},\"key_3_1\":{\"type\":\"symbol\",\"leftMargin\":92.5,\"width\":167.6},\"key_3_0\":{\"type\":\"back\",\"width\":213.5,\"target\":11,\"desc\":[\"返回字母键盘\",\"Backtoletterkeyboard\"]},\"key_3_6\":{\"width\":213.5,\"type\":\"delete\",\"leftMargin\":92.5,\"desc\":[\"删除\",\"Backspace\"]}}}}";
            } else {
               // Light phone symbol layout. key_3_0 is of type back and returns to id 11, key_3_6
               // deletes, and the wider row-3 symbol keys are 39 across instead of 31.5.
               result = "{\"CompleteSymbolLayout\":{\"keyboardParams\":{\"id\":2,\"width\":375,\"height\":216,\"rowNumber\":4,\"topMargin\":8,\"leftMargin\":3,\"bottomMargin\":4,\"keySpacing\":6,\"rowSpacing\":12,\"isShowBubble\":true,\"backgroundColor\":\"#DCE0E5\",\"symbolTitles\":\"!@#$%^&*()-_+{}[]<>:;\\\"',.?=/\\\\|~`\",\"columns\":[10,9,8,7]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":24,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\",\"bubblePaddingTop\":40,\"bubblePaddingLeft\":35,\"bubbleFontSize\":36,\"bubbleFontName\":\"SFUIDisplay-Regular\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":18,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_0_0\":{\"bubbleType\":\"left\",\"bubblePaddingLeft\":30},\"key_0_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":35},\"key_3_0\":{\"title\":\"abc\"},\"key_3_6\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":31.5,\"height\":42},\"normalFunctionKey\":{\"width\":31.5,\"height\":42},\"key_0_0_9\":{\"type\":\"symbol\"},\"key_1_0\":{\"type\":\"symbol\",\"leftMargin\":21.75},\"key_1_1_8\":{\"type\":\"symbol\"},\"key_2_0\":{\"type\":\"symbol\",\"leftMargin\":40.5},\"key_2_1_7\":{\"type\":\"symbol\"},\"key_3_2_5\":{\"type\":\"symbol\",\"width\":39},\"key_3_1\":{\"type\":\"symbol\",\"leftMargin\":24.75,\"width\":39},\"key_3_0\":{\"type\":\"back\",\"width\":50.25,\"target\":11,\"desc\":[\"返回字母键盘\",\"Backtoletterkeyboard\"]},\"key_3_6\":{\"width\":50.25,\"type\":\"delete\",\"leftMargin\":24.5,\"desc\":[\"删除\",\"Backspace\"]}}}}";
            }
            break;
         case 4:
            if (isPad) {
               // Light tablet complete digit layout. Its key_3_0 title abc and switch to id 11
               // lead back to the small letter layout, which is why this category is loaded only
               // alongside letter and symbol.
               result = "{\"CompleteDigitLayout\":{\"keyboardParams\":{\"id\":14,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"1234567890\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_0\":{\"title\":\"abc\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"switch\",\"target\":11,\"desc\":[\"切换至字母键盘\",\"Switchtoletterkeyboard\"]},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            } else {
               // Light phone complete digit layout. Heights add up as in the money layout: 5 +
               // 4×47.5 + 3×6 + 3 = 216.
               result = "{\"CompleteDigitLayout\":{\"keyboardParams\":{\"id\":14,\"width\":375,\"height\":216,\"rowNumber\":4,\"topMargin\":5,\"leftMargin\":3,\"bottomMargin\":3,\"keySpacing\":6,\"rowSpacing\":6,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"1234567890\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":24,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":18,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_0\":{\"title\":\"abc\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":119,\"height\":47.5},\"normalFunctionKey\":{\"width\":119,\"height\":47.5},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"switch\",\"target\":11,\"desc\":[\"切换至字母键盘\",\"Switchtoletterkeyboard\"]},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            }
            break;
         case 5:
            if (isPad) {
               // Light tablet identity layout. Apart from X in digitTitles and id 3, it repeats
               // the money layout's keys, including the positionFixed key_3_0.
               result = "{\"DigitIdLayout\":{\"keyboardParams\":{\"id\":3,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"123456789X0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            } else {
               // Light phone identity layout, sized like the other phone digit layouts with 119 by
               // 47.5 cells.
               result = "{\"DigitIdLayout\":{\"keyboardParams\":{\"id\":3,\"width\":375,\"height\":216,\"rowNumber\":4,\"topMargin\":5,\"leftMargin\":3,\"bottomMargin\":3,\"keySpacing\":6,\"rowSpacing\":6,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"123456789X0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":24,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":18,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":119,\"height\":47.5},\"normalFunctionKey\":{\"width\":119,\"height\":47.5},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
            }
         }

         // Null only when layoutName matched none of the six names. Otherwise this is the light
         // text for the category, whatever displayMode holds.
         return result;
      }
   }
}
