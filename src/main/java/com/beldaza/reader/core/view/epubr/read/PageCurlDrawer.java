/*
 * Animates a page turn by painting each frame as a page bitmap curling over the view. prepare
 * stores the bitmap and side, starts the base animation and stamps the start time. Each
 * scheduleTick moves lastTime on and stops the run after 500 ms, and drawCurl turns the elapsed
 * time into a progress from 0 to 1. A flipped turn curls the whole width in one motion. Otherwise
 * the page is split at the middle: over the first half of progress the curl runs to the spine, and
 * over the second half the folded back, drawn from the curl view's current page bitmap, lifts
 * over. stop recycles both bitmaps.
 */
package com.beldaza.reader.core.view.epubr.read;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beldaza.reader.core.util.ReaderException;
import com.beldaza.reader.core.util.ViewUtil;
import com.beldaza.reader.core.view.shared.IndicatorAnimation;

public class PageCurlDrawer extends IndicatorAnimation
{
	/**
	 * The page being turned, passed to prepare; stop recycles it and sets it to null.
	 */
	protected Bitmap frontBitmap;
	/**
	 * The image for the folded back of the page, taken from the curl view's current page bitmap
	 * once 50 ms have passed in a two-phase turn, or when first needed while drawing. stop
	 * recycles it as well.
	 */
	protected Bitmap backBitmap;

	protected Paint edgePaint = new Paint();
	protected Paint whitePaint = new Paint();
	protected Paint shadowPaint = new Paint();
	protected Paint fillPaint = new Paint();

	protected Path curlPath = new Path();
	protected RectF curlBounds = new RectF();

	protected Rect frontRect = new Rect();
	protected Rect backRect = new Rect();
	
	protected Matrix bitmapMatrix = new Matrix();
	
	protected boolean isRightPage;
	/**
	 * True curls the whole width from its edge; false turns the page about the middle in two
	 * phases.
	 */
	protected boolean isFlipped;
	
	protected long startTime;
	/**
	 * Only scheduleTick moves this on, so a frame shows the progress of the last tick rather than
	 * that of the draw call.
	 */
	protected long lastTime;

	public PageCurlDrawer( StepAnimationCurlView parent )
	{
		super( parent );
		
		edgePaint.setStyle( Paint.Style.STROKE );
		edgePaint.setColor( Color.GRAY ); 
		edgePaint.setStrokeWidth( ViewUtil.dpToPx( parent, 3 ) );
		edgePaint.setAntiAlias( true );
		
		whitePaint.setColor( Color.WHITE );
		
		curlPath.setFillType( Path.FillType.EVEN_ODD );
		
		shadowPaint.setStyle( Paint.Style.STROKE );
		shadowPaint.setColor( Color.LTGRAY );
		shadowPaint.setMaskFilter( new BlurMaskFilter( ViewUtil.dpToPx( parent, 10 ), BlurMaskFilter.Blur.NORMAL ) );
		shadowPaint.setStrokeWidth( ViewUtil.dpToPx( parent, 10 ) );

		fillPaint.setColor( Color.WHITE );
		fillPaint.setStyle( Paint.Style.FILL );
	}
	
	public StepAnimationCurlView getCurlView( )
	{
		return (StepAnimationCurlView)view;
	}
	
	@Override
	public int getDelay( )
	{
		return 10;
	}

	public void drawCurl( Canvas canvas, float marginX, float marginY, float viewWidth, float viewHeight )
	{
		float progress = 1.0f;
		if( running )
		{
			// A running curl accepts only zero margins; any other value is an internal error.
			if( marginX != 0 ) 
			{
				throw new ReaderException( "INTERNAL ERROR" );
			}	
			if( marginY != 0 )
			{
				throw new ReaderException( "INTERNAL ERROR" );
			}	
			
			// Example: 250 ms into the turn gives 0.5; past 500 ms the value is clamped to 1.
			float diffTime = (lastTime - startTime) * 1f / 500f;
			progress = (diffTime > 1) ? 1 : diffTime;

			if( isFlipped )
			{
				drawCurlFrame( canvas, marginX, viewWidth, viewHeight, progress, false );
			}
			else
			{
				drawPageHalf( canvas, viewWidth, viewHeight, progress );
			}
		}
	}
	
