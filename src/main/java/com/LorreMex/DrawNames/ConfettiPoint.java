/*
 * x and y stay writable after construction, while the owner reference is fixed when the point is
 * created.
 */
package com.LorreMex.DrawNames;

/**
 * The point from which confetti is released, held together with the PerformDrawing it belongs to.
 */
final class ConfettiPoint {

	 int x;
	 int y;
	 
	 final PerformDrawing owner;

	 public ConfettiPoint(PerformDrawing owner, int x, int y){
		 this.owner=owner;
		 this.x = x;
		 this.y = y;
	 }
}
