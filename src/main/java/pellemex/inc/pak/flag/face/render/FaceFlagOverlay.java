/*
 * Lays flag artwork over the head region of a photo and returns the composite as a new bitmap. The
 * constructor derives a head box and eye points from a face rect, and setFacePoints can replace
 * them. compose, run through compute, scales each FlagPart image to the head box and draws it
 * rotated onto a transparent layer. It then blends that layer on the GPU over the image built from
 * the earlier parts. Unless noEyes is set, the final layer is then masked by an oval and has two
 * eye spots cleared, and is drawn over a copy of the source. setContext and setSourceBitmap must
 * be called before compute, and reset recycles the bitmaps this object created.
 */
package pellemex.inc.pak.flag.face.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.data.face.FaceVO;
import pellemex.inc.pak.flag.face.data.mask.FlagPart;
import pellemex.inc.pak.flag.face.util.BitmapUtils;

public class FaceFlagOverlay extends BackgroundTask {

	/**
	 * Flag layers in drawing order; each entry supplies an asset file, a blend effect code and an
	 * alpha.
	 */
	private FlagPart[] parts;
	private Context context;
	
	/**
	 * Photo the flag is laid over; compose reads it but never recycles it, and reset only drops
	 * the reference.
	 */
	private Bitmap sourceBitmap;
	private final boolean skipEyeSpot=false;
	/**
	 * Alpha-only eye mask built by compose, sized eyeSize by eyeSize/2, and recycled by compose or
	 * reset.
	 */
	private Bitmap eyeSpot;
	
	private final boolean skipFaceOval=false;
	/**
	 * Oval image scaled to the head box and owned by this object.
	 */
	private Bitmap faceOval;
	
	private RectF faceRect;
	private PointF leftTop, rightTop, leftBottom, rightBottom;
	private PointF leftEye, rightEye;
	/**
	 * Head box size in source-bitmap pixels; every flag layer and the oval are scaled to exactly
	 * this size.
	 */
	private int faceWidth,faceHeight;
	/**
	 * Top-left of the head box in source-bitmap pixels; it can go negative once the constructor
	 * widens the rect.
	 */
	private int originX,originY;
	private float rotation;
	/**
	 * Width of each eye spot; its height is eyeSize/2, and it is set to a quarter of faceWidth on
	 * every path.
	 */
	private int eyeSize;
	/**
	 * When true, the flag is moved down by 13% of faceHeight and the oval mask and eye cut-outs
	 * are skipped.
	 */
	private boolean noEyes;
	/**
	 * Set only on the detected-face path of the constructor.
	 */
	private int eyeY;
	
	public FaceFlagOverlay(FaceVO face, FlagPart[] parts, boolean noEyes, RectF givenFaceRect){
		super();
		
		// With no detected face, the given rect is used as the head box unwidened, and the eye
		// points stay null unless setFacePoints supplies them.
		boolean addRandomFaceRect = false;
		this.parts = parts;
		this.noEyes = noEyes;
		
		
		if(face!=null){
			faceRect = face.getFaceRect();
		}else{
			addRandomFaceRect = true;
			faceRect = givenFaceRect;
		
		}


		leftTop = new PointF(faceRect.left, faceRect.top);
		rightTop = new PointF(faceRect.right, faceRect.top);
		leftBottom = new PointF(faceRect.left, faceRect.bottom);
		rightBottom = new PointF(faceRect.right, faceRect.bottom);
		
		faceWidth = (int)(rightTop.x-leftTop.x);
		faceHeight = (int)(leftBottom.y-leftTop.y);
		originX = (int)leftTop.x;
		originY = (int)leftTop.y;
		
		
		if (addRandomFaceRect) {
			eyeSize=(int)(faceWidth*0.25f);
		}else{
			// widen the detected face rect to the whole head and estimate the eye positions
			float margin = faceWidth*0.6f;
			// Example: a detected rect at (100,200) of width 100 gives margin 60, originX
			// 100-51=49, originY 200-84=116, faceWidth 120+100=220 and faceHeight (int)321.2=321.
			originX = (int)(originX - 0.85f*margin);
			originY -= (int)(1.4f*margin);
			faceWidth = (int)(margin*2.0f) + faceWidth;
			faceHeight = (int)(faceWidth*1.46f);

			eyeSize=(int)(faceWidth*0.25f);
			// Continuing the example, eyeSize 55 and eyeY = 116+160-38.5 = 237.5, truncated to
			// 237.
			eyeY=(int)(originY+faceHeight/2-eyeSize*0.7f);

			leftEye = new PointF(	originX+eyeSize*0.35f	,eyeY);
			rightEye = new PointF(	originX+faceWidth-eyeSize*1.67f	,eyeY);

			// The eye points are shifted by (eyeSize/2, eyeSize/4) using integer division; in the
			// example that is (27,13), giving left eye (95.25,250) and right eye (204.15,250).
			leftEye.x+=eyeSize/2;
			leftEye.y+=eyeSize/4;

			rightEye.x+=eyeSize/2;
			rightEye.y+=eyeSize/4;
		}

	}
	
