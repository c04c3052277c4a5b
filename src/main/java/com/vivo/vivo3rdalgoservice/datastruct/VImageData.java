/*
 * Bundles the input images, output images and capture-result parameters of one request into a
 * VData payload that can cross a Parcel. Images given as VImage are wrapped as VImageIPC on
 * construction, while the VImageIPC constructor stores the arrays as given. The static
 * writeToParcel and readFromParcel pass the three arrays in the same order. checkData walks the
 * inputs and then the outputs, and applies VImageIPC.checkFrame to each one.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.vivo.vivo3rdalgointerface.exception.UnsupportedInputException;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public class VImageData extends VData {

    private CaptureResultComposition[] mParameters;

    private VImageIPC[] mInImages;
    private VImageIPC[] mOutImages;

    /**
     * Only readFromParcel uses this constructor, so any array that the parcel held as null stays
     * null here.
     */
    private VImageData() {
        super(VImageData.class.getName());
    }

    public VImageData(@NonNull VImage[] inImages, @NonNull VImage[] outImages,
                      @NonNull CaptureResultComposition[] parameters) {
        super(VImageData.class.getName());
        convert(inImages,outImages);
        this.mParameters = parameters;
    }

    public VImageData(@NonNull VImageIPC[] inImages, @NonNull VImageIPC[] outImages,
                      @NonNull CaptureResultComposition[] parameters) {
        super(VImageData.class.getName());
        this.mInImages = inImages;
        this.mOutImages = outImages;
        this.mParameters = parameters;
    }

    /**
     * A single index runs over inputs followed by outputs. With 2 inputs and 1 output, size is 3
     * and i = 2 lands in mOutImages[2 - 2] = mOutImages[0]. A null VImage stays null in its slot,
     * and checkData rejects it later.
     */
    private void convert(@NonNull VImage[] inImages, @NonNull VImage[] outImages){
        mInImages = new VImageIPC[inImages.length];
        mOutImages = new VImageIPC[outImages.length];
        int size = inImages.length+outImages.length;
        VImage image = null;
        for (int i =0; i < size; i++){

            image = (i < inImages.length)?(inImages[i]):(outImages[i-inImages.length]);
            if (i < inImages.length){
                mInImages[i] = (image != null)?(new VImageIPC(image)):null;
            }else {
                mOutImages[i-inImages.length]= (image != null)?(new VImageIPC(image)):null;
            }
        }
    }

    /**
     * The three arrays must be read in the order writeToParcel wrote them. Each element is cast,
     * so every stored element has to be a VImageIPC or a CaptureResultComposition.
     */
    public static VImageData readFromParcel(Parcel in) {
        Parcelable[] inImg = in.readParcelableArray(VImageIPC.class.getClassLoader());
        Parcelable[] outImg = in.readParcelableArray(VImageIPC.class.getClassLoader());
        Parcelable[] parameters = in.readParcelableArray(CaptureResultComposition.class.getClassLoader());

        VImageData vImageData = new VImageData();
        if (inImg != null) {
            vImageData.mInImages = new VImageIPC[inImg.length];
            for (int i = 0; i < inImg.length; i++) {
                vImageData.mInImages[i] = (VImageIPC) inImg[i];
            }
        }
        if (outImg != null) {
            vImageData.mOutImages = new VImageIPC[outImg.length];
            for (int i = 0; i < outImg.length; i++) {
                vImageData.mOutImages[i] = (VImageIPC)outImg[i];
            }
        }
        if (parameters != null) {
            vImageData.mParameters = new CaptureResultComposition[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                vImageData.mParameters[i] = (CaptureResultComposition)parameters[i];
            }
        }
        return vImageData;
    }

    /**
     * The flags argument is not used. Each array is written with flags 0.
     */
    public static void writeToParcel(VImageData self, Parcel dest, int flags) {
        dest.writeParcelableArray(self.mInImages, 0);
        dest.writeParcelableArray(self.mOutImages, 0);
        dest.writeParcelableArray(self.mParameters, 0);
    }

    @Override
    public void checkData() throws UnsupportedInputException {
        VImageIPC image = null;
        for (int i = 0; i < mInImages.length+mOutImages.length; i++) {
            image = (i < mInImages.length)?(mInImages[i]):(mOutImages[i-mInImages.length]);
            if (image == null) {
                throw new UnsupportedInputException("some elements in images are null");
            }
            try {
                VImageIPC.checkFrame(image);
            } catch (Exception e) {
                throw new UnsupportedInputException(e.getMessage());
            }
        }
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it reach this object.
     */
    public VImageIPC[] getInImages() {
        return mInImages;
    }

    public VImageIPC[] getOutImages() {
        return mOutImages;
    }

    public CaptureResultComposition[] getParameters() {
        return mParameters;
    }
}
