/*
 * Sets up and positions the controls drawn over the camera view: grass images, a face outline,
 * capture and camera-switch buttons, and round team and gallery buttons. Positions come from
 * measured sizes and the panel's view dimensions rather than from layout rules. The team image
 * size recorded by setTeamImageResource bounds the crop in setGalleryBitmap, and fadeIn uses the
 * spring system that initViews creates.
 */
package pellemex.inc.pak.flag.face.views;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.util.FontCache;
import pellemex.inc.pak.flag.face.widget.CircleButton;

public class CameraOverlayPanel extends OverlayPanel {

    private ImageView grassTop;
    private ImageView grassBottom;
    private ImageView faceContour;
    private CircleButton teamButton;
    private CircleButton galleryButton;
    private ImageButton takePictureButton;
    private View switchCameraButton;

    /**
     * Pixel size of the team button's current bitmap; zero until setTeamImageResource runs.
     */
    private int teamImageWidth;
    private int teamImageHeight;

    /**
     * Makes setGalleryBitmap position the gallery button only for the first bitmap it shows.
     */
    private boolean galleryImageSet = false;
    public CameraOverlayPanel(View view, int viewWidth, int viewHeight) {
        super(view, viewWidth, viewHeight);
    }

    public int getTeamImageWidth() {
        return teamImageWidth;
    }

    /**
     * Should run before setGalleryBitmap, which crops to the size recorded here. The button goes
     * to the bottom-right corner with a 10dp margin.
     */
    public void setTeamImageResource(int resId) {
        teamButton.setImageResource(resId);
        teamImageWidth = teamButton.getBitmapWidth();
        teamImageHeight = teamButton.getBitmapHeight();
        // Measuring with 0, 0 (unspecified) gives the button's wanted size before layout, and the
        // position below needs that size.
        teamButton.measure(0, 0);
        teamButton.setX(viewWidth - teamButton.getMeasuredWidth() - dpToPx(10));
        teamButton.setY(viewHeight - teamButton.getMeasuredHeight() - dpToPx(10));
    }

    public void setGalleryBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Center-crop to the team image size when the bitmap is larger; a side that is shorter
            // stays whole.
            if (width > teamImageWidth || height > teamImageHeight) {
                int cropWidth = Math.min(width, teamImageWidth);
                int cropHeight = Math.min(height, teamImageHeight);
                // Example: a 400x300 bitmap with a 200x200 team image becomes the 200x200 area
                // starting at (100, 50); >> 1 halves the leftover.
                bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) >> 1, (height - cropHeight) >> 1, cropWidth, cropHeight, new Matrix(), true);
            }

            galleryButton.setImageBitmap(bitmap);

            if (!galleryImageSet) {
                galleryImageSet = true;
                galleryButton.measure(0,0);
                galleryButton.setX(dpToPx(10));
                galleryButton.setY(viewHeight - galleryButton.getMeasuredHeight() - dpToPx(10));
            }
        }
    }

    public int getTeamImageHeight() {
        return teamImageHeight;
    }

    /**
     * A spring drives the alpha of the capture, switch, team and gallery buttons and the face
     * outline from 1 down to 0, then the callback runs once the spring rests. The grass images are
     * left as they are. Needs the spring system that initViews creates.
     */
    public void fadeIn(final AnimationCallback callback) {

        Spring s = springSystem.createSpring();
        s.setOvershootClampingEnabled(false);
        s.addListener(new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring s) {

                float alpha = (float)s.getCurrentValue();

                takePictureButton.setAlpha(alpha);
                switchCameraButton.setAlpha(alpha);
                teamButton.setAlpha(alpha);
                galleryButton.setAlpha(alpha);
                faceContour.setAlpha(alpha);
            }

            @Override
            public void onSpringAtRest(Spring s) {
                callback.onComplete();
            }
        });

        s.setCurrentValue(1.0);
        s.setEndValue(0.0);
    }

    /**
     * Unlike setGalleryBitmap, this repositions the button on every call and leaves
     * galleryImageSet untouched.
     */
    public void setGalleryImageResource(int resId) {
        galleryButton.setImageResource(resId);
        galleryButton.measure(0,0);
        galleryButton.setX(dpToPx(10));
        galleryButton.setY(viewHeight - galleryButton.getMeasuredHeight() - dpToPx(10));
    }

    public void pulseGalleryButton() {
        galleryButton.hideImage();
    }

    public void setSwitchCameraVisible(boolean visible) {
        switchCameraButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from the OverlayPanel constructor, so it runs before this class's field initializers.
     * A field set here that also had an initializer would be overwritten afterwards.
     */
    @Override
    protected void initViews() {
        super.createSpringSystem();

        grassTop = (ImageView)view.findViewById(R.id.grass_top);
        grassBottom = (ImageView)view.findViewById(R.id.grass_bottom);
        faceContour = (ImageView)view.findViewById(R.id.face_contour);

        takePictureButton = (ImageButton)view.findViewById(R.id.button_take_picture);
        switchCameraButton = view.findViewById(R.id.button_switch_camera);
        teamButton = (CircleButton)view.findViewById(R.id.button_your_team);
        galleryButton = (CircleButton)view.findViewById(R.id.button_gallery);

        galleryButton.setStroke(3);
        galleryButton.setTextSize(14);
        galleryButton.setTypeface(FontCache.getMontserratRegular(getContext()));
        galleryButton.setTextColor(Color.parseColor("#000000"));
        galleryButton.setText(getResources().getString(R.string.gallery));

        teamButton.setStroke(3);
        teamButton.setTextSize(14);
        teamButton.setTypeface(FontCache.getMontserratRegular(getContext()));
        teamButton.setTextColor(Color.parseColor("#000000"));
        teamButton.setText(getResources().getString(R.string.teams));

        grassTop.measure(0, 0);
        grassBottom.measure(0, 0);
        takePictureButton.measure(0, 0);
        switchCameraButton.measure(0, 0);

        // The grass images are pushed 40dp past the top and bottom edges. The switch-camera button
        // sits 20dp from the right edge, just below the visible part of the top grass.
        int margin = dpToPx(40);
        grassTop.setY(-margin);
        grassBottom.setY(grassBottom.getY()+margin);
        
        switchCameraButton.setX(viewWidth - switchCameraButton.getMeasuredWidth() - (margin>>1));
        switchCameraButton.setY(grassTop.getY() + grassTop.getMeasuredHeight());
    }

    @Override
    public void release() {
        super.release();
    }
}
