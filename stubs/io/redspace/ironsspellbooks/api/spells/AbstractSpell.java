// Stand-in for Iron's Spellbooks' AbstractSpell (io.redspace.ironsspellbooks.api.spells): the spell type an imbue names.
package io.redspace.ironsspellbooks.api.spells;

public abstract class AbstractSpell {
}
