/*
 * Guesses the character set of a byte array, returning "UTF8", "SJIS", "ISO8859_1" or the platform
 * default name. A charset in the decode hints wins outright. Otherwise one pass over the bytes
 * tests UTF-8, ISO-8859-1 and Shift_JIS validity side by side, while counting multi-byte
 * characters, bytes in a counted high range and the longest Shift_JIS runs. A fixed order of
 * checks then turns those flags and counters into one answer.
 */
package app.decode;

import com.google.zxing.DecodeHintType;

import java.nio.charset.Charset;
import java.util.Map;

public final class EncodingDetector {
   private static final String DEFAULT_CHARSET = Charset.defaultCharset().name();
   /**
    * When the platform default is SJIS or EUC_JP, any input still valid as Shift_JIS is reported
    * as "SJIS".
    */
   private static final boolean IS_JAPANESE_LOCALE = "SJIS".equalsIgnoreCase(DEFAULT_CHARSET) || "EUC_JP".equalsIgnoreCase(DEFAULT_CHARSET);

   /**
    * rawData must be non-null unless a charset hint is given. An empty array passes all three
    * tests with zero counts and ends up as "SJIS".
    */
   public static String detectEncoding(byte[] rawData, Map<DecodeHintType, ?> hints) {
      if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
         // The hint is read through toString, so either a Charset or a String works here.
         return hints.get(DecodeHintType.CHARACTER_SET).toString();
      } else {
         int length = rawData.length;
         boolean canBeISO88591 = true;
         boolean canBeShiftJIS = true;
         boolean canBeUTF8 = true;
         int sjisKatakanaChars = 0;
         int utf8BytesLeft = 0;
         int utf8LowChars = 0;
         int utf8MidChars = 0;
         int utf8HighChars = 0;
         int latin1Accents = 0;
         int doubleByteBytesLeft = 0;
         int sjisMaxDoubleBytesWordLength = 0;
         int sjisMaxKatakanaWordLength = 0;
         int sjisCurDoubleBytesWordLength = 0;
         int sjisCurKatakanaWordLength = 0;
         // UTF-8 byte order mark
         boolean utf8Bom = rawData.length > 3 && rawData[0] == -17 && rawData[1] == -69 && rawData[2] == -65;

         for(int i = 0; i < length && (canBeISO88591 || canBeShiftJIS || canBeUTF8); ++i) {
            int value = rawData[i] & 255;
            if (canBeUTF8) {
               int highBitSet = value & 128;
               if (utf8BytesLeft > 0) {
                  if (highBitSet == 0) {
                     canBeUTF8 = false;
                  } else {
                     --utf8BytesLeft;
                  }
               } else if (highBitSet != 0) {
                  // A lead byte 110xxxxx expects one continuation byte, 1110xxxx expects two and
                  // 11110xxx expects three. An unexpected 10xxxxxx byte or a 11111xxx byte rules
                  // UTF-8 out. For 226, bits 64 and 32 are set and bit 16 is clear, so two more
                  // bytes are expected.
                  if ((value & 64) == 0) {
                     canBeUTF8 = false;
                  } else {
                     ++utf8BytesLeft;
                     if ((value & 32) == 0) {
                        ++utf8LowChars;
                     } else {
                        ++utf8BytesLeft;
                        if ((value & 16) == 0) {
                           ++utf8MidChars;
                        } else {
                           ++utf8BytesLeft;
                           if ((value & 8) == 0) {
                              ++utf8HighChars;
                           } else {
                              canBeUTF8 = false;
                           }
                        }
                     }
                  }
               }
            }

            if (canBeISO88591) {
               // Bytes 128-159 rule ISO-8859-1 out, while 160-191, 215 and 247 are counted for the
               // tie-break below.
               if (value > 127 && value < 160) {
                  canBeISO88591 = false;
               } else if (value > 159 && (value < 192 || value == 215 || value == 247)) {
                  ++latin1Accents;
               }
            }

            if (canBeShiftJIS) {
               if (doubleByteBytesLeft > 0) {
                  if (value >= 64 && value != 127 && value <= 252) {
                     --doubleByteBytesLeft;
                  } else {
                     canBeShiftJIS = false;
                  }
               } else {
                  // Bytes 128, 160 and anything above 239 cannot start a character, and a trail
                  // byte must be 64-252 other than 127.
                  if (value != 128 && value != 160 && value <= 239) {
                     // Bytes 161-223 stand alone, and the longest run of them is kept in
                     // sjisMaxKatakanaWordLength.
                     if (value > 160 && value < 224) {
                        ++sjisKatakanaChars;
                        ++sjisCurKatakanaWordLength;
                        if (sjisCurKatakanaWordLength > sjisMaxKatakanaWordLength) {
                           sjisMaxKatakanaWordLength = sjisCurKatakanaWordLength;
                           sjisCurKatakanaWordLength = sjisMaxKatakanaWordLength;
                        }

                        sjisCurDoubleBytesWordLength = 0;
                        continue;
                     }

                     // Bytes 129-159 and 224-239 lead a two-byte character and extend the
                     // double-byte run, while an ASCII byte ends that run.
                     if (value > 127) {
                        ++doubleByteBytesLeft;
                        ++sjisCurDoubleBytesWordLength;
                        if (sjisCurDoubleBytesWordLength > sjisMaxDoubleBytesWordLength) {
                           sjisMaxDoubleBytesWordLength = sjisCurDoubleBytesWordLength;
                           sjisCurDoubleBytesWordLength = sjisMaxDoubleBytesWordLength;
                        }
                     } else {
                        sjisCurDoubleBytesWordLength = 0;
                     }

                     sjisCurKatakanaWordLength = 0;
                     continue;
                  }

                  canBeShiftJIS = false;
               }
            }
         }

         // A multi-byte sequence cut off at the end of the data rules the encoding out.
         if (canBeUTF8 && utf8BytesLeft > 0) {
            canBeUTF8 = false;
         }

         if (canBeShiftJIS && doubleByteBytesLeft > 0) {
            canBeShiftJIS = false;
         }

         // A BOM or at least one multi-byte character is required, so pure ASCII falls through to
         // the later branches.
         if (canBeUTF8 && (utf8Bom || utf8LowChars + utf8MidChars + utf8HighChars > 0)) {
            return "UTF8";
         } else if (canBeShiftJIS && (IS_JAPANESE_LOCALE || sjisMaxKatakanaWordLength >= 3 || sjisMaxDoubleBytesWordLength >= 3)) {
            return "SJIS";
         } else if (canBeISO88591 && canBeShiftJIS) {
            // ISO-8859-1 wins unless there are exactly two katakana bytes in one run, or a tenth
            // or more of the bytes are counted ones. On a non-Japanese platform "abc" gives 10 * 0
            // < 3, so "ISO8859_1". Twenty bytes with two counted bytes apart give 20 < 20, which
            // is false, so "SJIS".
            if ((sjisMaxKatakanaWordLength != 2 || sjisKatakanaChars != 2) && 10 * latin1Accents < length) {
               return "ISO8859_1";
            } else {
               return "SJIS";
            }
         } else if (canBeISO88591) {
            return "ISO8859_1";
         } else if (canBeShiftJIS) {
            return "SJIS";
         } else {
            return canBeUTF8 ? "UTF8" : DEFAULT_CHARSET;
         }
      }
   }
}
