// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.potion;

/** An effect of a type, lasting a number of ticks, at a level (amplifier 0 is level I). */
public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    @Override
    public String toString() { return type + " " + duration + " ticks, amplifier " + amplifier; }
}
