/* Stand-in for Iron's Spells 'n Spellbooks's ClientStaffItemExtensions: client item extensions for staffs (custom renderer supplied by subclasses). */
package io.redspace.ironsspellbooks.render;

import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class ClientStaffItemExtensions implements IClientItemExtensions {
}
