package com.LorreMex.DrawNames;

/**
 * Two indices held together with the PerformDrawing they belong to.
 */
final class DrawingIndexPair {

	 int first;
	 int second;
	 
	 final PerformDrawing owner;

	 public DrawingIndexPair(PerformDrawing owner, int first, int second){
		 this.owner=owner;
		 this.first = first;
		 this.second = second;
	 }
}
