/*
 * Animation that turns a view about its vertical axis from one angle to another, using a Camera
 * for the 3D rotation.
 */
package com.brivonix.vega.android.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CardFlipAnimation extends Animation {
  
  private float fromDegrees;
  private float toDegrees;
  private float centerX;
  private float centerY;
  private Camera cam;
  private View card;
  
  public CardFlipAnimation(float fromDergees, float toDegrees, View card) {
    this.card = card;
    this.fromDegrees = fromDergees;
    this.toDegrees = toDegrees;
    
    // The pivot comes from the card's size at construction, using integer halves. A view not yet
    // laid out gives 0, so it would turn about its left edge.
    centerX = card.getWidth() / 2;
    centerY = card.getHeight() / 2;
  }
  
  
  @Override
  public void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
    
    // The Camera is only created here, so applyTransformation depends on initialize having run
    // first.
    cam = new Camera();
  }


  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    // Linear interpolation of the angle: from 0 to 180 degrees, an interpolatedTime of 0.5 gives
    // 90 degrees, when the card is edge-on.
    float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
    
    final Matrix matrix = t.getMatrix();
    cam.save();
    cam.rotateY(degrees);
    cam.getMatrix(matrix);
    cam.restore();
    // Moving the pivot to the origin before the camera rotation and back afterwards makes the card
    // turn about its center.
    matrix.preTranslate(-centerX, -centerY);
    matrix.postTranslate(centerX, centerY); 
    
  }


}