	private void drawCurlFrame( Canvas canvas, float marginX, float viewWidth, float viewHeight, float progress, boolean pinHalf )
	{
		// pX is the moving edge as a fraction of the width: a right page's edge runs from right to
		// left, and a left page's from left to right.
		float pX = isRightPage ? 1 - progress : progress;
		
		float curlCurPageX = marginX + viewWidth * pX;			

		// The front image is squeezed into what is left of the page: from the margin to the edge
		// for a right page, and from the edge to the far side for a left page.
		if( isRightPage ) frontRect.set( (int)marginX, 0, (int)curlCurPageX, (int)viewHeight );
		else
		{
			frontRect.set( (int)(pX * viewWidth), 0, (int)viewWidth, (int)viewHeight );
		}
		
		// In a two-phase turn only the turning half of the bitmap is drawn: its right half for a
		// right page, its left half for a left page.
		if( pinHalf )
		{
			int bmpWidth = frontBitmap.getWidth();
			int bmpHeight = frontBitmap.getHeight();
			
			if( isRightPage ) backRect.set( bmpWidth / 2, 0, bmpWidth, bmpHeight );
			else backRect.set( 0, 0, (bmpWidth / 2), bmpHeight );

			canvas.drawBitmap( frontBitmap, backRect, frontRect, null );
		}
		else
		{
			canvas.drawBitmap( frontBitmap, null, frontRect, null );
		}
		 
		if( isRightPage )
		{
			canvas.drawLine( 0, 0, 0, viewHeight, edgePaint ); 
		}
		else
		{
			canvas.drawLine( 0, 0, 0, viewHeight, edgePaint ); 
		}
		canvas.drawLine( 0, 0, curlCurPageX, 0, edgePaint ); 
		canvas.drawLine( 0, viewHeight, curlCurPageX, viewHeight, edgePaint ); 
		
		// Example: width 400 and progress 0.5 give a fold 40 wide at the top and a bottom arc of
		// radius 80; both grow from nothing as the turn goes on.
		float curlW = viewWidth * 0.2f * progress;
		float curlHalfW = viewWidth * 0.4f * progress;
		curlPath.reset(); 
		
		// The outline runs from the fold's top corner to the edge, down the edge, round a quarter
		// circle at the bottom, and back up to the top corner.
		if( isRightPage ) curlPath.moveTo( curlCurPageX - curlW, 0 );
		else curlPath.moveTo( curlCurPageX + curlW, 0 );
		curlPath.lineTo( curlCurPageX, 0 ); // 1
		curlPath.lineTo( curlCurPageX, viewHeight ); // 2
		
		float arcOriginX  = 0;
		
		if( isRightPage )
		{
			arcOriginX = curlCurPageX - curlHalfW;
		}
		else
		{
			arcOriginX = curlCurPageX + curlHalfW;
		}
		// The arc's circle sits curlHalfW inside the edge, so its start point is exactly the
		// bottom of the edge and arcTo joins it without an extra segment.
		curlBounds.set( arcOriginX - curlHalfW, viewHeight - curlHalfW, arcOriginX + curlHalfW, viewHeight + curlHalfW ); // 3
		
		if( isRightPage ) curlPath.arcTo( curlBounds, 0, -90 );
		else curlPath.arcTo( curlBounds, 180, 90 );
		if( isRightPage ) curlPath.lineTo( curlCurPageX - curlHalfW, viewHeight - curlHalfW ); // 4
		else curlPath.lineTo( curlCurPageX + curlHalfW, viewHeight - curlHalfW ); // 4

		if( isRightPage ) curlPath.lineTo( curlCurPageX - curlW, 0 ); // 5
		else curlPath.lineTo( curlCurPageX + curlW, 0 ); // 5
		curlPath.close();

		// The outline is stroked first and then filled white, which hides what lies under the
		// fold.
		canvas.drawPath( curlPath, edgePaint );
		canvas.drawPath( curlPath, whitePaint );
		
		// The blurred shadow is drawn only on a software canvas, because hardware-accelerated
		// drawing does not support mask filters on every Android version.
		if( !canvas.isHardwareAccelerated() )
		{
			float shadowW = shadowPaint.getStrokeWidth() * 1 / 2;
			if( isRightPage ) canvas.drawLine( curlCurPageX, 0, curlCurPageX + shadowW, viewHeight, shadowPaint );
			else canvas.drawLine( curlCurPageX, 0, curlCurPageX - shadowW, viewHeight, shadowPaint );
			curlBounds.set( curlBounds.left, curlBounds.top + shadowW, curlBounds.right, curlBounds.bottom + shadowW );
			
			if( isRightPage ) canvas.drawArc( curlBounds, 0, -90, false, shadowPaint );
			else canvas.drawArc( curlBounds, 180, 90, false, shadowPaint );
		}
	}
	
