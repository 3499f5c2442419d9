/*
 * Notified by KwsEffectSettingsView after each reverb preset selection, with one method per
 * preset.
 */
package com.renreno.karaoke.views;

public interface KwsEqSettingsInterface {
    void setWithEffectOff();
    void setWithEffectConcert();
    void setWithEffectRoom();
    void setWithEffectKtv();
    void setWithEffectCustom();
    void setBandPassOnly();
}
