// Stand-in for the Paper server (see README): not Paper's code, only what the plugin calls.
package org.bukkit.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** An entity with potion effects (counted down every tick) and a SCALE attribute. */
public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final AttributeInstance scale = new AttributeInstance(1.0);

    public LivingEntity() { }

    protected LivingEntity(String name, UUID uniqueId) { super(name, uniqueId); }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        print("effect " + effect);
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() { return effects.values(); }

    public void tickEffects() {
        effects.replaceAll((type, e) -> new PotionEffect(type, e.getDuration() - 1, e.getAmplifier(), false, false));
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }

    public AttributeInstance getAttribute(Attribute attribute) { return scale; }

    public void setAI(boolean ai) { }
    public void setRemoveWhenFarAway(boolean remove) { }
}