	/**
	 * Draws the second phase of a two-phase turn in half-width space, where the fold pivots on the
	 * spine at x = viewWidth. At progress 0 its outline matches the first phase's last one: fold
	 * 0.2 of the width, arc radius 0.4. By progress 1 the top corner has swung a full width away,
	 * pBY has reached the bottom and the arc radius is 0. marginX is not read.
	 */
	private void drawBackCurl( Canvas canvas, float marginX, float viewWidth, float viewHeight, float progress )
	{
		float pFixedX = viewWidth;
		float pFixedY = 0;
		float pFloatX = viewWidth;
			
		float pAX = isRightPage ? pFixedX - (viewWidth * 0.2f * (1 - progress) + viewWidth * progress) : pFixedX + (viewWidth * 0.2f * (1 - progress) + viewWidth * progress); 			
		float pAY = 0; 

		// Example: with half width 200, height 600 and progress 0, pBY is 600 - 80 = 520 and the
		// radius oBR is 80; at progress 1, pBY is 600 and the radius is 0.
		float pBY = viewHeight * progress + (viewHeight - viewWidth * 0.4f) * (1 - progress); 
		
		curlPath.reset(); 
		
		if( isRightPage ) curlPath.moveTo( pAX, pAY );
		else curlPath.moveTo( pAX, pAY );
		curlPath.lineTo( pFixedX, pFixedY ); // 1
		curlPath.lineTo( pFloatX, viewHeight ); // 2
		
		float oBR = viewHeight - pBY;
		float oBX = 0;
		float oBY = viewHeight;
		
		if( isRightPage ) oBX = pFixedX - oBR;
		else oBX = pFixedX + oBR;
		
		curlBounds.set( oBX - oBR, oBY - oBR, oBX + oBR, oBY + oBR ); // 3
		
		if( isRightPage ) curlPath.arcTo( curlBounds, 0, -90 );
		else curlPath.arcTo( curlBounds, 180, 90 );
		if( isRightPage ) curlPath.lineTo( pFixedX - (viewWidth * 0.4f * (1 - progress) + viewWidth * progress), pBY ); // 4
		else curlPath.lineTo( pFixedX + (viewWidth * 0.4f * (1 - progress) + viewWidth * progress), pBY ); // 4

		if( isRightPage ) curlPath.lineTo( pFixedX - (viewWidth * 0.2f * (1 - progress) + viewWidth * progress), pAY ); // 5
		else curlPath.lineTo( pFixedX + (viewWidth * 0.2f * (1 - progress) + viewWidth * progress), pAY ); // 5
		if( isRightPage ) curlPath.setLastPoint( pFixedX - (viewWidth * 0.2f * (1 - progress) + viewWidth * progress), pAY ); // 6
		else curlPath.setLastPoint( pFixedX + (viewWidth * 0.2f * (1 - progress) + viewWidth * progress), pAY ); // 6
		curlPath.close();

		canvas.drawPath( curlPath, edgePaint );
		
		if( !canvas.isHardwareAccelerated() )
		{
			float shadowW = shadowPaint.getStrokeWidth() * 1 / 2;
			if( isRightPage ) canvas.drawLine( pFixedX, 0, pFixedX + shadowW, viewHeight, shadowPaint );
			else canvas.drawLine( pFixedX, 0, pFixedX - shadowW, viewHeight, shadowPaint );
			curlBounds.set( curlBounds.left, curlBounds.top + shadowW, curlBounds.right, curlBounds.bottom + shadowW );
			
			if( isRightPage ) canvas.drawArc( curlBounds, 0, -90, false, shadowPaint );
			else canvas.drawArc( curlBounds, 180, 90, false, shadowPaint );
			if( isRightPage ) canvas.drawLine( pFixedX - oBR, pBY + shadowW, pFixedX - (viewWidth * 0.4f * (1 - progress) + viewWidth * progress), pBY + shadowW, shadowPaint );
			else canvas.drawLine( pFixedX + oBR, pBY + shadowW, pFixedX + (viewWidth * 0.4f * (1 - progress) + viewWidth * progress), pBY + shadowW, shadowPaint );
			if( isRightPage ) canvas.drawLine( pFixedX - (viewWidth * 0.4f * (1 - progress) + viewWidth * progress) - shadowW, pBY + shadowW, pFixedX - (viewWidth * 0.2f * (1 - progress) + viewWidth * progress) - shadowW, pAY, shadowPaint );
			else canvas.drawLine( pFixedX + (viewWidth * 0.4f * (1 - progress) + viewWidth * progress) + shadowW, pBY + shadowW, pFixedX + (viewWidth * 0.2f * (1 - progress) + viewWidth * progress) + shadowW, pAY, shadowPaint );
		}
		
		if( backBitmap == null )
		{
			loadBackBitmap();
		}
		if( backBitmap != null )
		{	
			// absFB works out to 0.2 * viewWidth * (1 - progress), the width of the fold at the
			// top.
			float absFB = Math.abs( pFixedX - (viewWidth * 0.4f * (1 - progress) + viewWidth * progress) - (pFixedX - (viewWidth * 0.2f * (1 - progress) + viewWidth * progress)) );
			// Example: absFB 40 and pBY 520 give about 90 - 85.6 = 4.4 degrees. At progress 1,
			// absFB is 0, the ratio is infinite, atan gives 90 degrees and the angle is 0.
			float backAngle = (float)(90.0 - Math.toDegrees( Math.atan( pBY  / absFB ) ));
			canvas.drawPath( curlPath, whitePaint );
			if( isRightPage ) frontRect.set( (int)(pFixedX - (viewWidth * 0.2f * (1 - progress) + viewWidth * progress)), 0, (int)pFixedX, (int)pBY ); 
			else frontRect.set( (int)(pFixedX), 0, (int)(pFixedX + (viewWidth * 0.2f * (1 - progress) + viewWidth * progress)), (int)pBY ); 
			
			// setMatrix replaces the canvas matrix outright, so the matrix read here is put back
			// after the bitmap is drawn.
			Matrix curMatrix = canvas.getMatrix();
			bitmapMatrix.reset();
			if( isRightPage ) bitmapMatrix.postRotate( backAngle, frontRect.left + frontRect.width() / 2, 0 );
			else bitmapMatrix.postRotate( -backAngle, frontRect.left + frontRect.width() / 2, 0 );
			
			canvas.setMatrix( bitmapMatrix );

			int bmpWidth = backBitmap.getWidth();
			int bmpHeight = backBitmap.getHeight();
			
			// The back shows the half of the bitmap opposite the one the front curl used: the left
			// half for a right page, the right half for a left page.
			if( isRightPage ) backRect.set( 0, 0, bmpWidth / 2, bmpHeight );
			else backRect.set( bmpWidth / 2, 0, bmpWidth, bmpHeight );

			canvas.drawBitmap( backBitmap, backRect, frontRect, null );

			canvas.setMatrix( curMatrix );
		}
		else
		{
			canvas.drawPath( curlPath, whitePaint );
		}
	}
	
