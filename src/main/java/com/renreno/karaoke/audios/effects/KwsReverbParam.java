/*
 * Mutable set of fifteen float reverb and dynamics settings, all zero until set. Setters store any
 * value without range checks, NaN included. copy duplicates every field, giving KwsReverb.copy an
 * independent object; KwsAudioEffectWrapper.initCustomReverb then overwrites seven of them on the
 * custom copy.
 */
package com.renreno.karaoke.audios.effects;

public class KwsReverbParam {
    private float attachN;
    private float attack;
    private float damp;
    private float decay;
    private float delay;
    private float dry;
    private float hold;
    private float makeUp;
    private float rateN;
    private float ratio;
    private float room;
    private float threshold;
    private float thresholdN;
    private float wet;
    private float width;

    public KwsReverbParam() {
    }

    /**
     * All fields are primitives, so the result shares nothing with this object; a field added to
     * the class but not here comes back as 0 in copies.
     */
    public KwsReverbParam copy() {
        KwsReverbParam copyParam = new KwsReverbParam();
        copyParam.delay = delay;
        copyParam.decay = decay;
        copyParam.room = room;
        copyParam.width = width;
        copyParam.dry = dry;
        copyParam.wet = wet;
        copyParam.damp = damp;
        // These eight are never written by initCustomReverb, so copying them is what keeps the
        // preset's values in the custom reverb.
        copyParam.thresholdN = thresholdN;
        copyParam.attachN = attachN;
        copyParam.rateN = rateN;
        copyParam.threshold = threshold;
        copyParam.attack = attack;
        copyParam.ratio = ratio;
        copyParam.hold = hold;
        copyParam.makeUp = makeUp;
        return copyParam;
    }

    public float getAttachN() {
        return attachN;
    }

    public float getAttack() {
        return attack;
    }

    public float getDamp() {
        return damp;
    }

    public float getDecay() {
        return decay;
    }

    public float getDelay() {
        return delay;
    }

    public float getDry() {
        return dry;
    }

    public float getHold() {
        return hold;
    }

    public float getMakeUp() {
        return makeUp;
    }

    public float getRateN() {
        return rateN;
    }

    public float getRatio() {
        return ratio;
    }

    public float getRoom() {
        return room;
    }

    public float getThreshold() {
        return threshold;
    }

    public float getThresholdN() {
        return thresholdN;
    }

    public float getWet() {
        return wet;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Like every setter here, this stores the value with no validation.
     */
    public void setAttachN(float attachN) {
        this.attachN = attachN;
    }

    public void setAttack(float attack) {
        this.attack = attack;
    }

    public void setDamp(float damp) {
        this.damp = damp;
    }

    public void setDecay(float decay) {
        this.decay = decay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public void setDry(float dry) {
        this.dry = dry;
    }

    public void setHold(float hold) {
        this.hold = hold;
    }

    public void setMakeUp(float makeUp) {
        this.makeUp = makeUp;
    }

    public void setRateN(float rateN) {
        this.rateN = rateN;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRoom(float room) {
        this.room = room;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setThresholdN(float thresholdN) {
        this.thresholdN = thresholdN;
    }

    public void setWet(float wet) {
        this.wet = wet;
    }

    /**
     * Width is among the seven values initCustomReverb writes after narrowing from double.
     */
    public void setWidth(float width) {
        this.width = width;
    }
}
