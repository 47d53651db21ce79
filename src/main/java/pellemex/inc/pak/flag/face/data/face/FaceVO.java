/*
 * Parcelable holder for one face record: confidence, eyesDistance, midPoint, three pose floats and
 * faceRect. writeToParcel and readFromParcel share one field order behind a leading marker int,
 * and CREATOR rebuilds instances through the Parcel constructor. Only confidence and the rectangle
 * have getters; the other values are reachable only through toString and the parcel.
 */
package pellemex.inc.pak.flag.face.data.face;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Obiekt: opisujacy postac
 * 
 */
public class FaceVO implements Parcelable {

    public static final Parcelable.Creator<FaceVO> CREATOR = new Parcelable.Creator<FaceVO>() {
        public FaceVO createFromParcel(Parcel in) {
            return new FaceVO(in);
        }
        public FaceVO[] newArray(int size) {
            return new FaceVO[size];
        }
    };

    public FaceVO(float confidence, float eyesDistance, PointF midPoint,
                  float poseX, float poseY, float poseZ, RectF faceRect) {

        this.confidence = confidence;
        this.eyesDistance = eyesDistance;
        this.midPoint = midPoint;
        this.poseX = poseX;
        this.poseY = poseY;
        this.poseZ = poseZ;
        this.faceRect = faceRect;
    }

    public FaceVO(Parcel data) {
        // A null parcel leaves every field at its default: 0 for the floats, null for the point
        // and rectangle.
        if(data!=null) {
        	readFromParcel(data);
        }
    }

    private void readFromParcel(Parcel data) {
    	// Fields are read only when the marker is 1, which is the value writeToParcel always
    	// writes first; any other value leaves the defaults. The read order must stay the same as
    	// the write order.
    	if(data.readInt() == 1) {
	    	this.confidence = data.readFloat();
	        this.eyesDistance = data.readFloat();
	        this.midPoint = data.readParcelable(PointF.class.getClassLoader());
	        this.poseX = data.readFloat();
	        this.poseY = data.readFloat();
	        this.poseZ = data.readFloat();
	        this.faceRect = data.readParcelable(RectF.class.getClassLoader());
    	}
    }

    /**
     * @return Wspolczynnik prawdopodobienstwa, ze obrazek to twarz.
     */
    public float getConfidence() {
        return confidence;
    }

    /**
     * @return Prostokat opisujacy obszarem twarzy.
     */
    public RectF getFaceRect() {
        return faceRect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[ FaceVO confidence: ").append(confidence).
          append(", eyesDistance: ").append(eyesDistance).
          append(", midPoint: ").append(midPoint).
          append(", poseX: ").append(poseX).
          append(", poseY: ").append(poseY).
          append(", poseZ: ").append(poseZ).
          append(", faceRect: ").append(faceRect).
          append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(1);
        dest.writeFloat(confidence);
        dest.writeFloat(eyesDistance);
        dest.writeParcelable(midPoint, flags);
        dest.writeFloat(poseX);
        dest.writeFloat(poseY);
        dest.writeFloat(poseZ);
        dest.writeParcelable(faceRect, flags);
    }

    private float confidence;
    private float eyesDistance;
    private PointF midPoint;
    private float poseX;
    private float poseY;
    private float poseZ;
    private RectF faceRect;
}
