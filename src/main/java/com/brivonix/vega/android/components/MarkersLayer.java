/*
 * Overlay view that draws table markers (dealer and blind chips, bet stacks, pot) beside seat
 * views that live elsewhere in the layout. Seats are registered by view id through setAnchorsMap,
 * and markers are added, replaced or removed per id and kept sorted by type. On draw, each seat's
 * rectangle, landing point and drawing direction are computed once from screen positions relative
 * to this layer and cached. Each seat's markers are then drawn in order: the first is centered on
 * the landing point, and each next one is placed beside the box covering those already drawn.
 */
package com.brivonix.vega.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.util.DrawingUtils;
import com.brivonix.vega.android.util.GeometryUtils;
import com.brivonix.vega.android.util.Pair;
import com.meldaza.wheepoker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkersLayer extends View {
	
	public static final Logger L = LoggerFactory.createLogger(MarkersLayer.class);
	
	protected PointF screenCenter;
	protected static final PointF XO = new PointF(1.0f, 0.0f);
	
	/**
	 * addMarker keeps one marker per type for each seat, and compareTo orders by MarkerType
	 * declaration order, which is also the drawing order.
	 */
	public static class Marker implements Comparable<Marker> {
		private final MarkerType type;
		private String text;
		/**
		 * The CHIPS and POT cases in drawMarker unbox this, so those markers need a non-null
		 * amount; zero or a negative amount draws nothing.
		 */
		private Long amount;
		
		public Marker( MarkerType type ) {
			this.type = type;
		}
		
		@Override
		public int compareTo( Marker o ) {
			return
					this.type.ordinal() < o.getType().ordinal() ? -1 :
							this.type.ordinal() > o.getType().ordinal() ? 1 : 0;
		}
		
		public MarkerType getType() {
			return type;
		}
		
		public String getText() {
			return text;
		}
		
		public void setText( String text ) {
			this.text = text;
		}
		
		public Long getAmount() {
			return amount;
		}
		
		public void setAmount( Long amount ) {
			this.amount = amount;
		}
	}
	
	/**
	 * Declaration order matters: CHIPS is drawn first at the landing point and BIG_BLIND last.
	 */
	public enum MarkerType {
		CHIPS,
		POT,
		DEALER,
		SMALL_BLIND,
		BIG_BLIND
	}
	
	/**
	 * Real view (block) coordinates.
	 */
	class BlockCoordinates {
		/**
		 * point1 to point4 are the seat's corners clockwise from top-left, in this layer's
		 * coordinates.
		 */
		private PointF point1;
		private PointF point2;
		private PointF point3;
		private PointF point4;
		private PointF center;
		/**
		 * Where the first marker of the seat is centered; see setupCoordinates(SeatView).
		 */
		private PointF landingPoint;
		/**
		 * Direction vector, (1, 0) unless the seat supplies one, passed to
		 * GeometryUtils.placeBoxNearBox for every marker after the first.
		 */
		private PointF drawingDirection;
		
		public PointF getPoint1() {
			return point1;
		}
		
		public void setPoint1( PointF point1 ) {
			this.point1 = point1;
		}
		
		public PointF getPoint2() {
			return point2;
		}
		
		public void setPoint2( PointF point2 ) {
			this.point2 = point2;
		}
		
		public PointF getPoint3() {
			return point3;
		}
		
		public void setPoint3( PointF point3 ) {
			this.point3 = point3;
		}
		
		public PointF getPoint4() {
			return point4;
		}
		
		public void setPoint4( PointF point4 ) {
			this.point4 = point4;
		}
		
		public PointF getCenter() {
			return center;
		}
		
		public void setCenter( PointF center ) {
			this.center = center;
		}
		
		public PointF getLandingPoint() {
			return landingPoint;
		}
		
		public void setLandingPoint( PointF landingPoint ) {
			this.landingPoint = landingPoint;
		}
		
		public PointF getDrawingDirection() {
			return drawingDirection;
		}
		
		public void setDrawingDirection( PointF drawingDirection ) {
			this.drawingDirection = drawingDirection;
		}
	}
	
	/*
	 * Seats view container.
	 */
	protected final Map<Integer, SeatView> anchorsMap = new HashMap<Integer, SeatView>();
	
	/*
	 * Holds coordinates of different seat views.
	 */
	protected final Map<Integer, BlockCoordinates> coordinatesMap = new HashMap<Integer, BlockCoordinates>();
	
	/*
	 * Markers of each seat view, sorted by type.
	 */
	protected final Map<Integer, List<Marker>> markersMap = new HashMap<Integer, List<Marker>>();
	
	/**
	 * Set after a coordinate pass; drawBlockMarkers clears it when a seat with markers has no
	 * cached coordinates, so the next draw measures only the missing seats.
	 */
	protected boolean coordinatesArePrepared = false;
	
	protected int markerShiftToFrameCenter = 0;
	
	protected Paint paint;
	
	protected Bitmap bmpDealerChip;
	protected Bitmap bmpSmallBlindChip;
	protected Bitmap bmpBigBlindChip;
	
	public MarkersLayer( Context context, AttributeSet attrs ) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public MarkersLayer( Context context, AttributeSet attrs, int defStyle ) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init( Context context, AttributeSet attrs ) {
		paint = new Paint();
		paint.setDither(true);
		paint.setColor(0xffffff00);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(3);

		bmpDealerChip = DrawingUtils.drawDealerMark();
		bmpSmallBlindChip = DrawingUtils.drawSmallBlindMark();
		bmpBigBlindChip = DrawingUtils.drawBigBlindMark();
		
		TypedArray typedArray =
				context.obtainStyledAttributes(attrs, R.styleable.MarkersLayer);
		markerShiftToFrameCenter = typedArray.getDimensionPixelSize(
				R.styleable.MarkersLayer_markerShiftToFrameCenter, 0);
		typedArray.recycle();
	}
	
	@Override
	protected void onDraw( Canvas canvas ) {
		if (!coordinatesArePrepared) {
			setupCoordinates();
		}
		
		drawMarkers(canvas);
	}
	
	/**
	 * Replaces the seats by view id; cached coordinates and the prepared flag are left as they
	 * are, so a new seat is measured only on a pass after coordinatesArePrepared is false again.
	 */
	public void setAnchorsMap( List<SeatView> blocks ) {
		anchorsMap.clear();
		for (SeatView block : blocks) {
			anchorsMap.put(block.getId(), block);
		}
	}
	
	public void addMarker( int blockId, Marker marker ) {
		List<Marker> markerList = markersMap.get(blockId);
		if (markerList == null) {
			markerList = new ArrayList<Marker>();
			markersMap.put(blockId, markerList);
		}
		// Checking if marker of the same type already exist.
		for (Marker oldMarker : markerList) {
			if (oldMarker.getType() == marker.getType()) {
				markerList.remove(oldMarker);
				break;
			}
		}
		markerList.add(marker);
		// Sorting by type fixes the drawing order whatever the insertion order.
		Collections.sort(markerList);
		
		invalidate();
	}
	
	public void clearAllMarkers() {
		markersMap.clear();
		invalidate();
	}
	
	public void clearMarkersFor( int blockId ) {
		List<Marker> markerList = markersMap.get(blockId);
		if (markerList != null) {
			// The emptied list stays in the map, so noMarkers() still returns false afterwards.
			markerList.clear();
			invalidate();
		}
	}
	
	public void removeMarker( int blockId, MarkerType markerType ) {
		List<Marker> markerList = markersMap.get(blockId);
		if (markerList != null) {
			for (Marker marker : markerList) {
				if (marker.getType() == markerType) {
					markerList.remove(marker);
					break;
				}
			}
			// Invalidates even when no marker of that type was present.
			invalidate();
		}
	}
	
	/**
	 * Counts seat entries, not markers, so a seat whose list was emptied by clearMarkersFor or
	 * removeMarker still makes this false.
	 */
	public boolean noMarkers() {
		return markersMap.size() == 0;
	}
	
	/**
	 * Returns false as soon as any seat holds a dealer, small blind or big blind marker; chip and
	 * pot markers are ignored.
	 */
	public boolean noDealerMarkers() {
		for (Map.Entry<Integer, List<Marker>> entry : markersMap.entrySet()) {
			for (Marker marker : entry.getValue()) {
				if (marker.getType() == MarkerType.DEALER
						|| marker.getType() == MarkerType.SMALL_BLIND
						|| marker.getType() == MarkerType.BIG_BLIND) {
					return false;
				}
			}
		}
		return true;
	}
	
	public boolean hasMarker( int blockId, MarkerType markerType ) {
		boolean has = false;
		List<Marker> markerList = markersMap.get(blockId);
		if (markerList != null) {
			for (Marker marker : markerList) {
				if (marker.getType() == markerType) {
					has = true;
					break;
				}
			}
		}
		return has;
	}
	
	private void drawMarkers( Canvas canvas ) {
		// Only registered seats are drawn; markers stored for ids missing from anchorsMap are kept
		// but never shown.
		for (Map.Entry<Integer, SeatView> entry : anchorsMap.entrySet()) {
			drawBlockMarkers(entry.getKey(), canvas);
		}
	}
	
	private void drawBlockMarkers( int blockId, Canvas canvas ) {
		List<Marker> markerList = markersMap.get(blockId);
		Pair<PointF, PointF> borderPoints = null;
		
		if (markerList != null && markerList.size() != 0) {
			BlockCoordinates bc = coordinatesMap.get(blockId);
			
			// A seat with markers but no coordinates was invisible or gone at the last pass;
			// clearing the flag makes the next onDraw measure it, and this seat's markers are
			// skipped for this frame.
			if (bc == null) {
				L.e("Markers for invisible block [" + getStringId(blockId) + "] !");
				coordinatesArePrepared = false;
				return;
			}
			
			for (Marker marker : markerList) {
				// Each call returns the box covering all markers drawn so far for this seat, which
				// positions the next one.
				borderPoints = drawMarker(blockId, marker, bc, borderPoints, canvas);
			}
		}
	}
	
	private Pair<PointF, PointF> drawMarker(
			int blockId, Marker marker, BlockCoordinates bc, Pair<PointF, PointF> borderPoints, Canvas canvas) {
		Bitmap bmp;
		int w; int h;
		
		// anchorsMap holds this id because drawMarkers iterates over its keys.
		boolean tallStack = anchorsMap.get(blockId).isMarkerTallStack();
		
		switch (marker.getType()) {
			case DEALER:
				w = bmpDealerChip.getWidth();
				h = bmpDealerChip.getHeight();
				bmp = bmpDealerChip;
				break;
			case SMALL_BLIND:
				w = bmpSmallBlindChip.getWidth();
				h = bmpSmallBlindChip.getHeight();
				bmp = bmpSmallBlindChip;
				break;
			case BIG_BLIND:
				w = bmpBigBlindChip.getWidth();
				h = bmpBigBlindChip.getHeight();
				bmp = bmpBigBlindChip;
				break;
			case CHIPS:
				if (marker.getAmount() > 0) {
					// Chip and pot bitmaps are built on every draw from the amount, while the
					// dealer and blind bitmaps are made once in init.
					bmp = DrawingUtils.drawChipsBitmap(marker.getAmount(), 5, 3, tallStack);
					w = bmp.getWidth();
					h = bmp.getHeight();
					break;
				} else {
					// Returning the box unchanged means a skipped marker takes up no room.
					return borderPoints;
				}
			case POT:
				if (marker.getAmount() > 0) {
					bmp = DrawingUtils.drawPotBitmap(marker.getAmount(), marker.getText(), 5, 3, tallStack);
					w = bmp.getWidth();
					h = bmp.getHeight();
					break;
				} else {
					return borderPoints;
				}
			default:
			{
				L.e("Unknown marker type (" + marker.getType() + ") for block with id: " + getStringId(blockId));
				return borderPoints;
			}
		}
		
		float hw = w / 2.0f;
		float hh = h / 2.0f;
		
		PointF drawingDirection = bc.getDrawingDirection();
		
		// First marker for the seat: it is centered on the landing point and its own bounds become
		// the box; a 20x20 bitmap at (100, 100) gives the box (90, 90)-(110, 110).
		if (borderPoints == null) {
			PointF placeCenter = GeometryUtils.copy(bc.getLandingPoint());
			
			float leftTopX = (placeCenter.x - hw);
			float leftTopY = (placeCenter.y - hh);
			
			canvas.drawBitmap(bmp, leftTopX, leftTopY, null);
			
			PointF topLeft = new PointF(leftTopX, leftTopY);
			PointF bottomRight = new PointF(w + leftTopX, h + leftTopY);
			
			borderPoints = new Pair<PointF, PointF>(topLeft, bottomRight);
			
		} else {
			float x = (borderPoints.getSecond().x + borderPoints.getFirst().x) / 2.0f;
			float y = (borderPoints.getSecond().y + borderPoints.getFirst().y) / 2.0f;
			PointF borderCenter = new PointF(x, y);
			
			float borderWidth = Math.abs(borderPoints.getFirst().x - borderPoints.getSecond().x);
			float borderHeight = Math.abs(borderPoints.getFirst().y - borderPoints.getSecond().y);
			
			// The new bitmap's center comes from the box center and size, the bitmap size and the
			// seat's drawing direction.
			PointF newCenter = GeometryUtils.placeBoxNearBox(
					borderCenter,
					drawingDirection,
					borderWidth, borderHeight,
					w, h);
			
			PointF newTopLeft = GeometryUtils.copy(newCenter);
			newTopLeft.x -= hw;
			newTopLeft.y -= hh;
			PointF newBottomRight = GeometryUtils.copy(newCenter);
			newBottomRight.x += hw;
			newBottomRight.y += hh;
			
			canvas.drawBitmap(bmp, newTopLeft.x, newTopLeft.y, null);
			
			// The box grows to the union of itself and the new bitmap: if the box is (90,
			// 90)-(110, 110) and a 10x10 bitmap is centered at (125, 100), the new box is (90,
			// 90)-(130, 110).
			if (newTopLeft.x > borderPoints.getFirst().x) {
				newTopLeft.x = borderPoints.getFirst().x;
			}
			
			if (newTopLeft.y > borderPoints.getFirst().y) {
				newTopLeft.y = borderPoints.getFirst().y;
			}
			
			if (newBottomRight.x < borderPoints.getSecond().x) {
				newBottomRight.x = borderPoints.getSecond().x;
			}
			
			if (newBottomRight.y < borderPoints.getSecond().y) {
				newBottomRight.y = borderPoints.getSecond().y;
			}
			
			borderPoints = new Pair<PointF, PointF>(newTopLeft, newBottomRight);
		}
		
		return borderPoints;
	}
	
	private void setupCoordinates() {
		// Setup content coordinates of each block.
		for (Map.Entry<Integer, SeatView> entry : anchorsMap.entrySet()) {
			// Only seats without cached coordinates are measured; entries already cached are not
			// refreshed here.
			if (coordinatesMap.get(entry.getKey()) == null) {
				setupCoordinates(entry.getValue());
			}
		}
		
		// Fill-up drawing directions for each block.
		setupDrawingDirections();
		
		// Setting up flag.
		coordinatesArePrepared = true;
	}
	
	private void setupDrawingDirections() {
		for (Map.Entry<Integer, SeatView> entry : anchorsMap.entrySet()) {
			BlockCoordinates bc = coordinatesMap.get(entry.getKey());
			if (bc == null) {
				L.d("[" + getStringId(entry.getKey()) + "] SKIP !!!");
				continue;
			}
			SeatView block = entry.getValue();
			
			if (block.getMarkerDir() != null) {
				// Copied into a new PointF so the cached direction is a separate object from the
				// seat's vector; without one, markers are placed towards the right.
				bc.setDrawingDirection(new PointF(block.getMarkerDir().x, block.getMarkerDir().y));
			} else {
				bc.setDrawingDirection(new PointF(1.0f, 0.0f));
			}
		}
	}
	
	private BlockCoordinates setupCoordinates( SeatView block ) {
		// Hidden seats get no entry; setupDrawingDirections logs them as skipped, and
		// drawBlockMarkers triggers a new pass once they hold markers.
		if (block.getVisibility() == View.INVISIBLE || block.getVisibility() == View.GONE) {
			return null;
		}
		
		final int ww = block.getWidth();
		final int hh = block.getHeight();
		
		int[] coordinates = new int[2];
		int[] layerCoordinates = new int[2];
		// Screen coordinates are converted to canvas coordinates of this layer.
		block.getLocationOnScreen(coordinates);
		getLocationOnScreen(layerCoordinates);
		int x1 = coordinates[0] - layerCoordinates[0];
		int y1 = coordinates[1] - layerCoordinates[1];
		
		BlockCoordinates bc = new BlockCoordinates();
		bc.setPoint1(new PointF(x1, y1));
		bc.setPoint2(new PointF(x1 + ww, y1));
		bc.setPoint3(new PointF(x1 + ww, y1 + hh));
		bc.setPoint4(new PointF(x1, y1 + hh));
		// Integer division: an 81-pixel width gives an offset of 40.
		bc.setCenter(new PointF(ww / 2 + x1, hh / 2 + y1));
		// Setting up landing point.
		if (block.getMarkerLand() == null) {
			PointF tempLP = new PointF(x1, y1);
			tempLP.x += ww * 0.5;
			tempLP.y += hh * 0.5;
			bc.setLandingPoint(tempLP);
		} else {
			PointF tempLP = new PointF(x1, y1);
			tempLP.x += ww * block.getMarkerLand().x;
			tempLP.y += hh * block.getMarkerLand().y;
			bc.setLandingPoint(tempLP);
		}
		
		coordinatesMap.put(block.getId(), bc);
		
		return bc;
	}
	
	/**
	 * Gives readable names for the known seat ids in log messages; any other id prints as
	 * "Unknown: " followed by the number.
	 */
	private String getStringId( int id ) {
		String s;
		switch (id) {
			case R.id.idPlayerInfoBlock0:
				s = "idPlayerInfoBlock0";
				break;
			case R.id.idPlayerInfoBlock1:
				s = "idPlayerInfoBlock1";
				break;
			case R.id.idPlayerUserInfoBlock:
				s = "idPlayerUserInfoBlock";
				break;
			case R.id.idPlayerInfoBlock2:
				s = "idPlayerInfoBlock2";
				break;
			case R.id.idPlayerInfoBlock3:
				s = "idPlayerInfoBlock3";
				break;
			case R.id.idPlayerInfoBlock4:
				s = "idPlayerInfoBlock4";
				break;
			case R.id.idPlayerInfoBlock5:
				s = "idPlayerInfoBlock5";
				break;
			case R.id.idPlayerInfoBlock6:
				s = "idPlayerInfoBlock6";
				break;
			case R.id.idPlayerInfoBlock7:
				s = "idPlayerInfoBlock7";
				break;
			case R.id.idPlayerInfoBlock8:
				s = "idPlayerInfoBlock8";
				break;
			default:
				s = "Unknown: " + id;
		}
		return s;
	}
	
}
