/*
 * Loads one tab-separated string table into a static Hashtable and answers lookups by key.
 * loadStrings picks a file name from the Force-Locale property or the device locale, falling back
 * to the given default, then reads the file line by line. getString reads the table afterwards and
 * returns null for unknown keys.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class LocalizedText {
   private static Hashtable table = new Hashtable();
   private static String basePath = null;
   private static String locale = "en";
   private static String country = null;
   private static String extension = ".lng";

   public static void loadStrings(String path, String defaultLocale) {
      // A non-null Force-Locale replaces the whole device locale; country then keeps whatever an
      // earlier call set.
      String forcedLocale = System.getProperty("Force-Locale");
      String systemLocale = System.getProperty("microedition.locale");
      basePath = path;
      InputStream stream = null;
      if(forcedLocale == null) {
         if(systemLocale != null) {
            // 45 and 95 are '-' and '_'. Example: "en-US" gives locale "en" and country "US";
            // "pt_BR_x" gives "pt" and "BR"; "fr" alone sets only locale.
            int separator = systemLocale.indexOf(45);
            if(separator == -1) {
               separator = systemLocale.indexOf(95);
            }

            if(separator != -1) {
               locale = systemLocale.substring(0, separator);
               String rest = systemLocale.substring(separator + 1);
               int restSeparator = rest.indexOf(45);
               if(restSeparator == -1) {
                  restSeparator = rest.indexOf(95);
                  if(restSeparator == -1) {
                     country = rest;
                  } else {
                     country = rest.substring(0, restSeparator);
                  }
               } else {
                  country = rest.substring(0, restSeparator);
               }
            } else {
               locale = systemLocale;
            }
         }
      } else {
         locale = forcedLocale;
      }

      String fileName = null;
      if(country != null) {
         fileName = new StringBuffer().append(locale).append("_").append(country).append(extension).toString();
      }

      // falls back from locale_country to locale, then to the default locale
      stream = LocalizedText.class.getResourceAsStream(new StringBuffer().append(basePath).append(fileName).toString());
      if(stream == null) {
         fileName = new StringBuffer().append(locale).append(extension).toString();
         stream = LocalizedText.class.getResourceAsStream(new StringBuffer().append(basePath).append(fileName).toString());
         if(stream == null) {
            fileName = new StringBuffer().append(defaultLocale).append(extension).toString();
            stream = LocalizedText.class.getResourceAsStream(new StringBuffer().append(basePath).append(fileName).toString());
         }
      }

      // The "-1" entry is stored before reading, so it exists even when no file is found.
      table.put("-1", "Error");
      if(stream != null) {
         DataInputStream input = new DataInputStream(stream);

         try {
            // The first three bytes of the file are skipped before lines are read.
            input.readByte();
            input.readByte();
            input.readByte();
            StringBuffer line = new StringBuffer();

            // Reads until the helper returns -1. Empty lines and lines with no tab are skipped,
            // and everything after the first tab, including further tabs, becomes the value.
            while(ParticlePool.readUtf8Line(input, line) != -1) {
               if(line.toString().compareTo("") != 0) {
                  int tab = line.toString().indexOf('\t', 0);
                  if(tab != -1) {
                     String key = line.toString().substring(0, tab);
                     String value = line.toString().substring(tab + 1);
                     // Example: key "M61:" becomes "M61 " and then "M61" after trim. replace
                     // changes every copy of the character, and non-alphanumerics inside the key
                     // stay as spaces. Letters are tested in upper case but keep their case in the
                     // key.
                     int position = key.length();

                     // every character other than a digit or letter becomes a space
                     while(true) {
                        --position;
                        if(position < 0) {
                           break;
                        }

                        char ch;
                        if(!Character.isDigit(ch = Character.toUpperCase(key.charAt(position))) && (ch < 65 || ch > 90)) {
                           key = key.replace(key.charAt(position), ' ');
                        }
                     }

                     key = key.trim();
                     // A later line with the same key overwrites the earlier value.
                     table.put(key, value);
                  }
               }
            }

            input.close();
         } catch (IOException e) {
            ;
         }
      }

   }

   /**
    * Returns null when the key was never loaded.
    */
   public static String getString(String key) {
      String value = null;
      if(table != null) {
         value = (String)table.get(key);
      }

      return value;
   }
}
