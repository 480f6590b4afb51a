/*
 * Holds one equalizer preset, a name and five band levels, which PresetStore fills from and writes
 * to the equalizer table.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.equilizer;

public class Preset {

    /**
     * Level for the first band, stored in column age1; band2 to band5 map to age2 to age5 the same
     * way.
     */
    private int band1;

    private int band2;

    private int band3;

    private int band4;

    private int band5;

    /**
     * PresetStore finds rows by this value for delete and update, and the column is UNIQUE.
     */
    private String name;

    public int getBand1() {
        return band1;
    }

    public int getBand2() {
        return band2;
    }

    public int getBand3() {
        return band3;
    }

    public int getBand4() {
        return band4;
    }

    public int getBand5() {
        return band5;
    }

    public String getName() {
        return name;
    }

    public void setBand1(int band1) {
        this.band1 = band1;
    }

    public void setBand2(int band2) {
        this.band2 = band2;
    }

    public void setBand3(int band3) {
        this.band3 = band3;
    }

    public void setBand4(int band4) {
        this.band4 = band4;
    }

    public void setBand5(int band5) {
        this.band5 = band5;
    }

    public void setName(String name) {
        this.name = name;
    }

}
