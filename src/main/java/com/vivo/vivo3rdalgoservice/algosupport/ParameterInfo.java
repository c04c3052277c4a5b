/*
 * Describes one tunable parameter and ships it through a Parcel: a name, a type name, an optional
 * value range and a reserved composition. getParamType turns the type name into a Java Class
 * through analyzeDataType, which maps a case-insensitive name to a JVM type descriptor.
 * writeToParcel and readFromParcel share a custom layout of two strings, then three count-prefixed
 * sections for long ranges, double ranges and allowed strings. In each section -1 stands for a
 * null list, and a tagged reserved value comes last.
 */
package com.vivo.vivo3rdalgoservice.algosupport;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Range;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.List;

public class ParameterInfo implements Parcelable {
    public static final Parcelable.Creator<ParameterInfo> CREATOR = new Parcelable.Creator<ParameterInfo>() {
        public ParameterInfo createFromParcel(Parcel in) {
            ParameterInfo parameterInfo = new ParameterInfo();
            parameterInfo.readFromParcel(in);
            return parameterInfo;
        }

        public ParameterInfo[] newArray(int size) {
            return new ParameterInfo[size];
        }
    };

    /**
     * Holder for three optional constraint lists. A list left null is written as -1 and read back
     * as null, while an empty list is written as 0 and read back empty.
     */
    public ParameterRange range;

    public CaptureResultComposition reserved;

    public String name;

    public String type;

    public ParameterInfo() {
        this.name = null;
        this.type = null;
        this.range = null;
        this.reserved = null;
    }

    /**
     * Lowers the name, scans a fixed table of name and descriptor pairs, and returns the
     * descriptor of the first match, or null for a null or unknown name. For example, "Float"
     * becomes "float" and yields "F", while "float[]" yields "[F". Both "bool" and "boolean" map
     * to the same descriptor.
     */
    private static String analyzeDataType(String typeName) {
        String[][] typeSignatures = {
                {
                        "int[]",
                        "[I"
                },
                {
                        "long[]",
                        "[J"
                },
                {
                        "float[]",
                        "[F"
                },
                {
                        "double[]",
                        "[D"
                },
                {
                        "byte[]",
                        "[B"
                },
                {
                        "char[]",
                        "[C"
                },
                {
                        "short[]",
                        "[S"
                },

                {
                        "boolean[]",
                        "[Z"
                },
                {
                        "bool[]",
                        "[Z"
                },
                {
                        "string[]",
                        "[Ljava/lang/String;"
                },

                {
                        "int",
                        "I"
                },
                {
                        "long",
                        "J"
                },
                {
                        "float",
                        "F"
                },
                {
                        "double",
                        "D"
                },
                {
                        "byte",
                        "B"
                },
                {
                        "char",
                        "C"
                },
                {
                        "short",
                        "S"
                },

                {
                        "boolean",
                        "Z"
                },
                {
                        "bool",
                        "Z"
                },
                {
                        "string",
                        "Ljava/lang/String;"
                }
        };

        if (typeName == null)
            return null;

        String lowerName = typeName.toLowerCase();
        // Only an exact match counts, so names with surrounding spaces or names outside the table,
        // such as "Integer", find nothing.
        for (String[] str : typeSignatures) {
            if (str[0].compareTo(lowerName) == 0)
                return str[1];
        }
        return null;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the Class for this.type, or null when the type is null or not in the table. For
     * example, "int" gives "I", then Class.forName("[I") gives int[].class, whose component type
     * is int.class. "string" becomes "[Ljava.lang.String;" and gives String.class. An array name
     * such as "int[]" goes through "[[I" and gives int[].class.
     */
    public Class getParamType() {
        Class<?> clazz = null;
        if (this.type == null)
            return null;

        String str = analyzeDataType(this.type);
        if (str == null)
            return null;

        try {
            // Class.forName cannot load a primitive from its bare descriptor, so the descriptor is
            // wrapped in a one-level array name and the component type is taken. The slash-to-dot
            // replace is needed because Class.forName expects dotted class names inside array
            // descriptors.
            Class<?> cls = Class.forName("[" + str.replace('/', '.')).getComponentType();
            clazz = cls;
        } catch (ClassNotFoundException classNotFoundException) {
            return null;
        }
        return clazz;
    }

    public void readFromParcel(Parcel parcel) {
        this.name = parcel.readString();
        this.type = parcel.readString();
        // Always installs a fresh holder, so after reading, range is non-null even if all three
        // sections were written as null.
        this.range = new ParameterRange();
        // A negative count means the list was null when written
        int count = parcel.readInt();
        if (count >= 0) {
            if (this.range.intRange == null)
                this.range.intRange = new ArrayList();

            for (int i = 0; i < count; i++) {
                long lower = parcel.readLong();
                long upper = parcel.readLong();
                // Each pair arrives lower then upper. Range's constructor throws
                // IllegalArgumentException when lower exceeds upper, so such a pair stops the read
                // here.
                Range<Long> range = new Range(lower, upper);
                this.range.intRange.add(range);
            }
        }
        count = parcel.readInt();
        if (count >= 0) {
            if (this.range.doubleRange == null)
                this.range.doubleRange = new ArrayList();

            for (int i = 0; i < count; i++) {
                double lower = parcel.readDouble();
                double upper = parcel.readDouble();
                Range<Double> range = new Range(lower, upper);
                this.range.doubleRange.add(range);
            }
        }
        // Allowed strings are read one by one with readString, so a null entry that was written
        // comes back as null.
        count = parcel.readInt();
        if (count >= 0) {
            if (this.range.validStrVals == null)
                this.range.validStrVals = new ArrayList();

            for (int i = 0; i < count; i++) {
                String str = parcel.readString();
                this.range.validStrVals.add(str);
            }
        }

        // reserved keeps its constructor value null unless a composition actually arrives.
        Object obj = parcel.readValue(CaptureResultComposition.class.getClassLoader());
        if (obj instanceof CaptureResultComposition)
            this.reserved = (CaptureResultComposition) obj;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.type);
        // Sections are written in the fixed order long, double, string that readFromParcel
        // expects. this.range is dereferenced directly here, so it must be set before writing.
        List<Range<Long>> intRanges = this.range.intRange;
        if (intRanges == null) {
            // Writing -1 rather than 0 lets the reader tell a null list from an empty one.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(intRanges.size());
            for (Range<Long> range : this.range.intRange) {
                // Bounds are unboxed and written lower then upper, matching the read order, so
                // each range takes two fixed-size entries.
                parcel.writeLong(range.getLower().longValue());
                parcel.writeLong(range.getUpper().longValue());
            }
        }

        List<Range<Double>> doubleRanges = this.range.doubleRange;
        if (doubleRanges == null) {
            parcel.writeInt(-1);
        }else{
            int i = doubleRanges.size();
            parcel.writeInt(i);
            for (Range<Double> range : this.range.doubleRange) {
                parcel.writeDouble(range.getLower().doubleValue());
                parcel.writeDouble(range.getUpper().doubleValue());
            }
        }

        List<String> strVals = this.range.validStrVals;
        if (strVals == null) {
            parcel.writeInt(-1);
        } else {
            // The count goes first so the reader knows how many readString calls to make.
            parcel.writeInt(strVals.size());
            for (String str : this.range.validStrVals) {
                parcel.writeString(str);
            }
        }
        parcel.writeValue(this.reserved);
    }

    public static class ParameterRange {
        public List<Range<Double>> doubleRange = null;

        public List<Range<Long>> intRange = null;

        public List<String> validStrVals = null;
    }


}