	/**
	 * Returns a new bitmap the size of src and leaves src to the caller. The filter is destroyed
	 * after rendering, so each call takes a fresh filter.
	 */
	private Bitmap applyFilter(Bitmap src, GPUImageFilter filter) {
		// The renderer starts with a pass-through filter; the blend filter is swapped in only
		// after the PixelBuffer is attached, and getBitmap then draws one frame offscreen at src's
		// size.
		GPUImageRenderer renderer = new GPUImageRenderer(new GPUImageFilter());
		renderer.setImageBitmap(src,false);

		PixelBuffer buffer = new PixelBuffer(src.getWidth(), src.getHeight());
		buffer.setRenderer(renderer);
		renderer.setFilter(filter);
		Bitmap result = buffer.getBitmap();

		// Every GL object made here is released before returning, so nothing is kept between
		// calls.
		filter.destroy();
		renderer.deleteImage();
		buffer.destroy();

		return result;
	}
	
	/**
	 * Gives the centre of a box; called with x and y of 0, it yields a rotation pivot in a
	 * bitmap's own coordinates.
	 */
	private PointF centerPoint(int x, int y, int width, int height){
		return new PointF(x+width*0.5f,y+height*0.5f);
	}

	/**
	 * Drawing into an ALPHA_8 bitmap keeps only the spot's alpha channel and drops its colour.
	 */
	private Bitmap toAlphaMask(Bitmap spot) {
		Bitmap mask = Bitmap.createBitmap(spot.getWidth(), spot.getHeight(), Bitmap.Config.ALPHA_8);
		Canvas maskCanvas = new Canvas(mask);
		maskCanvas.drawBitmap(spot, 0, 0, null);
		return mask;
	}

	/**
	 * Runs the whole composition in the background task and hands back the composite bitmap.
	 */
	@Override
	protected Object compute() {
		return compose();
	}

	public void setContext(Context ctx){
		this.context = ctx;
	}
	
	public void setSourceBitmap(Bitmap sourceBitmap) {
		this.sourceBitmap = sourceBitmap;
	}
	
	/**
	 * Replaces the head box and eyes with caller-given points and does no widening. The box width
	 * comes from the top edge and the height from the left edge. compose puts each eye spot's
	 * top-left at eye minus (eyeSize/2, eyeSize/4), so the given eye points act as anchors offset
	 * like the constructor's.
	 */
	public void setFacePoints(PointF leftTop, PointF rightTop,PointF leftBottom, PointF rightBottom,PointF leftEye, PointF rightEye,float rotation){
		this.faceRect=new RectF(leftTop.x,leftTop.y,rightTop.x,rightBottom.y);
		
		
		this.leftTop = leftTop;
		this.rightTop = rightTop;
		this.leftBottom = leftBottom;
		this.rightBottom = rightBottom;
		
		this.leftEye = leftEye;
		this.rightEye = rightEye;
		this.rotation = rotation;
		
		faceWidth = (int)(this.rightTop.x-this.leftTop.x);
		faceHeight = (int)(this.leftBottom.y-this.leftTop.y);
		originX = (int)this.leftTop.x;
		originY = (int)this.leftTop.y;
		eyeSize=(int)(faceWidth*0.25f);
		
	}
	
