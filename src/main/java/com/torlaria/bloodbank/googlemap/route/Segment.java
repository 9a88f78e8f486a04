/*
 * Holds one route step as a mutable record: an instruction text, a start point, an integer length
 * and a double distance, read and written through plain accessors.
 */
package com.torlaria.bloodbank.googlemap.route;

import com.google.android.gms.maps.model.LatLng;

public class Segment {

	private String instruction;
    private LatLng start;    
    private int length;
    private double distance;
   
    public void setInstruction(String turn) {
        this.instruction = turn;
    }
    
    public String getInstruction() {
        return instruction;
    }
     
    public void setPoint(LatLng point) {
        this.start = point;
    }
    
    public LatLng startPoint() {
        return start;
    }
    
    /**
     * Builds a new Segment with the same four field values; the start LatLng is the same object
     * reference, not a fresh one, so both segments share it.
     */
    public Segment copy() {
        try {
            Segment segment = new Segment();
            segment.start = this.start;
            segment.instruction = this.instruction;
            segment.length = this.length;
            segment.distance = this.distance;
            return segment;
        } 
        catch (Exception e) {
        	return null;
        }
    }
    
    public void setLength(int length) {
        this.length = length;
    }
    
    public int getLength() {
        return length;
    }
    
    public void setDistance(double distance) {
        this.distance = distance;
    }
    
    public double getDistance() {
        return distance;
    }    
}