	private void drawPageHalf( Canvas canvas, float viewWidth, float viewHeight, float progress )
	{
		// The half that does not turn is drawn still: the left half of the bitmap for a right
		// page, the right half for a left page.
		if( isRightPage ) frontRect.set( 0, 0, (int) viewWidth / 2, (int)viewHeight );
		else
		{
			frontRect.set( (int) viewWidth / 2, 0, (int)viewWidth, (int)viewHeight );
		}

		int bmpWidth = frontBitmap.getWidth();
		int bmpHeight = frontBitmap.getHeight();
		
		if( isRightPage ) backRect.set( 0, 0, bmpWidth / 2, bmpHeight );
		else backRect.set( bmpWidth / 2, 0, bmpWidth, bmpHeight );

		canvas.drawBitmap( frontBitmap, backRect, frontRect, null );
		
		// Progress is split at 0.5 and each phase is rescaled to the range 0 to 1. Example: 0.25
		// draws the curl at 0.5, and 0.75 draws the back curl at 0.5.
		if( progress <= 0.5 )
		{
			float pMarginX = isRightPage ? viewWidth / 2 : 0;
			drawCurlFrame( canvas, pMarginX, viewWidth / 2, viewHeight, progress * 2, true );
		}
		else
		{
			float pMarginX = isRightPage ? 0 : viewWidth / 2;
			drawBackCurl( canvas, pMarginX, viewWidth/2, viewHeight, (progress - 0.5f) * 2 );
		}	
	}
	
	private void loadBackBitmap( )
	{
		// A null result leaves backBitmap null, so a later tick or frame tries again.
		Bitmap backBm = getCurlView( ).getCurrentPageBitmap( );
		if( backBm != null )
		{
			backBitmap = backBm;
		}
	}

	public void prepare( Bitmap frontBm, boolean isRightPage, boolean isFlipped )
	{
		super.start( );
		
		this.frontBitmap = frontBm;
		this.isRightPage = isRightPage;
		this.isFlipped = isFlipped;
		
		startTime = System.currentTimeMillis();
		lastTime = startTime;
		
		scheduleTick( );
	}
	
	@Override
	public void scheduleTick( )
	{
		super.scheduleTick( );
		
		lastTime = System.currentTimeMillis();
		
		// Only a two-phase turn needs a back image; it is fetched from 50 ms on, for as long as it
		// is still missing.
		if( !isFlipped )
		{
			if( backBitmap == null )
			{
				if( lastTime > startTime + 50 )
				{
					loadBackBitmap();
				}
			}
		}

		// The turn ends after 500 ms, the same point at which drawCurl's progress reaches 1.
		if( lastTime > startTime + 500 )
		{
			stop( );
		}
	}
	
	@Override
	public void stop( )
	{
		super.stop();

		// Both bitmaps are recycled and nulled, so a later run starts without them.
		if( frontBitmap != null )
		{
			frontBitmap.recycle();
			frontBitmap = null;
		}
		if( backBitmap != null )
		{
			backBitmap.recycle();
			backBitmap = null;
		}
	}
}