	@Override
	public void reset(){
		super.reset();
		faceRect=null;
		leftTop=null;
		rightTop=null;
		leftBottom=null;
		rightBottom=null;
		leftEye=null;
		rightEye=null;
		if(faceOval!=null){
			faceOval.recycle();
			faceOval=null;
		}
		
		if(eyeSpot!=null){
			eyeSpot.recycle();
			eyeSpot=null;
		}
		
		context=null;
		sourceBitmap=null;
		parts=null;
	}
	
	protected Bitmap compose(){
		int bmpWidth = sourceBitmap.getWidth();
		int bmpHeight = sourceBitmap.getHeight();
		// round the working size up to even dimensions
		if(bmpWidth%2!=0){
			bmpWidth++;
		}
		if(bmpHeight%2!=0){
			bmpHeight++;
		}
		// Example: a 101x75 source gives 102x76 working bitmaps; the extra column and row stay
		// transparent and are clipped when the layer is drawn over the source-sized copy.
		Bitmap dstBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);

		if(faceOval!=null){
			faceOval.recycle();
			faceOval=null;
		}
		// Any oval left from an earlier compose was recycled just above, so repeated runs do not
		// leak it.
		Bitmap decoded=BitmapFactory.decodeResource(this.context.getResources(), R.drawable.bialy_owal_320);
		faceOval=Bitmap.createScaledBitmap(decoded, faceWidth, faceHeight, true);
		// createScaledBitmap may return its input when the size already matches, so the decoded
		// bitmap is recycled only if it differs.
		if(decoded!=faceOval) decoded.recycle();

