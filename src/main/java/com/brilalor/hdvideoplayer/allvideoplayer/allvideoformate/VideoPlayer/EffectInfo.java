/*
 * Mutable pair of an effect id and an effect name. The id starts at -1 and the name starts empty
 * until the setters are called.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayer;

public class EffectInfo {
    private int effectId = -1;
    private String effectName = "";

    public int getEffectId() {
        return this.effectId;
    }

    public String getEffectName() {
        return this.effectName;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }
}
