/*
 * Holds badge display settings and copies them to and from a Parcel through the parcel
 * constructor, writeToParcel and CREATOR. A Parcel carries no field names, so the constructor and
 * writeToParcel must handle the same fields in exactly the same order with matching read and write
 * calls. The boxed fields go through writeSerializable and readSerializable so that null values
 * survive. The floats go through writeFloat and readFloat.
 */
package com.torviria.widget.vbadgedrawable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public final class VBadgeState$State implements Parcelable {
    private int resourceId;
    /**
     * Boxed so that null can survive parceling through writeSerializable and readSerializable.
     */
    private Integer backgroundColor;
    private Integer badgeTextColor;
    private int alpha = 255;
    private String numberText = "-2";
    private int maxNumber = -2;
    private int gravity = 1;
    private Integer horizontalOffset;
    private Integer verticalOffset;
    private Integer horizontalOffsetLandscape;
    private Integer verticalOffsetLandscape;
    private Integer horizontalOffsetPortrait;
    private Integer verticalOffsetPortrait;

    private float horizontalPadding;
    private float verticalPadding;
    private float cornerRadius;
    private float letterSpacing;
    private float textSize;

    private Integer contentDescriptionRes;
    private Boolean autoVisible = Boolean.TRUE;
    private Locale locale;
    private boolean visible = false;
    /**
     * Not written to the parcel, so a restored instance always holds 1f here.
     */
    private float scaleFactor = 1f;

    public static final Parcelable.Creator<VBadgeState$State> CREATOR =
            new Parcelable.Creator<VBadgeState$State>() {
                @Override
                public VBadgeState$State createFromParcel(Parcel in) {
                    return new VBadgeState$State(in);
                }

                @Override
                public VBadgeState$State[] newArray(int size) {
                    return new VBadgeState$State[size];
                }
            };


    /**
     * Field initializers run before this body, so any field not read here keeps its default.
     */
    VBadgeState$State(Parcel in) {
        resourceId = in.readInt();

        backgroundColor = (Integer) in.readSerializable();
        badgeTextColor = (Integer) in.readSerializable();

        alpha = in.readInt();
        // readString returns null when null was written, so numberText can be null after a
        // restore.
        numberText = in.readString();

        maxNumber = in.readInt();

        gravity = in.readInt();

        horizontalOffset = (Integer) in.readSerializable();
        verticalOffset = (Integer) in.readSerializable();

        horizontalOffsetLandscape = (Integer) in.readSerializable();
        verticalOffsetLandscape = (Integer) in.readSerializable();

        horizontalOffsetPortrait = (Integer) in.readSerializable();
        verticalOffsetPortrait = (Integer) in.readSerializable();

        contentDescriptionRes = (Integer) in.readSerializable();

        autoVisible = (Boolean) in.readSerializable();

        locale = (Locale) in.readSerializable();

        // visible is a primitive, written through writeSerializable as a boxed Boolean; the cast
        // unboxes it, which works because the written value is never null.
        visible = (Boolean) in.readSerializable();

        // The five floats come last, after every serialized value, matching writeToParcel.
        horizontalPadding=in.readFloat();
        verticalPadding=in.readFloat();
        cornerRadius=in.readFloat();
        letterSpacing=in.readFloat();
        textSize=in.readFloat();
    }

    @Override
    public int describeContents() {
        // 0 declares that no special objects such as file descriptors are included.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change of order here needs the same change in the parcel constructor, or every later
        // field is misread.
        dest.writeInt(resourceId);
        dest.writeSerializable(backgroundColor);
        dest.writeSerializable(badgeTextColor);
        dest.writeInt(alpha);
        dest.writeString(numberText);
        dest.writeInt(maxNumber);
        dest.writeInt(gravity);
        dest.writeSerializable(horizontalOffset);
        dest.writeSerializable(verticalOffset);
        dest.writeSerializable(horizontalOffsetLandscape);
        dest.writeSerializable(verticalOffsetLandscape);
        dest.writeSerializable(horizontalOffsetPortrait);
        dest.writeSerializable(verticalOffsetPortrait);
        dest.writeSerializable(contentDescriptionRes);
        dest.writeSerializable(autoVisible);
        dest.writeSerializable(locale);
        dest.writeSerializable(visible);
        dest.writeFloat(horizontalPadding);
        dest.writeFloat(verticalPadding);
        dest.writeFloat(cornerRadius);
        dest.writeFloat(letterSpacing);
        dest.writeFloat(textSize);
    }
}
