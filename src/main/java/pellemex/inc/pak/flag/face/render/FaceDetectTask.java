package pellemex.inc.pak.flag.face.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.FaceDetector;

import pellemex.inc.pak.flag.face.data.face.FaceVO;

public class FaceDetectTask extends BackgroundTask<Void, Void, FaceVO[]> {

    private Bitmap bitmap;

    public FaceDetectTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected FaceVO[] compute() {
        return detectFaces();
    }

    protected FaceVO[] detectFaces() {

        // FaceDetector needs an RGB_565 bitmap of even width, so a converted copy is made without
        // an odd last column. The original reference is then dropped so it can be collected.
        Bitmap bitmap = Bitmap.createBitmap(this.bitmap.getWidth() & ~1, this.bitmap.getHeight(), Bitmap.Config.RGB_565);
        new Canvas(bitmap).drawBitmap(this.bitmap, 0, 0, null);

        this.bitmap = null;

        // Two faces are looked for, enough to tell one face from several. The result has a slot
        // for each face found, or a single null slot when no face is found.
        int size = 2;

        FaceDetector.Face[] faces = new FaceDetector.Face[size];
        FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), size);
        int numFace = detector.findFaces(bitmap, faces);
        FaceVO[] resultFaces = new FaceVO[Math.max(numFace, 1)];


        int index = 0;
        for (int i = 0; i < numFace; i++) {
            FaceDetector.Face face = faces[i];
            if (face == null) continue;

            PointF point = new PointF();
            face.getMidPoint(point);

            //Face Bounds for eyes distance
            RectF bounds = new RectF();
            // The bounds form a square with side eyesDistance around the midpoint. Midpoint
            // (100,120) with distance 40 gives (80,100)-(120,140).
            bounds.left = point.x - face.eyesDistance() / 2;
            bounds.right = point.x + face.eyesDistance() / 2;
            bounds.top = point.y - face.eyesDistance() / 2;
            bounds.bottom = point.y + face.eyesDistance() / 2;

            resultFaces[index++] = new FaceVO(face.confidence(), face.eyesDistance(), point,
                    face.pose(FaceDetector.Face.EULER_X), face.pose(FaceDetector.Face.EULER_Y), face.pose(FaceDetector.Face.EULER_Z),
                    bounds);
        }

        if (bitmap != null) {
            // The copy is used only by the detector, so its pixels are freed here.
            bitmap.recycle();
        }

        return resultFaces;
    }

}
