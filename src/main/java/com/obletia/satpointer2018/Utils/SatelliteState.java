/*
 * Holds the selected satellite and shared view state as one process-wide instance. init must be
 * called before getInstance, which returns null until then.
 */
package com.obletia.satpointer2018.Utils;

import com.obletia.satpointer2018.models.Satellite;

public class SatelliteState {
    private static SatelliteState instance;

    public static void init(){
        // Later calls keep the existing instance and its current field values.
        if(instance == null) instance = new SatelliteState();
    }

    public static SatelliteState getInstance(){
        return instance;
    }

   public Satellite selectedSatellite;
   public int selectedIndex, visibleCount, hoverIndex, lastIndex;
   public int shownTab, hemisphereSign, nearestIndex;
   public float nearestElevation, scale;

   private SatelliteState(){
       selectedIndex = 0;
       visibleCount = 0;
       hoverIndex = 0;
       lastIndex = 0;
   }

}
