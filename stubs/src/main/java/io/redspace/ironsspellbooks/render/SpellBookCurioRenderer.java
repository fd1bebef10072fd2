/* Stand-in for Iron's Spells 'n Spellbooks's SpellBookCurioRenderer: draws a worn spellbook on the hip (constructed and registered, never draws). */
package io.redspace.ironsspellbooks.render;

import top.theillusivec4.curios.api.client.ICurioRenderer;

public class SpellBookCurioRenderer implements ICurioRenderer {
}