		if(eyeSpot!=null){
			eyeSpot.recycle();
			eyeSpot=null;
		}
		decoded = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.eye_spot_big);
		// The eye spot is scaled to eyeSize by eyeSize/2; for example, a 220-wide head gives
		// 55x27.
		Bitmap scaled=Bitmap.createScaledBitmap(decoded, eyeSize, eyeSize/2, true);
		if(decoded!=scaled) decoded.recycle();
		
		eyeSpot=toAlphaMask(scaled);
		scaled.recycle();
		
		
		int size = parts.length;
		Bitmap srcBitmap = null;
		Bitmap source = null;
		
		Paint pIn = new Paint();
		pIn.setAntiAlias(true);
		// keeps only the part of the flag covered by the face oval
		Paint pOut = new Paint();
		pOut.setAntiAlias(true);
		pOut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		// cuts the eye spots out of the flag
		Paint pErase = new Paint();
		pErase.setAntiAlias(true);
		pErase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		int leftTopX = originX;
		int leftTopY = originY;
		// Example: with faceHeight 321 and noEyes set, the flag moves down by (int)41.73 = 41
		// pixels.
		if(noEyes){
			leftTopY += (int)(faceHeight*13f/100f);
		}
		
		Canvas canvas = new Canvas();
		canvas.setBitmap(dstBitmap);
		PointF center = centerPoint(0, 0, faceWidth, faceHeight);
		Matrix m = new Matrix();
		// The layer is rotated about its own centre in local coordinates and then moved to the
		// head origin, so rotation does not shift its placement.
		m.setRotate( rotation, center.x, center.y);
		m.postTranslate(leftTopX,leftTopY);
		
		// each flag part is blended onto the result of the previous parts
		for(int x=0;x<size;x++){
			// The layer is cleared for each part so that a blend only sees the current part.
			dstBitmap.eraseColor(Color.TRANSPARENT);
			
			FlagPart part = parts[x];
			String assetFlagPath = part.getFile();
			int filterIndex = part.getEffect();
			int alpha = part.getValue();
			// A part whose asset fails to load is skipped, and the image built so far carries over
			// unchanged.
			source = BitmapUtils.loadAssetBitmap(context, "flag/"+assetFlagPath);
			if(source!=null){
				pIn.setAlpha(alpha);

				decoded = source;
				// Each part is stretched to the head box without keeping its aspect ratio.
				source = Bitmap.createScaledBitmap(source, faceWidth, faceHeight, true);
				if(decoded!=source) decoded.recycle();
				
				canvas.drawBitmap(source, m, pIn);
				
				source.recycle();
				if(part.isNormalBlend()){
					
				}else if(part.isMultiplyBlend()){
					
				}else if(part.isScreenBlend()){
					
				}else if(part.isOverlayBlend()){
					
				}else if(part.isSoftLightBlend()){
					
				}else if(part.isHardLightBlend()){
					
				}else if(part.isDarkenBlend()){
					
				}else if(part.isLightenBlend()){
					
				}
				
				Bitmap dst = null;
				
				// Effect codes 1 to 8 select normal, multiply, screen, overlay, soft light, hard
				// light, darken and lighten blending, and any other code uses hard light. The
				// current flag layer is the filter's second input, and srcBitmap holds the image
				// built so far.
				switch(filterIndex){
					case 1: 
						GPUImageNormalBlendFilter normalBlend = new GPUImageNormalBlendFilter();
						normalBlend.setBitmap(dstBitmap);
						if(srcBitmap==null){
							
							// The first blended part starts from a padded copy of the source, so
							// the working size matches the layer size.
							srcBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
							Canvas srcCanvas = new Canvas(srcBitmap);
							srcCanvas.drawBitmap(sourceBitmap, 0, 0, null);
							dst = applyFilter(srcBitmap, normalBlend);
							srcBitmap.recycle();
						}else{
							dst = applyFilter(srcBitmap, normalBlend);
							srcBitmap.recycle();
						}
						break;
					case 2:
						GPUImageMultiplyBlendFilter multiplyBlend = new GPUImageMultiplyBlendFilter();
						multiplyBlend.setBitmap(dstBitmap);
						if(srcBitmap==null){
							srcBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
							Canvas srcCanvas = new Canvas(srcBitmap);
							srcCanvas.drawBitmap(sourceBitmap, 0, 0, null);
							dst = applyFilter(srcBitmap, multiplyBlend);
							srcBitmap.recycle();
						}else{
							dst = applyFilter(srcBitmap, multiplyBlend);
							srcBitmap.recycle();
						}
						break;
					case 3:
						GPUImageScreenBlendFilter screenBlend = new GPUImageScreenBlendFilter();
						screenBlend.setBitmap(dstBitmap);
						if(srcBitmap==null){
							srcBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
							Canvas srcCanvas = new Canvas(srcBitmap);
							srcCanvas.drawBitmap(sourceBitmap, 0, 0, null);
							dst = applyFilter(srcBitmap, screenBlend);
							srcBitmap.recycle();
						}else{
							dst = applyFilter(srcBitmap, screenBlend);
							srcBitmap.recycle();
						}
						break;
					case 4:
						GPUImageOverlayBlendFilter overlayBlend = new GPUImageOverlayBlendFilter();
						overlayBlend.setBitmap(dstBitmap);
						if(srcBitmap==null){
							srcBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
							Canvas srcCanvas = new Canvas(srcBitmap);
							srcCanvas.drawBitmap(sourceBitmap, 0, 0, null);
							dst = applyFilter(srcBitmap, overlayBlend);
							srcBitmap.recycle();
						}else{
							dst = applyFilter(srcBitmap, overlayBlend);
							srcBitmap.recycle();
						}
						break;
					case 5:
						GPUImageSoftLightBlendFilter softLightBlend = new GPUImageSoftLightBlendFilter();
						softLightBlend.setBitmap(dstBitmap);
						if(srcBitmap==null){
							srcBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
							Canvas srcCanvas = new Canvas(srcBitmap);
							srcCanvas.drawBitmap(sourceBitmap, 0, 0, null);
							dst = applyFilter(srcBitmap, softLightBlend);
							srcBitmap.recycle();
						}else{
							dst = applyFilter(srcBitmap, softLightBlend);
							srcBitmap.recycle();
						}
						break;
					case 6:
						GPUImageHardLightBlendFilter hardLightBlend = new GPUImageHardLightBlendFilter();
						hardLightBlend.setBitmap(dstBitmap);
						if(srcBitmap==null){
							srcBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
							Canvas srcCanvas = new Canvas(srcBitmap);
							srcCanvas.drawBitmap(sourceBitmap, 0, 0, null);
							dst = applyFilter(srcBitmap, hardLightBlend);
							srcBitmap.recycle();
						}else{
							dst = applyFilter(srcBitmap, hardLightBlend);
							srcBitmap.recycle();
						}
						break;
					case 7:
						GPUImageDarkenBlendFilter darkenBlend = new GPUImageDarkenBlendFilter();
						darkenBlend.setBitmap(dstBitmap);
						if(srcBitmap==null){
							srcBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
							Canvas srcCanvas = new Canvas(srcBitmap);
							srcCanvas.drawBitmap(sourceBitmap, 0, 0, null);
							dst = applyFilter(srcBitmap, darkenBlend);
							srcBitmap.recycle();
						}else{
							dst = applyFilter(srcBitmap, darkenBlend);
							srcBitmap.recycle();
						}
						break;
					case 8:
						GPUImageLightenBlendFilter lightenBlend = new GPUImageLightenBlendFilter();
						lightenBlend.setBitmap(dstBitmap);
						if(srcBitmap==null){
							srcBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
							Canvas srcCanvas = new Canvas(srcBitmap);
							srcCanvas.drawBitmap(sourceBitmap, 0, 0, null);
							dst = applyFilter(srcBitmap, lightenBlend);
							srcBitmap.recycle();
						}else{
							dst = applyFilter(srcBitmap, lightenBlend);
							srcBitmap.recycle();
						}
						break;	
					default :	
						GPUImageHardLightBlendFilter defaultBlend = new GPUImageHardLightBlendFilter();
						defaultBlend.setBitmap(dstBitmap);
						if(srcBitmap==null){
							srcBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
							Canvas srcCanvas = new Canvas(srcBitmap);
							srcCanvas.drawBitmap(sourceBitmap, 0, 0, null);
							dst = applyFilter(srcBitmap, defaultBlend);
							srcBitmap.recycle();
						}else{
							dst = applyFilter(srcBitmap, defaultBlend);
							srcBitmap.recycle();
						}
				}
				
				// Each blend returns a new bitmap and the previous one is recycled, so srcBitmap
				// always holds the single current result.
				srcBitmap = dst;
			}
		}
		
		// dstBitmap is reused as the final overlay layer, and the blended image is copied into it
		// before masking.
		dstBitmap.eraseColor(Color.TRANSPARENT);
		
		canvas.drawBitmap(srcBitmap, 0, 0, null);

		if(!noEyes){
			canvas.drawBitmap(faceOval,m,pOut);

			// The eye spot is rotated about its own centre, matching the rotation of the flag.
			center = centerPoint(0, 0, eyeSpot.getWidth(),eyeSpot.getHeight());
			m = new Matrix();
			m.setRotate(rotation, center.x, center.y);
			// Subtracting (eyeSize/2, eyeSize/4) removes the offset added to the eye points, so
			// the spot's top-left sits at the estimated eye position.
			m.postTranslate(leftEye.x-eyeSize/2,leftEye.y-eyeSize/4);
			canvas.drawBitmap(eyeSpot,m,pErase);

			m = new Matrix();
			m.setRotate(rotation, center.x, center.y);
			m.postTranslate(rightEye.x-eyeSize/2, rightEye.y-eyeSize/4);
			canvas.drawBitmap(eyeSpot,m,pErase);
		}
		
		// The result is a mutable copy at the source's own size, and the caller owns it.
		Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		canvas.setBitmap(result);		
		canvas.drawBitmap(dstBitmap, 0, 0, null);
		
		dstBitmap.recycle();
		dstBitmap=null;
		// The last blend result is released here because its pixels now live in the returned
		// bitmap.
		srcBitmap.recycle();
		
		return result; 
	}

	/**
	 * Returns the head box as it stands: the widened box after a detected face, or the given rect
	 * after setFacePoints.
	 */
	public RectF getBounds(){
		float x = originX;
		float y = originY;
		RectF bounds = new RectF(x, y, x+faceWidth, y+faceHeight);
		return bounds;
	}
	
	/**
	 * These are the eye anchors used for the cut-outs, and they are null when no detected face or
	 * points were supplied.
	 */
	public PointF getLeftEye(){
		return leftEye;
	}
	
	public PointF getRightEye(){
		return rightEye;
	}
	
	
}
